// Stand-in for the Unity Ads SDK (com.unity3d.ads.metadata, 3.x API), not the real SDK: the
// settings (such as "gdpr.consent") that the app passes to Unity Ads; the stand-in has no use for them.
package com.unity3d.ads.metadata;

import android.content.Context;

public class MetaData {
    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        // the stand-in collects no data, so the setting changes nothing
        return true;
    }

    public void commit() {
    }
}
