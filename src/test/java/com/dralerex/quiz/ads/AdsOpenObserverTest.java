/*
 * Drives the app open ad flow under Robolectric with the main looper paused. Each test starts
 * MainActivity and lets the first ad load. It then sends the app to the background and brings it
 * back after a chosen time, checking whether the held ad shows, stays or is replaced. Six minutes
 * away is past the five-minute gap in the test names, and one or two minutes is within it. Static
 * state and the androidx.startup initializer are reset after each test, because they outlive a
 * single test.
 */
package com.dralerex.quiz.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.dralerex.functional.MainActivity;
import com.google.android.gms.internal.ads.cb;

import java.lang.reflect.Field;
import java.time.Duration;

import appopen.AdShower;
import appopen.AppOpenAdHolder;
import appopen.AppOpenManager;
import base.AdActivity;
import manager.AdTimer;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsOpenObserverTest
{
    /**
     * Kept so that tests can drive the same activity through pause, stop, restart and destroy.
     */
    private ActivityController<MainActivity> main;

    /**
     * Taken once at start; every test reads adHolder from this manager.
     */
    private AppOpenManager manager;

    /**
     * The content view that goes invisible while an ad shows.
     */
    private View hostView;

    @Before
    public void startApp()
    {
        Robolectric.setupContentProvider(InitializationProvider.class);

        main = Robolectric.buildActivity(MainActivity.class).setup();
        manager = main.get().adShower.appOpenManager;
        hostView = main.get().adShower.view;

        // Runs the tasks already due on the main looper without moving the clock; the tests expect
        // the first ad to have loaded by then.
        idleFor(Duration.ZERO);
    }

    /**
     * What a new process would start without: these survive from test to test in one run.
     */
    @After
    public void endProcess() throws Exception
    {
        // Skipped when a test has already destroyed the screen itself.
        if (!main.get().isDestroyed())
        {
            main.pause().stop().destroy();
        }

        // Lets the delayed main-looper work from the teardown run out before the statics are
        // reset.
        idleFor(Duration.ofSeconds(1));

        // Without this, the old observer would stay registered with the process-wide lifecycle
        // owner and react to events in the next test.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(AdsOpenObserver.instance);
        AdsOpenObserver.instance = null;
        AdsOpenObserver.lastShownTime = 0;
        AdsOpenObserver.nextShowTime = 0;
        AdShower.isShowingAd = false;
        AdActivity.adsDisabled = false;

        // AppInitializer keeps its instance in a private static field; clearing it lets the next
        // setupContentProvider run the initializers again instead of reusing this test's instance.
        Field initializer = AppInitializer.class.getDeclaredField("sInstance");
        initializer.setAccessible(true);
        initializer.set(null, null);
    }

    private static void idleFor(Duration duration)
    {
        shadowOf(getMainLooper()).idleFor(duration);
    }

    /**
     * The app goes to the background and comes back after the given time.
     */
    private void returnAfter(Duration away)
    {
        // Idling the paused looper for the time away also moves SystemClock forward, so on return
        // the app sees that much time passed.
        main.pause().stop();
        idleFor(away);
        main.restart().resume();
        // Runs what the return posted, so any decision to show has been made before returnAfter
        // returns.
        idleFor(Duration.ZERO);
    }

    private AppOpenAdHolder showAd()
    {
        // Taken before the trip, so callers can compare it with manager.adHolder afterwards.
        AppOpenAdHolder loaded = manager.adHolder;

        // Six minutes is past the five-minute gap the tests are named for.
        returnAfter(Duration.ofMinutes(6));

        return loaded;
    }

    @Test
    public void firstStartLoadsAnAdAndKeepsItUnshown()
    {
        assertSame(main.get(), AdsOpenObserver.instance.currentActivity);
        assertNotNull(manager.adHolder.ad);
        assertFalse(manager.adHolder.shown);
        assertFalse(AdShower.isShowingAd);
        assertEquals(View.VISIBLE, hostView.getVisibility());
    }

    @Test
    public void afterFiveMinutesAwayTheLoadedAdShowsOnce()
    {
        AppOpenAdHolder loaded = showAd();

        // The clock has not moved since the return, so this is the moment the ad showed.
        long now = SystemClock.elapsedRealtime();
        assertSame(loaded, manager.adHolder);
        assertTrue(loaded.shown);
        assertTrue(AdShower.isShowingAd);
        assertEquals(View.INVISIBLE, hostView.getVisibility());
        assertEquals(now, AdsOpenObserver.lastShownTime);
        // The ad timer is set to end 120000 ms, two minutes, after the show.
        assertEquals(now + 120000L, AdTimer.getInstance().endTime);

        // After idling cb.SHOW_MILLIS, the checks below expect the ad to be dismissed and the view
        // visible again.
        idleFor(Duration.ofMillis(cb.SHOW_MILLIS));

        assertFalse(AdShower.isShowingAd);
        assertEquals(View.VISIBLE, hostView.getVisibility());

        // Away long enough again, but the only ad is used: nothing shows, a new one is loaded.
        returnAfter(Duration.ofMinutes(6));

        assertFalse(AdShower.isShowingAd);
        assertEquals(View.VISIBLE, hostView.getVisibility());
        // The used holder was replaced by a new, unshown one loaded on this return.
        assertNotSame(loaded, manager.adHolder);
        assertFalse(manager.adHolder.shown);
    }

    @Test
    public void withinFiveMinutesOfAnAdNothingShowsAndTheUsedAdIsReplaced()
    {
        AppOpenAdHolder used = showAd();
        // The first ad is dismissed before the short trip starts.
        idleFor(Duration.ofMillis(cb.SHOW_MILLIS));
        long shownAt = AdsOpenObserver.lastShownTime;

        // Two minutes is within the gap after the last show.
        returnAfter(Duration.ofMinutes(2));

        // lastShownTime is unchanged, so no second show happened.
        assertEquals(shownAt, AdsOpenObserver.lastShownTime);
        assertFalse(AdShower.isShowingAd);
        assertEquals(View.VISIBLE, hostView.getVisibility());
        // Even without a show, the used ad is replaced on return.
        assertNotSame(used, manager.adHolder);
        assertNotNull(manager.adHolder.ad);
        assertFalse(manager.adHolder.shown);

        // The new ad waits: coming back soon again shows nothing and keeps it.
        AppOpenAdHolder fresh = manager.adHolder;
        // About three minutes after the show in total, still within the gap, so the new ad is
        // neither shown nor replaced.
        returnAfter(Duration.ofMinutes(1));
        assertSame(fresh, manager.adHolder);
        assertFalse(fresh.shown);
    }

    @Test
    public void withAdsOffOrNoHostNothingIsShown()
    {
        AppOpenAdHolder loaded = manager.adHolder;

        // With the static switch on, even a six-minute absence shows nothing and keeps the loaded
        // ad.
        AdActivity.adsDisabled = true;
        returnAfter(Duration.ofMinutes(6));

        assertSame(loaded, manager.adHolder);
        assertFalse(loaded.shown);
        // Zero is the value endProcess resets to, so no show was recorded.
        assertEquals(0, AdsOpenObserver.lastShownTime);

        // A destroyed host is no longer current; the game screen is no host.
        AdActivity.adsDisabled = false;
        // Destroying the host clears currentActivity, as the next line checks.
        main.pause().stop().destroy();
        assertNull(AdsOpenObserver.instance.currentActivity);
        // Six minutes pass with no screen at all before the game screen starts.
        idleFor(Duration.ofMinutes(6));

        // Starting the game screen after that long gap must neither make it current nor show the
        // ad that is still held.
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();

        assertNull(AdsOpenObserver.instance.currentActivity);
        assertFalse(loaded.shown);
        assertFalse(AdShower.isShowingAd);

        // Torn down here, because endProcess handles only the main screen.
        game.pause().stop().destroy();
    }
}
