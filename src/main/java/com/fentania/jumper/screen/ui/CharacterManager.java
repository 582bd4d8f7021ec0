/*
 * Tracks which characters are unlocked, as one flag per character index, and which one is
 * selected, shared through a lazily created single instance. init restores both from saved state,
 * reading the flags from a string of 0/1 digits in the same order that saveCharacters writes them.
 * The default character is forced to unlocked on construction and on every load. Unlocking marks a
 * character, selects it and requests character-count achievements. A current index of -1 means a
 * random unlocked character is picked each time its info is requested.
 */
package com.fentania.jumper.screen.ui;

import com.badlogic.gdx.math.MathUtils;
import com.fentania.jumper.Achievements;
import com.fentania.jumper.GdxGame;
import com.fentania.jumper.assets.sets.CharacterSet;

public class CharacterManager {
    public static final int UNLOCK_COST = 100;
    private static CharacterManager instance;

    private boolean[] characterUnlocks = new boolean[CharacterSet.NUM_CHARACTERS];
    private int currentCharacter;

    public CharacterManager() {
        characterUnlocks[CharacterSet.DEFAULT_CHARACTER] = true;
    }

    public void init(int currentCharacter, String data) {
        this.currentCharacter = currentCharacter;
        loadCharacterUnlocks(data, characterUnlocks);
    }

    public boolean canUnlockNewCharacter() {
        return !hasUnlockedAllCharacters() && GdxGame.getInstance().getMoney() >= UNLOCK_COST;
    }

    public int getCurrentCharacter() {
        return currentCharacter;
    }

    /**
     * Retries random indices until one is locked; the all-unlocked check first guarantees the loop
     * has a target, and null is returned when nothing is left to unlock.
     */
    public CharacterSet.CharacterInfo getNewCharacterToUnlock() {
        CharacterSet.CharacterInfo info = null;
        if (!hasUnlockedAllCharacters()) {
            CharacterSet characterSet = GdxGame.getAssets().getAssetSet(CharacterSet.class);
            while (info == null) {
                int randomIndex = MathUtils.random(0, characterUnlocks.length - 1);
                if (!characterUnlocks[randomIndex]) {
                    info = characterSet.getCharacter(randomIndex);
                }
            }
        }
        return info;
    }

    public void unlockCharacter(CharacterSet.CharacterInfo character) {
        characterUnlocks[character.getIndex()] = true;
        currentCharacter = character.getIndex();
        // The thresholds are checked independently, so at 15 or more unlocks all three
        // achievements are requested on each unlock.
        int numUnlocked = getNumUnlockedCharacters();
        if (numUnlocked >= 5) {
            GdxGame.getInstance().getActionResolver().unlockAchievement(Achievements.getAchievement(Achievements.ACHIEVEMENT_CHARACTERS_5));
        }
        if (numUnlocked >= 10) {
            GdxGame.getInstance().getActionResolver().unlockAchievement(Achievements.getAchievement(Achievements.ACHIEVEMENT_CHARACTERS_10));
        }
        if (numUnlocked >= 15) {
            GdxGame.getInstance().getActionResolver().unlockAchievement(Achievements.getAchievement(Achievements.ACHIEVEMENT_CHARACTERS_15));
        }
    }

    public int getNumUnlockedCharacters() {
        int num = 0;
        for (boolean b : characterUnlocks) {
            if (b) num++;
        }
        return num;
    }

    public boolean hasUnlockedAllCharacters() {
        for (boolean b : characterUnlocks) {
            if (!b) {
                return false;
            }
        }
        return true;
    }

    /**
     * One character per index, '1' for unlocked; for example flags true, false, true give "101",
     * the format loadCharacterUnlocks reads back.
     */
    public String saveCharacters() {
        String data = "";
        for (boolean b : characterUnlocks) {
            data += b ? "1" : "0";
        }
        System.out.println("Saving character unlocks: " + data);
        return data;
    }

    private boolean[] loadCharacterUnlocks(String data, boolean[] into) {
        if (data != null && data.length() > 0) {
            for (int i = 0; i < data.length(); i++) {
                // Each character is parsed as a single decimal digit, so a non-digit makes
                // parseInt throw; only 1 counts as unlocked, position i maps to index i, and a
                // string shorter than the array leaves the remaining flags as they were.
                int value = Integer.parseInt(Character.toString(data.charAt(i)));
                into[i] = value == 1;
            }
        }
        into[CharacterSet.DEFAULT_CHARACTER] = true;
        System.out.println("Loading character unlocks: " + data);
        return into;
    }

    /**
     * Returns the live array, so changes made by the caller change this manager's state.
     */
    public boolean[] getCharacterUnlocks() {
        return characterUnlocks;
    }

    public void setIsCharacterUnlocked(int index, boolean isUnlocked) {
        characterUnlocks[index] = isUnlocked;
    }

    public CharacterSet.CharacterInfo getCurrentCharacterInfo() {
        int index = currentCharacter;
        // -1 stands for a random pick among unlocked characters, made again on every call.
        if (index == -1) {
            index = getRandomCharacterIndex();
        }
        return GdxGame.getAssets().getAssetSet(CharacterSet.class).getCharacter(index);
    }

    private int getRandomCharacterIndex() {
        // Draws indices until it hits an unlocked one; this ends as long as at least one flag is
        // true, such as the default character's.
        int randomIndex = MathUtils.random(characterUnlocks.length - 1);
        while (!characterUnlocks[randomIndex]) {
            randomIndex = MathUtils.random(characterUnlocks.length - 1);
        }
        return randomIndex;
    }

    public void setCurrentCharacter(int currentCharacter) {
        this.currentCharacter = currentCharacter;
    }

    public static CharacterManager getInstance() {
        if (instance == null) {
            instance = new CharacterManager();
        }
        return instance;
    }
}
