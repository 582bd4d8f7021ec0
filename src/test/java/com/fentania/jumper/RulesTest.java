/*
 * Checks single rules of the game by calling world, pillar, character, money and gift methods
 * directly instead of playing. playing() gives a host already in a round, and those tests close it
 * themselves; the character, money and gift tests build their objects without a host. Gift timings
 * are set through init with an open time relative to TimeUtils.millis(), so each check compares
 * against the current clock.
 */
package com.fentania.jumper;

import static org.junit.Assert.*;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.fentania.jumper.game.GameWorld;
import com.fentania.jumper.game.object.Pillar;
import com.fentania.jumper.game.object.Player;
import com.fentania.jumper.screen.MainScreen;
import com.fentania.jumper.screen.ui.CharacterManager;
import com.fentania.jumper.screen.ui.GiftManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules the jobs rest on. */
public class RulesTest {
  /**
   * Each host reads and writes its preferences here, so every test starts from empty saved state.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** A started game on its play screen. */
  private GameHost playing() {
    GameHost host = new GameHost(folder.getRoot());
    host.tap(host.button("ic_play"));
    host.seconds(1);
    return host;
  }

  @Test
  public void pillarsStayBetweenFourAndTwelveHighAreNumberedFromOneAndAtMostTenLive() {
    GameHost host = playing();
    MainScreen main = (MainScreen) host.screen();
    for (float difficulty : new float[] {0f, 0.5f, 1f}) {
      for (int world = 0; world < 5; world++) {
        main.createNewGame();
        main.getGameWorld().generateWorld(difficulty);
        main.getGameWorld().generateWorld(difficulty);
        Array<Pillar> pillars = main.getGameWorld().getPillars();
        // Two generate calls in a row still leave exactly ten pillars, so older ones give way to
        // new ones.
        assertEquals(10, pillars.size);
        for (int i = 0; i < pillars.size; i++) {
          // The index matches the position in the array, from 0; the 1e-4 margin covers float
          // rounding at the 4 and 12 bounds.
          assertEquals(i, pillars.get(i).getIndex());
          assertTrue(pillars.get(i).getHeight() >= 4f - 1e-4f && pillars.get(i).getHeight() <= 12f + 1e-4f);
        }
      }
    }
    host.close();
  }

  @Test
  public void difficultyRisesAsTheSquareOfTheScoreUpToAHundred() {
    GameHost host = playing();
    GameWorld world = ((MainScreen) host.screen()).getGameWorld();
    assertEquals(0f, world.calculateDifficulty(), 1e-6f);
    world.score(50);
    // (50 / 100)² = 0.25; at 100 the difficulty reaches 1.
    assertEquals(0.25f, world.calculateDifficulty(), 1e-6f);
    world.score(100);
    assertEquals(1f, world.calculateDifficulty(), 1e-6f);
    host.close();
  }

  @Test
  public void achievementsFollowTheScoreThresholds() {
    GameHost host = playing();
    MainScreen main = (MainScreen) host.screen();
    main.getGameWorld().score(60);
    // Achievement ids are null on the desktop, so one matcher counts every unlock: reaching 60
    // triggers three.
    main.getGameWorld().lose();
    verify(host.resolver, times(3)).unlockAchievement(null);

    host.seconds(1);
    // Resetting the count makes the six below belong to the second game alone; the second before
    // lets the restart button appear.
    clearInvocations(host.resolver);
    host.tap(host.button("ic_restart"));
    host.seconds(1);
    main.getGameWorld().score(150);
    main.getGameWorld().lose();
    verify(host.resolver, times(6)).unlockAchievement(null);
    host.close();
  }

