package com.google.android.gms.ads.appopen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.cb;

/**
 * Stand-in for the ads SDK's app open ad. A load always succeeds and reports on the main thread.
 */
public abstract class AppOpenAd
{
    public abstract static class AppOpenAdLoadCallback
    {
        public void onAdLoaded(AppOpenAd ad)
        {
        }
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            AppOpenAdLoadCallback callback)
    {
        // Ignores the unit id and the request and always succeeds, where the SDK can report a
        // failure.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new cb()));
    }
}
