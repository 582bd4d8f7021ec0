/*
 * Loads three wave regions, "wave0" to "wave2", from a texture atlas into an array ordered by wave
 * number, which getWaves returns as is; any name the atlas lacks leaves a null slot.
 */
package com.fentania.jumper.assets.sets;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.fentania.jumper.assets.AssetSet;

public class WaveSet extends AssetSet<TextureAtlas> {

    public static final int NUM_WAVES = 3;

    private TextureRegion[] waves;

    public WaveSet() {}

    public WaveSet(TextureAtlas source) {
        super(source);
    }

    @Override
    protected void loadAssetSet(TextureAtlas source) {
        waves = new TextureRegion[NUM_WAVES];
        for (int i = 0; i < waves.length; i++) {
            waves[i] = source.findRegion("wave" + i);
        }
    }

    public TextureRegion[] getWaves() {
        return waves;
    }
}
