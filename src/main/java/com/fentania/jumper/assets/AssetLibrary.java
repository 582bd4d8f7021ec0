/*
 * Wraps a libGDX AssetManager in a two-phase loading flow. startLoading asks the subclass to queue
 * assets, and load() is polled to advance the manager. The first completed update after
 * startLoading calls onFinishedLoadingAssets once, so the subclass can build objects from the
 * loaded assets. The class also keeps a registry of AssetSet instances keyed by their class and
 * created by reflection, plus typed lookups for sounds, fonts and other loaded assets.
 */
package com.fentania.jumper.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Constructor;
import com.badlogic.gdx.utils.reflect.ReflectionException;

public abstract class AssetLibrary implements Disposable {

  /**
   * Starts true, so calling load() before startLoading fires no callback; startLoading clears it,
   * and load sets it back after the callback.
   */
  private boolean hasFinishedLoading = true;
  private AssetManager assetManager = new AssetManager();

  private ObjectMap<Class<? extends AssetSet>, AssetSet> assetSets = new ObjectMap<Class<? extends AssetSet>, AssetSet>();

  public AssetLibrary() {
    // Runs from the constructor, so a subclass override executes before the subclass's own field
    // initializers and constructor body; it should touch only the manager passed in.
    setLoaders(assetManager);
  }

  /**
   * Used to set loaders of assetManager, set before this AssetLibrary is initialized.
   */
  protected void setLoaders(AssetManager assetManager) {
    FileHandleResolver fontResolver = new InternalFileHandleResolver();
    assetManager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(fontResolver));
    assetManager.setLoader(BitmapFont.class, new FreetypeFontLoader(fontResolver));
  }

  /**
   * Called when you are ready to load assets.
   */
  public void startLoading() {
    hasFinishedLoading = false;
    loadAssets(assetManager);
  }

  /**
   * Called every frame to load assets.
   */
  public boolean load() {
    // update advances loading by one step and returns true once nothing is left queued.
    boolean assetManagerFinished = assetManager.update();

    if (assetManagerFinished && !hasFinishedLoading) {
      onFinishedLoadingAssets(assetManager);
      System.out.println("Finished Loading Assets");
      hasFinishedLoading = true;
    }

    return assetManagerFinished;
  }

  /**
   * Called when assets should be added to the assetManager for loading.
   */
  protected abstract void loadAssets(AssetManager assetManager);

  protected abstract void onFinishedLoadingAssets(AssetManager assetManager);

  /**
   * Each size is a separate asset keyed by shortName plus the size; for example, LAIKA at 48
   * becomes LAIKA48, the same key that getFont rebuilds to look it up.
   */
  protected void loadFont(String fileName, String shortName, int... sizes) {
    for (int i = 0; i < sizes.length; i++) {
      int size = sizes[i];
      FreetypeFontLoader.FreeTypeFontLoaderParameter fontParams = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
      fontParams.fontFileName = fileName;
      fontParams.fontParameters.size = size;
      assetManager.load(getFontName(shortName, size), BitmapFont.class, fontParams);
    }
  }

  protected void loadSound(String fileName, String shortName) {
    // Registered under the file path, so getSound must be given that path.
    assetManager.load(fileName, Sound.class);
  }

  public Sound getSound(String name) {
    Sound sound = assetManager.get(name, Sound.class);
    if (sound == null) throw new IllegalArgumentException("Sound not found with name: " + name);
    return sound;
  }

  public BitmapFont getFont(String fontName, int size) {
    BitmapFont font = assetManager.get(getFontName(fontName, size));
    if (font == null) throw new IllegalArgumentException("Font " + fontName + " not found with size " + size);
    return font;
  }

  public <T> void addAssetSet(Class<? extends AssetSet<T>> assetSetClass, T assetSrc) {
    try {
      // Needs a public no-argument constructor. On a reflection failure the stack trace is printed
      // and no set is registered, so getAssetSet then returns null for that class. A second call
      // with the same class replaces the earlier set.
      Constructor assetConstructor = ClassReflection.getConstructor(assetSetClass);
      AssetSet<T> assetSet = (AssetSet<T>) assetConstructor.newInstance();
      assetSet.setAssetSource(assetSrc);
      assetSets.put(assetSetClass, assetSet);
    } catch (ReflectionException e) {
      e.printStackTrace();
    }
  }

  public <T extends AssetSet> T getAssetSet(Class<T> assetSetClass) {
    return (T) assetSets.get(assetSetClass);
  }

  public <T> T getAsset(String fileName, Class<T> clazz) {
    return assetManager.get(fileName, clazz);
  }

  private String getFontName(String font, int size) {
    return font + Integer.toString(size);
  }

  @Override
  public void dispose() {
    assetManager.dispose();
  }

  @Override
  public String toString() {
    return assetManager.getProgress() + " (" + assetManager.getLoadedAssets() + ")" + assetManager.getAssetNames();
  }
}
