/*
 * Opens the MenuCharacters menu each time this screen is shown.
 */
package com.fentania.jumper.screen;

import com.fentania.jumper.screen.menu.MenuCharacters;

public class CharacterScreen extends BaseScreen
{
    @Override
    public void show() {
        super.show();

        setMenu(MenuCharacters.class);
    }
}
