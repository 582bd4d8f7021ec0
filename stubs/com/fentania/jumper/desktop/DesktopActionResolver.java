package com.fentania.jumper.desktop;

import com.badlogic.gdx.utils.Array;
import com.fentania.jumper.ActionResolver;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the phone's games service (sign-in, leaderboard, achievements), ads and sharing,
 * which are not rebuilt on the desktop. It only records what the game hands it and prints it on
 * request; there is no ad network, so no ad is ever shown.
 */
public class DesktopActionResolver implements ActionResolver {

  private boolean signedIn = false;
  // A HashMap, because on the desktop every id the game hands in is null.
  private Map<String, Long> bestScores = new HashMap<String, Long>();
  private Array<String> achievements = new Array<String>();

  @Override
  public void signIn() {
    signedIn = true;
  }

  @Override
  public void signOut() {
    signedIn = false;
  }

  @Override
  public void submitScore(String leaderboard, long score) {
    Long best = bestScores.get(leaderboard);
    if (best == null || score > best) {
      bestScores.put(leaderboard, score);
    }
  }

  @Override
  public boolean isSignedIn() {
    return signedIn;
  }

  @Override
  public void share(String message) {
    System.out.println("Share: " + message);
  }

  @Override
  public void loadAd() {
  }

  @Override
  public boolean showAd() {
    return false;
  }

  @Override
  public void unlockAchievement(String achievementID) {
    achievements.add(achievementID);
  }

  @Override
  public void incrementAchievement(String achievementID) {
    achievements.add(achievementID);
  }

  @Override
  public void displayAchievements() {
    System.out.println("Achievements: " + achievements);
  }

  @Override
  public void displayLeaderboard() {
    System.out.println("Leaderboard: " + bestScores);
  }
}
