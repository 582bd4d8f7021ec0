/*
 * A platform that the player lands on, built as a kinematic body with a solid box and a thin
 * sensor strip across its top. Player contact is handled at most once per jump: it may start a
 * collapse timer whose length comes from the difficulty, spawn a particle, notify the player and
 * flash an outline. When the timer runs out, a later tick outside the physics step removes the
 * sensor, makes the body dynamic and pushes it over; after FALL_DURATION seconds of falling the
 * pillar flags itself for removal. It can also oscillate vertically. Three undrawn Actors drive
 * the rise-in animation and the flash.
 */
package com.fentania.jumper.game.object;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.fentania.jumper.GdxGame;
import com.fentania.jumper.assets.Assets;
import com.fentania.jumper.assets.sets.PillarSet;
import com.fentania.jumper.game.GameWorld;

public class Pillar extends GameObject {
    /**
     * Seconds a toppled pillar keeps falling before remove() is called.
     */
    private static final float FALL_DURATION = 4f;
    /**
     * Peak sideways sprite jitter, in world units, reached at the end of the collapse.
     */
    private static final float MAX_SHAKE = 0.2f;

    /**
     * Bounds for collapseDuration: difficulty 0 gives 6s and difficulty 1 gives 1s.
     */
    public static final float MAX_SHAKE_TIME = 6;
    public static final float MIN_SHAKE_TIME = 1;

    // Dynamic stuff
    private boolean isCollapsing = false;
    private boolean isFalling = false;
    /**
     * True means no tip-over is pending; onFinishedCollapsing sets it false so the next unlocked
     * tick performs the body change, then sets it true again.
     */
    private boolean hasFinishedCollapsing = true;
    /**
     * When false, a landing starts no collapse and spawns no particle, and spawn skips the
     * rise-from-below animation.
     */
    private boolean shouldCollapse = true;
    /**
     * When true, the end of the collapse leaves the player's jumping and physics settings alone.
     */
    private boolean playerHasLeft = false;
    private boolean doesMove = false;
    /**
     * Cleared by onPlayerJump; limits onPlayerLand to once per jump.
     */
    private boolean hasPlayerLanded = false;
    /**
     * Once set, the edge correction in tick does not run again for this pillar.
     */
    private boolean hasCorrected = false;

    private PillarSet.PillarSize pillarSize;

    // Appearance
    private int index;
    /**
     * Types 1 and 2 produce dust particles on landing and any other type produces grass; the type
     * also selects the sprite region.
     */
    private int pillarType;

    private Coin coin;

    private float collapseDuration;
    private float collapseTime;
    private float fallTime;
    /**
     * Horizontal offset added to the sprite's x while shaking.
     */
    private float currentShake;

    private float upperTarget;
    private float lowerTarget;
    private float currentTarget;
    private int dir; // 1 for up, -1 for down, 0 when not moving

    // Physics support
    private Fixture sensorFixture;

    // "Perfect" stuff
    private Sprite perfectSprite;
    private Actor perfectFlasher;

    // Spawn action
    private Actor enterActor;

    public Pillar(PillarSet.PillarSize size, float height) {
        // Width comes from the size's width units; the type-0 region is a placeholder that
        // setPillarType replaces.
        super(GdxGame.getAssets().getAssetSet(PillarSet.class).getPillar(size, 0), size.getWidthUnits(), height);

        this.pillarSize = size;
        
        // Reads pillarSize, so it must run after the assignment above.
        setPillarType(0);
        // Difficulty 0 gives the longest collapse, 6s.
        setDifficulty(0);

        perfectSprite = new Sprite(GdxGame.getAssets().getAsset("square"));
        perfectSprite.setSize(getWidth(), height);
        // Invisible until flashPerfect; each tick copies its colour from perfectFlasher.
        perfectSprite.setAlpha(0);

        perfectFlasher = new Actor();
        perfectFlasher.setColor(1, 1, 1, 0);
        perfectFlasher.setScale(1);

        enterActor = new Actor();
        // renderSprite draws nothing until spawn's action makes this actor visible.
        enterActor.setVisible(false);
    }

