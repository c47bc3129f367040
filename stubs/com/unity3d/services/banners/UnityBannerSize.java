// Stand-in for the Unity Ads SDK (com.unity3d.services.banners, 3.x API), not the real SDK: a banner
// size in dp (the stand-in draws nothing, so it keeps no size).
package com.unity3d.services.banners;

public class UnityBannerSize {
    public UnityBannerSize(int width, int height) {
    }
}
