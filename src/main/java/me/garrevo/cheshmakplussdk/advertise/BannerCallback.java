/*
 * Lifecycle notifications for a banner: loaded, failed to load, opened and closed.
 */
package me.garrevo.cheshmakplussdk.advertise;

public interface BannerCallback {
    void onAdLoaded();
    void onAdFailedToLoad();
    void onAdOpened();
    void onAdClosed();
}