    @Override
    public void tick(float delta) {
        super.tick(delta);

        perfectFlasher.act(delta);
        perfectSprite.setColor(perfectFlasher.getColor());
        perfectSprite.setScale(perfectFlasher.getScaleX(), perfectFlasher.getScaleY());

        enterActor.act(delta);

        if(isCollapsing) {
            collapseTime += delta;
            // Shake grows cubically with progress: with a 6s duration, at 3s the limit is 0.2*0.5³
            // = 0.025, and at the end it is 0.2. Using the previous shake as the mode keeps the
            // jitter from jumping wildly.
            float maxShake = Interpolation.pow3In.apply(0f, MAX_SHAKE, collapseTime/collapseDuration);
            currentShake = MathUtils.randomTriangular(-maxShake, maxShake, currentShake);
            if(collapseTime >= collapseDuration) {
                onFinishedCollapsing();
                isCollapsing = false;
            }
        }

        World boxWorld = gameWorld.getBoxWorld();

        // Box2D does not allow fixtures to be destroyed or the body type to be changed while the
        // world is locked during a step, so this waits for an unlocked tick.
        if(!hasFinishedCollapsing && !boxWorld.isLocked()) {
            body.destroyFixture(sensorFixture);
            body.setType(BodyDef.BodyType.DynamicBody);
            // A random-direction horizontal push of 500 and an upward push of 100, both scaled by
            // the size's force modifier. It is applied above the centre at height/2.5 so it also
            // gives a toppling torque.
            body.applyForce(MathUtils.randomSign()*500*this.pillarSize.getForceMod(), 100*this.pillarSize.getForceMod(), getX(), getY()+getHeight()/2.5f, true);
            hasFinishedCollapsing = true;
            isFalling = true;
        }

        if(isFalling) {
            fallTime += delta;
            if(fallTime >= FALL_DURATION) {
                remove();
                isFalling = false;
            }
        }

        if(doesMove) {
            // alpha is the remaining distance over the full travel, so speed = 1 + 2*alpha: 3
            // units/s at the far end, easing to about 1 near the target. With a travel of 2 and
            // 1.5 left, alpha = 0.75 and the speed is 2.5.
            float distanceLeft = Math.abs(getY() - currentTarget);
            float alpha = distanceLeft/(upperTarget - lowerTarget);
            // Within 0.1 of the target it flips direction; the new velocity is set on the next
            // tick.
            if(distanceLeft > 0.1f) {
                body.setLinearVelocity(0, dir*Interpolation.linear.apply(1f, 3f, alpha));
            } else {
                changeDirections();
            }
        }

        // Does some corrections after the player lands
        if(hasPlayerLanded && !hasCorrected) {
            // The top sensor is 0.05 wider than the pillar, so a landing can register with the
            // player entirely past an edge. In that case the player is placed on the top just
            // inside that edge and stopped. For example, a pillar at x 10 with width 2 has its
            // left edge at 9; a player of width 0.5 at x 8.7 ends at 8.95, so it moves to x 8.8.
            Player player = gameWorld.getPlayer();
            float minPlayerX = player.getX() - player.getWidth()/2f;
            float maxPlayerX = player.getX() + player.getWidth()/2f;
            float minPillarX = getX() - getWidth()/2f;
            float maxPillarX = getX() + getWidth()/2f;

            if(maxPlayerX < minPillarX) {
                player.setPosition(minPillarX - player.getWidth()/2f + 0.05f, getY() + getHeight()/2f + player.getHeight()/2f);
                player.getBody().setLinearVelocity(0, 0);
                hasCorrected = true;
            } else if(minPlayerX > maxPillarX) {
                player.setPosition(player.getWidth()/2f + maxPillarX - 0.05f, getY() + getHeight()/2f + player.getHeight()/2f);
                player.getBody().setLinearVelocity(0, 0);
                hasCorrected = true;
            }
        }
    }

    public void changeDirections() {
        // With dir 0 this sets the upper target and dir stays 0.
        if(dir == 1) currentTarget = lowerTarget;
        else currentTarget = upperTarget;

        dir *= -1;
    }

