package me.garrevo.cheshmakplussdk.core;

import me.garrevo.cheshmakplussdk.core.utils.ConfigLoader;

public class ReadyChecker {

    public static boolean isReady() {
        if (ConfigManager.getInstance().isBackgroundCheckEnabled()) {
            if (ConfigLoader.getConfig() == null) {
                return true;
            } else {
                return ConfigLoader.getConfig().isEnabled();
            }
        } else {
            return false;
        }
    }

}
