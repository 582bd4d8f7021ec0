/*
 * Describes the game's background scenes as an enum whose constants each choose an optional far
 * layer and an optional near layer from a texture atlas, plus a sky colour and wave colours.
 * Loading turns those layer numbers into atlas regions and writes them into the enum constants
 * themselves. The regions are therefore static state shared by every BackgroundSet, and a later
 * load replaces them. The set also keeps a single base "bg" region.
 */
package com.fentania.jumper.assets.sets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.fentania.jumper.assets.AssetSet;
import com.fentania.jumper.assets.Colors;

public class BackgroundSet extends AssetSet<TextureAtlas> {

    /**
     * Lists every BackgroundType constant in declaration order; loadAssetSet fills in regions only
     * for the types listed here.
     */
    public static final BackgroundType[] BACKGROUNDS = new BackgroundType[]{
            BackgroundType.Mountain1, BackgroundType.Mountain2, BackgroundType.Mountain3, BackgroundType.Mountain4, BackgroundType.StoneHenge, BackgroundType.Fence, BackgroundType.Dojo, BackgroundType.Snow
    };

    private TextureRegion baseBackground;

    public BackgroundSet() {}

    public BackgroundSet(TextureAtlas source) {
        super(source);
    }

    @Override
    protected void loadAssetSet(TextureAtlas source) {
        for (BackgroundType background : BACKGROUNDS) {
            TextureRegion backgroundTex = null;
            TextureRegion fgroundTex = null;

            // A layer number of -1 means the type has no such layer and keeps a null region; for
            // example Fence (4, 3) looks up "bg.b.4" and "bg.f.3", while StoneHenge gets no
            // background region.
            if (background.background != -1)
                backgroundTex = source.findRegion("bg.b." + background.background);
            if (background.foreground != -1)
                fgroundTex = source.findRegion("bg.f." + background.foreground);

            background.backgroundRegion = backgroundTex;
            background.foregroundRegion = fgroundTex;
        }

        baseBackground = source.findRegion("bg");
    }

    public TextureRegion getBaseBackground() {
        return baseBackground;
    }

    public enum BackgroundType {
        Mountain1 (0, 0),
        Mountain2 (1, 0),
        Mountain3 (3, 0),
        Mountain4 (2, 1) {
            @Override
            public Color getBackgroundColor() {
                return Colors.MOUNTAIN_ORANGE;
            }

            @Override
            public Color[] getWaveColors() {
                return Colors.WAVE_ORANGE;
            }
        },
        StoneHenge(-1, 2),
        Fence(4, 3),
        Dojo(3, 5),
        Snow(3, 4);

        private TextureRegion backgroundRegion;
        private TextureRegion foregroundRegion;
        private int background;
        private int foreground;

        BackgroundType(int background, int foreground) {
            this.background = background;
            this.foreground = foreground;
        }

        public TextureRegion getBackgroundTexture() {
            return backgroundRegion;
        }

        public TextureRegion getForegroundTexture() {
            return foregroundRegion;
        }

        public Color getBackgroundColor() {
            return Colors.SKY_BLUE;
        }

        public Color[] getWaveColors() {
            return Colors.WAVE_BLUE;
        }
    }
}
