// Stand-in for the IronSource SDK (com.ironsource.mediationsdk, 7.x API), not the real SDK: a banner
// size in dp (the stand-in draws nothing, so it keeps no size).
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize(320, 50);

    public ISBannerSize(int width, int height) {
    }
}
