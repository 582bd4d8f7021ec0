package com.fentania.jumper.screen.menu;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.fentania.jumper.screen.BaseScreen;

/**
 * A menu that inherits from {@link WidgetGroup} and fills the {@link Stage} of its screen.
 */
public abstract class Menu<T extends BaseScreen> extends WidgetGroup {
    public static final float FADE_TIME = 0.4f;

    private T mBaseScreen;
    private Stage mStage;
    private Array<Button> mRegisteredButtons = new Array<>();
    private boolean hasFinishedLayout = false;

    /**
     * The stage stays null until setScreen is called, so call it before reset, resize or any slide
     * animation.
     */
    public Menu() {
    }

    /**
     * Constructor that sets the {@link BaseScreen} for this menu.
     */
    public Menu(T screen) {
        mBaseScreen = screen;
        mStage = screen.getStage();
        setStage(mStage);
    }

    public void setScreen(T screen) {
        mBaseScreen = screen;
        mStage = screen.getStage();
        setStage(mStage);
    }

    /**
     * Rebuild the menu so that it fills the stage.
     */
    public void reset() {
        // Bounds are set before createMenu so subclasses can size against the stage. Registered
        // buttons are cleared because clear() removed their actors.
        setBounds(0, 0, mStage.getWidth(), mStage.getHeight());
        clear();
        mRegisteredButtons.clear();
        createMenu();
        addActors();
        hasFinishedLayout = true;
    }

    /**
     * Resize the menu to fill the stage.
     */
    public void resize() {
        setBounds(0, 0, mStage.getWidth(), mStage.getHeight());
    }

    /**
     * Enter the menu with an animation.
     * @param onEnter A runnable to run after the animation finishes
     * @param properties Enter/exit transition runnables and durations
     */
    public void enter(final Runnable onEnter, BaseScreen.MenuTransitionProperties properties) {
        Runnable enter = new Runnable() {
            @Override
            public void run() {
                if (onEnter != null) {
                    // Buttons are re-enabled only when an onEnter runnable is given; with null
                    // they stay in whatever state exit() left them. onFinishEnter runs in both
                    // cases.
                    for (Button button : mRegisteredButtons) {
                        button.setDisabled(false);
                    }
                    onEnter.run();
                }
                onFinishEnter();
            }
        };
        enterActions(properties.preEnterRunnable, enter, properties);
    }

    /**
     * Exit the menu with an animation.
     * @param onExit A runnable to run after the animation finishes
     * @param properties Enter/exit transition runnables and durations
     */
    public void exit(final Runnable onExit, BaseScreen.MenuTransitionProperties properties) {
        // Disabled at once, before the exit animation starts, so no button can fire while the menu
        // is leaving.
        for (Button button : mRegisteredButtons) {
            button.setDisabled(true);
        }
        Runnable exit = new Runnable() {
            @Override
            public void run() {
                if (onExit != null) {
                    onExit.run();
                }
                onExit();
            }
        };
        exitActions(properties.preExitRunnable, exit, properties);
        // Cleared immediately, not when the exit animation ends.
        hasFinishedLayout = false;
    }

    /**
     * Override to build the menu; will be called in
     * {@link #reset()} before {@link #addActors()}.
     */
    protected abstract void createMenu();

    /**
     * Override to create widgets, images, actions, etc.; will be called in
     * {@link #reset()} after {@link #createMenu()}.
     */
    protected abstract void addActors();

    /**
     * Called at end of {@link #enter(Runnable, BaseScreen.MenuTransitionProperties)}
     */
    public void onFinishEnter(){}

    /**
     * Called at beginning of {@link #enter(Runnable, BaseScreen.MenuTransitionProperties)}
     */
    public void onStartEnter(){}

    /**
     * Called at end of {@link #exit(Runnable, BaseScreen.MenuTransitionProperties)}
     */
    public void onExit(){}

    protected enum Direction { Top, Bottom, Left, Right }

    /**
     * Base enter animation for this menu
     * @param preEnter A runnable to run before the animation starts
     * @param postEnter A runnable to run after the animation finishes
     * @param properties Enter/exit transition durations
     */
    public void enterActions(Runnable preEnter, Runnable postEnter, BaseScreen.MenuTransitionProperties properties) {
        // The visibility change and the old-menu cleanup run from queued actions on a later act()
        // call, while preEnter and onStartEnter below run synchronously inside this call.
        addAction(Actions.sequence(Actions.visible(true), Actions.run(new Runnable() {
            @Override
            public void run() {
                getScreen().destroyOldMenu();
            }
        })));
        // Runs in parallel with the sequence above, so postEnter fires once enterDuration has
        // elapsed, whatever the per-actor animations are doing.
        addAction(Actions.sequence(Actions.delay(properties.enterDuration), Actions.run(postEnter)));
        if (preEnter != null) {
            preEnter.run();
        }
        onStartEnter();
    }