  @Test
  public void skipsScoreTwoAPillarAndThreeOrMoreAreABigLeap() {
    GameHost host = playing();
    MainScreen main = (MainScreen) host.screen();
    Player player = main.getGameWorld().getPlayer();
    // Lands on pillar 2 straight from pillar 0: two pillars at 2 each give 4, with no achievement.
    main.getGameWorld().getPillars().get(2).onPlayerLand(player);
    assertEquals(4, main.getCurrentScore());
    verify(host.resolver, times(0)).unlockAchievement(null);

    host.frames(2);
    // From 2 to 5 is three pillars, 3 × 2 = 6, bringing the score to 10 and unlocking one big-leap
    // achievement; its "+6" label shows within 0.2 s.
    main.getGameWorld().getPillars().get(5).onPlayerLand(player);
    assertEquals(10, main.getCurrentScore());
    verify(host.resolver, times(1)).unlockAchievement(null);
    host.seconds(0.2f);
    assertNotNull(host.find(Label.class, label -> label.getText().toString().equals("+6")));
    host.close();
  }

  @Test
  public void characterUnlocksAreSavedAsOneDigitEachWithDefaultAlwaysUnlocked() {
    CharacterManager manager = new CharacterManager();
    // A new manager has only digit 8, the default, unlocked.
    assertEquals("00000000100000000", manager.saveCharacters());
    manager.init(3, "10100000000000001");
    // init sets digit 8 back to 1 whatever the string holds.
    assertEquals("10100000100000001", manager.saveCharacters());
    assertEquals(3, manager.getCurrentCharacter());
    // An empty string leaves the earlier unlocks as they were.
    manager.init(3, "");
    assertEquals("10100000100000001", manager.saveCharacters());
  }

  @Test
  public void moneyNeverGoesBelowZero() {
    // Built without a resolver or host; the money methods need neither.
    GdxGame game = new GdxGame(null);
    game.setMoney(250);
    game.subtractMoney(100);
    assertEquals(150, game.getMoney());
    game.subtractMoney(200);
    // 150 − 200 would be −50; subtractMoney stops at 0.
    assertEquals(0, game.getMoney());
  }

  @Test
  public void giftWaitsFollowTheTableAndStayAtItsLastEntry() {
    GiftManager gifts = new GiftManager();
    int[] table = GiftManager.GIFT_INCREMENT_MINUTES;
    for (int i = 0; i < table.length; i++) {
      // Opened 1 s short of table[i] minutes ago: still waiting; 1 s past it: the gift opens.
      gifts.init(i, TimeUtils.millis() - table[i] * 60000L + 1000);
      assertFalse(gifts.canOpenGift());
      gifts.init(i, TimeUtils.millis() - table[i] * 60000L - 1000);
      assertTrue(gifts.canOpenGift());
    }

    // An open time of 0 lies far in the past, so the gift opens; opening moves the wait index from
    // 0 to 1 and restarts the clock.
    gifts.init(0, 0);
    int gift = gifts.openGift();
    assertTrue(gift >= GiftManager.MIN_GIFT && gift <= GiftManager.MAX_GIFT);
    assertEquals(1, gifts.getGiftWaitIncrement());
    assertFalse(gifts.canOpenGift());

    gifts.init(table.length - 1, 0);
    gifts.openGift();
    // Opening at the last entry keeps the index there.
    assertEquals(table.length - 1, gifts.getGiftWaitIncrement());
    // Index 99 lies beyond the table, yet just after opening the wait is still longer than its
    // last entry minus a minute.
    gifts.init(99, TimeUtils.millis());
    assertTrue(gifts.getTimeLeftToWaitMillis() > (table[table.length - 1] - 1) * 60000L);
  }

  @Test
  public void giftTimeShowsHoursOnlyFromAnHourOn() {
    GiftManager gifts = new GiftManager();
    // Last entry, opened 1.5 s ago: 360 min − 1.5 s = 5:59:58.5, shown with hours as 05:59:58.
    gifts.init(GiftManager.GIFT_INCREMENT_MINUTES.length - 1, TimeUtils.millis() - 1500);
    assertEquals("05:59:58", gifts.timeLeftToString());
    // Under an hour the hours drop: entry 0 opened 1.5 s ago leaves 58.5 s, shown as 00:58.
    gifts.init(0, TimeUtils.millis() - 1500);
    assertEquals("00:58", gifts.timeLeftToString());
  }
}
