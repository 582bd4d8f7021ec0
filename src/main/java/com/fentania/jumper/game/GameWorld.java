/*
 * Runs the game simulation. A Box2D world steps at a fixed 1/60 s, and GameWorld is its contact
 * listener, which forwards collisions to both GameObjects. tick steps physics, updates or destroys
 * objects, and in Play mode tops up the row of pillars ahead of the player, with difficulty rising
 * as the score grows. Pooled particle effects live in a list until they complete. Score, money,
 * loss and instruction calls are passed on to the owning MainScreen.
 */
package com.fentania.jumper.game;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.fentania.jumper.GdxGame;
import com.fentania.jumper.assets.sets.PillarSet.PillarSize;
import com.fentania.jumper.game.object.Coin;
import com.fentania.jumper.game.object.DeathZone;
import com.fentania.jumper.game.object.GameObject;
import com.fentania.jumper.game.object.Pillar;
import com.fentania.jumper.game.object.Player;
import com.fentania.jumper.screen.MainScreen;

public class GameWorld implements ContactListener {

	/**
	 * The particle ids index particleEffectPools, and NUM_PARTICLES sizes that array, so any new
	 * id must stay below it.
	 */
	public static final int PARTICLE_DUST = 0, PARTICLE_GRASS = 1, NUM_PARTICLES = 2;
	
	public static final Vector2 GRAVITY = new Vector2(0, -40);
	private static final float STEP_TIME = 1f / 60f;
	
	private Array<GameObject> gameObjects;
	private Array<Pillar> pillars;
	
	private World boxWorld;
	
	private MainScreen screen;
	
	private GameMode gameMode;
	
	private Player player;
	
	private float boxWorldAccumulator = 0;
	
	/**
	 * totalPillars starts at 1 to count the starting pillar, so generated pillars take indices 1,
	 * 2, 3 and so on.
	 */
	private int score = 0, totalPillars = 1, moneyForThisGame = 0;
	private int pillarType = 0;
	
	private boolean shouldGenerateWorld;
	
	private float linearDifficulty;
	
	private ParticleEffectPool[] particleEffectPools;
	private Array<PooledEffect> particleEffects;
	
	public GameWorld(MainScreen screen) {
		this.screen = screen;
		
		boxWorld = new World(GRAVITY, true);
		boxWorld.setContactListener(this);
		
		gameObjects = new Array<GameObject>();
		pillars = new Array<Pillar>();
		
		particleEffectPools = new ParticleEffectPool[NUM_PARTICLES];
		particleEffects = new Array<PooledEffect>();
		registerParticleEffect(PARTICLE_DUST, "data/particle/dust");
		registerParticleEffect(PARTICLE_GRASS, "data/particle/grass");
		
		// The pillar type is picked before the first pillar so that the starting pillar and all
		// generated ones share it.
		generatePillarType();
		
		Pillar pillar = new Pillar(PillarSize.Large, 4);
		// The starting pillar is told not to collapse.
		pillar.setShouldCollapse(false);
		pillar.setPillarType(pillarType);
		
		DeathZone deathZone = new DeathZone();
		
		player = new Player();
		
		// Positions are object centres: the pillar's centre is at half its height, so its base is
		// at 0, and the player's centre sits half a player height above the pillar's top.
		addObject(pillar, 0, pillar.getHeight() / 2);
		addObject(player, 0, pillar.getHeight() + player.getHeight() / 2);
		addObject(deathZone, 0, -2);
		
		pillars.add(pillar);
		
		// Menu mode leaves shouldGenerateWorld false, so no pillars are generated until Play mode
		// is entered.
		setGameMode(GameMode.Menu);
	}
	
	public void spawnParticle(int particle, float x, float y) {
		// particle must be one of the PARTICLE_ ids. The effect stays in particleEffects until
		// tick finds it complete and frees it.
		PooledEffect effect = particleEffectPools[particle].obtain();
		effect.setPosition(x, y);
		effect.start();
		
		particleEffects.add(effect);
	}
	
