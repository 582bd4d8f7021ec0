/*
 * Loads pillar textures from an atlas in five sizes with four variations each. It also maps each
 * size to a width in world units and to a per-size force value. The texture table is indexed first
 * by size and then by variation. Loading fails with an exception if any of the twenty regions is
 * missing.
 */
package com.fentania.jumper.assets.sets;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.fentania.jumper.GdxGame;
import com.fentania.jumper.assets.AssetSet;

public class PillarSet extends AssetSet<TextureAtlas> {

    public static final int NUM_PILLARS = 4;
    public static final int NUM_SIZES = 5;

    /**
     * Order must match each PillarSize's index, since loading and getPillarSize both look sizes up
     * by position.
     */
    private static final PillarSize[] SIZES = new PillarSize[]{
            PillarSize.ExtraSmall, PillarSize.Small, PillarSize.Medium,
            PillarSize.Large, PillarSize.ExtraLarge
    };
    private static final float[] SIZE_PIXELS = new float[]{
            22f, 58f, 94f, 139f, 200f
    };
    /**
     * Converts each pixel width to world units by dividing by GdxGame.PPM; it must stay declared
     * after SIZE_PIXELS, which it reads during static initialisation.
     */
    private static final float[] SIZE_UNITS = new float[]{
            SIZE_PIXELS[0] / GdxGame.PPM, SIZE_PIXELS[1] / GdxGame.PPM, SIZE_PIXELS[2] / GdxGame.PPM, SIZE_PIXELS[3] / GdxGame.PPM, SIZE_PIXELS[4] / GdxGame.PPM
    };

    private TextureRegion[][] pillars; // size, variation

    public PillarSet() {}

    public PillarSet(TextureAtlas source) {
        super(source);
    }

    @Override
    protected void loadAssetSet(TextureAtlas source) {
        pillars = new TextureRegion[NUM_SIZES][NUM_PILLARS];

        for (int size = 0; size < NUM_SIZES; size++) {
            pillars[size] = new TextureRegion[NUM_PILLARS];
            final PillarSize currentSize = SIZES[size];
            for (int i = 0; i < NUM_PILLARS; i++) {
                // For example Medium with variation 2 reads "pillar.m.2".
                pillars[size][i] = source.findRegion("pillar." + currentSize.size + "." + i);
                if (pillars[size][i] == null) {
                    throw new IllegalStateException("null");
                }
            }
        }
    }

    /**
     * variation must be from 0 to 3, or the array access throws.
     */
    public TextureRegion getPillar(PillarSize size, int variation) {
        return pillars[size.index][variation];
    }

    public static PillarSize getPillarSize(int index) {
        return SIZES[index];
    }

    public enum PillarSize {
        ExtraSmall(0, "xs", 0.25f),
        Small(1, "s", 0.5f),
        Medium(2, "m", 0.75f),
        Large(3, "l", 1f),
        ExtraLarge(4, "xl", 1.43f);

        private int index;
        private String size;
        private float forceMod;

        PillarSize(int index, String size, float forceMod) {
            this.index = index;
            this.size = size;
            this.forceMod = forceMod;
        }

        public float getWidthUnits() {
            return SIZE_UNITS[index];
        }

        public float getForceMod() {
            return forceMod;
        }
    }
}
