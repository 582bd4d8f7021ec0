/*
 * Draws three scrolling wave strips tinted for the current background type and owns the splash
 * particle effect. update advances a time-based scroll offset and the splash. drawBackground draws
 * layers 0 and 1 before the world objects, and drawForeground then draws the splash and layer 2
 * over them. setBackgroundType swaps the tint colours and recolours the splash to match.
 */
package com.fentania.jumper.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.fentania.jumper.GdxGame;
import com.fentania.jumper.assets.Colors;
import com.fentania.jumper.assets.sets.BackgroundSet;
import com.fentania.jumper.assets.sets.WaveSet;

public class Water {
	/**
	 * Layer index bounds: layers 0 and 1 sit behind, layer 2 in front.
	 */
	private static final int BACKGROUND = 2, FOREGROUND = 3;
	private static final float WATER_SPEED = 12.0f;
	/**
	 * A lower factor makes the strip drift faster relative to the camera.
	 */
	public static final float[] parallax = {0.95f, 0.75f, 0.6f};
	private float x = 0.0f;
	private TextureRegion[] backgrounds = GdxGame.getAssets().getAssetSet(WaveSet.class).getWaves();
	/**
	 * drawWaterLayer writes alpha straight into these Color objects on every draw.
	 */
	public Color[] colors = Colors.WAVE_BLUE;
	private ParticleEffect splashEffect = new ParticleEffect(
			GdxGame.getAssets().getAsset("data/particle/splash", ParticleEffect.class));
	
	public void update(float delta) {
		x += (delta * WATER_SPEED);
		splashEffect.update(delta);
	}
	
	public void drawBackground(Batch batch, OrthographicCamera camera) {
		for(int i = 0; i < BACKGROUND; i++) {
			drawWaterLayer(batch, camera, i, 1);
		}
	}
	
	public void drawForeground(Batch batch, OrthographicCamera camera) {
		drawForeground(batch, camera, 1);
	}
	
	public void drawForeground(Batch batch, OrthographicCamera camera, float alpha) {
		splashEffect.draw(batch);
		for(int i = BACKGROUND; i < FOREGROUND; i++) {
			drawWaterLayer(batch, camera, i, alpha);
		}
	}
	
	public void splash(float x, float y) {
		splashEffect.setPosition(x, y);
		// Reset before start restarts the effect even while an earlier splash is still playing.
		splashEffect.reset();
		splashEffect.start();
	}
	
	private void drawWaterLayer(Batch batch, OrthographicCamera camera, int i, float alpha) {
		TextureRegion water = backgrounds[i];
		// Each strip spans the zoomed view width, with its height scaled to keep the texture's
		// aspect.
		float rWidth = camera.viewportWidth * camera.zoom;
		float rHeight = (rWidth / water.getRegionWidth()) * water.getRegionHeight();
		float x = camera.position.x - ((camera.viewportWidth / 2f) * camera.zoom);
		// Layer i drops by i/(n−1) of a fifth of its height, so with three layers the last sits
		// rHeight/5 lower.
		float y = (camera.position.y - ((camera.viewportHeight / 2f) * camera.zoom))
				//lower level waves are lower than upper level waves
				- (rHeight / 5f * (i / (float) (backgrounds.length - 1)));
		colors[i].a = alpha;
		batch.setColor(colors[i]);
		// Four side-by-side copies, starting half a width to the left, cover the view across the
		// whole range of the wrapped offsets.
		for(int j = 0; j < 4; j++) {
			batch.draw(water,
					(j * rWidth + x - (parallax[i] * x) % rWidth - rWidth/2f) -
						//parallax
						((this.x * (1f - parallax[i])) % rWidth),
					y, rWidth, rHeight);
		}
		// Resets the tint so later batch draws are not coloured.
		batch.setColor(Color.WHITE);
	}
	
	public void setBackgroundType(BackgroundSet.BackgroundType type) {
		colors = type.getWaveColors();
		//should just be one emitter, but just in case
		float[] splashColor = Colors.colorArrayFromRGB(colors[0].r, colors[0].g, colors[0].b);
		for(ParticleEmitter emitter : splashEffect.getEmitters()) {
			// Copies the first colors.length values of splashColor into the tint's colour array.
			for(int i = 0; i < colors.length; i++) {
				emitter.getTint().getColors()[i] = splashColor[i];
			}
		}
	}
}
