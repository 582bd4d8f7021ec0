/*
 * Drives one background cloud that libGDX pools recycle. reset gives it a random region, a size
 * from the region's pixels over GdxGame.PPM, and one random depth value that sets speed, scale and
 * alpha together. x and y are offsets from the camera centre, so the cloud stays fixed relative to
 * the view except for its own drift. Each tick moves the offset left and places the sprite against
 * the camera. Once the cloud is a full scaled width past the left edge, it flags itself, and its
 * owner reads that flag through shouldRemove.
 */
package com.fentania.jumper.game;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;
import com.fentania.jumper.GdxGame;
import com.fentania.jumper.assets.sets.CloudSet;

public class Cloud implements Pool.Poolable {

	private TextureRegion[] cloudRegions;
	
	private float dir, x, y, velocity, height, width;
	
	private OrthographicCamera camera;
	
	private boolean shouldRemove;
	
	private Sprite sprite;
	
	public Cloud(OrthographicCamera camera) {
		this.camera = camera;
		this.cloudRegions = GdxGame.getAssets().getAssetSet(CloudSet.class).getClouds();
		
		this.sprite = new Sprite();
		
		// Pool.obtain does not reset a newly built object, so the constructor must run reset
		// itself to give a new cloud its region, size and motion.
		reset();
	}

	public void tick(float delta) {
		x += velocity * dir * delta;
		
		sprite.setPosition(camera.position.x + x, camera.position.y + y);
		
		// Both sides carry camera.position.x, so the test reduces to x < -viewportWidth/2*zoom -
		// width*scaleX, meaning the offset has passed the zoomed left edge by the scaled width.
		if (camera.position.x + x < camera.position.x - camera.viewportWidth / 2 * camera.zoom - width * sprite.getScaleX()) {
			remove();
		}
	}
	
	public void draw(Batch batch) {
		sprite.draw(batch);
	}
	
	@Override
	public void reset() {
		TextureRegion cloudRegion = cloudRegions[MathUtils.random(cloudRegions.length - 1)];
		
		sprite.setRegion(cloudRegion);
		
		// 112 px make one world unit, so a 336 px region gives width 3.
		width = cloudRegion.getRegionWidth() / (float) GdxGame.PPM;
		// Keeps the region's aspect ratio: with width 3 and a 336x168 region, height is 3 / 336 *
		// 168 = 1.5.
		height = width / cloudRegion.getRegionWidth() * cloudRegion.getRegionHeight();
		
		// Starts one cloud width beyond the unzoomed right edge, so a spawned cloud drifts in from
		// off screen.
		x = (camera.viewportWidth / 2) + width;
		y = MathUtils.random(-camera.viewportHeight / 2, camera.viewportHeight / 2);
		
		sprite.setSize(width, height);
		sprite.setOriginCenter();
		
		// distance 0 is a near cloud (velocity 0.3, scale 1.25, alpha 0.8) and 1 is a far one
		// (0.005, 0.1, 0.1). For example, 0.5 gives velocity 0.1525, scale 0.675 and alpha 0.45.
		float distance = MathUtils.random(0, 1f);
		
		dir = -1;
		velocity = Interpolation.linear.apply(0.3f, 0.005f, distance);
		
		float scale = Interpolation.linear.apply(1.25f, 0.1f, distance);
		float alpha = Interpolation.linear.apply(0.8f, 0.1f, distance);
		
		sprite.setScale(scale);
		sprite.setAlpha(alpha);
		
		// A pooled cloud comes back through reset, so clearing the flag here stops a reused cloud
		// from being dropped again on its first update.
		shouldRemove = false;
	}

	/**
	 * Places the cloud anywhere across the view width instead of off the right edge, so the first
	 * clouds already fill the sky.
	 */
	public void setXForStart() {
		x = MathUtils.random(-camera.viewportWidth / 2, camera.viewportWidth / 2);
	}
	
	public void remove() {
		shouldRemove = true;
	}
	
	public boolean shouldRemove() {
		return shouldRemove;
	}
	
}
