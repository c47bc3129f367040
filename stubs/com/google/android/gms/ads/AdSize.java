// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, v19-v20 API), not the real SDK:
// only the members the Garrevo SDK calls.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize LEADERBOARD = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
