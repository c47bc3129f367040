package me.garrevo.cheshmakplussdk.core.utils;

import me.garrevo.cheshmakplussdk.core.ConfigManager;

public class ConsentSettings {

    /**
     * True where GDPR applies: the networks are told that the user has not consented.
     */
    public static boolean optedOut = false;

    public static void apply() {
        optedOut = ConfigManager.getInstance().isGdprEnabled();
    }
}
