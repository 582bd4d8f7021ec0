package com.fentania.jumper.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.fentania.jumper.GdxGame;

/**
 * Starts the game in a portrait window at half of GdxGame's 1080x1920.
 */
public class DesktopLauncher {
  public static void main(String[] args) {
    Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
    config.setTitle("Jumper");
    config.setWindowedMode((int) (GdxGame.WIDTH / 2), (int) (GdxGame.HEIGHT / 2));

    // Signs in at start, as the phone's start-up does.
    DesktopActionResolver resolver = new DesktopActionResolver();
    resolver.signIn();

    new Lwjgl3Application(new GdxGame(resolver), config);
  }
}
