package com.google.android.gms.ads.reward;

/**
 * Stand-in for the ads SDK: the reward of a watched video.
 */
public final class RewardItem
{
}
