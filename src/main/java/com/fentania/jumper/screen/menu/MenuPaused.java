/*
 * Shows a pause overlay over the game: a dimmed full-screen background, a "Paused" title, and exit
 * and resume buttons. createMenu builds the actors and the button handlers, and addActors attaches
 * and validates the two tables. Resume returns to MenuPlay with short 0.2 s transitions. Exit goes
 * back to MenuMain, creates a new game just before that menu enters, and clears the paused state.
 * Entering fades the background from 0 up to half opacity and slides the title and buttons in;
 * exiting reverses this.
 */
package com.fentania.jumper.screen.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.fentania.jumper.GdxGame;
import com.fentania.jumper.assets.Assets;
import com.fentania.jumper.assets.Styles;
import com.fentania.jumper.screen.BaseScreen.MenuTransitionProperties;
import com.fentania.jumper.screen.MainScreen;
import com.fentania.jumper.screen.ui.BaseClickListener;

public class MenuPaused extends Menu<MainScreen> {

    private static final float BACKGROUND_ALPHA = 0.5f;
    private static final float RESUME_SIZE = 4 * 69;

    private Table table;
    private Table buttonsTable;
    private ImageButton resumeButton;
    private ImageButton exitButton;
    private Label pausedLabel;

    public MenuPaused(){
    }

    /**
     * Passes the owning screen to the base menu; the no-argument constructor leaves that to the
     * base class.
     */
    public MenuPaused(MainScreen mainScreen){
        super(mainScreen);
    }

    @Override
    protected void createMenu() {
        table = new Table();
        table.setFillParent(true);
        table.setBackground(GdxGame.getAssets().getDrawable("bg"));
        // setColor copies the colour into the actor, so setting the alpha on the next line changes
        // only this table and not the shared BLACK constant; the result tints the "bg" drawable
        // black at 50% opacity.
        table.setColor(Color.BLACK);
        table.getColor().a = BACKGROUND_ALPHA;

        buttonsTable = new Table();
        buttonsTable.setFillParent(true);

        // Font size is 44 × 4 = 176.
        LabelStyle pausedStyle = Styles.createLabelStyle(Assets.LAIKA_REGULAR, 44 * 4);
        pausedLabel = new Label("Paused", pausedStyle);

        ImageButtonStyle resumeStyle = Styles.createImageButtonStyle("ic_play");
        ImageButtonStyle exitStyle = Styles.createImageButtonStyle("ic_exit");

        resumeButton = new ImageButton(resumeStyle);
        resumeButton.addListener(new BaseClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                MenuTransitionProperties properties = new MenuTransitionProperties();
                // Both transition durations are shortened to 0.2 s so the game comes back quickly.
                properties.exitDuration = 0.2f;
                properties.enterDuration = 0.2f;
                getScreen().setMenu(MenuPlay.class, properties);
            }
        });
        exitButton = new ImageButton(exitStyle);
        exitButton.addListener(new BaseClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                MenuTransitionProperties properties = new MenuTransitionProperties();
                // The new game is created in the transition's pre-enter hook, so it is tied to
                // MenuMain's entry rather than run immediately in this click.
                properties.preEnterRunnable = new Runnable() {
                    @Override
                    public void run() {
                        getScreen().createNewGame();
                    }
                };
                getScreen().setMenu(MenuMain.class, properties);
                getScreen().setPaused(false);
            }
        });

        // The title spans both columns; below it, exit is right-aligned in the left column and
        // resume is left-aligned in the right one, so the two 132-pixel buttons (164-pixel cells
        // with their 16-pixel padding) sit together at the center.
        buttonsTable.add(pausedLabel).colspan(2);
        buttonsTable.row();
        buttonsTable.add(exitButton).size(132f).pad(16f).right();
        buttonsTable.add(resumeButton).size(132f).pad(16f).left();
    }

    @Override
    protected void addActors() {
        addActor(table);
        addActor(buttonsTable);
        table.validate();
        buttonsTable.validate();
    }

    @Override
    public void enterActions(Runnable preEnter, Runnable postEnter, MenuTransitionProperties properties) {
        super.enterActions(preEnter, postEnter, properties);
        // The alpha is first set to 0 so the background fades from invisible up to
        // BACKGROUND_ALPHA rather than starting at the 0.5 set in createMenu.
        table.addAction(Actions.alpha(0f));
        table.addAction(Actions.alpha(BACKGROUND_ALPHA, properties.enterDuration, Interpolation.pow3Out));

        actionEnter(Direction.Top, pausedLabel, properties);
        actionEnter(Direction.Right, resumeButton, properties);
        actionEnter(Direction.Left, exitButton, properties);
    }

    @Override
    public void onFinishEnter() {
    }

    @Override
    public void exitActions(Runnable preExit, Runnable postExit, MenuTransitionProperties properties) {
        super.exitActions(preExit, postExit, properties);
        // The background fades to fully transparent with pow3In, mirroring the pow3Out fade on
        // entry.
        table.addAction(Actions.fadeOut(properties.exitDuration, Interpolation.pow3In));
        actionExit(Direction.Top, pausedLabel, properties);
        actionExit(Direction.Right, resumeButton, properties);
        actionExit(Direction.Left, exitButton, properties);
    }

}
