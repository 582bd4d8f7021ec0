/*
 * The in-game HUD for the main screen. It shows the score as a button that pauses the game, pops
 * up a bonus when the score jumps by more than one, shows the money counter and an instructions
 * overlay, and turns drags on a full-screen actor into jump impulses for the player. createMenu
 * builds the actors and decides whether the instructions start visible. onStartEnter binds a new
 * drag listener to the current world's player and syncs the labels, and setScore and setMoney are
 * then called during play. Instruction visibility is mirrored into the static
 * GdxGame.shouldShowInstructions so it carries over to later instances of this menu.
 */
package com.fentania.jumper.screen.menu;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.fentania.jumper.GdxGame;
import com.fentania.jumper.assets.Assets;
import com.fentania.jumper.assets.Colors;
import com.fentania.jumper.assets.Styles;
import com.fentania.jumper.game.GameWorld;
import com.fentania.jumper.game.PlayerPathRenderer;
import com.fentania.jumper.game.object.Player;
import com.fentania.jumper.screen.BaseScreen;
import com.fentania.jumper.screen.MainScreen;
import com.fentania.jumper.screen.ui.InstructionsActor;

public class MenuPlay extends Menu<MainScreen>
{
    private Label bonusLabel;
    private Label moneyLabel;
    private Image moneyImage;
    private Actor dragActor;
    private Image fadeImage;
    private InstructionsActor instructionsActor;
    private PlayerDragListener playerDragListener;
    /**
     * Previous score seen by setScore, used to detect multi-point jumps; onStartEnter resyncs it
     * from the screen.
     */
    private int lastScore = 0;
    private Table topTable;
    private Table dragTable;
    private Table moneyTable;
    private TextButton scoreButton;
    /**
     * Kept in step with GdxGame.shouldShowInstructions everywhere it changes.
     */
    private boolean shouldShowInstructions = false;

    /**
     * Cached so that target data set before createMenu runs can still reach instructionsActor;
     * drag() also uses targetImpulse to size the hit tolerance.
     */
    private float targetImpulse;
    private float targetAngleRads;

    public MenuPlay()
    {
        super();
    }

    public MenuPlay(MainScreen screen)
    {
        super(screen);
    }

