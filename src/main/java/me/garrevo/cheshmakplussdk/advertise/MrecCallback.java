/*
 * Receives load, load failure, open and close events of an Mrec ad.
 */
package me.garrevo.cheshmakplussdk.advertise;

public interface MrecCallback {

    void onAdLoaded();

    void onAdFailedToLoad();

    void onAdOpened();

    void onAdClosed();
}
