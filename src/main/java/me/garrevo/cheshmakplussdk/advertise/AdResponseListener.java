/*
 * Gets an AdLoader request's outcome on the main thread: response text or failure.
 */
package me.garrevo.cheshmakplussdk.advertise;

public interface AdResponseListener {
    void onResponse(String response);

    void onFailure(Exception exception);
}
