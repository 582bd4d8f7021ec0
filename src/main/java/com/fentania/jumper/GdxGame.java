/*
 * Root libGDX game object: it loads saved progress from Preferences in create, starts asset
 * loading, shows the splash screen, and writes progress back on pause and dispose. Static helpers
 * reach the instance through Gdx.app's application listener, so getAssets, getBatch and the sound
 * helpers depend on this class being the running listener and on create having run. Sounds started
 * here go into a shared list so they can be paused, resumed or stopped together, and a global flag
 * gates all playback. The CharacterManager and GiftManager singletons are initialized from the
 * same preferences file and saved back to it.
 */
package com.fentania.jumper;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.fentania.jumper.assets.Assets;
import com.fentania.jumper.assets.sets.CharacterSet;
import com.fentania.jumper.screen.ScreenType;
import com.fentania.jumper.screen.ui.CharacterManager;
import com.fentania.jumper.screen.ui.GiftManager;

public class GdxGame extends Game {

  public static final float AD_GAP_DURATION = 60f;
  public static final float WIDTH = 1080f;
  public static final float HEIGHT = 1920f;
  public static final int PPM = 112;

  /**
   * These strings are the on-disk names and keys; renaming any of them makes saved values
   * unreachable, and loading then falls back to the defaults in loadPreferences.
   */
  private static final String PREFERENCES_NAME = "JumperPreferences";

  private static final String PREFERENCES_HIGHSCORE = "Jumper_HighScore";
  private static final String PREFERENCES_MONEY = "Jumper_Money";
  private static final String PREFERENCES_SOUND = "Jumper_Sound";
  private static final String PREFERENCES_FIRST_LAUNCH = "Jumper_FirstLaunch";
  private static final String PREFERENCES_CHARACTERS = "Jumper_Characters";
  private static final String PREFERENCES_CURRENT_CHARACTER = "Jumper_CurrentCharacter";
  private static final String PREFERENCES_LAST_GIFT_OPEN_TIME = "Jumper_LastGiftTime";
  private static final String PREFERENCES_CURRENT_GIFT_WAIT_INCREMENT = "Jumper_GiftWaitIncrement";

  /**
   * Every Sound started through playSound, tracked by identity so each Sound appears once however
   * many instances play. stopAllSounds and stopSound remove entries; pauseAllSounds does not.
   */
  private static Array<Sound> activeSounds = new Array<Sound>();
  private static boolean isSoundEnabled = true;
  private static boolean isFirstLaunch = true;

  public static boolean shouldShowInstructions = false;
  public static float playTime = 0f;

  private ActionResolver actionResolver;
  private SpriteBatch gameBatch;
  private Assets assets;
  private Preferences preferences;

  private FPSLogger logger;
  private boolean shouldLog = false;

  private int highScore;
  private int money;

  public GdxGame(ActionResolver actionResolver) {
    this.actionResolver = actionResolver;
    this.logger = new FPSLogger();
  }

  @Override
  public void create() {
    // Setup Game
    preferences = Gdx.app.getPreferences(PREFERENCES_NAME);
    // Must follow the preferences assignment above, because loadPreferences reads from it and
    // initializes the character and gift managers.
    loadPreferences();

    assets = new Assets();
    // Only queues assets; they are loaded as AssetLibrary.load() is called repeatedly, and that
    // call fires onFinishedLoadingAssets once the queue is done.
    assets.startLoading();

    gameBatch = new SpriteBatch();

    setScreen(ScreenType.SplashScreen);
    System.out.println("onCreate");
  }

  @Override
  public void render() {
    // Clearing before super.render gives the active screen a white background each frame.
    // Resetting the batch color stops a tint left from the previous frame from carrying over.
    Gdx.gl.glClearColor(1f, 1f, 1f, 1); // White
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

    gameBatch.setColor(Color.WHITE);

    super.render();

    if (shouldLog) {
      logger.log();
    }
  }

  @Override
  public void pause() {
    super.pause();
    // Saving here matters on mobile, where the process may end without dispose being called.
    savePreferences();
  }

  @Override
  public void dispose() {
    super.dispose();
    gameBatch.dispose();

    assets.dispose();
    System.out.println("Disposed:" + assets);
    assets = null;

    savePreferences();
  }

  public void loadPreferences() {
    // Load Character Manager
    int currentCharacter = preferences.getInteger(PREFERENCES_CURRENT_CHARACTER, CharacterSet.DEFAULT_CHARACTER);
    String characters = preferences.getString(PREFERENCES_CHARACTERS, "");
    CharacterManager.getInstance().init(currentCharacter, characters);

    // Load other stuff
    highScore = preferences.getInteger(PREFERENCES_HIGHSCORE, 0);
    money = preferences.getInteger(PREFERENCES_MONEY, 0);
    isSoundEnabled = preferences.getBoolean(PREFERENCES_SOUND, true);
    isFirstLaunch = preferences.getBoolean(PREFERENCES_FIRST_LAUNCH, true);
    long lastGiftOpenTime = preferences.getLong(PREFERENCES_LAST_GIFT_OPEN_TIME, 0);
    int currentGiftWaitIncrement = preferences.getInteger(PREFERENCES_CURRENT_GIFT_WAIT_INCREMENT, 0);
    GiftManager.getInstance().init(currentGiftWaitIncrement, lastGiftOpenTime);
  }

