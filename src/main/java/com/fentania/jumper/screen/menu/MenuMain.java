/*
 * Builds the game's main menu (a pulsing logo, a large play button, and four smaller buttons for
 * leaderboards, settings, achievements and character selection) and animates it in and out.
 * createMenu builds and lays out every actor; addActors then attaches the tables and the
 * full-screen fade image and validates their layouts. enterActions slides each button in from its
 * side and fades out the covering image, skipping that fade when returning from MenuSettings.
 * exitActions slides the actors back out and fades the cover back in only when the next screen is
 * the character screen.
 */
package com.fentania.jumper.screen.menu;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.fentania.jumper.ActionResolver;
import com.fentania.jumper.GdxGame;
import com.fentania.jumper.assets.Assets;
import com.fentania.jumper.assets.Styles;
import com.fentania.jumper.screen.BaseScreen.MenuTransitionProperties;
import com.fentania.jumper.screen.MainScreen;
import com.fentania.jumper.screen.ScreenType;
import com.fentania.jumper.screen.ui.BaseClickListener;

public class MenuMain extends Menu<MainScreen> {

    private static final float BUTTON_SIZE = 156;
    /**
     * The play button is twice the side of the other buttons: 2 × 156 = 312.
     */
    private static final float PLAY_SIZE = 2f * BUTTON_SIZE;

    private ImageButton playButton;
    private ImageButton leaderButton;
    private ImageButton achievementsButton;
    private ImageButton settingsButton;
    private ImageButton charactersButton;
    private Image logoImage;
    /**
     * Full-screen copy of the "bg" drawable used as a cover that fades away on entry; it ignores
     * touches so it never blocks the buttons beneath it.
     */
    private Image fadeImage;
    private Table topTable;
    private Table centerTable;
    private Table buttonsLeftTable;
    private Table buttonsRightTable;