    @Override
    protected void renderSprite(Batch batch) {
        if(enterActor.isVisible()) {
            Vector2 position = getSpritePosition();
            // During the rise animation this writes the entry actor's position into the live
            // spritePosition; once collapsing or falling, the physics-interpolated position is
            // used instead.
            if(!isCollapsing && !isFalling) {
                position.set(enterActor.getX(), enterActor.getY());
            }

            float x = position.x - sprite.getWidth()/2f;
            // Aligns the sprite's top with the body's top edge, so a sprite taller than the body
            // extends downward.
            float y = position.y + getHeight()/2f - sprite.getHeight();

            sprite.setPosition(currentShake + x, y);
            // The origin sits at the body centre, so the sprite rotates about the same point as
            // the physics body.
            sprite.setOrigin(sprite.getWidth()/2f, sprite.getHeight() - getHeight()/2f);
            sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);

            perfectSprite.setSize(sprite.getWidth(), sprite.getHeight());
            perfectSprite.setPosition(sprite.getX(), sprite.getY());
            perfectSprite.setOriginCenter();
            perfectSprite.setRotation(sprite.getRotation());

            // The flash is drawn first, so it shows as an outline behind the pillar.
            perfectSprite.draw(batch);
            sprite.draw(batch);
        }
    }

    @Override
    public void onCollideWithObject(GameObject object, Contact contact) {
        if(object instanceof Player) {
            Player player = (Player)object;
            float maxPlayerX = player.getX() + player.getWidth()/2f;
            float minPillarX = getX() - getWidth()/2f;
            // The player's right edge must reach the pillar's left edge, and only the first
            // contact after each jump counts.
            if(maxPlayerX >= minPillarX && !hasPlayerLanded) {
                onPlayerLand(player);
            }
        }
    }

    public void onPlayerLand(Player player) {
        // Stays false; whether the flash and bonus sound happen depends only on onLand's return
        // value.
        boolean perfect = false;
        hasPlayerLanded = true;
        if(shouldCollapse) {
            startCollapsing();
            int particle = GameWorld.PARTICLE_GRASS;
            if(pillarType == 1 || pillarType == 2) particle = GameWorld.PARTICLE_DUST;
            // The particle is placed on the pillar's top, at the player's x clamped to the
            // pillar's span.
            gameWorld.spawnParticle(particle, MathUtils.clamp(player.getX(), getX() - getWidth()/2f, getX() + getWidth()/2f), getY() + getHeight()/2f);
        }

        boolean didSkip = player.onLand(this, perfect);
        if(didSkip) {
            flashPerfect();
            GdxGame.playSound(Assets.SOUND_BONUS, false);
        }
    }

    public void onPlayerJump(Player player) {
        hasPlayerLanded = false;
    }

    public void startCollapsing() {
        // Repeated calls don't restart the timer; a call after stopCollapsing restarts it from 0.
        if(!isCollapsing) {
            isCollapsing = true;
            collapseTime = 0;
        }
    }

    public void stopCollapsing() {
        isCollapsing = false;
    }

    public void onFinishedCollapsing() {
        Player player = gameWorld.getPlayer();

        // Make moving pillars stop moving when it finishes collapsing
        setMovable(false, 0);

        // If the player is still on the pillar, rotation is freed, damping removed and jumping
        // disabled, so the player goes down with it.
        if(!playerHasLeft) {
            player.getBody().setFixedRotation(false);
            player.getBody().setLinearDamping(0);
            player.setCanJump(false);
        }

        hasFinishedCollapsing = false;
    }

    public void flashPerfect() {
        perfectFlasher.addAction(Actions.alpha(1f));

        float startScaleX = 0.9f;
        float endScaleX = 1.6f;

        // Each axis changes by the same absolute amount: for width 1 and height 4, the start scale
        // is 0.975 (shrunk by 0.1) and the end scale is (4 + 0.6)/4 = 1.15.
        float startScaleY = (perfectSprite.getHeight() - perfectSprite.getWidth()*(1 - startScaleX))/perfectSprite.getHeight();
        float endScaleY = (perfectSprite.getHeight() + (perfectSprite.getWidth()*endScaleX - perfectSprite.getWidth()))/perfectSprite.getHeight();

        // This scale sequence and the alpha sequence below run in parallel on the same actor: a
        // quick 0.26s expansion while the alpha fades over 1s.
        perfectFlasher.addAction(Actions.sequence(
                Actions.scaleTo(startScaleX, startScaleY),
                Actions.scaleTo(endScaleX, endScaleY, 0.26f, Interpolation.pow5Out)));

        perfectFlasher.addAction(Actions.sequence(
                Actions.alpha(1f),
                Actions.fadeOut(1f, Interpolation.pow5Out)));
    }

    @Override
    public BodyDef createBodyDef() {
        BodyDef bDef = new BodyDef();
        // A kinematic body moves only by its set velocity and ignores forces until tick makes it
        // dynamic.
        bDef.type = BodyDef.BodyType.KinematicBody;
        // Rotation is allowed so the toppled body can spin as it falls.
        bDef.fixedRotation = false;
        return bDef;
    }

    @Override
    public void createFixtures(World boxWorld, Body body) {
        PolygonShape pillarShape = new PolygonShape();
        pillarShape.setAsBox(getWidth()/2f, getHeight()/2f);

        PolygonShape topShape = new PolygonShape();
        // A 0.1-thick strip centred on the top edge and 0.05 wider on each side.
        topShape.setAsBox(getWidth()/2f + 0.05f, 0.05f, new Vector2(0, getHeight()/2f), 0);

        FixtureDef fDef = new FixtureDef();
        fDef.shape = pillarShape;
        // Density gives the body mass once it becomes dynamic, which determines how the push in
        // tick moves it.
        fDef.density = 1f;

        FixtureDef topFixtureDef = new FixtureDef();
        topFixtureDef.shape = topShape;
        topFixtureDef.isSensor = true;
        topFixtureDef.density = 1f;

        Fixture pillar = body.createFixture(fDef);
        pillar.setUserData(this);

        sensorFixture = body.createFixture(topFixtureDef);
        sensorFixture.setUserData(this);

        pillarShape.dispose();
        topShape.dispose();
    }

    public void setMovable(boolean doesMove, float moveAmount) {
        this.doesMove = doesMove;
        if(doesMove) {
            float y = getY();
            // Targets are centred on the current y: y 5 with an amount of 2 gives 6 and 4, moving
            // up first.
            upperTarget = y + moveAmount/2f;
            lowerTarget = y - moveAmount/2f;
            dir = 1;
            currentTarget = upperTarget;
        } else {
            dir = 0;
            // Zeroing the velocity halts the kinematic body where it stands.
            body.setLinearVelocity(0, 0);
        }
    }

    @Override
    public void spawn(GameWorld gameWorld, float x, float y) {
        super.spawn(gameWorld, x, y);

        enterActor.setPosition(x, y);
        if(shouldCollapse) {
            // A collapsing pillar rises from y = -height to its spot over 0.75s; other pillars
            // appear in place at once.
            enterActor.addAction(Actions.sequence(
                    Actions.moveTo(x, -getHeight()),
                    Actions.visible(true),
                    Actions.moveTo(x, y, 0.75f, Interpolation.pow3Out)));
        } else {
            enterActor.addAction(Actions.visible(true));
        }

        // Runs after the body has been placed at its spawn position.
        gameWorld.getPlayer().updateNextPillar();
    }

    public void setPillarType(int pillarType) {
        this.pillarType = pillarType;
        sprite.setRegion(GdxGame.getAssets().getAssetSet(PillarSet.class).getPillar(pillarSize, pillarType));
    }

    public void setDifficulty(float difficulty) {
        // Maps difficulty linearly: 0 gives 6s, 0.5 gives 3.5s and 1 gives 1s. The value is not
        // clamped, so a difficulty above 1 gives a duration below 1s.
        collapseDuration = Interpolation.linear.apply(MIN_SHAKE_TIME, MAX_SHAKE_TIME, 1-difficulty);
    }

    public void setCoin(Coin coin) {
        this.coin = coin;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setShouldCollapse(boolean shouldCollapse) {
        this.shouldCollapse = shouldCollapse;
    }

    public void setPlayerHasLeft(boolean hasLeft) {
        this.playerHasLeft = hasLeft;
    }
}
