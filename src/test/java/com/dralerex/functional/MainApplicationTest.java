/*
 * Robolectric tests of the application's onCreate. Robolectric creates and starts a new
 * application for each test, and the tests call onCreate again to see what a repeat start keeps or
 * changes. They cover the billing catalogue and the singletons, the one-time import of settings
 * from Cocos2dxPrefsFile into app_settings, the default sound volume, and how the theme maps to
 * the night mode.
 */
package com.dralerex.functional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

import com.dralerex.quiz.ads.AdsOpenObserver;
import com.google.android.gms.internal.ads.sk;

import java.util.List;

import billing.BillingManager;
import manager.AdManager;
import products.BillingProduct;
import state.AppState;
import store.BillingHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest
{
    /**
     * Robolectric has already run this application's onCreate before each test body, so the
     * catalogue and singletons exist when a test begins.
     */
    private final MainApplication app = (MainApplication)RuntimeEnvironment.getApplication();

    /**
     * Both the app_settings file and the older Cocos2dxPrefsFile are read and written through
     * this, in private mode.
     */
    private SharedPreferences prefs(String name)
    {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @After
    public void resetNightMode()
    {
        // The default night mode is static in AppCompatDelegate and would otherwise carry over
        // into later tests in the same run.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private static void assertProduct(BillingProduct product, int title, int icon, String sku,
                                      int type, int quantity, int price)
    {
        assertEquals(title, product.titleRes);
        assertEquals(icon, product.iconRes);
        // Every SKU is the package name plus a suffix, so callers pass only the suffix.
        assertEquals("com.dralerex.functional." + sku, product.sku);
        assertEquals(type, product.type);
        assertEquals(quantity, product.quantity);
        assertEquals(price, product.price);
    }

    @Test
    public void startUpBuildsTheCatalogueAndKeepsExistingSingletons()
    {
        List<BillingProduct> products = BillingManager.instance.products;

        // Four products, in order: three hint packs that differ only in icon, SKU and price (1000,
        // 5000, 10000), then remove_ads with type 1, quantity 1 and price 0.
        assertEquals(4, products.size());
        assertProduct(products.get(0), R.string.hints, R.drawable.icon_hints_bronze, "hints_bronze", 3, 2, 1000);
        assertProduct(products.get(1), R.string.hints, R.drawable.icon_hints_silver, "hints_silver", 3, 2, 5000);
        assertProduct(products.get(2), R.string.hints, R.drawable.icon_hints_gold, "hints_gold", 3, 2, 10000);
        assertProduct(products.get(3), R.string.remove_ads, R.drawable.icon_gift, "remove_ads", 1, 1, 0);
        // The resource ids are resolved as well, so they must point at real string and drawable
        // resources.
        assertEquals("Hints", app.getString(products.get(0).titleRes));
        assertNotNull(app.getDrawable(products.get(3).iconRes));

        // Start-up must leave the ad config set.
        assertNotNull(AdManager.getConfig());
        assertNotNull(sk.o);
        AppState state = AppState.instance;
        BillingManager billing = BillingManager.instance;
        BillingHelper helper = BillingHelper.instance;
        AdsOpenObserver observer = AdsOpenObserver.instance;
        assertNotNull(state);
        assertNotNull(helper);
        assertNotNull(observer);

        // A second onCreate in the same process must keep the existing singletons rather than
        // build new ones, as the assertSame checks below require.
        app.onCreate();

        assertSame(state, AppState.instance);
        assertSame(billing, BillingManager.instance);
        assertSame(helper, BillingHelper.instance);
        assertSame(observer, AdsOpenObserver.instance);
    }

    @Test
    public void oldSettingsAreImportedOnce()
    {
        // Clearing app_settings also removes old-imported, the marker that would otherwise skip
        // the import.
        prefs("app_settings").edit().clear().commit();
        prefs("Cocos2dxPrefsFile").edit()
        .putInt("sound", 0)
        .putString("language", "de")
        .putBoolean("language-changed", true)
        .putInt("interstitial-counter", 3)
        .commit();

        // The keys written to the old file are sound, language, language-changed and
        // interstitial-counter.
        app.onCreate();

        SharedPreferences settings = prefs("app_settings");
        // The old int sound becomes sound_volume under its new name, 0 to 0; the other keys keep
        // their names and values.
        assertEquals(0, settings.getInt("sound_volume", -1));
        assertEquals("de", settings.getString("language", null));
        assertTrue(settings.getBoolean("language-changed", false));
        assertEquals(3, settings.getInt("interstitial-counter", -1));
        // The marker is written so that later starts skip the import.
        assertTrue(settings.getBoolean("old-imported", false));

        // Edits to the old file after the import must not reach app_settings.
        prefs("Cocos2dxPrefsFile").edit().putInt("sound", 1).putString("language", "fr").commit();

        app.onCreate();

        // Still the first imported values, so the import ran only once.
        assertEquals(0, settings.getInt("sound_volume", -1));
        assertEquals("de", settings.getString("language", null));
    }

    @Test
    public void withoutOldValuesSoundVolumeFollowsTheSoundSetting()
    {
        // The first start has no settings at all: sound on.
        assertEquals(10, prefs("app_settings").getInt("sound_volume", -1));
        // interstitial-counter also defaults to 10 on the first start.
        assertEquals(10, prefs("app_settings").getInt("interstitial-counter", -1));

        // With old-imported cleared the import runs again but finds no old values, since this
        // test's Cocos2dxPrefsFile is empty. The volume is therefore derived from the sound flag,
        // and false gives 0.
        prefs("app_settings").edit().clear().putBoolean("sound", false).commit();

        app.onCreate();

        assertEquals(0, prefs("app_settings").getInt("sound_volume", -1));

        // Already imported, but no volume yet.
        prefs("app_settings").edit().clear().putBoolean("old-imported", true).putBoolean("sound", false).commit();

        // This time the import is skipped, yet the missing volume is still derived from sound
        // being false.
        app.onCreate();

        assertEquals(0, prefs("app_settings").getInt("sound_volume", -1));
        // Skipping the import leaves language unset.
        assertFalse(prefs("app_settings").contains("language"));
    }

    @Test
    public void themeSetsTheNightMode()
    {
        // Each theme value is written first and then read by a new onCreate.
        prefs("app_settings").edit().putString("theme", "dark").commit();
        app.onCreate();
        // dark gives MODE_NIGHT_YES.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        prefs("app_settings").edit().putString("theme", "light").commit();
        app.onCreate();
        // light gives MODE_NIGHT_NO.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        prefs("app_settings").edit().putString("theme", "sepia").commit();
        app.onCreate();
        // An unrecognised value such as sepia also gives MODE_NIGHT_NO.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        prefs("app_settings").edit().putString("theme", "default").commit();
        app.onCreate();
        // default gives MODE_NIGHT_NO too, so only dark turns night mode on.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }
}
