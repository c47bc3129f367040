// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, v19-v20 API), not the real SDK:
// only the members the Garrevo SDK calls. A load with a non-empty ad unit id succeeds with a native
// ad whose texts are made from the ad unit id, an empty one fails; the result is reported afterwards
// on the main thread. A tap on the ad's views in its NativeAdView is told to the ad listener as a
// click, then as the ad opened.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
    private final AdListener adListener;

    private AdLoader(String adUnitId, NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.nativeAdLoadedListener = nativeAdLoadedListener;
        this.adListener = adListener;
    }

    /**
     * Fetches nothing and ignores the request, unlike Google's SDK, which loads over the network;
     * the ad unit id alone decides the outcome.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    if (adListener != null)
                        adListener.onAdFailedToLoad(new LoadAdError("Invalid request: the ad unit id is empty"));
                    return;
                }
                if (nativeAdLoadedListener != null)
                    nativeAdLoadedListener.onNativeAdLoaded(new NativeAd() {
                        @Override
                        public String getHeadline() {
                            return adUnitId + " headline";
                        }

                        @Override
                        public String getBody() {
                            return adUnitId + " body";
                        }

                        @Override
                        public String getCallToAction() {
                            return adUnitId + " call to action";
                        }

                        @Override
                        protected void onAdViewClicked() {
                            if (adListener != null) {
                                adListener.onAdClicked();
                                adListener.onAdOpened();
                            }
                        }
                    });
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adUnitId, nativeAdLoadedListener, adListener);
        }
    }
}
