package com.heroicproductions.spineloaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

/**
 * Stand-in for the spine loader library the game was written against, which no registry serves.
 * An AssetManager loader for SkeletonData: it declares the atlas as its dependency and reads the
 * JSON with spine's SkeletonJson over that atlas, at the parameter's scale.
 */
public class SkeletonDataLoader extends AsynchronousAssetLoader<SkeletonData, SkeletonDataLoader.SkeletonDataLoaderParameter> {

    private SkeletonData skeletonData;

    public SkeletonDataLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SkeletonDataLoaderParameter parameter) {
        Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
        dependencies.add(new AssetDescriptor<TextureAtlas>(parameter.atlasName, TextureAtlas.class));
        return dependencies;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, SkeletonDataLoaderParameter parameter) {
        SkeletonJson json = new SkeletonJson(manager.get(parameter.atlasName, TextureAtlas.class));
        json.setScale(parameter.scale);
        skeletonData = json.readSkeletonData(file);
    }

    @Override
    public SkeletonData loadSync(AssetManager manager, String fileName, FileHandle file, SkeletonDataLoaderParameter parameter) {
        SkeletonData data = skeletonData;
        skeletonData = null;
        return data;
    }

    public static class SkeletonDataLoaderParameter extends AssetLoaderParameters<SkeletonData> {
        public final String atlasName;
        public float scale = 1f;

        public SkeletonDataLoaderParameter(String atlasName) {
            this.atlasName = atlasName;
        }
    }
}
