// Stand-in for the Unity Ads SDK (com.unity3d.ads, 3.x API), not the real SDK: the listener that
// adds the clicks.
package com.unity3d.ads;

public interface IUnityAdsExtendedListener extends IUnityAdsListener {
    void onUnityAdsClick(String placementId);

    void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState);
}