	private void registerParticleEffect(int particle, String particlePath) {
		ParticleEffect particleEffect = new ParticleEffect(GdxGame.getAssets().getAsset(particlePath, ParticleEffect.class));
		// Each pool starts with room for 1 effect and keeps at most 2 freed ones; obtain builds a
		// new copy whenever the pool is empty.
		particleEffectPools[particle] = new ParticleEffectPool(particleEffect, 1, 2);
	}
	
	public void tick(float delta) {
		boxWorldAccumulator += delta;
		
		// Fixed-step accumulator: a delta of 0.04 s runs two 1/60 s steps and carries about 0.0067
		// s over to the next tick.
		while (boxWorldAccumulator >= STEP_TIME) {
			boxWorld.step(STEP_TIME, 8, 3);
			boxWorldAccumulator -= STEP_TIME;
		}
		
		// This is the leftover fraction of a step, floored at 0.5. The 0.0067 s remainder is 0.4
		// of a step, so 0.5 is passed on.
		float alpha = Math.max(0.5f, boxWorldAccumulator / STEP_TIME);
		
		for (int i = 0; i < gameObjects.size; i++) {
			GameObject gameObject = gameObjects.get(i);
			
			if (gameObject.shouldRemove()) {
				// Bodies cannot be destroyed while the world is stepping. A flagged object then
				// stays in the list and is tried again on a later tick.
				if (!boxWorld.isLocked()) {
					boxWorld.destroyBody(gameObject.getBody());
					gameObjects.removeIndex(i--);
				}
			} else {
				gameObject.tick(delta);
				gameObject.interpolate(alpha);
			}
		}
		
		if (shouldGenerateWorld) {
			float difficulty = calculateDifficulty();
			
			generateWorld(difficulty);
		}
		
		for (int i = 0; i < particleEffects.size; i++) {
			PooledEffect effect = particleEffects.get(i);
			effect.update(delta);
			
			if (effect.isComplete()) {
				effect.free();
				particleEffects.removeIndex(i--);
			}
		}
	}
	
	/**
	 * Both curves use the score over 100, capped at 1. At score 50, difficulty is 0.25 (pow2In)
	 * and linearDifficulty is 0.5. This call also stores linearDifficulty, which generateWorld
	 * uses for coin values, so it must run before generateWorld.
	 */
	public float calculateDifficulty() {
		int maxDifficultyScore = 100;
		
		float difficulty = Interpolation.pow2In.apply(Math.min(score / (float) maxDifficultyScore, 1));
		linearDifficulty = Interpolation.linear.apply(Math.min(score / (float) maxDifficultyScore, 1));
		
		return difficulty;
	}
	
