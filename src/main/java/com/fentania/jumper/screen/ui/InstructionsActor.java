/*
 * Shows an animated tutorial overlay at the bottom of its parent: a hand image above a caption,
 * plus a touch ripple placed separately. setStage picks between a drag loop, where the hand fades
 * in and slides along the drag vector, and a release loop, where the hand taps down and up.
 * setTargetData turns a target impulse and angle into that drag vector and replays the shown
 * stage. The last stage shown is kept in currentStage, so repeated calls do nothing, and
 * setDraggingBackwards overrides any requested stage with the drag stage. All motion comes from
 * scene2d actions that repeat forever until the next stage change clears them.
 */
package com.fentania.jumper.screen.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.fentania.jumper.GdxGame;
import com.fentania.jumper.assets.Assets;
import com.fentania.jumper.assets.Styles;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class InstructionsActor extends Table {
    /**
     * Stage codes accepted by setStage; any other value makes it throw.
     */
    public final static int STAGE_DRAG = 0, STAGE_RELEASE = 1;

    private Image handImage, touchImage;
    private Label instructionsLabel;

    private float dragLengthX, dragLengthY;
    private float targetImpulse;
    /**
     * -1 means no stage is shown yet, which also lets setTargetData make setStage rebuild.
     */
    private int currentStage = -1;

    /**
     * While true, setStage shows the drag stage whatever it is asked for; the flag is read only
     * when setStage runs.
     */
    private boolean isDraggingBackwards = false;

    public InstructionsActor() {
        super();
        setFillParent(true);
        bottom();

        Assets assets = GdxGame.getAssets();

        handImage = new Image(assets.getDrawable("finger"));
        handImage.setScaling(Scaling.fit);
        handImage.setOrigin(Align.center);
        handImage.setScale(1.75f);
        touchImage = new Image(assets.getDrawable("touch"));
        instructionsLabel = new Label("Drag", Styles.createLabelStyle(Assets.LAIKA_REGULAR, 176));

        // The touch image is added as a free child rather than a cell, so the table does not lay
        // it out and setStage places it relative to the hand image.
        addActor(touchImage);
        add(handImage);
        row();
        // Both paddings are fractions of this table's height, so on a 1000-unit tall table the
        // caption has 150 below it and 240 between it and the hand.
        add(instructionsLabel).padBottom(Value.percentHeight(0.15f, this)).padTop(Value.percentHeight(0.24f, this));
    }

    public void setStage(int stage) {
        // Layout must be current before the hand's position is read as the loop start points
        // below.
        this.validate();

        if (isDraggingBackwards) {
            stage = STAGE_DRAG;
        }

        // Calling with the stage already shown changes nothing, so running loops are not restarted
        // or stacked. setTargetData forces a restart.
        if (currentStage != stage) {
            currentStage = stage;
            // Clearing both images drops every loop of the previous stage, so the new loops below
            // don't run alongside the old ones.
            handImage.clearActions();
            touchImage.clearActions();
            // A loop cut off mid fade or mid move would leave the hand faded or away from its
            // spot, so it is made opaque and laid out again.
            handImage.getColor().a = 1;
            invalidate();
            validate();
            switch (stage) {
                case STAGE_DRAG: {
                    touchImage.setVisible(false);
                    instructionsLabel.setText("DRAG");
                    // Captured after the relayout, this is the hand's resting spot that each fade
                    // cycle snaps back to.
                    float startX = handImage.getX(), startY = handImage.getY();
                    handImage.setOrigin(Align.center);
                    handImage.setRotation(45);
                    handImage.getColor().a = 0;
                    // Movement loop: 0.3 + 1.5 + 0.3 = 2.1 s per cycle, matching the 0.25 + 1.6 +
                    // 0.25 = 2.1 s fade loop below, so the two stay in step: the hand fades in,
                    // slides by the negated drag vector, fades out and only then jumps back with
                    // moveTo.
                    handImage.addAction(
                            repeat(RepeatAction.FOREVER,
                                    sequence(
                                            delay(0.3f),
                                            Actions.moveBy(-dragLengthX, -dragLengthY, 1.5f, Interpolation.pow2Out),
                                            delay(0.3f)
                                    )
                            ));
                    handImage.addAction(
                            repeat(RepeatAction.FOREVER,
                                    sequence(
                                            fadeIn(0.25f),
                                            delay(1.6f),
                                            fadeOut(0.25f),
                                            moveTo(startX, startY)
                                    )
                            )
                        );

                    touchImage.setVisible(false);
                    // Places the ripple one hand width plus half its own width left of the hand
                    // and two hand heights above it, in the table's coordinates.
                    touchImage.setPosition(handImage.getX() - handImage.getWidth() - touchImage.getWidth()/2f, handImage.getY() + handImage.getHeight()*2f);
                    touchImage.setOrigin(Align.center);
                    touchImage.setScale(0,0);
                    // The scale and alpha loops also last 2.1 s each (0.1 + 1.5 + 0.5 and 0.1 +
                    // 1.4 + 0.6), keeping the ripple in time with the hand.
                    touchImage.addAction(
                            repeat(RepeatAction.FOREVER,
                                    sequence(
                                        delay(0.1f),
                                        scaleTo(0,0),
                                        scaleTo(1.2f, 1.2f, 1.5f, Interpolation.pow2Out),
                                        delay(0.5f)
                                    )
                            )
                    );
                    touchImage.addAction(
                            repeat(RepeatAction.FOREVER,
                                sequence(
                                    delay(0.1f),
                                    alpha(1f),
                                    fadeOut(1.4f),
                                    delay(0.6f)
                                )
                            )

                    );
                    break;
                }
                case STAGE_RELEASE: {
                    instructionsLabel.setText("Release!");
                    touchImage.setVisible(false);
                    // Unlike the drag stage, this position adds the table's own x and y to the
                    // hand's, and uses 1.7 hand heights and touch width / 2.3.
                    touchImage.setPosition(getX() + handImage.getX() - handImage.getWidth() - touchImage.getWidth()/2.3f, getY() + handImage.getY() + handImage.getHeight()*1.7f);
                    touchImage.setOrigin(Align.center);
                    // Every loop in this stage lasts 2.5 s: ripple scale 0.5 + 1.5 + 0.5, ripple
                    // alpha 0.5 + 1.4 + 0.1 + 0.5, hand 0.5 + 0.2 + 1.6 + 0.2.
                    touchImage.addAction(
                            repeat(RepeatAction.FOREVER,
                                    sequence(
                                            scaleTo(0,0),
                                            delay(0.5f),
                                            scaleTo(1.2f, 1.2f, 1.5f, Interpolation.pow2Out),
                                            delay(0.5f)
                                    )
                            )
                    );
                    touchImage.addAction(
                            repeat(RepeatAction.FOREVER,
                                    sequence(
                                            alpha(1),
                                            delay(0.5f),
                                            fadeOut(1.4f),
                                            delay(0.1f),
                                            delay(0.5f)
                                    )
                            )
                    );
                    // The hand dips 50 units and comes back by the same amount, so each cycle ends
                    // where it began without a moveTo; the 45 degree rotation from the drag stage
                    // is not reset here.
                    handImage.addAction(
                            repeat(RepeatAction.FOREVER,
                                    sequence(
                                        delay(0.5f),
                                        Actions.moveBy(0,-50,0.2f, Interpolation.pow2Out),
                                        delay(1.6f),
                                        Actions.moveBy(0,50,0.2f, Interpolation.pow2Out)
                                    )
                            )
                    );
                    break;
                }
                default: {
                    // By this point currentStage already holds the rejected value and both images
                    // have lost their actions.
                    throw new IllegalArgumentException("Must be of int from InstructionsActor");
                }
            }
        }
    }

    /**
     * targetAngle goes to Math.cos and Math.sin, so it is in radians.
     */
    public void setTargetData(float targetImpulse, float targetAngle) {
        this.targetImpulse = targetImpulse;
        // Example: impulse 7 gives (7 - 2) * 20 = 100; at angle 0 that is dragLengthX 100 and
        // dragLengthY 0, and the drag loop moves the hand by -100 in x, against the target
        // direction. Impulses below 2 give a negative length and flip the direction.
        float lengthOfDragFromImpulse = (targetImpulse - 2f)*20f;
        dragLengthX = ((float) Math.cos(targetAngle))*lengthOfDragFromImpulse;
        dragLengthY = ((float) Math.sin(targetAngle))*lengthOfDragFromImpulse;
        // The shown stage is forgotten first, so setStage restarts it with the new lengths.
        int stage = currentStage;
        // If no stage has been shown, stage is -1 and setStage(-1) does nothing unless dragging
        // backwards forces the drag stage, so only the lengths are stored.
        currentStage = -1;
        setStage(stage); //resets current stage and updates values
    }

    public float getTargetImpulse() {
        return targetImpulse;
    }

    /**
     * Only stores the value; unlike setTargetData it doesn't recompute the drag lengths or restart
     * the animation.
     */
    public void setTargetImpulse(float targetImpulse) {
        this.targetImpulse = targetImpulse;
    }

    public float getDragLengthX() {
        return dragLengthX;
    }

    /**
     * The drag length setters only store values; a running drag loop keeps the length it was built
     * with until setStage next rebuilds it.
     */
    public void setDragLengthX(float dragLengthX) {
        this.dragLengthX = dragLengthX;
    }

    public float getDragLengthY() {
        return dragLengthY;
    }

    public void setDragLengthY(float dragLengthY) {
        this.dragLengthY = dragLengthY;
    }

    public void setDraggingBackwards(boolean draggingBackwards) {
        isDraggingBackwards = draggingBackwards;
    }
}
