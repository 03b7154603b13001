/*
 * Gives Mod Menu the config screen's constructor as its factory, so Mod Menu's own screen is
 * passed in as the parent.
 */
package com.elravel.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;
import com.elravel.client.screen.ElraVelConfigScreen;

public class ElraVelModMenu implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return ElraVelConfigScreen::new;
    }
}
