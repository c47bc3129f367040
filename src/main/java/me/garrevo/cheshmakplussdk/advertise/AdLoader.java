/*
 * A singleton that sends an ad request body to the interstitial or banner path appended to
 * AdUrls.baseUrl and reports the answer to an AdResponseListener. Both public loads share load(),
 * which builds an ApiRequest with method code 2 (the code EventUploader names POST). Each outcome
 * is posted through a main-looper Handler, so listeners run on the main thread.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.os.Handler;
import android.os.Looper;

import me.garrevo.cheshmakplussdk.core.network.ApiRequest;

/**
 * Requests the SDK's own ads (network "chsh") from the ad service.
 */
public class AdLoader {

    private static final AdLoader INSTANCE = new AdLoader();

    private AdLoader() {
    }

    public static AdLoader getInstance() {
        return INSTANCE;
    }

    public void loadInterstitial(String body, AdResponseListener listener) {
        // AdUrls.baseUrl is read on each call, so a base set at startup applies to every later
        // request.
        load(AdUrls.baseUrl + AdUrls.interstitialAdPath, body, listener, "interstitial");
    }

    public void loadBanner(String body, AdResponseListener listener) {
        load(AdUrls.baseUrl + AdUrls.bannerAdPath, body, listener, "banner");
    }

    // the outcome is handed on on the main thread, where the ad goes on to show or to the next network
    private void load(String url, String body, final AdResponseListener listener, String tag) {
        final Handler main = new Handler(Looper.getMainLooper());
        ApiRequest request = new ApiRequest(url, 2, body, null, tag);
        request.setCallback(new ApiRequest.ApiCallback() {
            @Override
            public void onResponse(final String response) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(response);
                    }
                });
            }

            @Override
            public void onFailure(int status, String errorMessage) {
                // A non-success status becomes an Exception routed through onError, so the
                // listener gets a single failure path that carries the status but not
                // errorMessage.
                onError(new Exception("ad request failed with status " + status));
            }

            @Override
            public void onError(final Exception e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(e);
                    }
                });
            }

            @Override
            public void onFinish() {
            }
        });
        request.send();
    }
}
