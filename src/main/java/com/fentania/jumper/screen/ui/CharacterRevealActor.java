/*
 * Full-screen overlay that reveals a newly unlocked character in two taps. When built it asks
 * CharacterManager for a random locked character and shows it with the locked skin in front of a
 * rotating ring of spikes. It stays hidden until enter slides it in from the right. The first tap
 * unlocks and selects the character, swaps in its real skin, shows the label, fires confetti and
 * staggered balloon particles and plays the unlock sound. The second tap starts exit, which slides
 * the overlay off to the left and hides it; hasRevealed and isExiting let the owner follow these
 * stages.
 */
package com.fentania.jumper.screen.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;
import com.badlogic.gdx.utils.Align;
import com.fentania.jumper.GdxGame;
import com.fentania.jumper.assets.Assets;
import com.fentania.jumper.assets.Colors;
import com.fentania.jumper.assets.Styles;
import com.fentania.jumper.assets.sets.CharacterSet;

import net.dermetfan.gdx.scenes.scene2d.ui.CircularGroup;

public class CharacterRevealActor extends WidgetGroup {
    private static final float DEGREE_OFFSET = 30F;
    private static final int NUM_SPIKES = 12;
    private static final float[] COLORS_BLUE = Colors.colorArrayFromRGB(87, 193, 238);
    private static final float[] COLORS_GREEN = Colors.colorArrayFromRGB(129, 199, 132);
    private static final float[] COLORS_PINK = Colors.colorArrayFromRGB(240, 98, 145);
    private static final float[] COLORS_PURPLE = Colors.colorArrayFromRGB(171, 107, 172);

    /**
     * One tint per confetti and balloon emitter pair; the array length sets how many emitters are
     * created and the balloon stagger step.
     */
    private static final float[][] COLORS = {COLORS_BLUE, COLORS_GREEN, COLORS_PINK, COLORS_PURPLE};

    private TransformDrawable spikeSprite;
    private CircularGroup spriteGroup;
    private Container<CircularGroup> circleTable;
    private Container<Label> labelTable;
    private Container<CharacterPreview> characterTable;
    private Label label;
    private CharacterPreview characterPreview;
    private Image[] spikes;
    private ParticleActor[] balloonParticles;
    private ParticleActor[] confettiParticles;
    private CharacterSet.CharacterInfo newCharacter;
    private boolean isExiting;
    private boolean hasUnlocked = false;

