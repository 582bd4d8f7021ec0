/*
 * Scene2D widget that shows one character as a Spine skeleton, scaled to fit the widget's bounds.
 * The constructor loads the shared skeleton data, starts the looping idle animation, picks the
 * skin from the character info and lock state, and sizes the widget to the skeleton's native
 * bounds. layout then computes a fit size, a root-bone scale and a stage-space anchor point. Each
 * act validates the layout, places and poses the skeleton, and invalidates again so layout reruns
 * on the next frame. draw renders the skeleton through the batch at those stage coordinates.
 */
package com.fentania.jumper.screen.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.fentania.jumper.GdxGame;
import com.fentania.jumper.assets.sets.CharacterSet;

public class CharacterPreview extends Widget {
    /**
     * Vertical offset used only by the debug outline in drawDebug.
     */
    private static final float PLAYER_HEIGHT_OFFSET = 18.2F;
    private float playerWidth;
    private float playerHeight;
    private float playerX;
    private float playerY;
    private Skeleton skeleton;
    private AnimationState animationState;
    private SkeletonRenderer<Batch> skeletonRenderer;
    /**
     * Reused scratch vector that ends up holding the widget's origin in stage coordinates.
     */
    private Vector2 stagePosition;
    private boolean isUnlocked;
    private float skeletonWidth;
    private float skeletonHeight;
    private CharacterSet.CharacterInfo characterInfo;

    public CharacterPreview(CharacterSet.CharacterInfo characterInfo, boolean isUnlocked) {
        this.characterInfo = characterInfo;
        stagePosition = new Vector2();
        SkeletonData skeletonData = GdxGame.getAssets().getAsset("data/spine/skeleton.json", SkeletonData.class);
        AnimationStateData animationStateData = new AnimationStateData(skeletonData);
        animationState = new AnimationState(animationStateData);
        skeleton = new Skeleton(skeletonData);
        // Initial scale only; layout replaces it with one derived from the fitted size.
        skeleton.getRootBone().setScale(130F);
        skeletonRenderer = new SkeletonRenderer<Batch>();
        animationState.setAnimation(0, "idle", true);
        skeletonWidth = skeletonData.getWidth();
        skeletonHeight = skeletonData.getHeight();

        setSize(getPrefWidth(), getPrefHeight());

        // isUnlocked is still false at this point, so no jump is queued here; the skin is set by
        // the next call.
        setIsActiveCharacter(true);
        setIsUnlocked(isUnlocked);
    }

    public void layout() {
        float width = getWidth();
        float height = getHeight();

        // Fits the native skeleton bounds inside the widget while keeping the aspect ratio; for
        // example, a 100x200 skeleton in a 300x300 widget becomes 150x300.
        Vector2 playerSize = Scaling.fit.apply(skeletonWidth, skeletonHeight, width, height);
        playerWidth = playerSize.x;
        playerHeight = playerSize.y;

        // The base scale of 130 is multiplied by how much the fit enlarged or shrank the skeleton,
        // 1.5 in the example above.
        float widthScale = 130F * (playerWidth / skeletonWidth);
        float heightScale = 130F * (playerHeight / skeletonHeight);

        skeleton.getRootBone().setScale(widthScale, heightScale);

        stagePosition.setZero();
        stagePosition = getStagePosition(this);
        // Anchor point centred horizontally and one 7.5th of the height above the bottom, in stage
        // coordinates, since the renderer draws the skeleton at this absolute position and not
        // relative to the widget.
        playerX = stagePosition.x + (width / 2);
        playerY = stagePosition.y + (height / 7.5F);
    }

    public Vector2 getStagePosition (Actor actor) {
        Group parent = actor.getParent();
        // Converts this widget's own x and y, not those of the passed actor, through that actor's
        // parent; with no parent it falls back to this widget's local-to-stage conversion.
        return parent != null ? parent.localToStageCoordinates(stagePosition.set(getX(), getY())) : localToStageCoordinates(stagePosition.set(getX(), getY()));
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // validate runs layout only when the widget is invalid; the invalidate at the end makes it
        // run again next frame, so a moved widget keeps its skeleton anchored.
        validate();

        skeleton.setPosition(playerX, playerY);
        skeleton.updateWorldTransform();
        animationState.update(delta);
        animationState.apply(skeleton);
        invalidate();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        skeletonRenderer.draw(batch, skeleton);
    }

    @Override
    public void drawDebug(ShapeRenderer shapes) {
        super.drawDebug(shapes);
        shapes.rect(playerX - playerWidth / 2F, playerY - playerHeight / 4F + PLAYER_HEIGHT_OFFSET, playerWidth, playerHeight);
    }

    public void setIsActiveCharacter(boolean activeCharacter) {
        if (activeCharacter && isUnlocked) {
            // Plays one jump, then queues the looping idle right after it with no delay.
            animationState.setAnimation(0, "idle_jump", false);
            animationState.addAnimation(0, "idle", true, 0);
        }
    }

    public void setIsUnlocked(boolean isUnlocked) {
        this.isUnlocked = isUnlocked;
        String skin;
        // Without character info the locked skin is used whatever the flag says; otherwise
        // unlocked characters use "skin_" followed by their name.
        if (characterInfo == null) {
            skin = "skin_locked";
        } else {
            skin = isUnlocked ? "skin_" + characterInfo.getName() : "skin_locked";
        }
        skeleton.setSkin(skin);
    }

    public boolean isUnlocked() {
        return isUnlocked;
    }

    @Override
    public float getMinWidth() {
        // Zero minimums let containers size the widget below the skeleton's native size, since
        // layout rescales it to fit any size.
        return 0;
    }

    @Override
    public float getMinHeight() {
        return 0;
    }

    @Override
    public float getPrefWidth() {
        return skeletonWidth;
    }

    @Override
    public float getPrefHeight() {
        return skeletonHeight;
    }

    public AnimationState getAnimationState() {
        return animationState;
    }
}
