// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, v19-v20 API), not the real SDK:
// only the members the Garrevo SDK calls: it reads nothing from the reward (the real one has
// getType() and getAmount()).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
