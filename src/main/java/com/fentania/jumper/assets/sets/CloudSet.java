/*
 * Loads four cloud regions, named "cloud0" to "cloud3", from a texture atlas and returns them as
 * an array indexed by cloud number; a name missing from the atlas leaves a null entry.
 */
package com.fentania.jumper.assets.sets;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.fentania.jumper.assets.AssetSet;

public class CloudSet extends AssetSet<TextureAtlas> {

    private static final int NUM_CLOUDS = 4;

    private TextureRegion[] clouds;

    public CloudSet() {}

    public CloudSet(TextureAtlas source) {
        super(source);
    }

    @Override
    protected void loadAssetSet(TextureAtlas source) {
        clouds = new TextureRegion[NUM_CLOUDS];
        for (int i = 0; i < clouds.length; i++) {
            clouds[i] = source.findRegion("cloud" + i);
        }
    }

    public TextureRegion[] getClouds() {
        return clouds;
    }
}
