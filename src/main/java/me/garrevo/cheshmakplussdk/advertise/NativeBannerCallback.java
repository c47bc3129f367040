/*
 * Receives load, load failure, open and close events of a native banner ad.
 */
package me.garrevo.cheshmakplussdk.advertise;

public interface NativeBannerCallback {

    void onAdLoaded();

    void onAdFailedToLoad();

    void onAdOpened();

    void onAdClosed();

}
