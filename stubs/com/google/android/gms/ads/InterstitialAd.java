package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ads SDK's interstitial. A load always succeeds and reports on the main thread;
 * a shown ad is opened at once and closed SHOW_MILLIS later. Nothing is drawn.
 */
public final class InterstitialAd
{
    public static final long SHOW_MILLIS = 5000L;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private String adUnitId;

    private AdListener listener;

    private boolean loading;

    private boolean loaded;

    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener)
    {
        this.listener = listener;
    }

    public boolean isLoading()
    {
        return loading;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public void loadAd(AdRequest request)
    {
        loading = true;

        handler.post(() ->
        {
            loading = false;
            loaded = true;

            listener.onAdLoaded();
        });
    }

    public void show()
    {
        if (loaded)
        {
            loaded = false;

            listener.onAdOpened();

            handler.postDelayed(listener::onAdClosed, SHOW_MILLIS);
        }
    }

    /**
     * The user taps the ad on screen, which takes them out of the app.
     */
    public void click()
    {
        // The SDK's interstitial has no such method; a run calls it to stand for a tap.
        listener.onAdLeftApplication();
    }
}
