/*
 * Reports whether the app counts as backgrounded: false when remote config disables the check,
 * otherwise the ConfigLoader's state, with a missing loader treated as background.
 */
package me.garrevo.cheshmakplussdk.core;

import me.garrevo.cheshmakplussdk.core.utils.ConfigLoader;

public class ReadyChecker {

    public static boolean isAppInBackground() {
        if (ConfigManager.getInstance().isBackgroundCheckEnabled()) {
            if (ConfigLoader.getInstance() == null) {
                return true;
            } else {
                return ConfigLoader.getInstance().isInBackground();
            }
        } else {
            return false;
        }
    }

}
