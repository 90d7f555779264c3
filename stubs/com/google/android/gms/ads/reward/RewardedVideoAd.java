package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the ads SDK's rewarded video. A load always succeeds and reports on the main
 * thread; a shown video starts at once and, SHOW_MILLIS later, rewards and closes. Nothing is
 * drawn.
 */
public final class RewardedVideoAd
{
    public static final long SHOW_MILLIS = 5000L;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private RewardedVideoAdListener listener;

    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener)
    {
        this.listener = listener;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    /**
     * The unit id and the request are ignored, where the SDK uses them and can report
     * onRewardedVideoAdFailedToLoad.
     */
    public void loadAd(String adUnitId, AdRequest request)
    {
        handler.post(() ->
        {
            loaded = true;

            listener.onRewardedVideoAdLoaded();
        });
    }

    public void show()
    {
        if (loaded)
        {
            loaded = false;

            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();

            handler.postDelayed(() ->
            {
                listener.onRewarded(new RewardItem());
                listener.onRewardedVideoAdClosed();
            }, SHOW_MILLIS);
        }
    }

    public void resume(Context context)
    {
    }

    public void pause(Context context)
    {
    }

    public void destroy(Context context)
    {
        handler.removeCallbacksAndMessages(null);
    }
}
