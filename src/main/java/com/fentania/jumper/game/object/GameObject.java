/*
 * Base for every object that pairs a Box2D body with an optional sprite. attachBody must run
 * before spawn: it stores the body and lets the subclass add fixtures, while spawn records the
 * GameWorld and moves the body through setPosition. interpolate blends a separate render position
 * and angle toward the body transform, and renderSprite draws from those smoothed values. tick and
 * onCollideWithObject are empty hooks for subclasses. remove only raises a flag that outside code
 * reads through shouldRemove.
 */
package com.fentania.jumper.game.object;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Transform;
import com.badlogic.gdx.physics.box2d.World;
import com.esotericsoftware.spine.Skeleton;
import com.fentania.jumper.game.GameWorld;

public abstract class GameObject {
    protected Body body;
    protected GameWorld gameWorld;
    protected Sprite sprite;

    /**
     * Set by remove(); nothing in this class destroys the body or stops updates.
     */
    private boolean shouldRemove = false;

    private float width;
    private float height;

    private float spriteAngle;
    /**
     * Smoothed render position, kept apart from the body position and updated by interpolate and
     * setPosition.
     */
    private Vector2 spritePosition;

    public GameObject(float width, float height) {
        this.width = width;
        this.height = height;
        spritePosition = new Vector2();
    }

    public GameObject(TextureRegion region, float width, float height) {
        this(width, height);
        sprite = new Sprite(region);
        // Height follows the region's aspect ratio rather than the height argument; for example,
        // width 0.65 with a 64x128 region gives a sprite 1.3 tall.
        sprite.setSize(width, width/sprite.getWidth()*sprite.getHeight());
        sprite.setOrigin(width/2f, height/2f);
    }

    public void tick(float delta) {

    }

    public void render(Batch batch) {
        if(sprite != null) renderSprite(batch);
    }

    /**
     * Exponential smoothing: alpha 1 snaps to the body and alpha 0 keeps the old value. For
     * example, with alpha 0.25, body x 4 and previous x 2, the new x is 4*0.25 + 2*0.75 = 2.5.
     */
    public void interpolate(float alpha) {
        Transform transform = body.getTransform();
        Vector2 bodyPosition = transform.getPosition();
        // Rotation is in radians and is converted to degrees only at draw time.
        float bodyAngle = transform.getRotation();

        spritePosition.x = bodyPosition.x*alpha
                + spritePosition.x*(1 - alpha);
        spritePosition.y = bodyPosition.y*alpha
                + spritePosition.y*(1 - alpha);

        spriteAngle = bodyAngle*alpha
                + spriteAngle*(1 - alpha);
    }

    protected void renderSprite(Batch batch) {
        sprite.setCenter(spritePosition.x, spritePosition.y);
        sprite.setOriginCenter();
        sprite.setRotation(spriteAngle*MathUtils.radiansToDegrees);
        sprite.draw(batch);
    }

    public void spawn(GameWorld gameWorld, float x, float y) {
        this.gameWorld = gameWorld;
        // Calls body.setTransform, so attachBody must already have run.
        setPosition(x, y); // Update body position
    }

    public void attachBody(World world, Body body) {
        this.body = body;
        // The body is assigned first so subclasses can read it while building fixtures.
        createFixtures(world, body);
    }

    public void onCollideWithObject(GameObject object, Contact contact) { }

    public Skeleton getSkeleton() {
        return null;
    }

    public Body getBody() {
        return body;
    }

    public GameWorld getGameWorld() {
        return gameWorld;
    }

    public Vector2 getPosition() {
        // libGDX returns the body's own reused vector here, so callers should copy it before
        // keeping it.
        return body.getPosition();
    }

    public void setPosition(float x, float y) {
        body.setTransform(x, y, body.getAngle());
        // Snaps the render position as well, so interpolate does not slide the sprite from its old
        // spot.
        spritePosition.set(x, y);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setWidth(float width) {
        this.width = width;
        // Needs a sprite; keeps the region's aspect ratio.
        sprite.setSize(width, width/sprite.getWidth()*sprite.getHeight());
    }

    public void setHeight(float height) {
        this.height = height;
        // Unlike setWidth, this stretches the sprite to exactly width by height.
        sprite.setSize(width, height);
    }

    public float getSpriteX() {
        return spritePosition.x;
    }

    public float getSpriteY() {
        return spritePosition.y;
    }

    public Vector2 getSpritePosition() {
        // Returns the live vector; writing to it moves where renderSprite draws, as Pillar does
        // during its entry animation.
        return spritePosition;
    }

    public float getX() {
        return body.getPosition().x;
    }

    public float getY() {
        return body.getPosition().y;
    }

    public boolean shouldRemove() {
        return shouldRemove;
    }

    public void remove() {
        shouldRemove = true;
    }

    public abstract BodyDef createBodyDef();
    public abstract void createFixtures(World boxWorld, Body body);
}
