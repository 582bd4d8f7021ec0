/*
 * Lists the game's assets: two texture atlases, one TrueType font at six sizes, eight sounds, a
 * Spine skeleton and six particle effects. Once loading completes, it builds a Skin from the GUI
 * atlas and creates the background, character, pillar, wave and cloud asset sets from the main
 * atlas. Region, drawable and skin lookups read fields set only in onFinishedLoadingAssets, so
 * they depend on loading having finished.
 */
package com.fentania.jumper.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.esotericsoftware.spine.SkeletonData;
import com.heroicproductions.spineloaders.SkeletonDataLoader;
import com.fentania.jumper.assets.sets.BackgroundSet;
import com.fentania.jumper.assets.sets.CharacterSet;
import com.fentania.jumper.assets.sets.CloudSet;
import com.fentania.jumper.assets.sets.PillarSet;
import com.fentania.jumper.assets.sets.WaveSet;

public class Assets extends AssetLibrary {

  public static final String LAIKA_REGULAR = "LAIKA";

  /**
   * Sound names are their file paths, the key under which AssetLibrary.loadSound registers them.
   */
  public static final String SOUND_CLICK = "data/sound/click.mp3";
  public static final String SOUND_COIN = "data/sound/coin.mp3";
  public static final String SOUND_JUMP = "data/sound/jump.mp3";
  public static final String SOUND_LAND = "data/sound/land.mp3";
  public static final String SOUND_SPLASH = "data/sound/splash.mp3";
  public static final String SOUND_COINS = "data/sound/coins.mp3";
  public static final String SOUND_BONUS = "data/sound/bonus.mp3";
  public static final String SOUND_UNLOCK = "data/sound/unlock.mp3";

  private TextureAtlas assetAtlas;
  private Skin skin;

  public Assets() {
  }

  /**
   * Used to set loaders of assetManager, set before this AssetLibrary is initialized.
   */
  @Override
  protected void setLoaders(AssetManager assetManager) {
    // Keeps the font loaders from the base class and adds the Spine skeleton loader; this runs
    // from the AssetLibrary constructor.
    super.setLoaders(assetManager);
    FileHandleResolver spineResolver = new InternalFileHandleResolver();
    assetManager.setLoader(SkeletonData.class, new SkeletonDataLoader(spineResolver));
  }

  @Override
  protected void loadAssets(AssetManager assetManager) {
    // Atlas/Skins
    assetManager.load("data/texture/assetPack/output/assetPack.pack", TextureAtlas.class);
    assetManager.load("data/texture/guiPack/output/guiPack.pack", TextureAtlas.class);

    // Fonts
    loadFont("data/font/LAIKA.ttf", LAIKA_REGULAR, 48, 72, 96, 124, 176, 196);

    // Sounds
    loadSound(SOUND_CLICK, SOUND_CLICK);
    loadSound(SOUND_COIN, SOUND_COIN);
    loadSound(SOUND_JUMP, SOUND_JUMP);
    loadSound(SOUND_LAND, SOUND_LAND);
    loadSound(SOUND_SPLASH, SOUND_SPLASH);
    loadSound(SOUND_COINS, SOUND_COINS);
    loadSound(SOUND_BONUS, SOUND_BONUS);
    loadSound(SOUND_UNLOCK, SOUND_UNLOCK);

    // Skeletons
    SkeletonDataLoader.SkeletonDataLoaderParameter skelParams = new SkeletonDataLoader.SkeletonDataLoaderParameter("data/texture/assetPack/output/assetPack.pack");
    // Skeleton coordinates are multiplied by this factor at load time.
    skelParams.scale = 1f / 130f;
    assetManager.load("data/spine/skeleton.json", SkeletonData.class, skelParams);

    // Particles
    ParticleEffectLoader.ParticleEffectParameter particleEffectParameterGui = new ParticleEffectLoader.ParticleEffectParameter();
    // Effects whose images are in the GUI atlas use this parameter; the atlas path matches the one
    // queued above, so the manager resolves to the same atlas.
    particleEffectParameterGui.atlasFile = "data/texture/guiPack/output/guiPack.pack";

    ParticleEffectLoader.ParticleEffectParameter particleEffectParameterAsset = new ParticleEffectLoader.ParticleEffectParameter();
    particleEffectParameterAsset.atlasFile = "data/texture/assetPack/output/assetPack.pack";

    assetManager.load("data/particle/coins", ParticleEffect.class, particleEffectParameterGui);
    assetManager.load("data/particle/balloons", ParticleEffect.class, particleEffectParameterGui);
    assetManager.load("data/particle/confetti", ParticleEffect.class, particleEffectParameterGui);
    assetManager.load("data/particle/splash", ParticleEffect.class, particleEffectParameterAsset);
    assetManager.load("data/particle/dust", ParticleEffect.class, particleEffectParameterAsset);
    assetManager.load("data/particle/grass", ParticleEffect.class, particleEffectParameterAsset);
  }

  @Override
  protected void onFinishedLoadingAssets(AssetManager assetManager) {
    // Atlas/Skins
    assetAtlas = assetManager.get("data/texture/assetPack/output/assetPack.pack");
    TextureAtlas guiAtlas = assetManager.get("data/texture/guiPack/output/guiPack.pack");
    // The Skin exposes the GUI atlas regions as drawables by region name, which getDrawable relies
    // on.
    skin = new Skin(guiAtlas);

    // AssetSets
    addAssetSet(BackgroundSet.class, assetAtlas);
    addAssetSet(CharacterSet.class, assetAtlas);
    addAssetSet(PillarSet.class, assetAtlas);
    addAssetSet(WaveSet.class, assetAtlas);
    addAssetSet(CloudSet.class, assetAtlas);
  }

  public TextureRegion getAsset(String regionName) {
    // Returns null when the atlas has no region with that name.
    return assetAtlas.findRegion(regionName);
  }

  public Drawable getDrawable(String drawableName) {
    return skin.getDrawable(drawableName);
  }

  public Skin getSkin() {
    return skin;
  }
}
