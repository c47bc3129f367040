/*
 * Callbacks through which the ad views report named events, request events and user data as
 * optional JSON, and errors.
 */
package me.garrevo.cheshmakplussdk.advertise;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface AdEventListener {
    void onEvent(String eventName);

    void onRequestEvent(String eventName, @Nullable JSONObject data);

    /**
     * InterstitialAdView calls this with the name "chsh" and an exception message, which can be
     * null.
     */
    void onError(String eventName, String string);
    void onEventWithData(String eventName, @Nullable JSONObject userData);
}
