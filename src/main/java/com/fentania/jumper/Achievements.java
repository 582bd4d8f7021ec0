/*
 * Maps platform-neutral integer ids for one leaderboard and ten achievements to each platform's
 * own ID string, and keeps one store URL per platform. A static initializer fills one IntMap per
 * application type once. Both getters pick the map for the running backend through
 * Gdx.app.getType(), so callers pass the int constants and get back the string that the
 * ActionResolver methods take.
 */
package com.fentania.jumper;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;

public class Achievements {

  /**
   * Ids share one key space in each platform map: the leaderboard uses 0 and the achievements 1 to
   * 10. A new constant must take an unused int, or it will overwrite an existing entry.
   */
  public static final int LEADERBOARD_HIGH_SCORES = 0;

  public static final int ACHIEVEMENT_POINTS_10 = 1;
  public static final int ACHIEVEMENT_POINTS_25 = 2;
  public static final int ACHIEVEMENT_POINTS_50 = 3;
  public static final int ACHIEVEMENT_POINTS_75 = 4;
  public static final int ACHIEVEMENT_POINTS_100 = 5;
  public static final int ACHIEVEMENT_POINTS_150 = 6;
  public static final int ACHIEVEMENT_CHARACTERS_5 = 7;
  public static final int ACHIEVEMENT_CHARACTERS_10 = 8;
  public static final int ACHIEVEMENT_CHARACTERS_15 = 9;
  public static final int ACHIEVEMENT_BIG_LEAP = 10;

  private static final ObjectMap<ApplicationType, IntMap<String>> achievements;
  private static final ObjectMap<ApplicationType, String> storeLinks;

  static {
    achievements = new ObjectMap<ApplicationType, IntMap<String>>();
    storeLinks = new ObjectMap<ApplicationType, String>();

    IntMap<String> android = new IntMap<String>();
    IntMap<String> ios = new IntMap<String>();
    // Desktop gets an empty map, so its lookup finds a map and returns null for every id.
    IntMap<String> desktop = new IntMap<String>();

    // LeaderBoards
    ios.put(LEADERBOARD_HIGH_SCORES, "GAMECENTER_LEADERBOARD_HIGH_SCORES_ID");
    android.put(LEADERBOARD_HIGH_SCORES, "PLAY_GAMES_LEADERBOARD_HIGH_SCORES_ID");

    // Achievements
    ios.put(ACHIEVEMENT_POINTS_10, "GAMECENTER_ACHIEVEMENT_POINTS_10_ID");
    ios.put(ACHIEVEMENT_POINTS_25, "GAMECENTER_ACHIEVEMENT_POINTS_25_ID");
    ios.put(ACHIEVEMENT_POINTS_50, "GAMECENTER_ACHIEVEMENT_POINTS_50_ID");
    ios.put(ACHIEVEMENT_POINTS_75, "GAMECENTER_ACHIEVEMENT_POINTS_75_ID");
    ios.put(ACHIEVEMENT_POINTS_100, "GAMECENTER_ACHIEVEMENT_POINTS_100_ID");
    ios.put(ACHIEVEMENT_POINTS_150, "GAMECENTER_ACHIEVEMENT_POINTS_150_ID");
    ios.put(ACHIEVEMENT_CHARACTERS_5, "GAMECENTER_ACHIEVEMENT_CHARACTERS_5_ID");
    ios.put(ACHIEVEMENT_CHARACTERS_10, "GAMECENTER_ACHIEVEMENT_CHARACTERS_10_ID");
    ios.put(ACHIEVEMENT_CHARACTERS_15, "GAMECENTER_ACHIEVEMENT_CHARACTERS_15_ID");
    ios.put(ACHIEVEMENT_BIG_LEAP, "GAMECENTER_ACHIEVEMENT_BIG_LEAP_ID");

    android.put(ACHIEVEMENT_POINTS_10, "PLAY_GAMES_ACHIEVEMENT_POINTS_10_ID");
    android.put(ACHIEVEMENT_POINTS_25, "PLAY_GAMES_ACHIEVEMENT_POINTS_25_ID");
    android.put(ACHIEVEMENT_POINTS_50, "PLAY_GAMES_ACHIEVEMENT_POINTS_50_ID");
    android.put(ACHIEVEMENT_POINTS_75, "PLAY_GAMES_ACHIEVEMENT_POINTS_75_ID");
    android.put(ACHIEVEMENT_POINTS_100, "PLAY_GAMES_ACHIEVEMENT_POINTS_100_ID");
    android.put(ACHIEVEMENT_POINTS_150, "PLAY_GAMES_ACHIEVEMENT_POINTS_150_ID");
    android.put(ACHIEVEMENT_CHARACTERS_5, "PLAY_GAMES_ACHIEVEMENT_CHARACTERS_5_ID");
    android.put(ACHIEVEMENT_CHARACTERS_10, "PLAY_GAMES_ACHIEVEMENT_CHARACTERS_10_ID");
    android.put(ACHIEVEMENT_CHARACTERS_15, "PLAY_GAMES_ACHIEVEMENT_CHARACTERS_15_ID");
    android.put(ACHIEVEMENT_BIG_LEAP, "PLAY_GAMES_ACHIEVEMENT_BIG_LEAP_ID");

    // Only iOS and Android have store URLs, so getStoreUrl returns null on Desktop.
    storeLinks.put(ApplicationType.iOS, "itms-apps://itunes.apple.com/app/idAPP_STORE_ID");
    storeLinks.put(ApplicationType.Android, "play.google.com/store/apps/details?id=PLAY_STORE_APP_ID");

    achievements.put(ApplicationType.iOS, ios);
    achievements.put(ApplicationType.Android, android);
    achievements.put(ApplicationType.Desktop, desktop);
  }

  /**
   * Looks up the running backend's map, then the id within it. For example, ACHIEVEMENT_BIG_LEAP
   * (10) on Android yields the Android big-leap string, while on Desktop any id yields null.
   */
  public static String getAchievement(int id) {
    return achievements.get(Gdx.app.getType()).get(id);
  }

  public static String getStoreUrl() {
    return storeLinks.get(Gdx.app.getType());
  }
}
