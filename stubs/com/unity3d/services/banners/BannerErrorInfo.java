// Stand-in for the Unity Ads SDK (com.unity3d.services.banners, 3.x API), not the real SDK: why a
// banner failed to load.
package com.unity3d.services.banners;

public class BannerErrorInfo {
    public String errorMessage;

    public BannerErrorInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
