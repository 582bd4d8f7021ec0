/*
 * Keeps a fixed, static roster of playable characters, each with a name, a position index and a
 * dot colour, built once in the class's static initialiser. Loading an atlas gives each character
 * one texture region per body part, looked up by character name and part name, and stores the
 * regions on the shared CharacterInfo objects. Callers then fetch a character by index and one of
 * its parts by BodyPart. A separate RANDOM_INFO entry stands outside the roster.
 */
package com.fentania.jumper.assets.sets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.fentania.jumper.assets.AssetSet;
import com.fentania.jumper.assets.Colors;

public class CharacterSet extends AssetSet<TextureAtlas> {

    /**
     * Matches the 17 entries added in the static block below.
     */
    public static final int NUM_CHARACTERS = 17;
    /**
     * Index 8 is the "default" character, given the order in which the roster is added.
     */
    public static final int DEFAULT_CHARACTER = 8;
    private static final Array<CharacterInfo> CHARACTER_INFO = new Array<>();
    /**
     * Has index -1 and is never added to CHARACTER_INFO, so loadAssetSet gives it no parts and
     * getCharacter cannot return it.
     */
    public static final CharacterInfo RANDOM_INFO = new CharacterInfo();
    private static final BodyPart[] BODY_PARTS;

    static {
        RANDOM_INFO.name = "random";
        RANDOM_INFO.index = -1;

        CharacterInfo astronaut = new CharacterInfo();
        astronaut.name = "astronaut";
        astronaut.dotColor = Colors.ASTRONAUT_RED;
        CharacterInfo bee = new CharacterInfo();
        bee.name = "bee";
        bee.dotColor = Colors.BEE_YELLOW;
        CharacterInfo clown = new CharacterInfo();
        clown.name = "clown";
        clown.dotColor = Colors.CLOWN_YELLOW;
        CharacterInfo asian = new CharacterInfo();
        asian.name = "asian";
        asian.dotColor = Colors.ASIAN_RED;
        CharacterInfo diver = new CharacterInfo();
        diver.name = "diver";
        diver.dotColor = Colors.DIVER_BLUE;
        CharacterInfo alien = new CharacterInfo();
        alien.name = "alien";
        alien.dotColor = Colors.ALIEN_GREEN;
        CharacterInfo chef = new CharacterInfo();
        chef.name = "chef";
        chef.dotColor = Colors.CHEF_WHITE;
        CharacterInfo nerd = new CharacterInfo();
        nerd.name = "nerd";
        nerd.dotColor = Colors.NERD_ORANGE;
        CharacterInfo def = new CharacterInfo();
        def.name = "default";
        def.dotColor = Colors.DEFAULT_GREEN;

        CharacterInfo fonz = new CharacterInfo();
        fonz.name = "fonz";
        fonz.dotColor = Colors.FONZ_ORANGE;
        CharacterInfo knight = new CharacterInfo();
        knight.name = "knight";
        knight.dotColor = Colors.KNIGHT_GREY;
        CharacterInfo king = new CharacterInfo();
        king.name = "king";
        king.dotColor = Colors.KING_GOLD;
        CharacterInfo pig = new CharacterInfo();
        pig.name = "pig";
        pig.dotColor = Colors.PIG_PINK;

        CharacterInfo ninja = new CharacterInfo();
        ninja.name = "ninja";
        ninja.dotColor = Colors.NINJA_BLACK;
        CharacterInfo sailor = new CharacterInfo();
        sailor.name = "sailor";
        sailor.dotColor = Colors.SAILOR_BLUE;
        CharacterInfo soldier = new CharacterInfo();
        soldier.name = "soldier";
        soldier.dotColor = Colors.DEFAULT_GREEN;
        CharacterInfo pirate = new CharacterInfo();
        pirate.name = "pirate";
        pirate.dotColor = Colors.ASTRONAUT_RED;

        // Call order fixes each character's index, from astronaut at 0 to pirate at 16; reordering
        // these calls changes which character an index selects.
        addCharacterInfo(astronaut);
        addCharacterInfo(bee);
        addCharacterInfo(clown);
        addCharacterInfo(asian);
        addCharacterInfo(diver);
        addCharacterInfo(alien);
        addCharacterInfo(chef);
        addCharacterInfo(nerd);
        addCharacterInfo(def);
        addCharacterInfo(fonz);
        addCharacterInfo(knight);
        addCharacterInfo(king);
        addCharacterInfo(pig);
        addCharacterInfo(ninja);
        addCharacterInfo(sailor);
        addCharacterInfo(soldier);
        addCharacterInfo(pirate);

        // Order must match each BodyPart's index, because loadAssetSet fills the parts array in
        // this order and getBodyPart reads it by index.
        BODY_PARTS = new BodyPart[]{BodyPart.Body, BodyPart.Hand, BodyPart.Foot};
    }

    private static void addCharacterInfo(CharacterInfo info) {
        CHARACTER_INFO.add(info);
        // After the add, size minus one is the new entry's position, so index always equals the
        // character's place in the list.
        info.index = CHARACTER_INFO.size - 1;
    }

    public CharacterSet() {}

    public CharacterSet(TextureAtlas source) {
        super(source);
    }

    @Override
    protected void loadAssetSet(TextureAtlas source) {
        for (CharacterInfo character : CHARACTER_INFO) {
            final TextureRegion[] characterPartTextures = new TextureRegion[BODY_PARTS.length];

            for (int i = 0; i < characterPartTextures.length; i++) {
                // For example the bee's hand is looked up as "character.bee.hand".
                String id = "character." + character.name + "." + BODY_PARTS[i].name;
                characterPartTextures[i] = source.findRegion(id);
            }

            character.parts = characterPartTextures;
        }
    }

    public CharacterInfo getCharacter(int characterIndex) {
        return CHARACTER_INFO.get(characterIndex);
    }

    /**
     * Returns the shared static list itself, so changes made through it affect every caller.
     */
    public static Array<CharacterInfo> getCharacters() {
        return CHARACTER_INFO;
    }

    public static class CharacterInfo {
        private String name;
        private int index;
        private Color dotColor;
        private TextureRegion[] parts;

        public String getName() {
            return name;
        }

        /**
         * Throws a NullPointerException until an atlas has been loaded for this character, because
         * parts stays null until then.
         */
        public TextureRegion getBodyPart(BodyPart part) {
            return parts[part.index];
        }

        public int getIndex() {
            return index;
        }

        public Color getDotColor() {
            return dotColor;
        }
    }

    public enum BodyPart {
        Body (0, "body"),
        Hand (1, "hand"),
        Foot (2, "foot");

        private int index;
        private String name;

        BodyPart(int index, String name) {
            this.index = index;
            this.name = name;
        }
    }
}
