/*
 * A collectible gem that sits in the physics world as a static circular sensor and pays money the
 * first time a Player touches it. On that contact it adds value + 1 to the game world's money,
 * plays a coin sound, then fades out and flags itself for removal. A never-drawn scene2d Actor
 * runs a looping hover animation. Each tick copies that actor's colour, scale and position onto
 * the sprite, and renderSprite draws the sprite at the body position plus that offset. setValue
 * selects both the gem image and the payout.
 */
package com.fentania.jumper.game.object;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.fentania.jumper.GdxGame;
import com.fentania.jumper.assets.Assets;

public class Coin extends GameObject {
    /**
     * Kept in 0..3 by setValue, where it also picks the "gem.N" region; a collect pays value + 1,
     * so 1 to 4 money.
     */
    private int value = 0;
    /**
     * Guards the payout, because the sensor can report contact again while the fade-out plays and
     * the object is still in the world.
     */
    private boolean hasBeenCollected = false;

    /**
     * Used only as an animation driver: its x/y give the hover offset and its colour/scale give
     * the fade, but the actor itself is never drawn.
     */
    private Actor actionsActor;

    private float coinOffsetX;
    private float coinOffsetY;

    public Coin() {
        super(GdxGame.getAssets().getAsset("gem.0"), 0.65f, 0.65f);
        float hoverDistance = 0.4f;
        float hoverTime = 1f;
        actionsActor = new Actor();
        // One cycle goes up 0.2, back to 0, down 0.2 and back to 0, each leg taking 0.5s, so the
        // offset swings within ±0.2 every 2s, easing out of zero and into the peaks.
        actionsActor.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                Actions.moveBy(0, hoverDistance/2, hoverTime/2, Interpolation.pow2Out),
                Actions.moveBy(0, -hoverDistance/2, hoverTime/2, Interpolation.pow2In),
                Actions.moveBy(0, -hoverDistance/2, hoverTime/2, Interpolation.pow2Out),
                Actions.moveBy(0, hoverDistance/2, hoverTime/2, Interpolation.pow2In)
        )));
    }

    @Override
    public void tick(float delta) {
        super.tick(delta);
        // The actor's state is read before act advances it, so the drawn values trail the
        // animation by one tick.
        sprite.setColor(actionsActor.getColor());
        sprite.setScale(actionsActor.getScaleX(), actionsActor.getScaleY());
        coinOffsetY = actionsActor.getY();
        coinOffsetX = actionsActor.getX();
        actionsActor.act(delta);
    }

    @Override
    protected void renderSprite(Batch batch) {
        // Unlike the base renderSprite, this uses the body position itself rather than the
        // interpolated spritePosition, then adds the hover offset.
        sprite.setCenter(body.getPosition().x + coinOffsetX, body.getPosition().y + coinOffsetY);
        sprite.setOriginCenter();
        sprite.setRotation(body.getAngle()*MathUtils.radiansToDegrees);
        sprite.draw(batch);
    }

    @Override
    public BodyDef createBodyDef() {
        BodyDef bodyDef = new BodyDef();
        // A static body is not moved by gravity or contacts; it changes place only through
        // setTransform.
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.fixedRotation = true;
        bodyDef.allowSleep = true;
        return bodyDef;
    }

    @Override
    public void createFixtures(World boxWorld, Body body) {
        CircleShape circleShape = new CircleShape();
        // Radius is half the 0.65 width, i.e. 0.325.
        circleShape.setRadius(getWidth()/2f);

        FixtureDef fDef = new FixtureDef();
        fDef.shape = circleShape;
        // As a sensor it reports the player's touch without pushing the player.
        fDef.isSensor = true;
        Fixture coinFixture = body.createFixture(fDef);
        coinFixture.setUserData(this);

        // The shape can be disposed here because Box2D copies it into the fixture at
        // createFixture.
        circleShape.dispose();
    }

    @Override
    public void onCollideWithObject(GameObject object, Contact contact) {
        if(object instanceof Player && !hasBeenCollected) {
            // Example: value 2 pays 3.
            int realValue = value + 1;
            getGameWorld().addMoney(realValue);
            GdxGame.playSound(Assets.SOUND_COIN, false, 0.5f);

            // remove() only sets a flag, so the coin keeps ticking while this 0.25s fade runs;
            // tick copies the falling alpha to the sprite, and the flag is set once the fade ends.
            actionsActor.addAction(Actions.sequence(
                    Actions.fadeOut(0.25f, Interpolation.pow3Out),
                    Actions.run(new Runnable() {
                        public void run() {
                            Coin.this.remove();
                        }
                    })));

            hasBeenCollected = true;
        }
    }

    public void setValue(int value) {
        // The clamped value is written back to the parameter so the region name below uses it too.
        // For example, setValue(7) stores 3 and loads "gem.3", and setValue(-1) loads "gem.0".
        this.value = value = MathUtils.clamp(value, 0, 3);
        sprite.setRegion(GdxGame.getAssets().getAsset("gem."+value));
        // Keeps the current width and derives the height from the new region's aspect ratio.
        sprite.setSize(getWidth(), getWidth()/sprite.getWidth()*sprite.getHeight());
        sprite.setOriginCenter();
    }
}
