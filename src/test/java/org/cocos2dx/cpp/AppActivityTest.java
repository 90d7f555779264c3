/*
 * Robolectric tests of the engine's AppActivity and its static bridge methods. Before each test,
 * values go into FirebaseRemoteConfig.SERVER, the activity starts, and the analytics events
 * recorded during start-up are cleared. Each test then calls static_ methods and checks their
 * effect on the views, on the ad and analytics objects, or on the intents the application starts.
 * Helpers walk the view tree from the engine's frame layout to find the banner and placeholders,
 * and read the last event or the next started intent.
 */
package org.cocos2dx.cpp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest
{
    private AppActivity activity;

    private FirebaseAnalytics analytics;

    @Before
    public void launch()
    {
        // Start-up activates remote config, as the first test checks, so the values must be in
        // place before the activity is built.
        FirebaseRemoteConfig.SERVER.put("level", "42");
        FirebaseRemoteConfig.SERVER.put("sale", "true");
        FirebaseRemoteConfig.SERVER.put("ratio", "0.25");
        FirebaseRemoteConfig.SERVER.put("greeting", "hello");

        // setup() runs the full start sequence, which adds the banner to the frame.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        analytics = FirebaseAnalytics.getInstance(activity);
        // Drops the events logged during start-up, so lastEvent sees only the test's own calls.
        analytics.events.clear();
    }

    /**
     * Depth-first and root first, children in index order; returns an empty list when nothing
     * matches.
     */
    private static <T extends View> List<T> find(View root, Class<T> type)
    {
        List<T> found = new ArrayList<>();

        if (type.isInstance(root))
        {
            found.add(type.cast(root));
        }

        if (root instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup)root;

            for (int i = 0; i < group.getChildCount(); ++i)
            {
                found.addAll(find(group.getChildAt(i), type));
            }
        }

        return found;
    }

    /**
     * The engine's frame layout, which holds the game view.
     */
    private View frame()
    {
        // Searches start from the game view's parent, so the lookups cover only what the activity
        // added to that layout.
        return (View)activity.getGLSurfaceView().getParent();
    }

    private AdView banner()
    {
        // Throws IndexOutOfBoundsException when no AdView was added, which fails the test.
        return find(frame(), AdView.class).get(0);
    }

    private static void idleFor(Duration duration)
    {
        shadowOf(getMainLooper()).idleFor(duration);
    }

    private Pair<String, Bundle> lastEvent()
    {
        // Throws when nothing has been logged since launch cleared the list.
        return analytics.events.get(analytics.events.size() - 1);
    }

    private Intent nextStarted()
    {
        // Takes the next started intent off the recorded queue, or null when none is left, so each
        // call consumes one.
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void startAddsTheBannerAndActivatesRemoteConfig()
    {
        AdView banner = banner();

        // The banner sits in a wrapper that sits in the frame, hence two getParent calls.
        assertSame(frame(), banner.getParent().getParent());
        // Two test devices are on the start-up request; adsSoundAndDebugFlag shows that
        // static_initAds(false) leaves one.
        assertEquals(2, banner.request.testDevices.size());
        // The stored string "42" is parsed to the int 42.
        assertEquals(42, AppActivity.static_getRemoteInt("level"));
    }

    @Test
    public void remoteConfigValuesAreTypedWithFallbacks()
    {
        // Each typed getter parses the stored string: "true" gives true and "0.25" gives 0.25.
        assertTrue(AppActivity.static_getRemoteBool("sale"));
        assertEquals(0.25, AppActivity.static_getRemoteDouble("ratio"), 0.0);
        assertEquals("hello", AppActivity.static_getRemoteString("greeting"));

        // A key with no value yields the type's zero: 0, false, 0.0 or the empty string.
        assertEquals(0, AppActivity.static_getRemoteInt("missing"));
        assertFalse(AppActivity.static_getRemoteBool("missing"));
        assertEquals(0.0, AppActivity.static_getRemoteDouble("missing"), 0.0);
        assertEquals("", AppActivity.static_getRemoteString("missing"));

        // A null key also yields the zero value instead of throwing.
        assertEquals(0, AppActivity.static_getRemoteInt(null));
        assertEquals("", AppActivity.static_getRemoteString(null));

        // A value that is no number falls back too.
        assertEquals(0, AppActivity.static_getRemoteInt("greeting"));
    }

    @Test
    public void bannerHidesShowsAndGetsOneEmptyPlaceholder()
    {
        AdView banner = banner();

        // Hiding uses GONE, so the banner takes no layout space.
        AppActivity.static_hideBanner();
        assertEquals(View.GONE, banner.getVisibility());

        // Clearing the request shows that static_showBanner builds a new request as well as making
        // the banner visible.
        banner.request = null;
        AppActivity.static_showBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNotNull(banner.request);

        // Called twice to show that only one placeholder is ever added.
        AppActivity.static_showEmptyBanner();
        AppActivity.static_showEmptyBanner();

        // The placeholder is the only TextView under the frame.
        List<TextView> placeholders = find(frame(), TextView.class);
        assertEquals(1, placeholders.size());
        // The default screen is 470 dp high at density 1.
        assertEquals(50f, AppActivity.static_getBannerHeightInPoints(), 0f);
        // The placeholder's height is the 50-point banner height, and at density 1 that is 50
        // pixels.
        assertEquals(50, placeholders.get(0).getLayoutParams().height);
    }

    @Test
    @Config(qualifiers = "h400dp")
    public void smallScreenBannerIs32Points()
    {
        // The h400dp qualifier makes the screen 400 dp high, which selects the smallest banner;
        // with 470 dp giving 50 and 800 dp giving 90, the size grows with screen height.
        assertEquals(32f, AppActivity.static_getBannerHeightInPoints(), 0f);
    }

    @Test
    @Config(qualifiers = "h800dp-xhdpi")
    public void tallScreenBannerIs90PointsAndScalesToPixels()
    {
        // 800 dp selects the tallest banner; xhdpi is density 2 in Android, which the pixel
        // conversion checked next uses.
        assertEquals(90f, AppActivity.static_getBannerHeightInPoints(), 0f);
        assertEquals(200f, AppActivity.static_getBannerHeightInPixels(10f), 0f);
    }

    @Test
    public void interstitialShowsOnceLoadedAndReloadsAfterClose() throws Exception
    {
        // Nothing has been loaded before static_cacheInterstitial, so showing reports false.
        assertFalse(AppActivity.static_showInterstitial());

        AppActivity.static_cacheInterstitial();
        // The load completes on the main looper without any time passing.
        idleFor(Duration.ZERO);
        // Nothing has set the screen name yet, so appending gives just "_shop", which the show
        // event carries.
        AppActivity.static_appendScreenName("_shop");

        assertTrue(AppActivity.static_showInterstitial());
        // Showing logs show_int with the current screen name.
        assertEquals("show_int", lastEvent().first);
        assertEquals("_shop", lastEvent().second.getString("screen"));

        // Set after the show: the click event reads the name when the click happens and gets
        // "menu_shop".
        AppActivity.static_setScreenName("menu");
        AppActivity.static_appendScreenName("_shop");

        // The interstitial can be reached only through the private field mInterstitialAd.
        Field field = AppActivity.class.getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        InterstitialAd interstitial = (InterstitialAd)field.get(activity);

        // A click logs open_int.
        interstitial.click();
        assertEquals("open_int", lastEvent().first);
        assertEquals("menu_shop", lastEvent().second.getString("screen"));

        // After the click the ad is no longer loaded; idling InterstitialAd.SHOW_MILLIS lets it
        // close and the reload finish, so a second show succeeds.
        assertFalse(interstitial.isLoaded());
        idleFor(Duration.ofMillis(InterstitialAd.SHOW_MILLIS));

        assertTrue(interstitial.isLoaded());
        assertTrue(AppActivity.static_showInterstitial());
    }

    @Test
    public void rewardedVideoStaysOffByThePlaceholderUnitId()
    {
        // Even after caching and idling, no video is loaded, so showing fails and the claimed
        // reward is 0.
        AppActivity.static_cacheVideoAd();
        idleFor(Duration.ZERO);

        assertFalse(AppActivity.static_isVideoAdLoaded());
        assertFalse(AppActivity.static_showVideoAd());
        assertEquals(0, AppActivity.static_claimVideoAdReward());
    }

    @Test
    public void eventsAndScreenNamesReachAnalytics()
    {
        // logEvent0 sends the name with an empty bundle.
        AppActivity.static_logEvent0("start");
        assertEquals("start", lastEvent().first);
        assertTrue(lastEvent().second.isEmpty());

        // A null value drops its pair, so the bundle stays empty.
        AppActivity.static_logEvent1("level", "id", null);
        assertTrue(lastEvent().second.isEmpty());

        // Only the pair with the null value is dropped; the other pair stays.
        AppActivity.static_logEvent2("buy", "item", "hint", "price", null);
        assertEquals("hint", lastEvent().second.getString("item"));
        assertFalse(lastEvent().second.containsKey("price"));

        // Three pairs give three string entries.
        AppActivity.static_logEvent3("end", "a", "1", "b", "2", "c", "3");
        assertEquals(3, lastEvent().second.size());
        assertEquals("3", lastEvent().second.getString("c"));

        // Appending changes only the name used in event parameters, as the interstitial test sees;
        // the screen name analytics holds stays "menu".
        AppActivity.static_setScreenName("menu");
        AppActivity.static_appendScreenName("_shop");
        assertEquals("menu", analytics.screenName);
    }

    @Test
    public void adsSoundAndDebugFlag()
    {
        // Ads sound off mutes ads and sets their volume to 0.5; on unmutes them and sets 1.
        AppActivity.static_enableAdsSound(false);
        assertTrue(MobileAds.appMuted);
        assertEquals(0.5f, MobileAds.appVolume, 0f);

        AppActivity.static_enableAdsSound(true);
        assertFalse(MobileAds.appMuted);
        assertEquals(1f, MobileAds.appVolume, 0f);

        // With false, the request built by the next static_showBanner carries only this single
        // test device instead of the two from start-up.
        AppActivity.static_initAds(false);
        AppActivity.static_showBanner();
        assertEquals(List.of("B3EEABB8EE11C2BE770B684D95219ECB"), banner().request.testDevices);
    }

    @Test
    public void linksMailAndHomeStartTheirIntents()
    {
        // The second argument is percent-encoded, a space as %20 and & as %26, then appended to
        // the first.
        AppActivity.static_openLinkURL("https://example.com/?q=", "a b&c");
        assertEquals("https://example.com/?q=a%20b%26c", nextStarted().getDataString());

        // static_rate opens the market details page for the given package.
        AppActivity.static_rate("com.dralerex.functional");
        assertEquals("market://details?id=com.dralerex.functional", nextStarted().getDataString());

        // With no address, no mail intent is started.
        AppActivity.static_composeMail(null, "s", "b");
        assertNull(nextStarted());

        // A null subject becomes the empty string, and the HTML body arrives as plain text, "hi".
        AppActivity.static_composeMail("me@example.com", null, "<b>hi</b>");
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mailto: data carries no address, so the address travels in EXTRA_EMAIL.
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertEquals("me@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("hi", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

        // Back from the engine starts the home screen instead of finishing the activity.
        AppActivity.static_backPressed();
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void storeFallsBackToTheWebPageWithoutAMarketApp()
    {
        ShadowApplication application = shadowOf(activity.getApplication());
        // With checkActivities on, starting an intent that no activity resolves fails, so only the
        // web intent, given a resolver below, can start.
        application.checkActivities(true);

        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.dralerex.functional"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser for exactly the web store URL.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);

        AppActivity.static_showStore("com.dralerex.functional");

        // The intent that started is the web page, not the market link.
        assertEquals(web.getData(), nextStarted().getData());
    }

    @Test
    public void backKeepsTheScreenAndTrimMemoryGoesToTheGlThread()
    {
        // Back leaves the activity open and gives focus to the game view.
        activity.onBackPressed();

        assertFalse(activity.isFinishing());
        assertTrue(activity.getGLSurfaceView().isFocused());

        // Trimming memory queues exactly one task for the GL thread.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);

        assertEquals(1, activity.glQueue.size());
    }
}
