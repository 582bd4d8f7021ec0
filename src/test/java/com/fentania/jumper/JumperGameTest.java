/*
 * Plays the real game through GameHost, tapping buttons and dragging on the stage as a player
 * would, then checks screens, scores, money and saved settings. Each test gets a new host over an
 * empty temporary preferences folder, so progress starts from nothing, and the host's fixed random
 * seed gives the same pillars every run. The helpers aim, jump and fall build on GameHost.drag and
 * until. Buttons are found by their icon drawable among visible actors, so a button must be on the
 * current stage to be tapped. Tests that close and rebuild the host read back what the first host
 * saved.
 */
package com.fentania.jumper;

import static org.junit.Assert.*;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.fentania.jumper.game.GameWorld;
import com.fentania.jumper.game.PlayerPathRenderer;
import com.fentania.jumper.game.object.Coin;
import com.fentania.jumper.game.object.Pillar;
import com.fentania.jumper.game.object.Player;
import com.fentania.jumper.screen.CharacterScreen;
import com.fentania.jumper.screen.MainScreen;
import com.fentania.jumper.screen.ui.CharacterManager;
import com.fentania.jumper.screen.ui.CharacterPreview;
import com.fentania.jumper.screen.ui.CharacterRevealActor;
import com.fentania.jumper.screen.ui.GiftManager;
import com.fentania.jumper.screen.ui.InstructionsActor;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** One test a job, played through the real game in the headless host. */
public class JumperGameTest {
  /**
   * JUnit makes a new empty folder for each test; every GameHost of that test keeps its
   * preferences here, so nothing saved leaks into the next test.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Replaced inside a test when the game is restarted from saved preferences; stop then closes
   * whichever host is current.
   */
  private GameHost host;

  @Before
  public void start() {
    host = new GameHost(folder.getRoot());
  }

  @After
  public void stop() {
    // Closing pauses and disposes the game, which writes its preferences.
    host.close();
  }

  private MainScreen main() {
    return (MainScreen) host.screen();
  }

  private Player player() {
    return main().getGameWorld().getPlayer();
  }

  /**
   * Starts a round from the main menu and gives the screen a second to switch to play mode before
   * any drag.
   */
  private void play() {
    host.tap(host.button("ic_play"));
    host.seconds(1);
  }

  /** Drags on the play screen for the jump the aim arc targets, times power. */
  private void aim(float power) {
    PlayerPathRenderer aim = player().getPlayerPathRenderer();
    // The drag length is (impulse × power − 2) × 20 stage units; with a target impulse of 12 and
    // power 1 that is (12 − 2) × 20 = 200.
    float length = (aim.getTargetImpulse() * power - 2f) * 20f;
    float angle = aim.getTargetAngle() * MathUtils.degreesToRadians;
    // The drag runs from a fixed stage point against the aim angle, like pulling a sling back: at
    // 45° and length 200 it moves about −141 in x and −141 in y.
    host.drag(540, 1400, -length * MathUtils.cos(angle), -length * MathUtils.sin(angle));
  }

  /** Aims and waits until the jump ends. */
  private void jump(float power) {
    aim(power);
    // Landing clears hasJumped; a lost game also ends the wait, so a miss does not run out all 600
    // frames (ten seconds at 60 frames a second).
    host.until(() -> !player().hasJumped() || main().hasLost(), 600);
    host.seconds(0.5f);
  }

  /** From the first pillar, with nothing to its left: a drag straight to the right throws the player left, into the water. */
  private void fall() {
    host.drag(540, 1400, 200, 0);
    // The restart button appears with the game-over view, so finding it marks the end of the fall;
    // the extra second lets that view settle before taps.
    host.until(() -> host.find(ImageButton.class, b -> GameHost.isButton(b, "ic_restart")) != null, 600);
    host.seconds(1);
  }

  private TextButton scoreButton() {
    // Tapping the score display pauses a round, and tapping it while playing again is how the test
    // reaches the pause menu with ic_exit.
    return host.find(TextButton.class, b -> b.getStyle().up == GdxGame.getAssets().getDrawable("bg.dot"));
  }

  /** The hand of the shown instructions. */
  private Image hand() {
    return host.find(Image.class, image -> image.getDrawable() == GdxGame.getAssets().getDrawable("finger"));
  }

  /** Drags the characters row from its centre by dx stage units; one entry is 302 wide. */
  private void swipeRow(float dx) {
    // Takes the first visible ScrollPane as the row; a negative dx pulls the row left and brings
    // the entry on its right to the centre.
    ScrollPane row = host.find(ScrollPane.class, pane -> true);
    Vector2 centre = row.localToStageCoordinates(new Vector2(row.getWidth() / 2, row.getHeight() / 2));
    host.drag(centre.x, centre.y, dx, 0);
  }

