package com.google.android.gms.internal.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Stand-in for the ads SDK's loaded app open ad: a shows it, b holds its full-screen callback.
 */
public final class cb extends AppOpenAd
{
    /**
     * How long a shown ad stays on screen before it is dismissed.
     */
    public static final long SHOW_MILLIS = 5000L;

    public final Show a = new Show();

    public final db b = new db();

    public static final class Show
    {
        /**
         * Shows the ad over the wrapped activity. Nothing is drawn: it reports shown at once and
         * dismissed after SHOW_MILLIS, on the main thread.
         */
        public void e1(IObjectWrapper activity, db callback) throws RemoteException
        {
            FullScreenContentCallback events = callback.j;

            events.onAdShowedFullScreenContent();

            new Handler(Looper.getMainLooper())
            .postDelayed(events::onAdDismissedFullScreenContent, SHOW_MILLIS);
        }
    }
}
