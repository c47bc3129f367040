// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, v20 API), not the real SDK:
// only the members the Garrevo SDK calls. The view that holds a native ad's views: once the ad is
// set, a tap on any of the views registered with it is the ad's click.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class NativeAdView extends FrameLayout {
    private final List<View> assetViews = new ArrayList<>();

    public NativeAdView(Context context) {
        super(context);
    }

    /**
     * Each setter call adds a view, unlike the real view, which keeps one per slot.
     */
    public void setHeadlineView(View view) {
        assetViews.add(view);
    }

    public void setBodyView(View view) {
        assetViews.add(view);
    }

    public void setCallToActionView(View view) {
        assetViews.add(view);
    }

    public void setNativeAd(final NativeAd nativeAd) {
        for (View view : assetViews) {
            if (view != null)
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nativeAd.onAdViewClicked();
                    }
                });
        }
    }
}