    /**
     * Base exit animation for this menu
     * @param preExit A runnable to run before the animation starts
     * @param postExit A runnable to run after the animation finishes
     * @param properties Enter/exit transition durations
     */
    public void exitActions(Runnable preExit, Runnable postExit, BaseScreen.MenuTransitionProperties properties) {
        // Unlike enterActions, preExit is queued as an action, so it runs on the next act() call
        // rather than immediately.
        if (preExit != null) {
            addAction(Actions.run(preExit));
        }
        addAction(Actions.sequence(Actions.delay(properties.exitDuration), Actions.run(postExit)));
    }

    @Override
    public void addActor(Actor actor) {
        super.addActor(actor);
        // Only direct Button children of an added Group are registered. A Button that is itself
        // the added actor, deeper descendants, and children added to the group later are not
        // tracked.
        if (actor instanceof Group){
            for (Actor child : ((Group)actor).getChildren()) {
                if (child instanceof Button) {
                    mRegisteredButtons.add((Button) child);
                }
            }
        }
    }

    protected T getScreen() {
        return mBaseScreen;
    }

    public boolean hasFinishedLayout(){
        return hasFinishedLayout;
    }

    protected void actionExit(Direction direction, Actor actor, BaseScreen.MenuTransitionProperties properties) {
        actionExit(direction, actor, Interpolation.pow3In, properties);
    }

    protected void actionExit(Direction direction, Actor actor, Interpolation interpolation, BaseScreen.MenuTransitionProperties properties) {
        float x = actor.getX();
        float y = actor.getY();

        float endX = x, endY = y;
        switch (direction) {
            // Ends fully off-screen, e.g. for Bottom, y = -height puts the top edge on the bottom
            // edge of the stage.
            case Top: endY = mStage.getHeight(); break;
            case Bottom: endY = -actor.getHeight(); break;
            case Right: endX = mStage.getWidth(); break;
            case Left: endX = -actor.getWidth(); break;
        }

        actor.addAction(Actions.moveTo(endX, endY, properties.exitDuration, interpolation));
    }

    protected void actionEnter(Direction direction, Actor actor, BaseScreen.MenuTransitionProperties properties) {
        actionEnter(direction, actor, Interpolation.pow3Out, properties);
    }

    protected void actionEnter(Direction direction, Actor actor, Interpolation interpolation, BaseScreen.MenuTransitionProperties properties) {
        float endX = actor.getX();
        float endY = actor.getY();

        float x = endX, y = endY;
        boolean originalVisibility = actor.isVisible();
        actor.setVisible(false);
        switch (direction) {
            // Off-screen start: for Top, y equals the stage height, so the actor's bottom edge
            // sits on the top edge; for Left, x equals minus the width.
            case Top: y = mStage.getHeight(); break;
            case Bottom: y = -actor.getHeight(); break;
            case Right: x = mStage.getWidth(); break;
            case Left: x = -actor.getWidth(); break;
        }
        // Order matters: this instant move acts before the timed move below begins, so the timed
        // move starts from the off-screen position. Hiding the actor keeps it from showing at its
        // final spot for a frame.
        actor.addAction(Actions.sequence(Actions.moveTo(x, y), Actions.visible(originalVisibility)));

        actor.addAction(Actions.moveTo(endX, endY, properties.enterDuration, interpolation));
    }

    protected void actionScaleIn(Actor actor, BaseScreen.MenuTransitionProperties properties){
        actor.setOrigin(Align.center);
        // The instant scale to zero is added first, so the timed scale grows from nothing.
        // Centering the origin makes it scale around the actor's middle.
        actor.addAction(Actions.scaleTo(0f,0f));
        actor.addAction(Actions.scaleTo(1f,1f, properties.enterDuration, Interpolation.pow3Out));
    }

    protected void actionScaleOut(Actor actor, BaseScreen.MenuTransitionProperties properties){
        actor.setOrigin(Align.center);
        actor.addAction(Actions.scaleTo(0f,0f, properties.exitDuration, Interpolation.pow3In));
    }

    protected void actionFadeIn(Actor actor, BaseScreen.MenuTransitionProperties properties){
        // Alpha is set to zero first so the fade always starts from fully transparent.
        actor.addAction(Actions.alpha(0f));
        actor.addAction(Actions.fadeIn(properties.enterDuration, Interpolation.pow3Out));
    }

    protected void actionFadeOut(Actor actor, BaseScreen.MenuTransitionProperties properties){
        actor.addAction(Actions.fadeOut(properties.exitDuration, Interpolation.pow3In));
    }
}