	public void generateWorld(float difficulty) {
		int numPillars = 10, maxPillarHeight = 12, minPillarHeight = 4;
		float minPillarGap = 3.3f, maxPillarGap = 7.2f;
		
		float coinChance = 0.25f;
		
		// These are the modes of the triangular draws. At difficulty 0.25 the height mode is 4 +
		// 8*0.25 = 6 and the gap mode is 3.3 + 3.9*0.25 = 4.275.
		float difficultyHeightMode = Interpolation.linear.apply(minPillarHeight, maxPillarHeight, difficulty);
		float difficultyGapMode = Interpolation.linear.apply(minPillarGap, maxPillarGap, difficulty);
		
		for (int i = 0; i < pillars.size; i++) {
			Pillar pillar = pillars.get(i);
			
			// Pillars whose centre the renderer reports to the left are dropped from the list and
			// told to remove themselves.
			if (screen.getWorldRenderer().isPointToLeft(pillar.getX() + pillar.getWidth() / 2)) {
				pillar.remove();
				pillars.removeIndex(i--);
			}
		}
		
		Pillar playerCurrentPillar = player.getCurrentPillar();
		int lastPlayerPillarIndex = 0;
		
		if (playerCurrentPillar != null) {
			lastPlayerPillarIndex = playerCurrentPillar.getIndex();
		}
		
		// Generation stops when the list holds 10 pillars or when indices reach five past the
		// player's current pillar. Before the player has a pillar, only the 10 limit applies.
		int maxPillars = lastPlayerPillarIndex + 5;
		
		while ((playerCurrentPillar == null || totalPillars < maxPillars) && pillars.size < numPillars) {
			float pillarHeight;
			
			if (pillars.size > 0) {
				Pillar lastPillar = pillars.peek();
				float lastHeight = lastPillar.getHeight();
				// maxUp is the room to the 12 cap and maxDown the room to the 4 floor. For
				// lastHeight 10 these are 2 and 6. The change is drawn in 0..6, with higher
				// difficulty pushing it toward 6. A change over 2 must go down, and one of 2 or
				// less takes a random sign, so a height in 4..12 stays in 4..12.
				float maxUp = Math.abs(maxPillarHeight - lastHeight);
				float maxDown = Math.abs(lastHeight - minPillarHeight);
				float largest = Math.max(maxUp, maxDown);
				float smallest = Math.min(maxUp, maxDown);
				boolean upIsSmallest = smallest == maxUp;
				
				float heightChange = MathUtils.randomTriangular(0, largest, difficulty * largest);
				float finalHeightChange;
				
				if (heightChange > smallest) {
					finalHeightChange = heightChange * ((upIsSmallest) ? (-1) : (1));
				} else {
					finalHeightChange = heightChange * ((MathUtils.randomBoolean()) ? (-1) : (1));
				}
				
				pillarHeight = lastHeight + finalHeightChange;
			} else {
				pillarHeight = MathUtils.randomTriangular(minPillarHeight, maxPillarHeight, difficultyHeightMode);
			}
			
			MathUtils.random();
			
			// The size rolls are independent and tried from smallest to largest. At difficulty 0
			// the chances are 0, 0, 0.05 and 0.2, so Medium comes 5%, Large 0.95*0.2 = 19% and
			// ExtraLarge 76% of the time.
			float extraSmallChance = Interpolation.linear.apply(0.0f, 0.4f, difficulty);
			float smallChance = Interpolation.linear.apply(0.0f, 0.8f, difficulty);
			float medChance = Interpolation.pow2Out.apply(0.05f, 0.6f, difficulty);
			float largeChance = Interpolation.pow3Out.apply(0.2f, 0.4f, difficulty);
			
			float extraSmallRandom = MathUtils.random();
			float smallRandom = MathUtils.random();
			float medRandom = MathUtils.random();
			float largeRandom = MathUtils.random();
			
			PillarSize pillarSize;
			
			if (extraSmallRandom < extraSmallChance) {
				pillarSize = PillarSize.ExtraSmall;
			} else if (smallRandom < smallChance) {
				pillarSize = PillarSize.Small;
			} else if (medRandom < medChance) {
				pillarSize = PillarSize.Medium;
			} else if (largeRandom < largeChance) {
				pillarSize = PillarSize.Large;
			} else {
				pillarSize = PillarSize.ExtraLarge;
			}
			
			Pillar pillar = new Pillar(pillarSize, pillarHeight);
			pillar.setDifficulty(difficulty);
			pillar.setPillarType(pillarType);
			// The index is taken before the increment, so it matches the count of pillars made
			// before this one.
			pillar.setIndex(totalPillars);
			pillars.add(pillar);
			
			totalPillars++;
			
			float x = 0, y = 0;
			
			if (pillars.size > 1) {
				// The new pillar is already last, so the previous pillar is at size - 2. The first
				// pillar in an empty list starts from x 0.
				x = pillars.get(pillars.size - 2).getX();
			}
			
			x += MathUtils.randomTriangular(minPillarGap, maxPillarGap, difficultyGapMode);
			// Half the height puts the base at y 0, just like the starting pillar.
			y += pillar.getHeight() / 2;
			addObject(pillar, x, y);
			
			
			if (MathUtils.random() < coinChance) {
				Coin coin = new Coin();
				
				// The truncated value spans 0..3: at linearDifficulty 0.5 it is 1.995, which gives
				// 1.
				float value = Interpolation.linear.apply(0, 3.99f, linearDifficulty);
				
				coin.setValue((int) value);
				
				Pillar lastPillar = pillars.size > 1 ? pillars.get(pillars.size - 2) : null;
				
				if (lastPillar != null) {
					float lastPillarX = lastPillar.getX();
					float lastPillarTop = lastPillar.getY() + lastPillar.getHeight() / 2;
					
					// The coin goes halfway between the previous and new pillar centres, 2 to 5
					// whole units above the new pillar's top. It enters the world only when a
					// previous pillar exists.
					float coinX = x - ((x - lastPillarX) / 2);
					float coinY = y + pillar.getHeight() / 2 + MathUtils.random(2, 5);
					
					addObject(coin, coinX, coinY);
				}
				
				pillar.setCoin(coin);
			}
		}
	}
	
