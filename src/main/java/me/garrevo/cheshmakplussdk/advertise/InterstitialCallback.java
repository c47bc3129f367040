/*
 * Receives an interstitial ad's load, load failure, open and close events.
 */
package me.garrevo.cheshmakplussdk.advertise;

public interface InterstitialCallback {

    void onAdLoaded();

    void onAdFailedToLoad();

    void onAdOpened();

    void onAdClosed();
}