  private Label visibleBonus() {
    // Null means no bonus text, such as "+4", is on screen.
    return host.find(Label.class, label -> label.getText().toString().startsWith("+"));
  }

  @Test
  public void startShowsTheMainMenuWithThePlayerOnTheFirstPillar() {
    GameWorld world = main().getGameWorld();
    Pillar first = world.getPillars().first();
    assertEquals(GameWorld.GameMode.Menu, world.getGameMode());
    // Positions are centres: the player's centre sits half a pillar height above the pillar's
    // centre plus half its own height, so it stands on the top.
    assertEquals(first.getY() + first.getHeight() / 2 + player().getHeight() / 2, player().getY(), 0.1f);
    assertEquals(first.getX(), player().getX(), 0.5f);
  }

  @Test
  public void theMainMenuOpensTheLeaderboardAndAchievementsOfTheSignedInPlayer() {
    host.tap(host.button("ic_leaderboards"));
    host.tap(host.button("ic_achievements"));
    // Mockito's verify without a count demands exactly one call each.
    verify(host.resolver).displayLeaderboard();
    verify(host.resolver).displayAchievements();
  }

  @Test
  public void aJumpAtTheAimLandsOnTheNextPillarAndSkipsScoreTwoAPillarWithABonus() {
    play();
    assertEquals(GameWorld.GameMode.Play, main().getGameWorld().getGameMode());
    jump(1);
    // The first jump at full aim lands on the pillar with index 1 and scores a single point.
    assertEquals(1, player().getCurrentPillar().getIndex());
    assertEquals(1, main().getCurrentScore());

    // Aim two pillars ahead.
    Pillar current = player().getCurrentPillar();
    // Retargets the aim arc two places further in the array, so the jump advances from index 1 to
    // 3: two pillars at 2 each take the score from 1 to 5, shown as "+4".
    player().getPlayerPathRenderer().setNextPillar(main().getGameWorld().getPillars().get(
        main().getGameWorld().getPillars().indexOf(current, true) + 2));
    jump(1);
    assertEquals(3, player().getCurrentPillar().getIndex());
    assertEquals(5, main().getCurrentScore());
    assertEquals("+4", visibleBonus().getText().toString());
  }

  @Test
  public void touchingAGemAddsItsValuePlusOneToTheMoney() {
    play();
    Pillar next = main().getGameWorld().getPillars().get(1);
    Coin coin = new Coin();
    coin.setValue(2);
    // The coin sits exactly where the player will stand on pillar 1, so landing touches it; money
    // starts at 0 in a new folder, so value 2 gives 2 + 1 = 3.
    main().getGameWorld().addObject(coin, next.getX(), next.getY() + next.getHeight() / 2 + player().getHeight() / 2);
    jump(1);
    assertEquals(3, host.game().getMoney());
    assertTrue(coin.shouldRemove());
  }

  @Test
  public void fallingIntoTheWaterEndsTheGameAndKeepsTheBestScore() {
    play();
    jump(1);
    // The pillar collapses under the waiting player.
    host.until(main()::hasLost, 900);
    host.seconds(1);
    assertNotNull(host.button("ic_restart"));
    // The one point becomes the best score and is sent with a null leaderboard id, as ids are null
    // on the desktop.
    assertEquals(1, host.game().getHighScore());
    verify(host.resolver).submitScore(null, 1L);

    host.tap(host.button("ic_restart"));
    host.seconds(1);
    fall();
    assertEquals(1, host.game().getHighScore());
    // The second game ends at 0 without lowering the best score, yet the 0 is still submitted.
    verify(host.resolver).submitScore(null, 0L);
  }

  @Test
  public void pauseFreezesTheWorldResumeGoesOnWithoutAFalseBonusAndExitMakesANewWorld() {
    play();
    jump(1);
    // Pauses right after the aim drag is released; the y held with zero tolerance for a second
    // shows the world is frozen.
    aim(1);
    host.tap(scoreButton());
    assertEquals(MainScreen.GameState.Paused, main().getCurrentGameState());
    float y = player().getY();
    host.seconds(1);
    assertEquals(y, player().getY(), 0f);

    host.tap(host.button("ic_play"));
    // Resuming lets the jump land as a plain one, 1 + 1 = 2, and no "+" label may appear for it.
    host.until(() -> !player().hasJumped(), 600);
    host.seconds(0.2f);
    assertEquals(2, main().getCurrentScore());
    assertNull(visibleBonus());

    GameWorld world = main().getGameWorld();
    host.tap(scoreButton());
    host.seconds(0.5f);
    host.tap(host.button("ic_exit"));
    host.seconds(1);
    assertNotNull(host.button("ic_settings"));
    // Exiting builds a new GameWorld in menu mode and sets the screen state from Paused back to
    // Playing.
    assertNotSame(world, main().getGameWorld());
    assertEquals(GameWorld.GameMode.Menu, main().getGameWorld().getGameMode());
    assertEquals(MainScreen.GameState.Playing, main().getCurrentGameState());
  }