	public void generatePillarType() {
		// Both bounds are inclusive, so there are four possible types, 0 to 3.
		pillarType = MathUtils.random(0, 3);
	}
	
	public void score(int points) {
		score += points;
		screen.setScore(score);
	}
	
	public void addMoney(int moneyToAdd) {
		moneyForThisGame += moneyToAdd;
		screen.addMoney(moneyToAdd);
	}
	
	public void lose() {
		player.onLose();
		screen.loseGame();
		
		screen.getWorldRenderer().getWater().splash(player.getX(), player.getY());
	}
	
	public void addObject(GameObject gameObject, float x, float y) {
		// The body is created from the object's own definition and attached before spawn places
		// it. The object then joins gameObjects so that tick updates it and can destroy its body.
		Body body = boxWorld.createBody(gameObject.createBodyDef());
		gameObject.attachBody(boxWorld, body);
		gameObject.spawn(this, x, y);
		
		gameObjects.add(gameObject);
	}
	
	@Override
	public void beginContact(Contact contact) {
		Fixture fixtureA = contact.getFixtureA();
		Fixture fixtureB = contact.getFixtureB();
		
		Object userDataA = fixtureA.getUserData();
		Object userDataB = fixtureB.getUserData();
		
		// Only fixtures whose user data are GameObjects take part, and each side is told about the
		// other with the same contact.
		if (userDataA instanceof GameObject && userDataB instanceof GameObject) {
			GameObject gameObjectA = (GameObject) userDataA;
			GameObject gameObjectB = (GameObject) userDataB;
			
			gameObjectA.onCollideWithObject(gameObjectB, contact);
			gameObjectB.onCollideWithObject(gameObjectA, contact);
		}
	}

	@Override
	public void endContact(Contact contact) {}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {}
	
	public void setGameMode(GameMode gameMode) {
		// The old mode exits before the new one enters. On the first call there is no old mode, so
		// only the enter step runs.
		if (this.gameMode != null) {
			this.gameMode.onExitGameMode(this);
		}
		
		this.gameMode = gameMode;
		
		this.gameMode.onEnterGameMode(this);
	}
	
	public Array<Pillar> getPillars() {
		return pillars;
	}
	
	public void setPillarTargetData(float impulse, float angle) {
		screen.setPillarTargetData(impulse, angle);
	}
	
	public boolean shouldShowInstructions() {
		return screen.shouldShowInstructions();
	}
	
	public GameMode getGameMode() {
		return gameMode;
	}
	
	public int getMoneyForThisGame() {
		return moneyForThisGame;
	}
	
	public Player getPlayer() {
		return player;
	}
	
	public World getBoxWorld() {
		return boxWorld;
	}
	
	public Array<GameObject> getGameObjects() {
		return gameObjects;
	}
	
	public Array<PooledEffect> getParticleEffects() {
		return particleEffects;
	}
	
	public void hideInstructions() {
		screen.getMenuPlay().hideInstructions();
	}
	
	/**
	 * Menu turns world generation off and Play turns it on. The base enter and exit hooks do
	 * nothing.
	 */
	public static enum GameMode {
		
		Menu {
			@Override
			public void onEnterGameMode(GameWorld gameWorld) {
				gameWorld.shouldGenerateWorld = false;
			}
		},
		Play {
			@Override
			public void onEnterGameMode(GameWorld gameWorld) {
				gameWorld.shouldGenerateWorld = true;
			}
		};
		
		public void onEnterGameMode(GameWorld gameWorld) {}
		
		public void onExitGameMode(GameWorld gameWorld) {}
		
	}

}
