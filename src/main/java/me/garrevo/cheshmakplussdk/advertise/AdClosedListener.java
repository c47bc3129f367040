/*
 * No-argument callback that the ad web view constructor receives for close notifications.
 */
package me.garrevo.cheshmakplussdk.advertise;

public interface AdClosedListener {
    void onAdClosed();
}
