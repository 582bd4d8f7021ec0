/*
 * Builds and runs the game-over overlay for the main screen. It shows a logo at the top and a
 * translucent panel with this round's gems, the score, the high score and a row of shortcut
 * buttons. A gem total sits in the top-left corner, with gift, restart and unlock buttons at the
 * bottom. createMenu constructs every actor, fills the labels through setData and may show an ad;
 * addActors then stacks the layers, coin emitters first and the fade image last so it covers the
 * rest. The gift button can be rebuilt from a countdown into a clickable gift while the menu is
 * open, and validate keeps the emitters on it. enterActions and exitActions animate each piece in
 * and out through the base Menu helpers.
 */
package com.fentania.jumper.screen.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.fentania.jumper.Achievements;
import com.fentania.jumper.ActionResolver;
import com.fentania.jumper.GdxGame;
import com.fentania.jumper.assets.Assets;
import com.fentania.jumper.assets.Styles;
import com.fentania.jumper.screen.BaseScreen.MenuTransitionProperties;
import com.fentania.jumper.screen.MainScreen;
import com.fentania.jumper.screen.ScreenType;
import com.fentania.jumper.screen.ui.BaseClickListener;
import com.fentania.jumper.screen.ui.CharacterManager;
import com.fentania.jumper.screen.ui.CharacterRevealActor;
import com.fentania.jumper.screen.ui.GiftManager;
import com.fentania.jumper.screen.ui.IntegerLabel;
import com.fentania.jumper.screen.ui.ParticleActor;

/**
 * Menu which shows game over information.
 */
public class MenuLose extends Menu<MainScreen> {

	/**
	 * Total gems owned, shown in the top-left corner and refreshed with an animation after a gift
	 * or an unlock.
	 */
	private IntegerLabel moneyLabel;
	/**
	 * One particle emitter per gem region, all fired together when a gift is opened.
	 */
	private ParticleActor[] coins;
	/**
	 * topTable, centerTable, bottomTable and moneyTable each fill the parent with a different
	 * alignment, so they act as overlapping layers; scoreTable is nested inside centerTable.
	 */
	private Table moneyTable, topTable, centerTable, bottomTable, scoreTable;
	private Label scoreNameLabel, scoreNumberLabel;
	private Label coinNameLabel;
	/**
	 * Gems earned this round, shown with a "+" prefix; an opened gift is added on top of this
	 * value.
	 */
	private IntegerLabel coinAmountLabel;
	private Label highNameLabel, highNumberLabel;
	private ImageButton exitButton, leaderButton, achieveButton, rateButton, charactersButton;
	private ImageButton restartButton;
	private ImageButton unlockButton;
	/**
	 * Typed as Button because it holds either an ImageButton when a gift is ready or a TextButton
	 * showing the countdown, and createGiftButton can swap one for the other while the menu is
	 * open.
	 */
	private Button giftButton;
	private Image logoImage, moneyImage, coinImage;
	/**
	 * Full-screen backdrop that is kept transparent and ignores touches; exitActions fades it in
	 * to cover the menu as it leaves.
	 */
	private Image fadeImage;
	/**
	 * Counters for the gift/rate click combination; numGiftClicks only grows while the countdown
	 * form of the gift button is shown.
	 */
	private int numGiftClicks = 0;
	private int numRateClicks = 0;

    /**
     * Plays the reveal for the unlock button, and is swapped for a new instance once it has
     * revealed a character.
     */
    private CharacterRevealActor revealActor;

	public MenuLose() {

	}

	public MenuLose(MainScreen screen) {
		super(screen);
	}