  @Test
  public void theSoundButtonFlipsSoundAndTheSettingIsSaved() {
    host.tap(host.button("ic_settings"));
    host.seconds(1);
    // One tap turns sound off and swaps the icon to ic_volume.off.
    host.tap(host.button("ic_volume.on"));
    assertFalse(GdxGame.isSoundEnabled());
    assertNotNull(host.button("ic_volume.off"));
    host.close();

    // A new host over the same folder reloads the saved setting.
    host = new GameHost(folder.getRoot());
    assertFalse(GdxGame.isSoundEnabled());
  }

  @Test
  public void selectingAnUnlockedCharacterMakesItCurrentAndPlayStartsARound() {
    // Unlocks entry 9 directly instead of paying for it.
    CharacterManager.getInstance().setIsCharacterUnlocked(9, true);
    host.tap(host.button("ic_player"));
    host.seconds(1.5f);
    assertTrue(host.screen() instanceof CharacterScreen);

    // One entry to the right of "default" is "fonz".
    swipeRow(-302);
    host.seconds(1);
    assertEquals(9, CharacterManager.getInstance().getCurrentCharacter());

    host.tap(host.button("ic_play"));
    // Play on the character screen returns to the main screen straight into a round; 300 frames is
    // five seconds.
    host.until(() -> host.screen() instanceof MainScreen && main().getGameWorld().getGameMode() == GameWorld.GameMode.Play, 300);
    assertEquals(0, main().getCurrentScore());
    // The player's spine skeleton wears the chosen character's skin.
    assertEquals("skin_fonz", player().getSkeleton().getSkin().getName());
  }

  private CharacterRevealActor unlockOnce(int moneyAfter) {
    // Each unlock costs 100 gems, checked against the caller's expected balance.
    host.tap(host.button("ic_unlock"));
    assertEquals(moneyAfter, host.game().getMoney());
    host.seconds(1);
    CharacterRevealActor reveal = host.find(CharacterRevealActor.class, r -> !r.hasRevealed());
    // The first tap reveals the character, which becomes unlocked and current at once; the second
    // tap, half a second later, closes the reveal.
    host.tap(reveal);
    assertTrue(reveal.hasRevealed());
    int index = reveal.getNewCharacter().getIndex();
    assertTrue(CharacterManager.getInstance().getCharacterUnlocks()[index]);
    assertEquals(index, CharacterManager.getInstance().getCurrentCharacter());
    host.seconds(0.5f);
    host.tap(reveal);
    host.seconds(1);
    return reveal;
  }

  private int unlockedInRow() {
    ScrollPane row = host.find(ScrollPane.class, pane -> true);
    int count = 0;
    // The row's widget is a group of tables, each holding previews; locked previews are not
    // counted.
    for (Actor table : ((Group) row.getActor()).getChildren()) {
      for (Actor child : ((Group) table).getChildren()) {
        if (child instanceof CharacterPreview && ((CharacterPreview) child).isUnlocked()) count++;
      }
    }
    return count;
  }

  @Test
  public void twoUnlocksInARowRevealTwoDifferentCharactersForAHundredGemsEach() {
    // 250 gems pay for two unlocks, 250 − 100 = 150 and 150 − 100 = 50, and the two draws must
    // differ.
    host.game().setMoney(250);
    play();
    fall();
    CharacterRevealActor first = unlockOnce(150);
    CharacterRevealActor second = unlockOnce(50);
    assertNotEquals(first.getNewCharacter(), second.getNewCharacter());

    host.game().setMoney(250);
    host.tap(host.button("ic_player"));
    host.seconds(1.5f);
    // The row shows one more unlocked preview than CharacterManager counts: 6 against 5 after the
    // four unlocks below.
    assertEquals(4, unlockedInRow());
    // A locked entry in the middle hides the play button; the unlock brings it back.
    swipeRow(302);
    // A disabled button is still found, since find checks only visibility.
    assertTrue(host.button("ic_play").isDisabled());
    CharacterRevealActor third = unlockOnce(150);
    assertEquals(5, unlockedInRow());
    assertFalse(host.button("ic_play").isDisabled());
    CharacterRevealActor fourth = unlockOnce(50);
    assertEquals(6, unlockedInRow());
    assertEquals(5, CharacterManager.getInstance().getNumUnlockedCharacters());
    assertNotEquals(third.getNewCharacter(), fourth.getNewCharacter());
  }

