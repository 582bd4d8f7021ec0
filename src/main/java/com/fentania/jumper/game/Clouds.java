/*
 * Holds the live background clouds and recycles them through a libGDX Pool built with the given
 * camera. On the first update six clouds are spawned and spread across the view. After that,
 * another cloud enters from the right each time a random 5–6 second timer runs out. Flagged clouds
 * are freed back to the pool, and the rest are ticked.
 */
package com.fentania.jumper.game;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class Clouds {

	private Pool<Cloud> cloudPool;
	private Array<Cloud> clouds;
	
	private float spawnTime = 0, spawnDuration = 0;
	
	private boolean hasStarted = false;
	
	public Clouds(OrthographicCamera camera) {
		cloudPool = new Pool<Cloud>() {
			@Override
			protected Cloud newObject() {
				return new Cloud(camera);
			}
		};
		
		clouds = new Array<Cloud>();
	}
	
	public Clouds(WorldRenderer worldRenderer) {
		this(worldRenderer.getCamera());
	}
	
	public void update(float delta) {
		if (!hasStarted) {
			int numClouds = 6;
			
			for (int i = 0; i < numClouds; i++) {
				Cloud cloud = spawnCloud();
				cloud.setXForStart();
			}
			
			hasStarted = true;
		}
		
		spawnTime += delta;
		
		// spawnDuration starts at 0, so the very first update also spawns one cloud from the right
		// edge, giving seven clouds in total.
		if (spawnTime >= spawnDuration) {
			spawnCloud();
			
			spawnTime = 0;
			spawnDuration = MathUtils.random(5f, 6f);
		}
		
		for (int i = 0; i < clouds.size; i++) {
			Cloud cloud = clouds.get(i);
			
			if (cloud.shouldRemove()) {
				// Stepping i back keeps the element that shifts into this slot from being skipped.
				clouds.removeIndex(i--);
				
				// free calls the cloud's reset, so it returns to the pool with a new region and a
				// cleared remove flag.
				cloudPool.free(cloud);
			} else {
				cloud.tick(delta);
			}
		}
	}
	
	public void draw(Batch batch) {
		for (Cloud cloud : clouds) {
			cloud.draw(batch);
		}
	}
	
	private Cloud spawnCloud() {
		Cloud cloud = cloudPool.obtain();
		clouds.add(cloud);
		
		return cloud;
	}
	
}