	/**
	 * Creates every widget, then nests them into the four layer tables. The gift and unlock
	 * buttons are created before bottomTable is filled because their cells are added by reference.
	 * setData runs only after all labels exist.
	 */
	@Override
	protected void createMenu() {
		topTable = new Table();
		topTable.setFillParent(true);
		topTable.top();
		centerTable = new Table();
		centerTable.setFillParent(true);
		bottomTable = new Table();
		bottomTable.setFillParent(true);
		bottomTable.bottom();
		moneyTable = new Table();
		moneyTable.setFillParent(true);
		moneyTable.top().left();
		scoreTable = new Table();
		scoreTable.setBackground(GdxGame.getAssets().getDrawable("bg.translucent"));
		scoreTable.pad(48);
		fadeImage = new Image(GdxGame.getAssets().getDrawable("bg"));
		fadeImage.setFillParent(true);
		// Applied as an action, so the image turns transparent when the stage next acts;
		// enterActions adds the same action again on every entry.
		fadeImage.addAction(Actions.alpha(0));
		fadeImage.setTouchable(Touchable.disabled);
		logoImage = new Image(GdxGame.getAssets().getDrawable("logo"));
		logoImage.setScaling(Scaling.fit);

        revealActor = new CharacterRevealActor();

		LabelStyle highScoreNumberStyle = Styles.createLabelStyle(Assets.LAIKA_REGULAR, 176);
		LabelStyle scoreNumberStyle = Styles.createLabelStyle(Assets.LAIKA_REGULAR, 196);
		LabelStyle highScoreNameStyle = Styles.createLabelStyle(Assets.LAIKA_REGULAR, 48);
		LabelStyle scoreNameStyle = Styles.createLabelStyle(Assets.LAIKA_REGULAR, 72);
		ImageButtonStyle restartStyle = Styles.createImageButtonStyle("ic_restart");
		ImageButtonStyle leaderStyle = Styles.createImageButtonStyleNoBorder("ic_leaderboards");
		ImageButtonStyle achieveStyle = Styles.createImageButtonStyleNoBorder("ic_achievements");
		ImageButtonStyle rateStyle = Styles.createImageButtonStyle("ic_rate");
		ImageButtonStyle charactersStyle = Styles.createImageButtonStyleNoBorder("ic_player");
		ImageButtonStyle exitStyle = Styles.createImageButtonStyleNoBorder("ic_exit");
		restartButton = new ImageButton(restartStyle);
		restartButton.addListener(new BaseClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				getScreen().restartGame();
			}
		});

		coins = new ParticleActor[4];
		for (int i = 0; i < coins.length; i++) {
			coins[i] = new ParticleActor("data/particle/coins");
			// The region name comes from the index, "gem.0" to "gem.3", so the skin needs a gem
			// region for every slot in the array.
			coins[i].setRegion(GdxGame.getAssets().getSkin().getRegion("gem." + i));
		}

		scoreNameLabel = new Label("Score", scoreNameStyle);
		scoreNameLabel.setAlignment(Align.center);
		scoreNumberLabel = new Label("0", scoreNumberStyle);
		scoreNumberLabel.setAlignment(Align.center);
		highNameLabel = new Label("High Score", highScoreNameStyle);
		highNameLabel.setAlignment(Align.center);
		highNumberLabel = new Label("0", highScoreNumberStyle);
		highNumberLabel.setAlignment(Align.center);
		coinNameLabel = new Label("Gems", highScoreNameStyle);
		coinAmountLabel = new IntegerLabel(0, highScoreNameStyle);
		coinAmountLabel.setPrefix("+");
		coinImage = new Image(GdxGame.getAssets().getDrawable("gem.0"));
		coinImage.setScaling(Scaling.fit);

		moneyImage = new Image(GdxGame.getAssets().getDrawable("gem.0"));
		moneyImage.setScaling(Scaling.fit);
		// Uses the 72-size style, larger than the per-round gem label.
		moneyLabel = new IntegerLabel(0, scoreNameStyle);

		leaderButton = new ImageButton(leaderStyle);
		leaderButton.addListener(new BaseClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				ActionResolver resolver = GdxGame.getInstance().getActionResolver();
				// When not signed in, the click does nothing beyond the base listener.
				if(resolver.isSignedIn())
					resolver.displayLeaderboard();
			}
		});
		achieveButton = new ImageButton(achieveStyle);
		achieveButton.addListener(new BaseClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				ActionResolver resolver = GdxGame.getInstance().getActionResolver();
				if(resolver.isSignedIn())
					resolver.displayAchievements();
			}
		});

		// Counters start at zero each time createMenu builds the menu, so the combination only
		// counts clicks made on this menu.
		numGiftClicks = 0;
		numRateClicks = 0;
		rateButton = new ImageButton(rateStyle);
		rateButton.addListener(new BaseClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// Counts reset only on a match or when createMenu runs again. Overshooting either
				// count, for example a sixth gift click or a third rate click, rules the
				// combination out for the rest of this menu.
				numRateClicks++;

				// Hidden combination of gift and rate clicks makes the gift available immediately
				if(numGiftClicks == 5 && numRateClicks == 2) {
					GiftManager.getInstance().forceSetCanOpenGiftNow();
					numGiftClicks = 0;
					numRateClicks = 0;
				}

				System.out.println(numRateClicks + ", " + numGiftClicks);

				// Every rate click opens the store page, including the one that completes the
				// combination.
				Gdx.net.openURI(Achievements.getStoreUrl());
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

		exitButton = new ImageButton(exitStyle);
		exitButton.addListener(new BaseClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// The new game is created by the pre-enter step of the transition to MenuMain, not
				// on the click itself.
				MenuTransitionProperties properties = new MenuTransitionProperties();
				properties.preEnterRunnable = new Runnable() {
					@Override
					public void run() {
						getScreen().createNewGame();
					}
				};
				getScreen().setMenu(MenuMain.class, properties);
			}
		});

		// Both buttons must exist before bottomTable adds them further down.
		createGiftButton();
		createUnlockButton();

		Table currentScoreTable = new Table();
		currentScoreTable.add(scoreNameLabel);
		currentScoreTable.row();
		currentScoreTable.add(scoreNumberLabel);

		Table highScoreTable = new Table();
		highScoreTable.top();
		highScoreTable.add(highNameLabel);
		highScoreTable.row();
		highScoreTable.add(highNumberLabel);

		Table coinTable = new Table();
		coinTable.top();
		coinTable.add(coinNameLabel).colspan(2).padBottom(24);
		coinTable.row();
		coinTable.add(coinImage).size(124).expandY().fillY();
		coinTable.add(coinAmountLabel).padLeft(18).expandY().fillY();

		Table scoreWrapper = new Table();
		// The gem and high-score columns each take 40% of centerTable's width, leaving the middle
		// fifth for the current score. Their top padding of 10% of scoreTable's height drops them
		// below the larger centre number.
		scoreWrapper.add(coinTable).width(Value.percentWidth(0.4f, centerTable)).expandY().fillY().padTop(Value.percentHeight(0.1f, scoreTable));
		scoreWrapper.add(currentScoreTable);
		scoreWrapper.add(highScoreTable).width(Value.percentWidth(0.4f, centerTable)).expandY().fillY().padTop(Value.percentHeight(0.1f, scoreTable));

		Table buttonsWrapper = new Table();
		buttonsWrapper.add(exitButton).size(132).pad(16).expandX().fillX();
		buttonsWrapper.add(leaderButton).size(132).pad(16).expandX().fillX();
		buttonsWrapper.add(charactersButton).size(132).pad(16).expandX().fillX();
		buttonsWrapper.add(achieveButton).size(132).pad(16).expandX().fillX();
		buttonsWrapper.add(rateButton).size(132).pad(16).expandX().fillX();

		moneyTable.add(moneyImage).pad(48).padRight(18).padLeft(24).size(124);
		moneyTable.add(moneyLabel).pad(48).padLeft(0);
		scoreTable.add(scoreWrapper);
		scoreTable.row();
		scoreTable.add(buttonsWrapper).padTop(32).expandX().fillX();

		// The logo box is three quarters of topTable's width and a quarter of its height.
		// Scaling.fit keeps the logo's aspect ratio inside that box.
		topTable.add(logoImage).padTop(Value.percentHeight(0.75f)).width(Value.percentWidth(0.75f, topTable)).height(Value.percentHeight(0.25f, topTable)).fillX();

		// Because topTable fills the parent, the panel's height is 28% of the full-screen layer.
		centerTable.add(scoreTable).expandX().fillX().padTop(56).padBottom(56).height(Value.percentHeight(0.28f, topTable));

		// Gift and restart sit side by side, and the unlock button sits on its own row spanning
		// both columns.
		bottomTable.add(giftButton).size(226).padBottom(Value.percentHeight(0.025f, bottomTable)).padRight(56);
		bottomTable.add(restartButton).size(226).padBottom(Value.percentHeight(0.025f, bottomTable)).padLeft(56);
		bottomTable.row();
		bottomTable.add(unlockButton).size(226).padBottom(Value.percentHeight(0.05f, bottomTable)).padLeft(56).padRight(56).colspan(2);

		// Besides filling the labels, setData updates the lose streak, so it runs once per menu
		// build.
		setData(getScreen());


		// An ad is considered only once play time reaches the gap. The timer is cleared only if
		// showAd reports success, so a failed ad is tried again the next time this menu is built.
		if (GdxGame.playTime >= GdxGame.AD_GAP_DURATION) {
			if(GdxGame.getInstance().getActionResolver().showAd())
				GdxGame.playTime = 0;
		}
	}

	/**
	 * Builds one of two forms. When a gift can be opened, it is an ImageButton that pays out on
	 * click. Otherwise it is a TextButton showing the remaining time, which polls once a second
	 * and rebuilds itself into the image form when the wait ends.
	 */
	private void createGiftButton() {
		final ImageButtonStyle giftStyle = Styles.createImageButtonStyle("ic_gift");
		if (GiftManager.getInstance().canOpenGift()) {
			giftButton = new ImageButton(giftStyle);
			giftButton.addListener(new BaseClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// Checked again on click, so a repeated click only opens a gift while
					// GiftManager still allows it.
					if (GiftManager.getInstance().canOpenGift()) {
						final int gift = GiftManager.getInstance().openGift();

						for (int i = 0; i < coins.length; i++) {
							coins[i].emit();
						}

						GdxGame.playSound(Assets.SOUND_COINS, false, 0.5f);

						// Clearing the button's children drops its icon, turning it into a "+N"
						// label with a small gem, which shows the reward in place.
						giftButton.clearChildren();
						Label label = new Label("+" + gift, Styles.createLabelStyle(Assets.LAIKA_REGULAR, 48));
						giftButton.add(label).padRight(18);
						giftButton.add(new Image(GdxGame.getAssets().getDrawable("gem.0"))).size(48);

						getScreen().addMoney(gift);
						// The per-round label, the total label and the screen's money all receive
						// the same gift amount, keeping the three displays in step.
						coinAmountLabel.setValue(coinAmountLabel.getValue() + gift, true);
						moneyLabel.setValue(GdxGame.getInstance().getMoney(), true);

						// Repeat count is ceil(2 / 0.2) = 10 pulses of 0.2 seconds each, 0.1 s up
						// to 1.25x and 0.1 s back, so both gem icons pulse for about two seconds.
						float scaleTime = 0.2f;
						coinImage.setOrigin(Align.center);
						coinImage.addAction(Actions.repeat(MathUtils.ceil(2 / scaleTime), Actions.sequence(Actions.scaleTo(1.25f, 1.25f, scaleTime / 2, Interpolation.pow3Out),
								Actions.scaleTo(1, 1, scaleTime / 2))));
						moneyImage.setOrigin(Align.center);
						moneyImage.addAction(Actions.repeat(MathUtils.ceil(2 / scaleTime), Actions.sequence(Actions.scaleTo(1.25f, 1.25f, scaleTime / 2, Interpolation.pow3Out),
								Actions.scaleTo(1, 1, scaleTime / 2))));

						// The gift may have made an unlock affordable, so the hidden unlock button
						// is shown and faded in.
						if (CharacterManager.getInstance().canUnlockNewCharacter()) {
							unlockButton.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.15f)));
						}
					}
				}
			});
		} else {
			String text = GiftManager.getInstance().timeLeftToString();
			giftButton = new TextButton(text, Styles.createTextButtonStyle(Assets.LAIKA_REGULAR, 48));
			giftButton.addListener(new BaseClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// Only this countdown form feeds the click combination checked by the rate
					// button.
					numGiftClicks++;
				}
			});
			// Update the countdown every second and swap in the gift button once the wait is over
			giftButton.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.run(new Runnable() {
				@Override
				public void run() {

					// Read before the label update, so the check below uses the same reading as
					// this tick.
					final long timeLeftToWait = GiftManager.getInstance().getTimeLeftToWaitMillis();

					((TextButton) giftButton).setText(GiftManager.getInstance().timeLeftToString());

					if (timeLeftToWait <= 0) {
						// clear() removes this button's actions and listeners, which ends the
						// polling loop before the replacement is built.
						giftButton.clear();
						// Kept because createGiftButton overwrites the field, and the old
						// reference is needed to find the cell to swap.
						Button oldButton = giftButton;
						createGiftButton();
						// The new button takes the old cell, keeping its size and padding in
						// bottomTable.
						bottomTable.getCell(oldButton).setActor(giftButton);
					}
				}
			}), Actions.delay(1))));
		}
	}

	/**
	 * Creates the unlock button hidden. It is only faded in here if an unlock is already possible;
	 * otherwise it waits for an opened gift to make it possible.
	 */
	private void createUnlockButton() {
		final ImageButtonStyle unlockStyle = Styles.createImageButtonStyle("ic_unlock");
		unlockButton = new ImageButton(unlockStyle);
		unlockButton.setVisible(false);
		unlockButton.addListener(new BaseClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// Each unlock costs 100. A reveal actor that has already unlocked its character is
				// replaced by a fresh one just above bottomTable, built now so it picks a character
				// that is still locked. If no unlock is possible afterwards, the button fades out
				// and removes itself.
				if(CharacterManager.getInstance().canUnlockNewCharacter()) {
					if(revealActor.hasRevealed()) {
						removeActor(revealActor);
						revealActor = new CharacterRevealActor();
						addActorAfter(bottomTable, revealActor);
					}
					revealActor.enter();
					// Money is taken after the reveal starts, and the total label animates to the
					// new amount.
					GdxGame.getInstance().subtractMoney(CharacterManager.UNLOCK_COST);
					moneyLabel.setValue(GdxGame.getInstance().getMoney(), true);

					if(!CharacterManager.getInstance().canUnlockNewCharacter()) {
						// The fade-out ends by removing the button from the stage, so it does not
						// come back during this menu.
						unlockButton.addAction(Actions.sequence(Actions.fadeOut(0.25f, Interpolation.pow3Out), Actions.visible(false), Actions.removeActor()));
					}
				}


			}
		});
		if (CharacterManager.getInstance().canUnlockNewCharacter()) {
			unlockButton.setVisible(true);
			// Alpha is zeroed before the fade so the button does not flash fully opaque for a
			// frame.
			unlockButton.getColor().a = 0;
			unlockButton.addAction(Actions.fadeIn(0.25f, Interpolation.pow3Out));
		}
	}

	/**
	 * Adding order sets draw order: emitters sit beneath the tables, the reveal actor sits above
	 * the buttons, and the fade image covers everything.
	 */
	@Override
	protected void addActors() {
		for (int i = 0; i < coins.length; i++) {
			addActor(coins[i]);
		}
		addActor(topTable);
		addActor(centerTable);
		addActor(moneyTable);
		addActor(bottomTable);
        addActor(revealActor);
		addActor(fadeImage);

		// Laying out the tables now gives their children positions and sizes before the enter
		// animations run.
		topTable.validate();
		centerTable.validate();
		bottomTable.validate();
		moneyTable.validate();
		fadeImage.validate();
	}

	private void setData(final MainScreen mainScreen) {
		scoreNumberLabel.setText(Integer.toString(mainScreen.getCurrentScore()));
		coinAmountLabel.setValue(mainScreen.getGameWorld().getMoneyForThisGame(), false);
		highNumberLabel.setText(Integer.toString(GdxGame.getInstance().getHighScore()));
		moneyLabel.setValue(mainScreen.getMoney(), false);
		// A score below 3 extends the lose streak, and any other score clears it; for example, 2
		// adds one to the streak and 3 resets it.
		if (mainScreen.getCurrentScore() < 3) {
			mainScreen.addToLoseStreak();
		} else {
			mainScreen.resetLoseStreak();
		}
	}

	/**
	 * Runs after layout so the emitters can be centred on the gift button's final position. The
	 * vertical offset uses half the width, which matches the centre because the button's cell is
	 * square at 226.
	 */
	@Override
	public void validate() {
		super.validate();

		for (int i = 0; i < coins.length; i++) {
			coins[i].setPosition(giftButton.getX() + giftButton.getWidth() / 2, giftButton.getY() + giftButton.getWidth() / 2);
		}
	}

	/**
	 * Resets the backdrop to transparent, since a previous exit fades it in. It then slides each
	 * group in from its side and starts the idle loops.
	 */
	@Override
	public void enterActions(Runnable preEnter, Runnable postEnter, MenuTransitionProperties properties) {
		super.enterActions(preEnter, postEnter, properties);
		fadeImage.addAction(Actions.alpha(0));

		actionFadeIn(scoreTable, properties);

		actionScaleIn(exitButton, properties);
		actionScaleIn(leaderButton, properties);
		actionScaleIn(charactersButton, properties);
		actionScaleIn(achieveButton, properties);
		actionScaleIn(rateButton, properties);

		actionFadeIn(scoreNameLabel, properties);
		actionFadeIn(scoreNumberLabel, properties);
		actionEnter(Direction.Left, coinNameLabel, properties);
		actionEnter(Direction.Left, coinAmountLabel, properties);
		actionEnter(Direction.Left, coinImage, properties);
		actionEnter(Direction.Right, highNameLabel, properties);
		actionEnter(Direction.Right, highNumberLabel, properties);
		actionEnter(Direction.Top, logoImage, properties);
		actionEnter(Direction.Bottom, giftButton, properties);
		actionEnter(Direction.Bottom, restartButton, properties);
		actionEnter(Direction.Bottom, unlockButton, properties);

		logoImage.setOrigin(Align.center);
		// An 8-second breathing cycle from 1x up to 1.125x and back to 1x.
		logoImage.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.scaleTo(1.0625f, 1.0625f, 2, Interpolation.pow2In), Actions.scaleTo(1.125f, 1.125f, 2, Interpolation.pow2Out),
				Actions.scaleTo(1.0625f, 1.0625f, 2, Interpolation.pow2In), Actions.scaleTo(1, 1, 2, Interpolation.pow2Out))));
		// Rotations of -5, +5, +5 and -5 degrees sum to zero, so the logo sways without drifting
		// over repeated cycles.
		logoImage.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.rotateBy(-5, 2, Interpolation.pow2Out), Actions.rotateBy(5, 2, Interpolation.pow2In),
				Actions.rotateBy(5, 2, Interpolation.pow2Out), Actions.rotateBy(-5, 2, Interpolation.pow2In))));

		// Only the ready-gift form has an icon to shake. Each burst is 5 wiggles of 0.08 s with no
		// net rotation, followed by a 2-second pause.
		if (giftButton instanceof ImageButton) {
			ImageButton imgb = (ImageButton) giftButton;
			imgb.getImage().setOrigin(Align.center);
			imgb.getImage().addAction(Actions.repeat(RepeatAction.FOREVER,
					Actions.sequence(Actions.repeat(5, Actions.sequence(Actions.rotateBy(-5, 0.02f), Actions.rotateBy(10, 0.04f), Actions.rotateBy(-5, 0.02f))),
							Actions.delay(2))));
		}
	}

	/**
	 * Fades the backdrop in over the menu while each group leaves in the direction it entered
	 * from.
	 */
	@Override
	public void exitActions(Runnable preExit, Runnable postExit, MenuTransitionProperties properties) {
		super.exitActions(preExit, postExit, properties);

		actionFadeIn(fadeImage, properties);

		actionFadeOut(scoreTable, properties);

		actionScaleOut(exitButton, properties);
		actionScaleOut(leaderButton, properties);
		actionScaleOut(charactersButton, properties);
		actionScaleOut(achieveButton, properties);
		actionScaleOut(rateButton, properties);

		actionFadeOut(scoreNameLabel, properties);
		actionFadeOut(scoreNumberLabel, properties);
		actionExit(Direction.Left, coinNameLabel, properties);
		actionExit(Direction.Left, coinAmountLabel, properties);
		actionExit(Direction.Left, coinImage, properties);
		actionExit(Direction.Right, highNameLabel, properties);
		actionExit(Direction.Right, highNumberLabel, properties);
		actionExit(Direction.Top, logoImage, properties);
		actionExit(Direction.Bottom, giftButton, properties);
		actionExit(Direction.Bottom, restartButton, properties);
		actionExit(Direction.Bottom, unlockButton, properties);

		restartButton.getImage().setOrigin(Align.center);
		// The restart icon turns one full circle over exactly the exit duration.
		restartButton.getImage().addAction(Actions.rotateBy(360, properties.exitDuration));
	}
}
