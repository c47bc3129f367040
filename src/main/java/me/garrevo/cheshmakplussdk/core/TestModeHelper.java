/*
 * Maps the stored broadcast test-mode number to a test setting. The value 6 turns test mode off.
 * Each of 1 to 5, 7 and 8 switches to one ad network and then turns test mode on.
 */
package me.garrevo.cheshmakplussdk.core;

public class TestModeHelper {

    public static void applyTestMode() {
        long mod = PreferenceStore.currentInstance().getBroadcastTestMode();
        if (mod == 6) {
            GarrevoPlus.setTestMode(false);
        } else {

            GarrevoPlus.AdNetwork network = null;
            if (mod == 1) {
                network = GarrevoPlus.AdNetwork.Admob;
            } else if (mod == 2) {
                network = GarrevoPlus.AdNetwork.Chartboost;
            } else if (mod == 3) {
                network = GarrevoPlus.AdNetwork.Garrevo;
            } else if (mod == 8) {
                network = GarrevoPlus.AdNetwork.Vungle;
            } else if (mod == 4) {
                network = GarrevoPlus.AdNetwork.IronSource;
            } else if (mod == 5) {
                network = GarrevoPlus.AdNetwork.Unity;
            } else if (mod == 7) {
                network = GarrevoPlus.AdNetwork.AppLovin;
            } else {
                // Any other value, including 0, returns without changing the network or the test
                // mode.
                return;
            }

            // The network is switched before test mode is enabled.
            GarrevoPlus.switchNetwork(network);
            GarrevoPlus.setTestMode(true);
        }

    }
}
