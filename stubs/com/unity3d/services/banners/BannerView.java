// Stand-in for the Unity Ads SDK (com.unity3d.services.banners, 3.x API), not the real SDK: a banner
// view whose load with a non-empty placement id succeeds and with an empty one fails, reported
// afterwards on the main thread.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class BannerView extends RelativeLayout {
    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);
    }

    private final String placementId;
    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null)
                    return;
                if (placementId == null || placementId.isEmpty())
                    listener.onBannerFailedToLoad(BannerView.this, new BannerErrorInfo("Unity Ads: the banner placement id is empty"));
                else
                    listener.onBannerLoaded(BannerView.this);
            }
        });
    }
}
