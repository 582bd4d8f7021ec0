/*
 * Draws the player's predicted jump arc as a row of fading dots, and optionally a second, pulsing
 * arc for a computed target jump. update keeps the launch point on the player until a jump begins,
 * then advances jumpTime so the dots already travelled are skipped, ending once the apogee time is
 * reached. setData sets impulse and angle and derives apogeeTime, which every drawing step reads
 * from the shared fields. render briefly swaps in the target values to draw the guide arc, then
 * restores them. setNextPillar solves its target from the current launch point.
 */
package com.fentania.jumper.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.fentania.jumper.GdxGame;
import com.fentania.jumper.game.object.Pillar;
import com.fentania.jumper.game.object.Player;

public class PlayerPathRenderer {
	private static final float DOT_SIZE = 0.23f;
	private float startX, startY, impulse, angleRads, apogeeTime, jumpTime = 0f;
	private float targetAngleRads, targetImpulse;
	private Pillar nextPillar;
	private Vector2 positionVector = new Vector2(), velocityVector = new Vector2(), gravityVector = new Vector2();
	private boolean followPlayer = true, isJumping = false, shouldShowInstructions = false;
	private Sprite dot = new Sprite(GdxGame.getAssets().getAsset("dot"));
	private Actor alphaActor, absAlphaActor;
	
