// Stand-in for the Unity Ads SDK (com.unity3d.ads.metadata, 3.x API), not the real SDK: the
// settings (such as "gdpr.consent") that the app passes to Unity Ads; the stand-in only keeps them.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        values.put(key, value);
        return true;
    }

    public void commit() {
    }
}
