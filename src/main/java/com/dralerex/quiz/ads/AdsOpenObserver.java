/*
 * Decides, each time the whole app comes to the foreground, whether to show a held app open ad on
 * the tracked activity or to load one. The activity callbacks point currentActivity at the latest
 * started or resumed AppOpenHost and clear it on destruction, and the process-level onStart reads
 * it. Showing is gated by two static timestamps: nextShowTime, and a five-minute gap since
 * lastShownTime. After a show, both timestamps and the AdTimer end time are updated, and in every
 * other case a load is requested.
 */
package com.dralerex.quiz.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.View;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.cb;
import com.google.android.gms.internal.ads.db;

import base.AdActivity;

import manager.AdManager;
import manager.AdTimer;

import appopen.AdShower;
import appopen.AppOpenAdHolder;
import appopen.AppOpenCallback;
import appopen.AppOpenHost;
import appopen.AppOpenManager;

import u4.d0_2;

/**
 * Tracks the latest started or resumed AppOpenHost activity. onStart uses it to show an app open ad.
 */
public class AdsOpenObserver
implements DefaultLifecycleObserver,
                    Application.ActivityLifecycleCallbacks
{
    /**
     * Elapsed-realtime milliseconds of the last show. It starts at 0, so the gap test passes once
     * the device has been up for at least five minutes.
     */
    public static long lastShownTime;

    /**
     * Earliest elapsed-realtime milliseconds at which a show is considered. It is reset to 0 after
     * each show, which leaves only the five-minute gap in force.
     */
    public static long nextShowTime;

    /**
     * Not cleared on pause or stop, so it can still point at an activity in the background until
     * that activity is destroyed.
     */
    public AppOpenHost currentActivity;

    public static AdsOpenObserver instance;

    public AdsOpenObserver(Application application)
    {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * The process lifecycle dispatches this when the app as a whole starts, after the activity
     * callback has already updated currentActivity.
     */
    @Override
    public final void onStart(LifecycleOwner owner)
    {
        AppOpenHost activity = currentActivity;

        if (activity == null)
        {
            return;
        }

        // The cast requires every AppOpenHost to be an AdActivity; any other implementation throws
        // ClassCastException here.
        AdActivity adActivity = (AdActivity)activity;

        // When ads are disabled globally, the method returns before both showing and preloading.
        AdShower adShower = AdActivity.adsDisabled ? null : adActivity.adShower;

        if (adShower == null)
        {
            return;
        }

        long time = SystemClock.elapsedRealtime();

        boolean suitable = false;

        // For example, time 1,000,000 and lastShownTime 800,000 give a gap of 200,000 ms, which is
        // under 300,000, so nothing is shown.
        if (time >= nextShowTime)
        {
            AdManager.getConfig();

            // At least five minutes since the last shown ad
            suitable = time - lastShownTime >= 300000L;
        }

        AppOpenManager appOpenManager = adShower.appOpenManager;

        // When a show is not allowed, it only preloads, and only when no unshown ad is held, so an
        // ad that is ready is kept rather than replaced.
        if (!suitable)
        {
            appOpenManager.setActive(false);

            if (appOpenManager.adHolder == null || (appOpenManager.adHolder.ad == null || appOpenManager.adHolder.shown))
            {
                appOpenManager.loadAd();
            }

            return;
        }

        boolean shown = false;

        // If another ad is already showing, this whole block is skipped and control reaches the
        // loadAd call at the end.
        if (!AdShower.isShowingAd)
        {
            AdShower adHelper = appOpenManager.owner;

            Activity hostActivity = adHelper.activity;

            appOpenManager.setActive(false);

            // A show needs a host activity and a held ad that has not been shown yet; each ad is
            // used at most once.
            if (hostActivity != null && (appOpenManager.adHolder != null && (appOpenManager.adHolder.ad != null && !appOpenManager.adHolder.shown)))
            {
                try
                {
                    AppOpenCallback callback = new AppOpenCallback(appOpenManager);

                    if (adHelper.view != null)
                    {
                        adHelper.view.setVisibility(View.INVISIBLE);
                    }

                    AppOpenAdHolder adHolder = appOpenManager.adHolder;

                    cb ad = adHolder.ad;

                    if (ad != null)
                    {
                        db callbackHolder = ad.b;

                        if (!adHolder.shown)
                        {
                            // The callback is attached before the remote call, so it is in place
                            // for any events that call triggers.
                            callbackHolder.j = callback;

                            try
                            {
                                ad.a.e1(ObjectWrapper.wrap(hostActivity), callbackHolder);
                            }
                            catch (RemoteException e)
                            {
                                d0_2.l("#007 Could not call remote method.", e);
                            }

                            // The ad is marked shown even if the remote call threw, so it is never
                            // offered again and a later onStart loads a new one.
                            adHolder.shown = true;

                            shown = true;
                        }
                    }

                    if (!shown)
                    {
                        adHelper.onShowFailed();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                AdShower.log("AppOpen Ad did not load");
            }

            // Only a successful show updates the timers, and it returns before loadAd.
            if (shown)
            {
                lastShownTime = SystemClock.elapsedRealtime();

                nextShowTime = 0;

                AdTimer timer = AdTimer.getInstance();

                AdManager.getConfig();

                // Two minutes from now
                long timeInterval = 120000L;

                // For example, an elapsed time of 600,000 gives an endTime of 720,000.
                timer.endTime = SystemClock.elapsedRealtime() + timeInterval;

                return;
            }
        }

        // Reached when a show was allowed but nothing was shown, because another ad was on screen,
        // no ad was ready, or a failure occurred, so a new load is requested.
        appOpenManager.loadAd();
    }

    @Override
    public final void onCreate(LifecycleOwner owner)
    {

    }

    @Override
    public final void onResume(LifecycleOwner owner)
    {

    }

    @Override
    public final void onPause(LifecycleOwner owner)
    {

    }

    @Override
    public final void onStop(LifecycleOwner owner)
    {

    }

    @Override
    public final void onDestroy(LifecycleOwner owner)
    {

    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {

    }

    @Override
    public final void onActivityStarted(Activity activity)
    {
        if (activity instanceof AppOpenHost)
        {
            currentActivity = (AppOpenHost)activity;
        }
    }

    @Override
    public final void onActivityResumed(Activity activity)
    {
        if (activity instanceof AppOpenHost)
        {
            currentActivity = (AppOpenHost)activity;
        }
    }

    @Override
    public final void onActivityPaused(Activity activity)
    {

    }

    @Override
    public final void onActivityStopped(Activity activity)
    {

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {

    }

    @Override
    public final void onActivityDestroyed(Activity activity)
    {
        if (activity instanceof AppOpenHost)
        {
            // Cleared when any AppOpenHost is destroyed, even one that is not the tracked
            // activity, so onStart finds nothing until the next start or resume.
            currentActivity = null;
        }
    }
}
