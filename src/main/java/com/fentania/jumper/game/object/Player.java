/*
 * Drives the player character by pairing the Box2D dynamic body from GameObject with a Spine
 * skeleton for drawing and a PlayerPathRenderer for the aiming path. Each tick advances the
 * animation and places the skeleton at the sprite. On the menu it plays an occasional idle jump,
 * and it lets the player jump again once the body comes to rest. Aiming is a sequence: startDrag
 * records the body bone's position, offsetBody moves the bone relative to it, and jump launches
 * the body and puts the bone back. onLand stops the body, scores forward progress and points the
 * path renderer at the following pillar.
 */
package com.fentania.jumper.game.object;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.BoneData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.fentania.jumper.Achievements;
import com.fentania.jumper.GdxGame;
import com.fentania.jumper.assets.Assets;
import com.fentania.jumper.assets.sets.CharacterSet;
import com.fentania.jumper.game.GameWorld;
import com.fentania.jumper.game.PlayerPathRenderer;
import com.fentania.jumper.screen.ui.CharacterManager;

/**
 * Represents the player.
 */

public class Player extends GameObject
{
    /**
     * canJump and hasJumped are set together by onLand and by the rest check in tick; jump sets
     * only hasJumped.
     */
    private boolean canJump;
    private boolean hasJumped;
    /**
     * Index of the pillar last landed on; onLand scores the difference between it and the new
     * pillar's index.
     */
    private int lastPillarIndex = 0;
    private int perfectStreak = 1;
    private Pillar currentPillar;

    private SkeletonRenderer<Batch> skeletonRenderer;
    private Skeleton skeleton;
    private AnimationState animationState;

    /**
     * Time since the last idle jump on the menu, compared against randomJumpDuration, a whole
     * number of seconds from 3 to 10.
     */
    private float randomJumpTime = 0;
    private float randomJumpDuration = 0;

    private PlayerPathRenderer playerPathRenderer = new PlayerPathRenderer();

    /**
     * Bone data for "body"; offsetBody moves it relative to bodyBoneInitPos, which startDrag
     * captures, and jump resets it to that position.
     */
    private BoneData bodyBone;
    private Vector2 bodyBoneInitPos;

    public Player() {
        super(GdxGame.getAssets().getAssetSet(CharacterSet.class).getCharacter(0).getBodyPart(CharacterSet.BodyPart.Body), 1, 1.5f);
        sprite.setSize(2, 2);

        skeletonRenderer = new SkeletonRenderer<>();

        SkeletonData skeletonData = GdxGame.getAssets().getAsset("data/spine/skeleton.json", SkeletonData.class);
        AnimationStateData stateData = new AnimationStateData(skeletonData);

        animationState = new AnimationState(stateData);
        skeleton = new Skeleton(skeletonData);

        bodyBone = animationState.getData().getSkeletonData().findBone("body");
        bodyBoneInitPos = new Vector2();

        animationState.setAnimation(0, "idle", true);

        // MathUtils.random(int, int) includes both ends, so the first idle jump comes after 3 to
        // 10 whole seconds.
        randomJumpDuration = MathUtils.random(3, 10);

        CharacterSet.CharacterInfo characterInfo = CharacterManager.getInstance().getCurrentCharacterInfo();

        // The skeleton data must contain a skin named "skin_" followed by the current character's
        // name, or the skin cannot be set.
        skeleton.setSkin("skin_" + characterInfo.getName());

        playerPathRenderer.setColor(characterInfo.getDotColor());
    }

    @Override
    public void tick(float deltaTime) {
        super.tick(deltaTime);

        playerPathRenderer.update(deltaTime, this);

        // The animation must be applied before updateWorldTransform so that bone changes from this
        // frame reach the drawn pose.
        animationState.update(deltaTime);
        animationState.apply(skeleton);

        // The skeleton is drawn lower than the sprite position by a quarter of the object height
        // plus 0.14 world units.
        skeleton.setPosition(getSpriteX(), getSpriteY() - (getHeight() / 4) - 0.14f);
        skeleton.updateWorldTransform();

        GameWorld world = getGameWorld();
        if(world.getGameMode() == GameWorld.GameMode.Menu) {
            randomJumpTime += deltaTime;

            // When the timer runs out, a one-shot "idle_jump" is queued with a looping "idle"
            // after it, and a new 3 to 10 second wait is picked.
            if(randomJumpTime >= randomJumpDuration) {
                animationState.setAnimation(0, "idle_jump", false);
                animationState.addAnimation(0, "idle", true, 0);
                randomJumpDuration = MathUtils.random(3, 10);
                randomJumpTime = 0;
            }
        }

        Body b = getBody();
        Vector2 vel = b.getLinearVelocity();

        // A fallback reset: if the body is nearly at rest (squared speed under 0.1, so speed under
        // about 0.32) while the player is unable to jump or marked mid-jump, jumping is enabled
        // again even without onLand.
        if(!canJump || hasJumped) {
            if (vel.isZero(0.1f)) {
                canJump = true;
                hasJumped = false;
                System.out.println("fix");
            }
        }
    }

    @Override
    public void render(Batch batch) {
        playerPathRenderer.render(batch);
        skeletonRenderer.draw(batch, skeleton);
    }

