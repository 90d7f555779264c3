package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Stand-in for the ads SDK: j is the full-screen callback of an app open ad.
 */
public final class db
{
    public FullScreenContentCallback j;
}
