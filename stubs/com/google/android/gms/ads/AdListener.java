// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, v19-v20 API), not the real SDK:
// only the members the Garrevo SDK calls; the app overrides the events it wants.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
