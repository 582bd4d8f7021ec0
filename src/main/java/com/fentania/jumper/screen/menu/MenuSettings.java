/*
 * A settings and credits overlay for the main screen, with a translucent black backdrop, the logo
 * across the top, credit labels, a sound toggle and an exit button back to MenuMain. createMenu
 * builds the widgets and tables, and addActors stacks the backdrop under the two tables. Entering
 * slides all three in from the left while the backdrop fades up to half alpha; exiting slides them
 * out to the right while it fades away.
 */
package com.fentania.jumper.screen.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Scaling;
import com.fentania.jumper.GdxGame;
import com.fentania.jumper.assets.Assets;
import com.fentania.jumper.assets.Styles;
import com.fentania.jumper.screen.BaseScreen;
import com.fentania.jumper.screen.MainScreen;
import com.fentania.jumper.screen.ui.BaseClickListener;

public class MenuSettings extends Menu<MainScreen>
{
    private ImageButton soundButton;
    private ImageButton exitButton;

    private Image backgroundImage;
    private Image logoImage;
    private Label gameByLabel;
    private Label artByLabel;
    private Label artByContributorLabel1;
    private Label artByContributorLabel2;

    private Table centerTable;
    private Table topTable;

    public MenuSettings()
    {
        super();
    }

    @Override
    protected void createMenu()
    {
        centerTable = new Table();
        centerTable.setFillParent(true);

        topTable = new Table();
        topTable.setFillParent(true);
        topTable.top();

        backgroundImage = new Image(GdxGame.getAssets().getDrawable("bg"));
        // Black at 0.5 is the target tint, but alpha is then zeroed so the backdrop is invisible
        // until enterActions fades it back up to 0.5.
        backgroundImage.setColor(0, 0, 0, 0.5f);
        backgroundImage.getColor().a = 0f;
        backgroundImage.setFillParent(true);

        ImageButton.ImageButtonStyle soundStyleOn = Styles.createImageButtonStyle("ic_volume.on");
        ImageButton.ImageButtonStyle soundStyleOff = Styles.createImageButtonStyle("ic_volume.off");

        ImageButton.ImageButtonStyle exitStyle = Styles.createImageButtonStyle("ic_exit");

        Label.LabelStyle headerStyle = Styles.createLabelStyle(Assets.LAIKA_REGULAR, 72);
        Label.LabelStyle bodyStyle = Styles.createLabelStyle(Assets.LAIKA_REGULAR, 48);

        logoImage = new Image(GdxGame.getAssets().getDrawable("logo"));
        logoImage.setScaling(Scaling.fit);

        // The starting icon follows the current sound setting.
        soundButton = new ImageButton(GdxGame.isSoundEnabled() ? soundStyleOn : soundStyleOff);
        soundButton.addListener(new BaseClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                super.clicked(event, x, y);

                // The global setting is toggled first and the style is then chosen from its new
                // value, so the icon always matches the setting.
                GdxGame.setIsSoundEnabled(!GdxGame.isSoundEnabled());
                //update button state
                if (GdxGame.isSoundEnabled())
                {
                    soundButton.setStyle(soundStyleOn);
                }
                else
                {
                    soundButton.setStyle(soundStyleOff);
                }
            }
        });

        exitButton = new ImageButton(exitStyle);
        exitButton.addListener(new BaseClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                super.clicked(event, x, y);
                // Returns to the main menu using the default transition.
                getScreen().setMenu(MenuMain.class);
            }
        });

        gameByLabel = new Label("By Alex Rowan", headerStyle);
        artByLabel = new Label("Art by", headerStyle);
        artByContributorLabel1 = new Label("Sam Fielding", bodyStyle);
        artByContributorLabel2 = new Label("Alex Rowan", bodyStyle);

        // The logo is sized to 75% of centerTable's width and 25% of its height and keeps its
        // aspect through Scaling.fit; colspan 2 lines it up with the two-button row.
        topTable.add(logoImage).padTop(Value.percentHeight(0.75f)).width(Value.percentWidth(0.75f, centerTable)).
                height(Value.percentHeight(0.25f, centerTable)).fillX().colspan(2);

        centerTable.add(gameByLabel).pad(32).colspan(2);
        centerTable.row();
        centerTable.add(artByLabel).colspan(2).pad(32).padTop(0);
        centerTable.row();
        centerTable.add(artByContributorLabel1).colspan(2).pad(16);
        centerTable.row();
        centerTable.add(artByContributorLabel2).colspan(2).padBottom(32);
        centerTable.row();
        // Right- and left-aligning the two cells makes the buttons meet at the centre line.
        centerTable.add(soundButton).size(132).pad(16).right();
        centerTable.add(exitButton).size(132).pad(16).left();
    }

    @Override
    protected void addActors()
    {
        addActor(backgroundImage);
        addActor(centerTable);
        addActor(topTable);

        // Lays out the tables before the enter slide reads their positions.
        centerTable.validate();
        backgroundImage.validate();
        topTable.validate();
    }

    @Override
    public void enterActions(final Runnable preEnter, final Runnable postEnter, BaseScreen.MenuTransitionProperties properties)
    {
        super.enterActions(preEnter, postEnter, properties);
        actionEnter(Direction.Left, backgroundImage, properties);
        actionEnter(Direction.Left, centerTable, properties);
        actionEnter(Direction.Left, topTable, properties);

        // The backdrop's alpha is reset to 0 and then tweened to 0.5 over the enter duration,
        // alongside the slide.
        backgroundImage.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(0.5f, properties.enterDuration)));
    }

    @Override
    public void exitActions(final Runnable preExit, final Runnable postExit, BaseScreen.MenuTransitionProperties properties)
    {
        super.exitActions(preExit, postExit, properties);
        actionExit(Direction.Right, backgroundImage, properties);
        actionExit(Direction.Right, centerTable, properties);
        actionExit(Direction.Right, topTable, properties);

        // Fades the backdrop over the same duration as the slide-out.
        backgroundImage.addAction(Actions.fadeOut(properties.exitDuration));
    }
}
