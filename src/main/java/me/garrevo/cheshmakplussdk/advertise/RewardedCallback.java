/*
 * Receives a rewarded video's load, load failure, open and close events, and the reward.
 */
package me.garrevo.cheshmakplussdk.advertise;

public interface RewardedCallback {

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClosed();

    void onRewarded();

    void onRewardedVideoAdFailedToLoad();

}
