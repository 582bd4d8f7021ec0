/*
 * Draws the scenery behind the game. drawBackground fills the zoomed view with a tinted base
 * region. drawLayers draws two picture layers from back to front, each 1.5 view widths wide and
 * tiled three times, and each scrolls by its own parallax factor. setCurrentBackground or
 * changeBackgroundType swaps both layers and the tint in one step.
 */
package com.fentania.jumper.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.fentania.jumper.GdxGame;
import com.fentania.jumper.assets.Colors;
import com.fentania.jumper.assets.sets.BackgroundSet;
import com.fentania.jumper.assets.sets.BackgroundSet.BackgroundType;

public class Parallax {
	
	/**
	 * These are scroll factors by layer index: 0.2 for the foreground in slot 0 and 0.1 for the
	 * background in slot 1, so the back layer lags more.
	 */
	public static final float[] parallax = new float[] {0.2f, 0.1f};
	
	private TextureRegion[] backgrounds;
	private TextureRegion background;
	
	private Color currentBackgroundColor;
	
	private BackgroundType currentBackground;
	
	public Parallax() {
		background = GdxGame.getAssets().getAssetSet(BackgroundSet.class).getBaseBackground();
		
		currentBackgroundColor = Colors.SKY_BLUE;
		
		backgrounds = new TextureRegion[2];
		
		setCurrentBackground(BackgroundType.Mountain1);
	}
	
	public void drawBackground(Batch batch, OrthographicCamera camera) {
		// The tint stays set on the batch after this call, which is why drawLayers sets white
		// before drawing.
		batch.setColor(currentBackgroundColor);
		batch.draw(background,
				camera.position.x - camera.viewportWidth / 2 * camera.zoom,
				camera.position.y - camera.viewportHeight / 2 * camera.zoom,
				camera.viewportWidth * camera.zoom,
				camera.viewportHeight * camera.zoom
		);
	}
	
	public void drawLayers(Batch batch, OrthographicCamera camera) {
		batch.setColor(Color.WHITE);
		
		// Going from the last index down draws the background layer first, so the foreground
		// covers it.
		for (int i = backgrounds.length - 1; i >= 0; i--) {
			TextureRegion backgroundLayer = backgrounds[i];
			
			if (backgroundLayer == null) {
				continue;
			}
			
			float x = camera.position.x - camera.viewportWidth / 2 * camera.zoom;
			// The layers sit one fifteenth of the view height above the bottom of the view.
			float y = camera.position.y - camera.viewportHeight / 2 * camera.zoom + camera.viewportHeight / 15 * camera.zoom;
			float rWidth = camera.viewportWidth * 1.5f * camera.zoom;
			// The height follows the region's aspect ratio at the stretched width.
			float rHeight = (rWidth / backgroundLayer.getRegionWidth()) * backgroundLayer.getRegionHeight();
			
			drawParallaxLayer(batch, backgroundLayer, parallax[i], x, y, rWidth, rHeight);
		}
	}
	
	public BackgroundType changeBackgroundType() {
		BackgroundType[] possibleBackgroundTypes = BackgroundSet.BACKGROUNDS;
		
		// Both bounds are inclusive, so every entry of BACKGROUNDS can be picked.
		int randomIndex = MathUtils.random(0, possibleBackgroundTypes.length - 1);
		
		setCurrentBackground(possibleBackgroundTypes[randomIndex]);
		
		return possibleBackgroundTypes[randomIndex];
	}
	
	public void setCurrentBackground(BackgroundType backgroundType) {
		currentBackground = backgroundType;
		
		backgrounds[0] = backgroundType.getForegroundTexture();
		backgrounds[1] = backgroundType.getBackgroundTexture();
		currentBackgroundColor = currentBackground.getBackgroundColor();
	}
	
	public void setCurrentBackgroundColor(Color color) {
		this.currentBackgroundColor = color;
	}
	
	public static void drawParallaxLayer(Batch batch, TextureRegion texture, float parallax, float x, float y, float width, float height) {
		for (int i = 0; i < 3; i++) {  //3 tiles should be enough
			// Tiles start at x - (x*parallax % width) - width/2. With x 10, parallax 0.2 and width
			// 30, they fall at -7, 23 and 53. Seen from the view, the layer slides by parallax
			// times the camera's movement and wraps each tile width. For a negative x, Java's
			// remainder is negative.
			batch.draw(texture, i * width + x - ((x * parallax) % width) - width / 2, y, width, height);
		}
	}
	
}