    @Override
    protected void createMenu()
    {
        topTable = new Table();
        topTable.setFillParent(true);
        topTable.top();

        moneyTable = new Table();
        moneyTable.setFillParent(true);
        moneyTable.top().left();
        // Touch is disabled because this full-screen table sits above dragTable and would
        // otherwise take drags meant for dragActor.
        moneyTable.setTouchable(Touchable.disabled);

        dragTable = new Table();
        dragTable.setFillParent(true);

        fadeImage = new Image(GdxGame.getAssets().getDrawable("bg"));
        fadeImage.setFillParent(true);
        fadeImage.setTouchable(Touchable.disabled);

        TextButton.TextButtonStyle scoreStyle = new TextButton.TextButtonStyle();
        scoreStyle.font = GdxGame.getAssets().getFont(Assets.LAIKA_REGULAR, 124);
        scoreStyle.up = GdxGame.getAssets().getDrawable("bg.dot");

        Label.LabelStyle bonusStyle = Styles.createLabelStyle(Assets.LAIKA_REGULAR, 124);
        bonusStyle.fontColor = Colors.MATERIAL_RED;

        Label.LabelStyle moneyStyle = Styles.createLabelStyle(Assets.LAIKA_REGULAR, 72);

        scoreButton = new TextButton("0", scoreStyle);
        scoreButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Pausing is only offered while the game has not been lost; both transitions use a
                // short 0.2s duration.
                if (!getScreen().hasLost())
                {
                    BaseScreen.MenuTransitionProperties properties = new BaseScreen.MenuTransitionProperties();
                    properties.exitDuration = 0.2f;
                    properties.enterDuration = 0.2f;
                    getScreen().setMenu(MenuPaused.class, properties);
                    getScreen().setPaused(true);
                    GdxGame.playSound(Assets.SOUND_CLICK, false);
                }
            }
        });

        bonusLabel = new Label("+0", bonusStyle);
        // Hidden until displayBonus shows it.
        bonusLabel.setVisible(false);

        moneyImage = new Image(GdxGame.getAssets().getDrawable("gem.0"));
        moneyLabel = new Label("0", moneyStyle);

        // An empty actor expanded to fill dragTable, giving a full-screen target for
        // PlayerDragListener.
        dragActor = new Actor();

        instructionsActor = new InstructionsActor();
        instructionsActor.setTouchable(Touchable.disabled);
        // Here the values are whatever setInstructionsTargetData stored earlier, or 0 if it was
        // never called.
        instructionsActor.setTargetData(targetImpulse, targetAngleRads);

        topTable.add(scoreButton).padTop(200).size(186);
        topTable.row();
        topTable.add(bonusLabel).padTop(75);

        dragTable.add(dragActor).expand().fill();

        moneyTable.add(moneyImage).pad(48).padRight(18).padLeft(24).size(124);
        moneyTable.add(moneyLabel).pad(48).padLeft(0);

        // Instructions show on first launch, after two or more losses in a row, or while the
        // global flag is still set. The first-launch flag is cleared, so first launch alone
        // triggers this only once. createMenu therefore needs the screen to be available.
        if(GdxGame.isFirstLaunch()|| getScreen().getLoseStreak()>=2||GdxGame.shouldShowInstructions)
        {
            instructionsActor.setVisible(true);
            GdxGame.setIsFirstLaunch(false);
            shouldShowInstructions = true;
            GdxGame.shouldShowInstructions = true;
        }
        else
        {
            instructionsActor.setVisible(false);
            shouldShowInstructions = false;
            GdxGame.shouldShowInstructions = false;
        }
    }

    @Override
    public void onStartEnter()
    {
        getScreen().setGameState(MainScreen.GameState.Playing);

        GameWorld world = getScreen().getGameWorld();
        // A listener is created on each entry so it holds the player of the world that is current
        // now.
        playerDragListener = new PlayerDragListener(world.getPlayer());
        dragActor.addListener(playerDragListener);
        if (world != null) playerDragListener.setPathRenderer(world.getPlayer().getPlayerPathRenderer());

        // Syncing lastScore stops the next setScore from showing a bonus for points already
        // earned; for example, on entry at score 10, setScore(11) gives a difference of 1 and no
        // bonus.
        lastScore = getScreen().getCurrentScore();
        moneyLabel.setText(Integer.toString(GdxGame.getInstance().getMoney()));

        scoreButton.setText("" + getScreen().getCurrentScore());
    }

    @Override
    protected void addActors()
    {
        // Add order sets both draw order and hit order: dragTable is at the bottom, and fadeImage
        // and instructionsActor cover everything but take no touches.
        addActor(dragTable);
        addActor(topTable);
        addActor(moneyTable);
        addActor(fadeImage);
        addActor(instructionsActor);

        // Forces layout now, so positions and sizes exist before enter animations run or
        // displayBonus reads the label's position.
        topTable.validate();
        dragTable.validate();
        moneyTable.validate();
        fadeImage.validate();
    }

    @Override
    public void enterActions(final Runnable preEnter, final Runnable postEnter, BaseScreen.MenuTransitionProperties properties)
    {
        super.enterActions(preEnter, postEnter, properties);

        System.out.println(properties.lastMenu);
        // Each entry restarts the instructions at stage 0.
        instructionsActor.setStage(0);
        // Only when coming from MenuLose does the full-screen image start opaque, fade out over
        // the enter duration and then hide; otherwise it stays hidden. properties.lastMenu must be
        // non-null here.
        if(properties.lastMenu.getName().equals(MenuLose.class.getName()))
        {
            fadeImage.setVisible(true);
            fadeImage.addAction(Actions.alpha(1));
            fadeImage.addAction(Actions.sequence(Actions.fadeOut(properties.enterDuration, Interpolation.pow3Out), Actions.visible(false)));
        }
        else
        {
            fadeImage.setVisible(false);
        }
        // Alpha is snapped to 0 first so the fade-in always starts from transparent.
        scoreButton.addAction(Actions.alpha(0));
        scoreButton.addAction(Actions.fadeIn(properties.enterDuration, Interpolation.pow3Out));
    }

    @Override
    public void exitActions(final Runnable preExit, final Runnable postExit, BaseScreen.MenuTransitionProperties properties)
    {
        super.exitActions(preExit, postExit, properties);

        scoreButton.addAction(Actions.fadeOut(properties.exitDuration, Interpolation.pow3In));
    }

    public void setScore(int score)
    {
        scoreButton.setText(Integer.toString(score));
        // Example: lastScore 5, then setScore(8) gives a difference of 3 and shows "+3";
        // setScore(6) gives 1 and shows nothing.
        int difference = score - lastScore;

        if (difference > 1)
        {
            displayBonus(difference);
        }
        lastScore = score;
    }

    /**
     * Sets the target jump data shown by the instructions actor.
     * @param impulse target impulse
     * @param angleRads target angle in radians
     */
    public void setInstructionsTargetData(float impulse, float angleRads)
    {
        // Stored even when the actor does not exist yet, so createMenu can apply the values later.
        this.targetImpulse = impulse;
        this.targetAngleRads = angleRads;
        if(instructionsActor!=null)
        instructionsActor.setTargetData(impulse, angleRads);

    }

    public void setMoney(int money)
    {
        moneyLabel.setText(Integer.toString(money));

        // Centering the origin makes the pulse (1.5x over 0.2s, then back over 0.2s) grow around
        // the icon's middle.
        moneyImage.setOrigin(Align.center);
        moneyImage.addAction(Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 0.2f, Interpolation.pow3Out), Actions.scaleTo(1, 1, 0.2f)));
    }

    private void displayBonus(int bonus)
    {
        bonusLabel.setText("+" + bonus);
        bonusLabel.setOrigin(Align.center);
        bonusLabel.setVisible(true);

        // The layout position is saved because the slide-in and slide-out move the label. The
        // moveTo at 0.9s restores it after the 0.8s fade sequence has hidden the label, so the
        // next bonus starts from the same place.
        float iX = bonusLabel.getX();
        float iY = bonusLabel.getY();

        BaseScreen.MenuTransitionProperties properties = new BaseScreen.MenuTransitionProperties();
        properties.enterDuration = 0.3f;
        properties.exitDuration = 0.3f;

        // Alpha is set to 0 so the fade-in sequence below starts from transparent.
        bonusLabel.addAction(Actions.alpha(0));
        actionEnter(Direction.Left, bonusLabel, properties);

        // The exit slide starts at 0.5s and runs 0.3s, ending together with the fade-out (0.3 +
        // 0.2 + 0.3).
        bonusLabel.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable()
        {
            @Override
            public void run()
            {
                actionExit(Direction.Right, bonusLabel, properties);
            }
        })));
        bonusLabel.addAction(Actions.delay(0.9f, Actions.moveTo(iX, iY)));
        bonusLabel.addAction(Actions.sequence(Actions.fadeIn(0.3f, Interpolation.pow3In), Actions.delay(0.2f), Actions.fadeOut(0.3f), Actions.visible(false)));
    }

    public boolean shouldShowInstructions()
    {
        return shouldShowInstructions;
    }

    /**
     * Fades out and hides the instructions actor
     */
    public void hideInstructions()
    {
        // Fades out over 0.4s and then hides; it also leaves backwards-drag mode and clears both
        // flags so later entries do not reshow the instructions.
        instructionsActor.addAction(Actions.sequence(Actions.fadeOut(0.4f, Interpolation.pow2Out), Actions.visible(false)));
        instructionsActor.setDraggingBackwards(false);
        shouldShowInstructions = false;
        GdxGame.shouldShowInstructions = false;
    }


    /**
     * Turns the drag offset from the touch-down point into a slingshot-style impulse pointing
     * opposite to the drag. It feeds the path preview and advances or reshows the instructions.
     */
    private class PlayerDragListener extends DragListener
    {
        private PlayerPathRenderer renderer;
        private Vector2 forceVector;
        private Player player;
        /**
         * True when the drag has gone more than 400 units up and to the right of the touch-down
         * point, so the impulse would point down-left.
         */
        private boolean isDraggingBackwards;

        public PlayerDragListener(Player player)
        {
            forceVector = new Vector2();
            isDraggingBackwards = false;
            this.player = player;
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer)
        {
            super.touchDragged(event, x, y, pointer);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button)
        {
            super.touchUp(event, x, y, pointer, button);
        }

        @Override
        public void dragStart(InputEvent event, float x, float y, int pointer)
        {
            // While dragging, the instructions dim to half alpha, but only if they are currently
            // at least half visible.
            player.startDrag();
            if (instructionsActor.isVisible() && instructionsActor.getColor().a >= 0.5f)
                instructionsActor.addAction(Actions.alpha(0.5f, 0.2f, Interpolation.pow2Out));
        }

        @Override
        public void drag(InputEvent event, float x, float y, int pointer)
        {
            Vector2 v = calculateAndRenderImpulse(x, y);

            if (instructionsActor.isVisible())
            {
                float len = v.len();
                // The distance is measured against the actor's target, while the tolerance is 20%
                // of this menu's targetImpulse. Example: target 20 gives a tolerance of 4, so an
                // impulse length of 17 (difference 3) counts as a hit.
                float difference = Math.abs(len - instructionsActor.getTargetImpulse());
                //within 20% of the target impulse counts as hitting the target
                if (MathUtils.isZero(difference, targetImpulse * 0.2f))
                {
                    instructionsActor.setStage(1);
                    instructionsActor.addAction(Actions.alpha(1, 0.2f, Interpolation.pow2Out));
                }
            }
            else if (isDraggingBackwards)
            {
                instructionsActor.setVisible(true);
                instructionsActor.addAction(Actions.fadeIn(.3f));
                instructionsActor.setDraggingBackwards(true);
                instructionsActor.setStage(0);
                shouldShowInstructions = true;
                GdxGame.shouldShowInstructions = true;
            }
        }

        @Override
        public void dragStop(InputEvent event, float x, float y, int pointer)
        {
            // The release point gives the final impulse, and the jump happens only if the player
            // has not jumped and can jump; otherwise only the path preview's drag is stopped.
            if (!player.hasJumped() && player.canJump())
            {
                Vector2 v = calculateAndRenderImpulse(x, y);
                player.jump(v);
            }
            else
            {
                player.getPlayerPathRenderer().stopDrag(false);
            }
        }


        public Vector2 calculateAndRenderImpulse(float x, float y)
        {
            // Touch-down coordinates recorded by DragListener, in dragActor's local space.
            float startX = getTouchDownX();
            float startY = getTouchDownY();

            //get the difference of touch coords
            float dX = startX - x;
            float dY = startY - y;

            //update is dragging backwards
            if (dX < 0 && dY < 0)
            {
                // 400 units is the distance past which an up-right drag counts as backwards.
                if ((float) Math.sqrt(dX * dX + dY * dY) > 400)
                {
                    isDraggingBackwards = true;
                }
            }
            else isDraggingBackwards = false;

            //calculate angle
            float angleRads = MathUtils.atan2(dY, dX);

            //how far the user dragged changes power of jump
            //minimum power = 2f
            float power = 2f + Math.max(0, (float) Math.sqrt(dX * dX + dY * dY) / 20f);

            //calculate impulse vector
            float impulseX = power * MathUtils.cos(angleRads);
            // Example: a drag from (500,500) to (440,420) gives dX 60, dY 80 and a distance of
            // 100. That makes power 2 + 5 = 7, angle atan2(80,60) about 0.93 rad, and impulse
            // (4.2, 5.6).
            float impulseY = power * MathUtils.sin(angleRads);

            //update renderer
            if (renderer != null) renderer.setData(power, angleRads);

            // The same vector instance is returned on every call, so callers must use it before
            // the next call overwrites it.
            forceVector.set(impulseX, impulseY);
            return forceVector;
        }

        public void setPathRenderer(PlayerPathRenderer renderer)
        {
            // Set from onStartEnter; while it is null, no path preview is drawn.
            this.renderer = renderer;
        }
    }
}
