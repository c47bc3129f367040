package me.garrevo.cheshmakplussdk.advertise;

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
        load(AdUrls.baseUrl + AdUrls.interstitialAdPath, body, listener, "interstitial");
    }

    public void loadBanner(String body, AdResponseListener listener) {
        load(AdUrls.baseUrl + AdUrls.bannerAdPath, body, listener, "banner");
    }

    private void load(String url, String body, final AdResponseListener listener, String tag) {
        ApiRequest request = new ApiRequest(url, 2, body, null, tag);
        request.setCallback(new ApiRequest.ApiCallback() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response);
            }

            @Override
            public void onFailure(int status, String errorMessage) {
                listener.onFailure(new Exception("ad request failed with status " + status));
            }

            @Override
            public void onError(Exception e) {
                listener.onFailure(e);
            }

            @Override
            public void onFinish() {
            }
        });
        request.send();
    }
}