    @Override
    protected void createMenu() {
        // Four full-screen tables are layered so each group can be aligned on its own: the logo at
        // the top, play in the center, and the button columns at the left and right edges.
        topTable = new Table();
        topTable.setFillParent(true);
        topTable.top();

        centerTable = new Table();
        centerTable.setFillParent(true);

        //left and right button tables
        buttonsLeftTable = new Table();
        buttonsLeftTable.setFillParent(true);
        buttonsLeftTable.left();
        buttonsRightTable = new Table();
        buttonsRightTable.setFillParent(true);
        buttonsRightTable.right();

        fadeImage = new Image(GdxGame.getAssets().getDrawable("bg"));
        fadeImage.setFillParent(true);
        fadeImage.setTouchable(Touchable.disabled);

        //logo
        logoImage = new Image(GdxGame.getAssets().getDrawable("logo"));
        logoImage.setScaling(Scaling.fit);

        //button styles
        ImageButtonStyle playStyle = Styles.createImageButtonStyle("ic_play");
        ImageButtonStyle achievementsStyle = Styles.createImageButtonStyle("ic_achievements");
        ImageButtonStyle leaderStyle = Styles.createImageButtonStyle("ic_leaderboards");
        ImageButtonStyle settingsStyle = Styles.createImageButtonStyle("ic_settings");
        ImageButtonStyle charactersStyle = Styles.createImageButtonStyle("ic_player");

        //buttons setup
        achievementsButton = new ImageButton(achievementsStyle);
        achievementsButton.addListener(new BaseClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ActionResolver actionResolver = GdxGame.getInstance().getActionResolver();
                // When the player is not signed in, the click does nothing beyond the base
                // listener's handling.
                if (actionResolver.isSignedIn()) {
                    actionResolver.displayAchievements();
                }
            }
        });

        leaderButton = new ImageButton(leaderStyle);
        leaderButton.addListener(new BaseClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ActionResolver actionResolver = GdxGame.getInstance().getActionResolver();
                if (actionResolver.isSignedIn()) {
                    actionResolver.displayLeaderboard();
                }
            }
        });

        settingsButton = new ImageButton(settingsStyle);
        settingsButton.addListener(new BaseClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Settings swaps the menu inside the same screen, whereas the characters button
                // below switches to a different screen; exitActions relies on that difference.
                getScreen().setMenu(MenuSettings.class);
            }
        });

        charactersButton = new ImageButton(charactersStyle);
        charactersButton.addListener(new BaseClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                getScreen().switchScreen(ScreenType.CharacterScreen);
            }
        });

        playButton = new ImageButton(playStyle);
        playButton.getImageCell().expand().fill();
        playButton.addListener(new BaseClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The click sound is requested after the game has been started.
                getScreen().startGame(true);
                GdxGame.playSound(Assets.SOUND_CLICK, false);
            }
        });

        //table layout setup
        topTable.add(logoImage).padTop(Value.percentHeight(0.75f)).
                width(Value.percentWidth(0.75f, topTable)).
                height(Value.percentHeight(0.25f, topTable)).fillX();

        centerTable.add(playButton).size(PLAY_SIZE);

        // The empty 2.5 × 156 = 390 spacer row pushes the button column down below the logo area.
        buttonsLeftTable.add().height(2.5f * BUTTON_SIZE);
        buttonsLeftTable.row();
        // Padding of 78 on all sides is narrowed to 39 on the side facing the other button, so the
        // two buttons end up 39 + 39 = 78 apart.
        buttonsLeftTable.add(leaderButton).size(BUTTON_SIZE).fill().pad(BUTTON_SIZE / 2f).padBottom(BUTTON_SIZE / 4f);
        buttonsLeftTable.row();
        buttonsLeftTable.add(settingsButton).size(BUTTON_SIZE).fill().pad(BUTTON_SIZE / 2f).padTop(BUTTON_SIZE / 4f);

        buttonsRightTable.add().height(2.5f * BUTTON_SIZE);
        buttonsRightTable.row();
        buttonsRightTable.add(achievementsButton).size(BUTTON_SIZE).fill().pad(BUTTON_SIZE / 2f).padBottom(BUTTON_SIZE / 4f);
        buttonsRightTable.row();
        buttonsRightTable.add(charactersButton).size(BUTTON_SIZE).fill().pad(BUTTON_SIZE / 2f).padTop(BUTTON_SIZE / 4f);


    }

    @Override
    protected void addActors() {
        addActor(centerTable);
        addActor(buttonsLeftTable);
        addActor(buttonsRightTable);
        addActor(topTable);
        // The fade image is added after the tables.
        addActor(fadeImage);
        topTable.validate();
        centerTable.validate();
        buttonsLeftTable.validate();
        buttonsRightTable.validate();
        fadeImage.validate();
    }

    @Override
    public void enterActions(Runnable preEnter, Runnable postEnter, MenuTransitionProperties tProperties) {
        super.enterActions(preEnter, postEnter, tProperties);
        setVisible(true);
        // The alpha is reset to fully opaque before the fade so that every entry starts from a
        // covered screen, whatever alpha an earlier exit left behind.
        fadeImage.addAction(Actions.alpha(1f));
        fadeImage.addAction(Actions.fadeOut(tProperties.enterDuration*2f, Interpolation.pow3Out));
        if(tProperties.lastMenu != null && tProperties.lastMenu == MenuSettings.class) {
            // Coming back from settings, clearActions drops both queued alpha actions and the
            // cover is hidden at once, so the screen does not fade in again.
            fadeImage.clearActions();
            fadeImage.getColor().a = 0f;
        }

        actionEnter(Direction.Top, logoImage, tProperties);
        actionEnter(Direction.Top, playButton, tProperties);
        actionEnter(Direction.Left, leaderButton, tProperties);
        actionEnter(Direction.Left, settingsButton, tProperties);
        actionEnter(Direction.Right, achievementsButton, tProperties);
        actionEnter(Direction.Right, charactersButton, tProperties);

        //add animations to logo
        logoImage.setOrigin(Align.center);
        // This pulse repeats forever: 1 → 1.0625 → 1.125 → 1.0625 → 1, at 2 s per step, 8 s
        // per cycle.
        logoImage.addAction(Actions.repeat(RepeatAction.FOREVER,
                Actions.sequence(
                        Actions.scaleTo(1.0625f, 1.0625f, 2f, Interpolation.pow2In),
                        Actions.scaleTo(1.125f, 1.125f, 2f, Interpolation.pow2Out),
                        Actions.scaleTo(1.0625f, 1.0625f, 2f, Interpolation.pow2In),
                        Actions.scaleTo(1f, 1f, 2f, Interpolation.pow2Out)
                )));
        // The tilt swings 0 → -5 → 0 → +5 → 0 degrees over 8 s, so each cycle's rotations sum to
        // zero and the angle does not drift across repeats.
        logoImage.addAction(Actions.repeat(RepeatAction.FOREVER,
                Actions.sequence(
                        Actions.rotateBy(-5f, 2f, Interpolation.pow2Out),
                        Actions.rotateBy(5f, 2f, Interpolation.pow2In),
                        Actions.rotateBy(5f, 2f, Interpolation.pow2Out),
                        Actions.rotateBy(-5f, 2f, Interpolation.pow2In)
                )));
    }

    @Override
    public void exitActions(Runnable preExit, Runnable postExit, MenuTransitionProperties tProperties) {
        super.exitActions(preExit, postExit, tProperties);
        // The cover fades back in only before the character screen; for other transitions it stays
        // hidden while the actors slide out.
        if(tProperties.nextScreen == ScreenType.CharacterScreen) {
            actionFadeIn(fadeImage, tProperties);
        }

        actionExit(Direction.Top, logoImage, tProperties);
        actionExit(Direction.Top, playButton, tProperties);
        actionExit(Direction.Left, leaderButton, tProperties);
        actionExit(Direction.Left, settingsButton, tProperties);
        actionExit(Direction.Right, achievementsButton, tProperties);
        actionExit(Direction.Right, charactersButton, tProperties);
    }
}
