/*
 * Scene2d actor that renders the game world through its own orthographic camera in world units.
 * Its layers run back to front: sky parallax, clouds, back waves, game objects and particles, then
 * front waves. act advances water, clouds and the camera mode's timer. draw renders, then lets the
 * current CameraMode move the camera, so a move shows on the next frame, and finally restores the
 * stage camera's projection for the other actors. CameraMode is an enum whose enter and exit hooks
 * are run by setCameraMode.
 */
package com.fentania.jumper.game;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRendererDebug;
import com.fentania.jumper.GdxGame;
import com.fentania.jumper.assets.sets.BackgroundSet;
import com.fentania.jumper.game.object.GameObject;
import com.fentania.jumper.game.object.Player;

public class WorldRenderer extends Actor {
	private static final float CAMERA_ZOOM = 1.25f;
	private OrthographicCamera camera = new OrthographicCamera();
	private Parallax parallax = new Parallax();
	private Water water = new Water();
	private Clouds clouds = new Clouds(this);
	
	private GameWorld world;
	
	private Box2DDebugRenderer debugRenderer = new Box2DDebugRenderer();
	private SkeletonRendererDebug skeletonRendererDebug = new SkeletonRendererDebug();
	
	private CameraMode cameraMode;
	
	public WorldRenderer() {
		skeletonRendererDebug.setBones(false);
		skeletonRendererDebug.setBoundingBoxes(false);
		// Going through setCameraMode runs Menu's enter hook; no exit runs because no mode is set
		// yet.
		setCameraMode(CameraMode.Menu);
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		water.update(delta);
		clouds.update(delta);
		// Only Death overrides tickCamera.
		cameraMode.tickCamera(this, delta);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setProjectionMatrix(camera.combined);
		//drawing from furthest background to closest background ensures that z rendering order goes background -> stage objects -> foreground
		parallax.drawBackground(batch, camera);
		clouds.draw(batch);
		parallax.drawLayers(batch, camera);
		water.drawBackground(batch, camera);
		// Before setWorld is called, only scenery is drawn.
		if(world != null) renderWorld(batch);
		water.drawForeground(batch, camera);
		// The camera moves after drawing, and update rebuilds combined and the frustum for the
		// next frame.
		cameraMode.updateCamera(this);
		this.camera.update();
		// Restores the stage projection so later actors draw in stage coordinates.
		batch.setProjectionMatrix(getStage().getCamera().combined);
	}
	
	private void renderWorld(Batch batch) {
		Array<GameObject> gameObjects = world.getGameObjects();
		Array<ParticleEffectPool.PooledEffect> particleEffects = world.getParticleEffects();
		for(GameObject object : gameObjects) {
			object.render(batch);
		}
		// Particles are drawn after every object, so effects appear on top.
		for(ParticleEffectPool.PooledEffect effect : particleEffects) {
			effect.draw(batch);
		}
	}
	
	public void reset() {
		// With the unzoomed view, half the viewport height puts the bottom edge at y = 0.
		this.camera.position.set(0f, camera.viewportHeight / 2f, 0f);
		setCameraMode(CameraMode.Menu);
		
		// The waves take their colours from the new background type, so both stay matched.
		BackgroundSet.BackgroundType newBackgroundType = this.parallax.changeBackgroundType();
		this.water.setBackgroundType(newBackgroundType);
	}
	
	@Override
	public void drawDebug(ShapeRenderer shapes) {
		skeletonRendererDebug.getShapeRenderer().setProjectionMatrix(camera.combined);
		if(world != null) {
			debugRenderer.render(world.getBoxWorld(), camera.combined);
			for(GameObject object : world.getGameObjects()) {
				Skeleton skeleton = object.getSkeleton();
				if(skeleton != null) skeletonRendererDebug.draw(skeleton);
			}
		}
	}
	
	@Override
	protected void sizeChanged() {
		float aspectRatio = this.getWidth() / this.getHeight();
		// The height is fixed at GdxGame.HEIGHT/PPM world units and the width follows the aspect,
		// so a 16:9 actor is 16/9 as wide as it is tall; zoom 1.25 then shows 25% more of the
		// world.
		camera.setToOrtho(false, GdxGame.HEIGHT * aspectRatio / GdxGame.PPM, GdxGame.HEIGHT / GdxGame.PPM);
		camera.zoom = CAMERA_ZOOM;
		camera.position.x = 0.0f;
	}
	
	public boolean isPointInView(float x, float y) {
		// Uses the frustum as of the last camera.update.
		return camera.frustum.pointInFrustum(x, y, 0);
	}
	
	public boolean isPointToLeft(float x) {
		// Compares against the left edge of the zoomed view.
		return x < camera.position.x - ((camera.viewportWidth / 2f) * camera.zoom);
	}
	
	public OrthographicCamera getCamera() {
		return camera;
	}
	
	public void setWorld(GameWorld world) {
		this.camera.position.set(0f, 0f, 0f);
		this.world = world;
	}
	
	public Water getWater() {
		return water;
	}
	
	public void setCameraMode(CameraMode cameraMode) {
		if(this.cameraMode != null) this.cameraMode.onExitCameraMode(this);
		this.cameraMode = cameraMode;
		this.cameraMode.onEnterCameraMode(this);
	}
	
	//different camera modes update camera differently at different points of the game
	public static enum CameraMode {
		Menu{
			@Override
			public void onEnterCameraMode(WorldRenderer renderer) {
				// Restores the default zoom that Death changes.
				renderer.camera.zoom = CAMERA_ZOOM;
			}

			@Override
			public void updateCamera(WorldRenderer renderer) {
				// do nothing
			}
		},
		Play {
			Vector3 target = new Vector3();
			
			@Override
			public void updateCamera(WorldRenderer renderer) {
				Camera camera = renderer.camera;
				Player player = renderer.world.getPlayer();
				// Centring a quarter viewport ahead keeps the player left of centre at a fixed
				// height; each draw closes 10% of the remaining gap.
				target.set(player.getX() + camera.viewportWidth / 4f, camera.viewportHeight / 2f, 0f);
				camera.position.lerp(target, 0.1f);
			}
		},
		Death {
			Vector3 target = new Vector3();
			final float zoomDuration = 0.5f;
			// Enum constants are single instances, so this timer is shared by every renderer using
			// Death.
			float zoomTime = 0f;
			
			@Override
			public void tickCamera(WorldRenderer renderer, float delta) {
				zoomTime += delta;
			}
			
			@Override
			public void updateCamera(WorldRenderer renderer) {
				OrthographicCamera camera = renderer.camera;
				Player player = renderer.world.getPlayer();
				target.set(player.getX(), player.getY(), 0f);
				camera.position.lerp(target, 0.1f);

				//zoom in overtime
				if(zoomTime < zoomDuration) {
					// pow3In eases the zoom from 1.25 to 0.5; halfway through (0.25 s) the zoom is
					// 1.25 − 0.75·0.125 = 1.15625. Once the time is up it keeps its last value.
					camera.zoom = Interpolation.pow3In.apply(CAMERA_ZOOM, 0.5f, (zoomTime / zoomDuration));
				}
			}
			
			@Override
			public void onEnterCameraMode(WorldRenderer renderer) {
				zoomTime = 0f;
			}
		};
		
		public void tickCamera(WorldRenderer renderer, float delta) { }
		
		public void onEnterCameraMode(WorldRenderer renderer) { }
		
		public void onExitCameraMode(WorldRenderer renderer) { }
		
		/**
		 * Each mode must define this; the hooks above default to doing nothing.
		 */
		public abstract void updateCamera(WorldRenderer renderer);
	}
}