  public void savePreferences() {
    // Save Managers
    int currentCharacter = CharacterManager.getInstance().getCurrentCharacter();
    String characters = CharacterManager.getInstance().saveCharacters();
    long lastGiftOpenTime = GiftManager.getInstance().getLastGiftOpenTimeMillis();
    int currentGiftWaitIncrement = GiftManager.getInstance().getGiftWaitIncrement();

    // Save Preferences
    preferences.putLong(PREFERENCES_LAST_GIFT_OPEN_TIME, lastGiftOpenTime);
    preferences.putInteger(PREFERENCES_CURRENT_GIFT_WAIT_INCREMENT, currentGiftWaitIncrement);
    preferences.putInteger(PREFERENCES_CURRENT_CHARACTER, currentCharacter);
    preferences.putString(PREFERENCES_CHARACTERS, characters);
    preferences.putInteger(PREFERENCES_HIGHSCORE, highScore);
    preferences.putInteger(PREFERENCES_MONEY, money);
    preferences.putBoolean(PREFERENCES_SOUND, isSoundEnabled);
    preferences.putBoolean(PREFERENCES_FIRST_LAUNCH, isFirstLaunch);
    preferences.flush();
  }

  public static long playSound(String soundName, boolean isLooping, float volume) {
    return playSound(GdxGame.getAssets().getSound(soundName), isLooping, volume);
  }

  public static long playSound(String soundName, boolean isLooping) {
    return playSound(GdxGame.getAssets().getSound(soundName), isLooping);
  }

  public static long playSound(Sound sound, boolean isLooping) {
    return playSound(sound, isLooping, 0.75f);
  }

  public static long playSound(Sound sound, boolean isLooping, float volume) {
    // -1 is returned when sound is disabled, so callers cannot treat the result as a real sound id
    // in that case.
    long id = -1;

    if (isSoundEnabled) {
      // The identity check keeps one entry per Sound, so starting the same effect many times does
      // not grow the list.
      if (!activeSounds.contains(sound, true)) {
        activeSounds.add(sound);
      }

      if (isLooping) {
        id = sound.loop(volume);
      } else {
        id = sound.play(volume);
      }
    }

    return id;
  }

  public static void stopSound(Sound sound, long id) {
    // The no-argument stop halts every playing instance of this Sound before it is removed from
    // the tracked list.
    sound.stop();
    activeSounds.removeValue(sound, true);
  }

  public static void stopAllSounds() {
    for (Sound sound : activeSounds) {
      sound.stop();
    }
    activeSounds.clear();
  }

  public static void pauseAllSounds() {
    for (Sound sound : activeSounds) {
      sound.pause();
    }
  }

  public static void resumeAllSounds() {
    // Sounds stay paused while sound is disabled; setIsSoundEnabled(false) has already stopped and
    // cleared them.
    if (isSoundEnabled) {
      for (Sound sound : activeSounds) {
        sound.resume();
      }
    }
  }

  public static void setIsSoundEnabled(boolean isSoundEnabled) {
    GdxGame.isSoundEnabled = isSoundEnabled;
    if (!isSoundEnabled) {
      stopAllSounds();
    }
  }

  public static boolean isSoundEnabled() {
    return GdxGame.isSoundEnabled;
  }

  public static boolean isFirstLaunch() {
    return GdxGame.isFirstLaunch;
  }

  public static void setIsFirstLaunch(boolean isFirstLaunch) {
    GdxGame.isFirstLaunch = isFirstLaunch;
  }

  public int getHighScore() {
    return highScore;
  }

  public void setHighScore(int highScore) {
    this.highScore = highScore;
  }

  public int getMoney() {
    return money;
  }

  public void setMoney(int money) {
    this.money = money;
  }

  public void subtractMoney(int amount) {
    money -= amount;
    // Clamps at zero: with money at 30, subtracting 50 gives -20, which is stored as 0.
    money = MathUtils.clamp(money, 0, Integer.MAX_VALUE);
  }

  public ActionResolver getActionResolver() {
    return actionResolver;
  }

  public void setScreen(ScreenType screen) {
    super.setScreen(screen.getScreen());
  }

  public static Assets getAssets() {
    return GdxGame.getInstance().assets;
  }

  public static Batch getBatch() {
    return GdxGame.getInstance().gameBatch;
  }

  public static GdxGame getInstance() {
    // The cast holds only while this GdxGame is the running ApplicationListener; the static
    // helpers depend on it.
    return (GdxGame) Gdx.app.getApplicationListener();
  }

}
