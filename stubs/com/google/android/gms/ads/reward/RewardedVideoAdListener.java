package com.google.android.gms.ads.reward;

/**
 * Stand-in for the ads SDK: what a rewarded video reports.
 */
public interface RewardedVideoAdListener
{
    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewarded(RewardItem reward);

    void onRewardedVideoStarted();
}