  @Test
  public void anOpenedGiftAddsGemsAndTheCountdownFollowsTheWaitTable() {
    play();
    fall();
    int money = host.game().getMoney();
    host.tap(host.button("ic_gift"));
    // The gift is the change in money, whatever the balance was before.
    int gift = host.game().getMoney() - money;
    assertTrue(gift >= GiftManager.MIN_GIFT && gift <= GiftManager.MAX_GIFT);
    long wait = GiftManager.getInstance().getTimeLeftToWaitMillis();
    // After one opening the wait follows entry 1 of the table; the 5000 ms margin covers the time
    // passed since opening.
    assertTrue(wait > GiftManager.GIFT_INCREMENT_MINUTES[1] * 60000L - 5000 && wait <= GiftManager.GIFT_INCREMENT_MINUTES[1] * 60000L);

    host.tap(host.button("ic_restart"));
    host.seconds(1);
    fall();
    // matches needs the whole text to fit, so only an mm:ss text with 00 or 01 minutes passes,
    // that is a wait under two minutes.
    TextButton countdown = host.find(TextButton.class, b -> b.getText().toString().matches("0[01]:\\d\\d"));
    assertNotNull(countdown);
  }

  @Test
  public void instructionsShowOnFirstLaunchHideAfterALandingAndReturnAfterTwoLowGames() {
    host.tap(host.button("ic_play"));
    // A new preferences folder means a first launch, so the hand appears within a second of play.
    host.until(() -> hand() != null, 60);
    // Reaching the aim while the hand fades between two rounds of its drag loop shows the
    // release hint with the hand fully drawn.
    host.seconds(1.95f);
    aim(1);
    assertEquals(1f, hand().getColor().a, 0f);
    host.until(() -> !player().hasJumped(), 600);
    host.seconds(1.5f);
    // One landing is enough to remove the instructions.
    assertNull(host.find(InstructionsActor.class, a -> true));

    // The collapse ends a game at 1, then the fall ends one at 0; only after this second low game
    // does the next restart bring the instructions back.
    host.until(main()::hasLost, 900);
    host.seconds(1);
    host.tap(host.button("ic_restart"));
    host.seconds(1);
    assertNull(host.find(InstructionsActor.class, a -> true));
    fall();
    host.tap(host.button("ic_restart"));
    host.until(() -> hand() != null, 120);
    Vector2 spot = new Vector2(hand().getX(), hand().getY());
    // At the end of its drag the hand has moved by this game's aim, not by the last game's.
    host.seconds(1.95f);
    InstructionsActor instructions = host.find(InstructionsActor.class, a -> true);
    // The hand has moved opposite to the drag lengths the instructions report, within 2 stage
    // units.
    assertEquals(-instructions.getDragLengthX(), hand().getX() - spot.x, 2f);
    assertEquals(-instructions.getDragLengthY(), hand().getY() - spot.y, 2f);
  }

  @Test
  public void progressSurvivesASaveAndANewStart() {
    GdxGame game = host.game();
    game.setMoney(321);
    game.setHighScore(12);
    GdxGame.setIsSoundEnabled(false);
    GdxGame.setIsFirstLaunch(false);
    CharacterManager.getInstance().setIsCharacterUnlocked(3, true);
    CharacterManager.getInstance().setCurrentCharacter(3);
    // Opening a gift stamps the open time and moves the wait to entry 1, both checked after the
    // restart.
    GiftManager.getInstance().openGift();
    long giftTime = GiftManager.getInstance().getLastGiftOpenTimeMillis();
    host.close();

    // Sound is a static; setting it to true here means the false read below can only come from the
    // saved preferences.
    GdxGame.setIsSoundEnabled(true);
    host = new GameHost(folder.getRoot());
    assertEquals(321, host.game().getMoney());
    assertEquals(12, host.game().getHighScore());
    assertFalse(GdxGame.isSoundEnabled());
    assertFalse(GdxGame.isFirstLaunch());
    // One digit per character, 17 in all: 3 was unlocked here and 8 is the default, which is
    // always unlocked.
    assertEquals("00010000100000000", CharacterManager.getInstance().saveCharacters());
    assertEquals(3, CharacterManager.getInstance().getCurrentCharacter());
    assertEquals(giftTime, GiftManager.getInstance().getLastGiftOpenTimeMillis());
    assertEquals(1, GiftManager.getInstance().getGiftWaitIncrement());
  }
}
