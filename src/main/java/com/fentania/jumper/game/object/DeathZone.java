/*
 * A 3 by 0.5 static sensor strip that each tick is moved to the player's x while keeping its own
 * y, so it stays under the player however far the player travels. When a Player touches it, the
 * player is flagged for removal, the game world's lose is called and a splash sound plays. It is
 * built without a texture region, so its sprite stays null and the base render draws nothing.
 */
package com.fentania.jumper.game.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.fentania.jumper.GdxGame;
import com.fentania.jumper.assets.Assets;

public class DeathZone extends GameObject {

    // A sensor that follows the player horizontally and kills the player on contact.

    public DeathZone() {
        super(3f, 0.5f);

    }

    @Override
    public void tick(float delta) {
        super.tick(delta);
        Player player = gameWorld.getPlayer();
        // Needs gameWorld, set by spawn, and an existing player; the angle is forced to 0.
        body.setTransform(player.getX(), getY(), 0);
    }

    @Override
    public void onCollideWithObject(GameObject object, Contact contact) {
        if(object instanceof Player) {
            object.remove();
            gameWorld.lose();
            GdxGame.playSound(Assets.SOUND_SPLASH, false);
        }
    }

    @Override
    public BodyDef createBodyDef() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.fixedRotation = true;
        bodyDef.type = BodyDef.BodyType.StaticBody;
        return bodyDef;
    }

    @Override
    public void createFixtures(World boxWorld, Body body) {
        PolygonShape deathShape = new PolygonShape();
        // setAsBox takes half-extents, so this is a full 3 by 0.5 box.
        deathShape.setAsBox(getWidth()/2f, getHeight()/2f);

        FixtureDef fDef = new FixtureDef();
        fDef.shape = deathShape;
        fDef.isSensor = true;

        Fixture deathFixture = body.createFixture(fDef);
        deathFixture.setUserData(this);

        deathShape.dispose();
    }
}
