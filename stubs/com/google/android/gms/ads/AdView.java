package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the ads SDK's banner view. A load always succeeds and reports on the main thread;
 * nothing is drawn.
 */
public final class AdView extends View
{
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AdSize adSize;

    private String adUnitId;

    private AdListener listener;

    /**
     * The latest request that loadAd was given.
     */
    public AdRequest request;

    public AdView(Context context)
    {
        super(context);
    }

    public void setAdSize(AdSize adSize)
    {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener)
    {
        this.listener = listener;
    }

    public void loadAd(AdRequest request)
    {
        this.request = request;

        // Always reports loaded, unlike the SDK, which can report onAdFailedToLoad; with no
        // listener set, this method reference throws at once.
        handler.post(listener::onAdLoaded);
    }

    public void resume()
    {
    }

    public void pause()
    {
    }

    public void destroy()
    {
        handler.removeCallbacksAndMessages(null);
    }
}
