package com.fentania.jumper;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.fentania.jumper.desktop.DesktopActionResolver;
import com.fentania.jumper.screen.BaseScreen;
import com.fentania.jumper.screen.MainScreen;
import com.fentania.jumper.screen.ui.CharacterManager;
import com.fentania.jumper.screen.ui.GiftManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import org.mockito.Answers;

/**
 * Runs the real GdxGame in libGDX's headless backend with a mock GL, one fixed 1/60 s frame at a
 * time on the test's own thread, in a 540x960 window, with its preferences in the given folder.
 * It reports the Desktop type, as the game runs on the desktop.
 */
public class GameHost extends HeadlessApplication {
  public static final float FRAME = 1f / 60f;

  public final ActionResolver resolver;
  private final File preferencesFolder;

  public GameHost(File preferencesFolder) {
    this(spy(new DesktopActionResolver()), preferencesFolder);
  }

  private GameHost(ActionResolver resolver, File preferencesFolder) {
    super(new GdxGame(resolver));
    this.resolver = resolver;
    this.preferencesFolder = preferencesFolder;
    Gdx.gl = Gdx.gl20 = mockGL();
    Gdx.graphics = new MockGraphics() {
      public float getDeltaTime() { return FRAME; }
      public int getWidth() { return 540; }
      public int getHeight() { return 960; }
      public int getBackBufferWidth() { return 540; }
      public int getBackBufferHeight() { return 960; }
    };
    // A fresh process starts with these; the seed makes the generated pillars the same every run.
    GdxGame.shouldShowInstructions = false;
    GdxGame.playTime = 0;
    clearInstance(CharacterManager.class);
    clearInstance(GiftManager.class);
    MathUtils.random.setSeed(7);
    resolver.signIn();
    listener.create();
    // Loading runs partly on the asset manager's own thread, so it is waited for by the clock.
    long deadline = System.currentTimeMillis() + 60000;
    while (!(screen() instanceof MainScreen) && System.currentTimeMillis() < deadline) {
      frames(1);
      Thread.yield();
    }
    until(() -> find(ImageButton.class, b -> isButton(b, "ic_play")) != null, 300);
    seconds(1);
  }

  private static void clearInstance(Class<?> singleton) {
    try {
      Field instance = singleton.getDeclaredField("instance");
      instance.setAccessible(true);
      instance.set(null, null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The game thread is this test's thread: frames run only when a test asks for them. */
  @Override
  protected void mainLoop() {
  }

  @Override
  public ApplicationType getType() {
    return ApplicationType.Desktop;
  }

  @Override
  public Preferences getPreferences(String name) {
    return new HeadlessPreferences(Gdx.files.absolute(new File(preferencesFolder, name).getPath()));
  }

  public GdxGame game() {
    return (GdxGame) listener;
  }

  public BaseScreen screen() {
    return (BaseScreen) game().getScreen();
  }

  public void frames(int count) {
    for (int i = 0; i < count; i++) {
      executeRunnables();
      listener.render();
    }
  }

  public void seconds(float seconds) {
    frames(Math.round(seconds / FRAME));
  }

  /** Runs frames until the condition holds; fails after maxFrames. */
  public void until(BooleanSupplier condition, int maxFrames) {
    for (int i = 0; i < maxFrames; i++) {
      if (condition.getAsBoolean()) return;
      frames(1);
    }
    if (!condition.getAsBoolean()) throw new AssertionError("condition not met in " + maxFrames + " frames");
  }

  /** Ends the game as the backend does on exit: pause, then dispose, which saves preferences. */
  public void close() {
    listener.pause();
    listener.dispose();
  }

  /** The first visible actor of the type on the current screen's stage that passes the test. */
  public <T extends Actor> T find(Class<T> type, Predicate<T> test) {
    return find(screen().getStage().getRoot(), type, test);
  }

  private <T extends Actor> T find(Group group, Class<T> type, Predicate<T> test) {
    for (Actor actor : group.getChildren()) {
      if (!actor.isVisible()) continue;
      if (type.isInstance(actor) && test.test(type.cast(actor))) return type.cast(actor);
      if (actor instanceof Group) {
        T found = find((Group) actor, type, test);
        if (found != null) return found;
      }
    }
    return null;
  }

  public static boolean isButton(ImageButton button, String icon) {
    return button.getStyle().imageUp == GdxGame.getAssets().getDrawable(icon);
  }

  public ImageButton button(String icon) {
    ImageButton button = find(ImageButton.class, b -> isButton(b, icon));
    if (button == null) throw new AssertionError("no button " + icon);
    return button;
  }

  /** Taps the centre of the actor through the stage, as a finger would. */
  public void tap(Actor actor) {
    Vector2 point = toScreen(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
    Stage stage = screen().getStage();
    stage.touchDown((int) point.x, (int) point.y, 0, 0);
    stage.touchUp((int) point.x, (int) point.y, 0, 0);
    frames(1);
  }

  /** Drags from a stage point by (dx, dy) stage units in ten moves, then releases. */
  public void drag(float x, float y, float dx, float dy) {
    Stage stage = screen().getStage();
    Vector2 start = toScreen(new Vector2(x, y));
    stage.touchDown((int) start.x, (int) start.y, 0, 0);
    Vector2 point = start;
    for (int i = 1; i <= 10; i++) {
      point = toScreen(new Vector2(x + dx * i / 10f, y + dy * i / 10f));
      stage.touchDragged((int) point.x, (int) point.y, 0);
      frames(1);
    }
    stage.touchUp((int) point.x, (int) point.y, 0, 0);
    frames(1);
  }

  private Vector2 toScreen(Vector2 stagePoint) {
    return screen().getStage().stageToScreenCoordinates(stagePoint);
  }

  /** GL20 whose shader compile and link succeed and whose create and generate calls give ids. */
  private static GL20 mockGL() {
    return mock(GL20.class, invocation -> {
      String name = invocation.getMethod().getName();
      if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
        int parameter = invocation.getArgument(1);
        boolean ok = parameter == GL20.GL_COMPILE_STATUS || parameter == GL20.GL_LINK_STATUS;
        ((IntBuffer) invocation.getArgument(2)).put(0, ok ? 1 : 0);
      }
      if (name.startsWith("glCreate") || name.startsWith("glGen")) return 1;
      return Answers.RETURNS_DEFAULTS.answer(invocation);
    });
  }
}
