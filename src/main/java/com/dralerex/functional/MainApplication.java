/*
 * Sets up process-wide singletons when the application starts, then migrates stored settings and
 * applies the chosen night mode. onCreate assigns AdManager.config, then creates AppState,
 * BillingManager with a four-product catalog, BillingHelper, AdsOpenObserver and sk.o, each only
 * while its static field is still null. It then copies values once from the Cocos2dxPrefsFile
 * preferences into app_settings, guarded by the old-imported flag, and makes sure sound_volume
 * exists. Last, the theme key chooses dark or light night mode, and default leaves the platform
 * setting as it is.
 */
package com.dralerex.functional;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.dralerex.quiz.ads.AdsOpenObserver;
import com.google.android.gms.internal.ads.sk;

import androidx.appcompat.app.AppCompatDelegate;

import billing.BillingManager;

import products.BillingProduct;
import products.ProductFactory;

import store.BillingHelper;

import state.AppState;

import manager.AdManager;

public class MainApplication extends
    Application
{
    /**
     * Passes the context straight to Application.attachBaseContext, which the override below
     * calls, so both routes end in the same super call.
     */
    public final void attachBase(Context base)
    {
        super.attachBaseContext(base);
    }

    @Override
    public final void attachBaseContext(Context base)
    {
        attachBase(base);
    }

    @Override
    public final void onCreate()
    {
        super.onCreate();

        AdManager.config = new sk(13);

        AdManager.getConfig();
        {
            // This null check and the ones below leave an already assigned singleton untouched, so
            // each is created at most once while its static field stays set.
            if (AppState.instance == null)
            {
                AppState.instance = new AppState(this, 0);
            }

            // The array order fixes the catalog order. The three hint packs share type 3 and
            // quantity 2 and differ only in icon, id and price, while remove_ads uses type 1,
            // quantity 1 and price 0.
            BillingProduct[] products = new BillingProduct[4];

            ProductFactory bronze = new ProductFactory(R.string.hints,
                    R.drawable.icon_hints_bronze,
                    "com.dralerex.functional.hints_bronze");
            bronze.type = 3;
            bronze.quantity = 2;
            bronze.price = 1000;
            products[0] = new BillingProduct(bronze);

            ProductFactory silver = new ProductFactory(R.string.hints,
                    R.drawable.icon_hints_silver,
                    "com.dralerex.functional.hints_silver");
            silver.type = 3;
            silver.quantity = 2;
            silver.price = 5000;
            products[1] = new BillingProduct(silver);

            ProductFactory gold = new ProductFactory(R.string.hints,
                    R.drawable.icon_hints_gold,
                    "com.dralerex.functional.hints_gold");
            gold.type = 3;
            gold.quantity = 2;
            gold.price = 10000;
            products[2] = new BillingProduct(gold);

            ProductFactory removeAds = new ProductFactory(R.string.remove_ads,
                    R.drawable.icon_gift,
                    "com.dralerex.functional.remove_ads");
            removeAds.type = 1;
            removeAds.quantity = 1;
            removeAds.price = 0;
            products[3] = new BillingProduct(removeAds);

            // The products array is passed only when the instance is created, so an existing
            // BillingManager is not handed this catalog.
            if (BillingManager.instance == null)
            {
                BillingManager.instance = new BillingManager(this, products);
            }

            if (BillingHelper.instance == null)
            {
                BillingHelper.instance = new BillingHelper(this);
            }

            // Its constructor registers with the process lifecycle and for activity callbacks, so
            // it has to exist before the first activity starts if that activity is to be tracked.
            if (AdsOpenObserver.instance == null)
            {
                AdsOpenObserver.instance = new AdsOpenObserver(this);
            }

            if (sk.o == null)
            {
                sk.o = new sk(17, null);
            }
        }

        SharedPreferences pref, oldPref;

        pref = getSharedPreferences("app_settings", Context.MODE_PRIVATE);

        if (pref != null)
        {
            // The migration runs at most once, because old-imported is written as true in the same
            // edit that stores the migrated values.
            boolean oldImported = pref.getBoolean("old-imported", false);

            if (!oldImported)
            {
                // Migration old settings

                oldPref = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);

                if (oldPref != null)
                {
                    // The current boolean sound setting becomes 1 or 0 and acts as the fallback
                    // when the old file has no sound int. For example, true and no old value give
                    // 1, which is stored as sound_volume 10.
                    int sound = pref.getBoolean("sound", true) ? 1 : 0;

                    sound = oldPref.getInt("sound", sound);

                    // Each key prefers the old file's value, falls back to the current
                    // app_settings value, and then to a literal default, such as 10 for
                    // interstitial-counter.
                    pref.edit()
                    .putInt("sound_volume", sound != 0 ? 10 : 0)
                    .putString("language", oldPref.getString("language", pref.getString("language", "")))
                    .putBoolean("language-changed", oldPref.getBoolean("language-changed", pref.getBoolean("language-changed", false)))
                    .putInt("interstitial-counter", oldPref.getInt("interstitial-counter", pref.getInt("interstitial-counter", 10)))
                    .putBoolean("old-imported", true)
                    .apply();
                }
            }

            // apply() updates the in-memory preferences at once, so after a migration this check
            // already sees sound_volume and skips. Otherwise the boolean sound key is converted,
            // true to 10 and false to 0.
            if (!pref.contains("sound_volume"))
            {
                boolean sound = pref.getBoolean("sound", true);

                pref.edit().putInt("sound_volume", sound ? 10 : 0).apply();
            }
        }

        String theme = "default";

        pref = getSharedPreferences("app_settings", Context.MODE_PRIVATE);

        if (pref != null)
        {
            theme = pref.getString("theme", "default");
        }

        // A theme other than dark or light, including default, leaves the night mode unchanged.
        switch (theme)
        {
            case "default":
            {

                break;
            }

            case "dark":
            {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

                break;
            }

            case "light":
            {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

                break;
            }
        }
    }
}