    @Override
    public BodyDef createBodyDef() {
        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.DynamicBody;
        // fixedRotation keeps the body and its box upright so collisions cannot tip the player
        // over.
        bd.fixedRotation = true;

        return bd;
    }

    @Override
    public void createFixtures(World world, Body body) {
        PolygonShape playerBoundsShape = new PolygonShape();
        // setAsBox takes half extents, so the box matches the object's full width and height.
        playerBoundsShape.setAsBox(getWidth() / 2, getHeight() / 2);

        FixtureDef playerBoundsFixtureDef = new FixtureDef();
        playerBoundsFixtureDef.shape = playerBoundsShape;
        playerBoundsFixtureDef.density = 0.5f;

        Fixture playerBoundsFixture = body.createFixture(playerBoundsFixtureDef);
        // Storing this Player as user data lets code that receives the fixture get back to the
        // player.
        playerBoundsFixture.setUserData(this);

        // Box2D copies the shape into the fixture, so the native shape can be freed at once.
        playerBoundsShape.dispose();
    }

    public void startDrag() {
        getPlayerPathRenderer().startDrag();
        // Must be called before offsetBody and jump, which both work from this captured bone
        // position; until it is called the saved position is (0, 0).
        bodyBoneInitPos.set(bodyBone.getX(), bodyBone.getY());
    }

    public void offsetBody(float deltaX, float deltaY) {
        bodyBone.setPosition(bodyBoneInitPos.x + deltaX, bodyBoneInitPos.y + deltaY);
    }

    public void jump(Vector2 power) {
        playerPathRenderer.stopDrag(true);
        Body b = getBody();
        // Clears any damping on the body so the launch velocity does not decay during flight.
        b.setLinearDamping(0);
        b.setLinearVelocity(power);

        //notify current pillar that the player is going to jump
        if(currentPillar != null)
            currentPillar.onPlayerJump(this);

        setHasJumped(true);

        if(currentPillar != null)
            currentPillar.setPlayerHasLeft(true);

        String anim;
        // The animation depends on launch strength: a velocity of (15, 20) has length 25 and plays
        // "jump3", while a length of 23 or less plays "jump2".
        if(power.len() > 23)
            anim = "jump3";
        else
            anim = "jump2";

        animationState.setAnimation(0, anim, false);
        bodyBone.setPosition(bodyBoneInitPos.x, bodyBoneInitPos.y);

        GdxGame.playSound(Assets.SOUND_JUMP, false);
    }

    public boolean onLand(Pillar pillar, boolean perfect) {
        // Stopping the body right away keeps it from sliding or bouncing off the pillar it just
        // landed on.
        getBody().setLinearVelocity(0, 0);
        setCanJump(true);
        setHasJumped(false);
        setCurrentPillar(pillar);

        int pillarIndex = pillar.getIndex();
        int score = 0;

        if(pillarIndex > 0)
            getGameWorld().hideInstructions();

        // Only forward progress scores. Landing on the same pillar or an earlier one gives 0, one
        // step gives 1, and a skip doubles the distance, so moving from pillar 2 to 5 gives 6
        // points and also unlocks the big-leap achievement.
        if(pillarIndex != lastPillarIndex) {
            if(pillarIndex > lastPillarIndex) {
                int i = pillarIndex - lastPillarIndex;
                if (i > 1)
                    score += i*2;
                else score += i;

                if(i >= 3)
                    GdxGame.getInstance().getActionResolver().unlockAchievement(Achievements.getAchievement(Achievements.ACHIEVEMENT_BIG_LEAP));

                getGameWorld().score(score);
            }
        }

        lastPillarIndex = pillarIndex;

        animationState.clearTracks();
        animationState.setAnimation(0, "idle", true);

        updateNextPillar();

        GdxGame.playSound(Assets.SOUND_LAND, false);

        // True only when at least one pillar was skipped, since a single step scores exactly 1.
        return score > 1;
    }

    public void updateNextPillar() {
        GameWorld world = getGameWorld();
        if(world != null) {
            Array<Pillar> pillars = world.getPillars();

            // If currentPillar is not in the array, indexOf returns -1 and the first pillar
            // becomes the next target.
            int currentIndex = pillars.indexOf(currentPillar, true);
            if(pillars.size > currentIndex + 1) {
                playerPathRenderer.setNextPillar(pillars.get(currentIndex + 1));
            }
        }
    }

    public void onLose() {
        perfectStreak = 1;
    }

    @Override
    public Skeleton getSkeleton() {
        return skeleton;
    }

    public boolean canJump() {
        return canJump;
    }

    public void setCanJump(boolean canJump) {
        this.canJump = canJump;
    }

    public boolean hasJumped() {
        return hasJumped;
    }

    public void setHasJumped(boolean hasJumped) {
        this.hasJumped = hasJumped;
    }

    public Pillar getCurrentPillar() {
        return currentPillar;
    }

    public void setCurrentPillar(Pillar currentPillar) {
        this.currentPillar = currentPillar;
    }

    public PlayerPathRenderer getPlayerPathRenderer() {
        return playerPathRenderer;
    }
}
