package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for the ads SDK's entry point: the app's ad sound settings.
 */
public final class MobileAds
{
    public static boolean appMuted;

    public static float appVolume = 1f;

    /**
     * Does nothing here, where the SDK starts its services.
     */
    public static void initialize(Context context, String applicationId)
    {
    }

    public static void setAppMuted(boolean muted)
    {
        appMuted = muted;
    }

    public static void setAppVolume(float volume)
    {
        appVolume = volume;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context)
    {
        return new RewardedVideoAd();
    }
}