    public CharacterRevealActor() {
        this.setFillParent(true);
        Assets assets = GdxGame.getAssets();
        Drawable background = assets.getDrawable("bg");

        Label.LabelStyle labelStyle = Styles.createLabelStyle(Assets.LAIKA_REGULAR, 96);
        circleTable = new Container<CircularGroup>();
        circleTable.fill();
        circleTable.setFillParent(true);
        // Clipped so the rotating spikes do not draw outside the full-screen background.
        circleTable.setClip(true);
        circleTable.setBackground(background);
        circleTable.setColor(Colors.SPIRAL_YELLOW);

        labelTable = new Container<Label>();
        labelTable.setFillParent(true);
        labelTable.bottom();
        labelTable.padBottom(Value.percentHeight(0.15F, labelTable));

        characterTable = new Container<CharacterPreview>();
        characterTable.setFillParent(true);
        // The preview is square, half the container's width on each side, and is lifted by a
        // bottom pad of a tenth of the width.
        characterTable.size(Value.percentWidth(0.5F, characterTable));
        characterTable.padBottom(Value.percentWidth(0.1F, characterTable));

        spriteGroup = new CircularGroup(false);
        // Repeats forever, giving one full turn every 20 seconds.
        spriteGroup.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(360.0F, 20.0F)));
        // Places each spike by the middle of its top edge instead of the default local anchor;
        // anchorOffset keeps the library's default behaviour.
        spriteGroup.setModifier(new CircularGroup.Modifier.Adapter() {
            public Vector2 anchorOffset(Vector2 anchorOffset, Actor child, int index, int numChildren, CircularGroup group) {
                return super.anchorOffset(anchorOffset, child, index, numChildren, group);
            }

            public Vector2 localAnchor(Vector2 localAnchor, Actor child, int index, int numChildren, CircularGroup group) {
                return localAnchor.set(child.getWidth() / 2, child.getHeight());
            }
        });
        spikes = new Image[NUM_SPIKES];

        for (int i = 0; i < NUM_SPIKES; i++) {
            spikes[i] = new Image(assets.getDrawable("spike"));
            spikes[i].setOrigin(Align.center);
            spriteGroup.addActor(spikes[i]);
        }

        // Chosen once, at construction; if every character is already unlocked this is null and
        // the preview shows the locked skin.
        newCharacter = CharacterManager.getInstance().getNewCharacterToUnlock();
        characterPreview = new CharacterPreview(newCharacter, false);
        // Replaces the idle loop set by the preview; the shake loop runs until the first tap's
        // unlock queues the jump.
        characterPreview.getAnimationState().setAnimation(0, "shake", true);

        label = new Label("New Character!", labelStyle);
        label.setVisible(false);

        balloonParticles = new ParticleActor[COLORS.length];
        confettiParticles = new ParticleActor[COLORS.length];
        for (int i = 0; i < COLORS.length; i++) {
            balloonParticles[i] = new ParticleActor("data/particle/balloons");
            confettiParticles[i] = new ParticleActor("data/particle/confetti");
            balloonParticles[i].setColor(COLORS[i]);
            confettiParticles[i].setColor(COLORS[i]);
        }

        circleTable.setActor(spriteGroup);
        characterTable.setActor(characterPreview);
        labelTable.setActor(label);

        addActor(circleTable);
        // Confetti is added before the preview and label so it draws behind them; balloons are
        // added only on the first tap, so they draw on top.
        for (ParticleActor confetti : confettiParticles) {
            addActor(confetti);
        }
        addActor(characterTable);
        addActor(labelTable);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // First tap: reveal the character and record the unlock; every later tap takes the
                // exit branch.
                if (!hasUnlocked) {

                    characterPreview.setIsUnlocked(true);
                    characterPreview.setIsActiveCharacter(true);
                    hasUnlocked = true;
                    label.setVisible(true);
                    // Persists the unlock in the manager, selects the character and may request
                    // achievements.
                    CharacterManager.getInstance().unlockCharacter(newCharacter);
                    for (final ParticleActor confetti : confettiParticles) {
                        confetti.emit();
                    }
                    GdxGame.playSound(Assets.SOUND_UNLOCK, false);
                    for (int i = 0; i < balloonParticles.length; i++) {
                        final ParticleActor balloonParticle = balloonParticles[i];
                        CharacterRevealActor.this.addActor(balloonParticle);
                        // Staggered start: with four colours, balloon i emits after i * 0.25 s,
                        // giving 0, 0.25, 0.5 and 0.75 s.
                        float delay = (1F / COLORS.length) * i;
                        CharacterRevealActor.this.addAction(Actions.delay(delay, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // Adding it again moves the emitter to the end of the child list,
                                // so it draws above anything added since it was first added.
                                CharacterRevealActor.this.addActor(balloonParticle);
                                balloonParticle.emit();
                            }
                        })));
                    }
                    for (ParticleActor balloon : balloonParticles) {
                        // Placed centred and a quarter of the height above the top edge, the same
                        // spot validate uses.
                        balloon.setPosition(CharacterRevealActor.this.getX() + (CharacterRevealActor.this.getWidth() / 2), CharacterRevealActor.this.getY() + (CharacterRevealActor.this.getHeight() * 1.25F));
                    }
                } else {
                    // Any later tap calls exit again; isExiting stays true from then on.
                    CharacterRevealActor.this.exit();
                    isExiting = true;
                }
            }
        });
        // Starts hidden; enter makes it visible only after moving it to the right edge.
        setVisible(false);
    }

    public boolean hasRevealed() {
        return hasUnlocked;
    }

    public boolean isExiting() {
        return isExiting;
    }

    /**
     * Runs after layout, so each validation re-centres the ring's rotation origin and re-places
     * the emitters to follow resizes: confetti at the centre, balloons above the top edge.
     */
    public void validate() {
        super.validate();
        spriteGroup.setOrigin(Align.center);
        for (ParticleActor confetti : confettiParticles) {
            confetti.setPosition(getX() + (getWidth() / 2), getY() + (getHeight() / 2));
        }
        for (ParticleActor balloon : balloonParticles) {
            balloon.setPosition(getX() + (getWidth() / 2), getY() + (getHeight() * 1.25F));
        }
    }

    public CharacterSet.CharacterInfo getNewCharacter() {
        return newCharacter;
    }

    public void enter() {
        float iX = this.getX();
        float iY = this.getY();
        // Needs the actor to be on a stage. It jumps to the stage's right edge, becomes visible,
        // then eases back to its starting position over 0.5 s.
        this.addAction(Actions.sequence(Actions.moveTo(getStage().getWidth(), iY), Actions.visible(true), Actions.moveTo(iX, iY, 0.5F, Interpolation.pow3Out)));
    }



    public void exit() {
        float iY = this.getY();
        // Eases fully past the left edge in 0.5 s and hides only then; the actor stays at that
        // off-screen position afterwards.
        this.addAction(Actions.sequence(Actions.moveTo(-getWidth(), iY, 0.5F, Interpolation.pow3In), Actions.visible(false)));
    }
}