	public PlayerPathRenderer() {
		dot.setSize(DOT_SIZE, DOT_SIZE);
		alphaActor = new Actor();
		absAlphaActor = new Actor();
		// The guide arc's alpha pulses forever: one second fading in, one second fading out.
		absAlphaActor.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
				Actions.fadeIn(1f), Actions.fadeOut(1f))));
	}
	
	public void update(float delta, Player player){
		if(followPlayer) {
			startX = player.getX();
			startY = player.getY();
		}
		if(isJumping) {
			jumpTime += delta;
			if(jumpTime >= apogeeTime) {
				isJumping = false;
				followPlayer = true;
			}
		}
		alphaActor.act(delta);
		absAlphaActor.act(delta);
	}
	
	public void render(Batch batch) {
		if(nextPillar != null && (shouldShowInstructions || GdxGame.shouldShowInstructions)) {
			// getTrajectoryPoint reads the fields, so the drag values are saved here and restored
			// before the player's own arc is drawn.
			float oldImpulse = impulse, oldAngle = angleRads;
			setData(targetImpulse, targetAngleRads);
			drawCurrentPath(batch, absAlphaActor);
			setData(oldImpulse, oldAngle);
		}
		drawCurrentPath(batch, alphaActor);
	}
	
	public void drawCurrentPath(Batch batch, Actor alphaActor) {
		// steps covers 1.1 times the apogee time in 1/60 s steps, so 1 s gives 66 steps and 23
		// dots. startDot skips the share already flown: 0.5 s into that jump starts at dot 11.
		int steps = (int)(apogeeTime / 0.016666668f * 1.1f);
		int numDots = (int)(23 * apogeeTime);
		int startDot = (int)MathUtils.clamp(numDots * (jumpTime / apogeeTime), 0, numDots);
		for(int i = startDot; i < numDots; i++) {
			// Maps a dot linearly onto a step, so dot 11 of 23 over 66 steps lands on step 31.
			int step = (int) ((float)i / numDots * steps);
			// The returned vector is shared and overwritten by the next call.
			Vector2 position = getTrajectoryPoint(step);
			dot.setColor(alphaActor.getColor());
			// Dots lose up to 0.35 alpha along the arc, so farther dots are fainter.
			dot.setAlpha(MathUtils.clamp(
					alphaActor.getColor().a - (Interpolation.linear.apply(0.00f, 0.35f, (float)i / numDots)),
					0f, 1f));
			dot.setCenter(position.x, position.y);
			dot.draw(batch);
		}
	}
	
	//the y of the trajectory at 'x' given current launch parameters
	public float getTrajectoryYatX(float x) {
		positionVector.set(startX, startY);
		float gravity = -GameWorld.GRAVITY.y;
		float dx = x - startX; //displacement
		float tan = (float)Math.tan(angleRads);
		float xSquared = dx * dx;	//x^2
		float vSquared = impulse * impulse;	//v^2
		float cos = (float)Math.cos(angleRads);
		float cosSquared = cos * cos;
		// Closed-form projectile height: y = y0 + dx·tanθ − g·dx²/(2v²cos²θ).
		float y = startY + dx * tan - (gravity * xSquared / (2f * vSquared * cosSquared));
		return y;
	}
	
	//position after 'step' fixed time steps of 1/60 s
	public Vector2 getTrajectoryPoint(int step) {
		
		// Velocity per 1/60 s step and gravity per step squared. After n steps the position is
		// start + n·v·dt + g·dt²·(n²+n)/2, the sum of steps that add gravity to velocity before
		// moving.
		velocityVector.set(impulse*MathUtils.cos(angleRads), impulse*MathUtils.sin(angleRads));
		gravityVector.set(GameWorld.GRAVITY);
		velocityVector.scl(0.016666668f);
		gravityVector.scl(0.0002777778f);
		positionVector.set(startX, startY);
		// scl changes both vectors in place, which is why they are set again on every call.
		positionVector.add(velocityVector.scl(step).add(gravityVector.scl(0.5f * (step*step + step))));
		
		return positionVector;
	}
	
	public void startDrag() {
		// Starts a fresh arc from wherever the player now stands and fades it in.
		jumpTime = 0f;
		isJumping = false;
		followPlayer = true;
		alphaActor.addAction(Actions.fadeIn(0.4f, Interpolation.pow3Out));
	}
	
	public void stopDrag(boolean didJump) {
		// On a jump the launch point freezes and jumpTime starts, so the arc is consumed from its
		// start; otherwise it only fades out.
		if(didJump) {
			jumpTime = 0f;
			isJumping = true;
			followPlayer = false;
		} else {
			alphaActor.addAction(Actions.fadeOut(0.4f, Interpolation.pow3Out));
		}
	}
	
	public float getTargetImpulse() {
		return targetImpulse;
	}
	
	public float getTargetAngle() {
		// Degrees, unlike targetAngleRads; setNextPillar converts it.
		return 80;	//degrees
	}
	
	public void setData(float impulse, float angleRads) {
		this.impulse = impulse;
		this.angleRads = angleRads;
		// Time until vertical speed reaches zero, v·sinθ/g; impulse 10 straight up with gravity of
		// magnitude 10 gives 1 s.
		apogeeTime = (MathUtils.sin(angleRads) * impulse) / -GameWorld.GRAVITY.y;
	}
	
	public void setNextPillar(Pillar nextPillar) {
		this.nextPillar = nextPillar;
		float angle = getTargetAngle();
		
		// The aim point is the pillar's y plus half its height.
		float nextY = nextPillar.getY() + nextPillar.getHeight() / 2f;
		float dY, dX = nextPillar.getX() - startX;
		// dY is negative when the aim point is above the launch point.
		if(nextY > startY) dY = -Math.abs(nextY - startY);
		else dY = Math.abs(nextY - startY);
		
		float secant = 1f / MathUtils.cos(angle * MathUtils.degreesToRadians);
		float top = 0.5f * -GameWorld.GRAVITY.y * (dX * dX);
		float bottom = ((float)Math.tan(angle * MathUtils.degreesToRadians) * dX) + dY;
		// Solves the arc equation for speed at the fixed angle: v = secθ·√(g·dX²/(2(dX·tanθ +
		// dY))). When the bracket is not positive the root gives NaN or infinity.
		targetImpulse = secant * (float)Math.sqrt(top / bottom);
		targetAngleRads = angle * MathUtils.degreesToRadians;
		// Hands the target to the game world and reads from it whether the guide arc is shown.
		nextPillar.getGameWorld().setPillarTargetData(targetImpulse, targetAngleRads);
		shouldShowInstructions = nextPillar.getGameWorld().shouldShowInstructions();
	}
	
	public void setColor(Color color) {
		// Running alpha actions keep changing the alpha after this colour is set.
		alphaActor.setColor(color);
		absAlphaActor.setColor(color);
	}
}
