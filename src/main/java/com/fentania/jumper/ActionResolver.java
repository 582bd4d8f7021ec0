/*
 * Platform services the game calls: sign-in, leaderboard scores, achievements, sharing and ads;
 * GdxGame receives an implementation through its constructor.
 */
package com.fentania.jumper;

public interface ActionResolver {

  void signIn();

  void signOut();

  void submitScore(String leaderboard, long score);

  boolean isSignedIn();

  void share(String message);

  void loadAd();

  boolean showAd();

  void unlockAchievement(String achievementID);

  void incrementAchievement(String achievementID);

  void displayAchievements();

  void displayLeaderboard();
}
