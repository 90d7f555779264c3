/*
 * Hosts a cocos2d-x game activity and bridges its native code to AdMob ads, Firebase Analytics,
 * Firebase Remote Config and Android intents. Native code calls the public static methods, which
 * find the most recently created instance through sActivity and either read shared state directly
 * or post work to the UI thread with runOnUiThread. Results flow back to native code through the
 * two native upcalls, posted to the GL thread with runOnGLThread. Ad load flags are volatile so
 * native threads can poll them, while the screen name and remote config are guarded by the
 * sActivity monitor and display metrics by sInitLock. onCreate must finish, as task root, before
 * ads, analytics or remote config exist; until then the static getters return defaults.
 */
package org.cocos2dx.cpp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Log tag; ad and remote config callbacks append a suffix such as ":interstitial" to it so
     * their lines can be filtered.
     */
    private static final String TAG = AppActivity.class.getSimpleName();
    /**
     * Most recently created instance, overwritten by each onCreate; every static entry point goes
     * through it and also uses it as the lock for mScreenName and mRemoteConfig.
     */
    private static AppActivity sActivity = null;
    /**
     * Store prefixes that static_showStore completes with an app id; the market scheme is tried
     * first and the web URL is the fallback.
     */
    private static final String MARKET_TEMPLATE = "market://details?id=";
    private static final String URL_TEMPLATE = "https://play.google.com/store/apps/details?id=";

    private TextView mEmptyBanner = null;
    private AdView mAdView = null;
    private InterstitialAd mInterstitialAd = null;
    private FirebaseAnalytics mAnalytics = null;
    private RewardedVideoAd mVideoAd = null;
    private FirebaseRemoteConfig mRemoteConfig = null;
    /**
     * Count of rewards earned but not yet claimed: processVideoReward increments it and
     * static_claimVideoAdReward drains it to zero.
     */
    private volatile AtomicInteger mRewardCounter = null;
    /**
     * Chosen by initAds; with true, banner and interstitial requests register one more test device
     * than with false.
     */
    private boolean mAdsDebugFlag = true;

    /**
     * Display density and height in dp, written in onCreate under sInitLock and read by the banner
     * size helpers; density stays 0 until onCreate sets it.
     */
    private static volatile float sDisplayDensity;
    private static volatile float sDisplayHeightDP = 0f;

    /**
     * Name of the current game screen, attached as the "screen" parameter of ad events and read
     * and written under the sActivity monitor.
     */
    private String mScreenName = null;
    /**
     * Load state mirrored from ad listeners so that native threads can ask about it without
     * calling the ad objects off the UI thread.
     */
    private volatile boolean mInterstitialLoaded = false;
    private volatile boolean mVideoLoaded = false;
    /**
     * Set while a rewarded video request is in flight so requestVideoAd does not send a second
     * one; cleared when the load succeeds or fails.
     */
    private volatile boolean mVideoRequested = false;
    /**
     * Guards the display metrics and the base-class onCreate; static_getBannerHeightInPoints takes
     * the same lock so it never reads a half-written pair.
     */
    private static Object sInitLock = new Object();


    /**
     * Stores this instance for the static API, then under sInitLock runs the base-class setup and
     * caches display metrics. It stops there when the activity is not the task root, which leaves
     * analytics, ads and remote config null and the static API returning defaults. Otherwise it
     * starts analytics, the Mobile Ads SDK and Crashlytics, creates the ads in debug mode, and
     * creates remote config in non-developer mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate(Bundle)");

        if (sActivity == null) {
            Log.d(TAG, "sActivity == null");
        } else {
            Log.d(TAG, "sActivity is not null!");
        }

        sActivity = this;
        // Created before the early return, so static_claimVideoAdReward finds a counter even when
        // ad setup is skipped.
        mRewardCounter = new AtomicInteger();

        synchronized (sInitLock) {
            // Set before super.onCreate, which builds the GL view and so needs the flag in place
            // first.
            super.setEnableVirtualButton(true);

            super.onCreate(savedInstanceState);

            // Skip the rest of the init when launched on top of an existing task.
            if (!isTaskRoot()) {
                return;
            }

            try {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                sDisplayDensity = metrics.density;

                int heightPixels = metrics.heightPixels;
                // Height in dp is pixels divided by density; for example 1920 px at density 3.0
                // gives 640 dp, which picks the 50-point banner.
                sDisplayHeightDP = (float)heightPixels / sDisplayDensity;
            } catch (Throwable e) {
                Log.d(TAG, "Error: " + e);
            }
        }


        try {
            mAnalytics = FirebaseAnalytics.getInstance(this);

            MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");

            // Initialize Crashlytics.
            Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());

            initAds(true);

            // Holds the same monitor the static remote config getters use, so they see either null
            // or a fully configured mRemoteConfig.
            synchronized (sActivity) {
                initRemoteConfig(false);
            }

        } catch (Throwable e) {
            Log.d(TAG, "Error: " + e);
        }
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart()");

        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");

        super.onResume();

        // Ad objects can be null when onCreate returned early or their creation failed, so each
        // lifecycle call checks first.
        if (mAdView != null) {
            mAdView.resume();
        }

        if (mVideoAd != null) {
            mVideoAd.resume(this);

            // Re-reads the load state after resuming because the video may have finished loading
            // while the activity was paused.
            mVideoLoaded = mVideoAd.isLoaded();
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause()");

        if (mAdView != null) {
            mAdView.pause();
        }

        if (mVideoAd != null) {
            mVideoAd.pause(this);
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop()");

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");

        if (mAdView != null) {
            mAdView.destroy();
        }

        if (mVideoAd != null) {
            mVideoAd.destroy(this);
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed()");

        // Forward a KEYCODE_BACK key-up to the main GL view.
        final View mainView = getGLSurfaceView();

        // Does not call super.onBackPressed, so the activity is not finished here; the game's
        // native key handler decides what Back does.
        if (mainView != null) {
            mainView.requestFocus();
            mainView.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Nothing to do when the orientation is changed.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTrimMemory(final int level) {
        Log.d(TAG, "onTrimMemory(level): " + level);

        super.onTrimMemory(level);

        // Forwards the memory level to native code on the GL thread, where the engine's resources
        // live.
        runOnGLThread(new Runnable() {
            public void run() {
                nativeOnTrimMemory(level);
            }
        });
    }

    /**
     * Sets developer mode from debugFlag and then fetches at once; fetchRemoteConfig reads the
     * mode back from the settings to choose the cache time.
     */
    private void initRemoteConfig(boolean debugFlag) {
        Log.d(TAG, "initRemoteConfig(): debugFlag = " + debugFlag);

        mRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings firebasetRemoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(debugFlag)
                .build();

        mRemoteConfig.setConfigSettings(firebasetRemoteConfigSettings);

        fetchRemoteConfig();
    }

    private void fetchRemoteConfig() {
        Log.d(TAG, "fetchRemoteconfig()");

        if (mRemoteConfig == null) {
            Log.d(TAG, "[ERROR] fetchRemoteConfig(): mRemoteConfig == null");
        } else {
            // A fetch within 8 × 3600 = 28800 seconds of the last successful one is served from
            // cache.
            long cacheExpiration = 8 * 3600; // 8 hours in seconds.

            if (mRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                // If in developer mode - no cache.
                cacheExpiration = 0;
            }

            Log.d(TAG, "cacheExpiration = " + cacheExpiration);

            // Fetch runs asynchronously; the getters keep returning the previously activated
            // values or defaults until activateFetched runs in this listener. The listener is
            // registered against this activity, so it is tied to the activity's lifecycle.
            mRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG + ":remotecfg", "remote config fetched");

                            mRemoteConfig.activateFetched();
                        } else {
                            Log.d(TAG + "remotecfg", "remote config fetch FAILED");
                        }
                    }
                });       
        }
    }

    //
    // Remote Config API
    //

    public static int static_getRemoteInt(String key) {
        // Returns 0 when there is no activity, no key, no remote config or a read error. The long
        // value is cast to int, which keeps only its low 32 bits, so 4294967297 reads as 1.
        int r = 0;

        if (sActivity == null) {
            Log.d(TAG, "[ERROR] static_getRemoteInt(): sActivity == null");
        } else if (key == null) {
            // Do nothing.
        } else {
            synchronized (sActivity) {
                if (sActivity.mRemoteConfig == null) {
                    Log.d(TAG, "[ERROR] static_getRemoteInt(): mRemoteConfig == null");
                } else {
                    try {
                        r = (int)sActivity.mRemoteConfig.getLong(key);
                    } catch (Throwable e) {
                        Log.d(TAG, "[ERROR]: " + e);
                    }
                }
            }
        }

        return r;
    }

    /**
     * Same guards as static_getRemoteInt; every failure path returns false.
     */
    public static boolean static_getRemoteBool(String key) {
        boolean r = false;

        if (sActivity == null) {
            Log.d(TAG, "[ERROR] static_getRemoteBool(): sActivity == null");
        } else if (key == null) {
            // Do nothing.
        } else {
            synchronized (sActivity) {
                if (sActivity.mRemoteConfig == null) {
                    Log.d(TAG, "[ERROR] static_getRemoteBool(): mRemoteConfig == null");
                } else {
                    try {
                        r = sActivity.mRemoteConfig.getBoolean(key);
                    } catch (Throwable e) {
                        Log.d(TAG, "[ERROR]: " + e);
                    }
                }
            }
        }

        return r;
    }

    /**
     * Same guards as static_getRemoteInt; every failure path returns 0.0.
     */
    public static double static_getRemoteDouble(String key) {
        double r = 0;

        if (sActivity == null) {
            Log.d(TAG, "[ERROR] static_getRemoteDouble(): sActivity == null");
        } else if (key == null) {
            // Do nothing.
        } else {
            synchronized (sActivity) {
                if (sActivity.mRemoteConfig == null) {
                    Log.d(TAG, "[ERROR] static_getRemoteDouble(): mRemoteConfig == null");
                } else {
                    try {
                        r = sActivity.mRemoteConfig.getDouble(key);
                    } catch (Throwable e) {
                        Log.d(TAG, "[ERROR]: " + e);
                    }
                }
            }
        }

        return r;
    }

    /**
     * Never returns null: failure paths and a null result from getString both give an empty
     * string.
     */
    public static String static_getRemoteString(String key) {
        String r = "";

        if (sActivity == null) {
            Log.d(TAG, "[ERROR] static_getRemoteString(): sActivity == null");
        } else if (key == null) {
            // Do nothing.
        } else {
            synchronized (sActivity) {
                if (sActivity.mRemoteConfig == null) {
                    Log.d(TAG, "[ERROR] static_getRemoteString(): mRemoteConfig == null");
                } else {
                    try {
                        r = sActivity.mRemoteConfig.getString(key);

                        if (r == null) {
                            r = "";
                        }            
                    } catch (Throwable e) {
                        Log.d(TAG, "[ERROR]: " + e);
                    }
                }
            }
        }

        return r;
    }

    //
    // AdMob API
    //

    private void showEmptyBannerView() {
        // Height with no padding, e.g. 50 points at density 3.0 gives 150 px; it is 0 if onCreate
        // never stored a density.
        final float h = static_getBannerHeightInPixels(0.0f);

        Log.d(TAG, "showEmptyBannerView(): h = " + h);

        // Created at most once; later calls keep the existing view.
        if (mEmptyBanner != null) {
            Log.d(TAG, "showEmptyBannerView(): mEmptyBanner != null");
        } else {
            // Solid-coloured text view that stands in for a banner and prints its computed height,
            // placed in its own RelativeLayout at the bottom of the game's frame layout.
            mEmptyBanner = new TextView(this);

            mEmptyBanner.setTextColor(0xFFFF0000);
            mEmptyBanner.setTextSize(14f);
            mEmptyBanner.setBackgroundColor(0xFF00FF00);
            mEmptyBanner.setText("Banner: h = " + h);

            RelativeLayout rl = new RelativeLayout(this);

            RelativeLayout.LayoutParams adParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)h);

            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            rl.addView(mEmptyBanner, adParams);
            mFrameLayout.addView(rl);
        }
    }

    /**
     * Both creation steps ignore repeat calls once their object exists, so calling this again
     * through static_initAds mostly updates mAdsDebugFlag for later requests.
     */
    private void initAds(boolean debugFlag) {
        mAdsDebugFlag = debugFlag;

        initBannerAd();
        initInterstitialAd();

        // Init rewarded ad only if its unit id is neither the placeholder nor empty.
        if ("xxx".equals("xxx") || "xxx".equals("")) {

        } else {
            initRewardedVideoAd();
        }
    }

    /**
     * Turns an AdMob load error code into its constant name for logging; any code not in the four
     * cases gives "UNKNOWN_ERROR".
     */
    private String adErrorCodeToString(int errorCode) {
        String s = "UNKNOWN_ERROR";

        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR: s = "ERROR_CODE_INTERNAL_ERROR"; break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST: s = "ERROR_CODE_INVALID_REQUEST"; break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR: s = "ERROR_CODE_NETWORK_ERROR"; break;
            case AdRequest.ERROR_CODE_NO_FILL: s = "ERROR_CODE_NO_FILL"; break;
        }

        return s;
    }

    private void enableAdsSound(boolean flag) {
        Log.d(TAG, "enableAdsSound(): " + flag);

        // Muting also sets ad volume to half, so ads fall silent while the game keeps its own
        // sound.
        if (flag) {
            MobileAds.setAppMuted(false);
            MobileAds.setAppVolume(1f);
        } else {
            MobileAds.setAppMuted(true);
            MobileAds.setAppVolume(0.5f);

            // To disable sound of ad but to keep sound in our app.
        }
    }

    /**
     * Creates the smart banner once, installs logging and analytics listeners, attaches it at the
     * bottom of the game's frame layout and starts the first load through showBannerAd. If
     * construction throws, mAdView is reset to null and the view is never attached.
     */
    private void initBannerAd() {
        Log.d(TAG, "initBannerAd()");

        if (mAdView != null) {
            Log.d(TAG, "initBannerAd(): mAdView != null");
        } else {
            try {
                mAdView = new AdView(this);
                mAdView.setAdSize(AdSize.SMART_BANNER);

                mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.d(TAG + ":mAdView", "onAdLoaded()");
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.d(TAG + ":mAdView", "onAdFailedToLoad(errorCode): " + errorCode);

                        Log.d(TAG + ":mAdView", "error = " + adErrorCodeToString(errorCode));
                    }

                    @Override
                    public void onAdOpened() {
                        Log.d(TAG + ":mAdView", "onAdOpened()");

                        String screenName = "none";

                        // Copies the screen name under the sActivity monitor, because native code
                        // may change it from another thread through static_setScreenName or
                        // static_appendScreenName.
                        synchronized (sActivity) {
                            if (mScreenName != null) {
                                screenName = mScreenName;
                            }
                        }

                        logEvent("open_banner", new String[] { "screen" }, new String[] { screenName });
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Log.d(TAG + ":mAdView", "onAdLeftApplication()");
                    }

                    @Override
                    public void onAdClosed() {
                        Log.d(TAG + ":mAdView", "onAdClosed()");
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, "initBannerAd(): exception: " + e);

                mAdView = null;

                return;
            }

            // The wrapper RelativeLayout lets the banner be aligned to the bottom edge inside the
            // frame layout provided by the base class.
            RelativeLayout rl = new RelativeLayout(this);
            mFrameLayout.addView(rl);

            RelativeLayout.LayoutParams adParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                RelativeLayout.LayoutParams.WRAP_CONTENT);

            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            mAdView.setBackgroundColor(0xFF000000);
            rl.addView(mAdView, adParams);

            mAdView.setBackgroundColor(0x00000000);

            showBannerAd();
        }
    }

    /**
     * Makes the banner visible and starts a fresh load; each call sends a new request even if a
     * banner is already showing.
     */
    private void showBannerAd() {
        Log.d(TAG, "showBannerAd()");

        if (mAdView == null) {
            Log.d(TAG, "showBannerAd(): mAdView == null");
        } else {
            mAdView.setVisibility(View.VISIBLE);

            AdRequest adRequest = null;

            if (mAdsDebugFlag) {
                adRequest = (new AdRequest.Builder()).
                    addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").
                    addTestDevice("A0F36AEC92552DCBF30235C819548370").
                    build();

            } else {
                adRequest = (new AdRequest.Builder()).
                    addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").
                    build();
            }

            mAdView.loadAd(adRequest);
        }
    }

    private void hideBannerAd() {
        Log.d(TAG, "hideBannerAd()");

        if (mAdView == null) {
            Log.d(TAG, "hideBannerAd(): mAdView == null");
        } else {
            // GONE rather than INVISIBLE, so the banner takes no layout space while hidden.
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the interstitial once and sets up listeners that keep mInterstitialLoaded in step
     * with the SDK. No ad is requested here; the first load comes from static_cacheInterstitial or
     * from showInterstitialAd finding nothing loaded.
     */
    private void initInterstitialAd() {
        Log.d(TAG, "initInterstitialAd()");

        if (mInterstitialAd != null) {
            Log.d(TAG, "initInterstitialAd(): mInterstitialAd != null");
        } else {
            try {
                mInterstitialAd = new InterstitialAd(this);

                mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.d(TAG + ":interstitial", "onAdLoaded()");

                        // Read from native threads by static_showInterstitial, which is why it
                        // mirrors the SDK state in a volatile field.
                        mInterstitialLoaded = true;
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.d(TAG + ":interstitial", "onAdFailedToLoad(errorCode): " + errorCode);

                        Log.d(TAG + ":interstitial", "error = " + adErrorCodeToString(errorCode));

                        mInterstitialLoaded = false;
                    }

                    @Override
                    public void onAdOpened() {
                        Log.d(TAG + ":interstitial", "onAdOpened()");

                        String screenName = "none";

                        synchronized (sActivity) {
                            if (mScreenName != null) {
                                screenName = mScreenName;
                            }
                        }

                        logEvent("show_int", new String[] { "screen" }, new String[] { screenName });
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Log.d(TAG + ":interstitial", "onAdLeftApplication()");

                        // This event will be fired when user clicks the ad.

                        String screenName = "none";

                        synchronized (sActivity) {
                            if (mScreenName != null) {
                                screenName = mScreenName;
                            }
                        }

                        // Fires when the user taps through the interstitial, so "open_int" counts
                        // clicks while "show_int" counts impressions.
                        logEvent("open_int", new String[] { "screen" }, new String[] { screenName });
                    }

                    @Override
                    public void onAdClosed() {
                        Log.d(TAG + ":interstitial", "onAdClosed()");

                        // Clears the flag and starts loading the next interstitial, so one is
                        // usually ready for the next show request.
                        mInterstitialLoaded = false;

                        requestInterstitial();
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, "initInterstitialAd(): exception: " + e);

                mInterstitialAd = null;
            }
        }
    }

    private void requestInterstitial() {
        Log.d(TAG, "requestInterstitial()");

        // Skips a new request while one is loading or already loaded, so repeated cache calls from
        // native code do not pile up requests.
        if (mInterstitialAd == null) {
            Log.d(TAG, "requestInterstitial(): mInterstitialAd == null");
        } else if (mInterstitialAd.isLoading() ||
            mInterstitialAd.isLoaded()) {
            Log.d(TAG, "requestInterstitial(): interstitial is loading or loaded");
        } else {
            mInterstitialLoaded = false;

            AdRequest adRequest = null;

            if (mAdsDebugFlag) {
                adRequest = (new AdRequest.Builder()).
                    addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").
                    addTestDevice("A0F36AEC92552DCBF30235C819548370").
                    build();

            } else {
                adRequest = (new AdRequest.Builder()).
                    addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").
                    build();
            }

            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Shows the interstitial if it is loaded; otherwise starts a load, so a failed show still
     * prepares the next one.
     */
    private void showInterstitialAd() {
        Log.d(TAG, "showInterstitialAd()");

        if (mInterstitialAd == null) {
            Log.d(TAG, "showInterstitialAd(): mInterstitialAd == null");
        } else if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            requestInterstitial();
        }
    }

    /**
     * Takes the SDK's shared rewarded video instance and installs the listener; the flags set at
     * the end describe whatever state that instance already has, because no request is sent here.
     */
    private void initRewardedVideoAd() {
        Log.d(TAG, "initRewardedVideoAd()");

        mVideoAd = MobileAds.getRewardedVideoAdInstance(this);

        mVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.d(TAG, "onRewardedVideoAdLeftApplication()");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.d(TAG, "onRewardedVideoClosed()");

                // Clears the flag and asks for the next video straight away so another one can be
                // ready.
                mVideoLoaded = false;

                requestVideoAd();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Log.d(TAG, "onRewardedVideoAdFailedToLoad(): " + errorCode);

                // Clearing mVideoRequested lets the next requestVideoAd call try again.
                mVideoLoaded = false;
                mVideoRequested = false;
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d(TAG, "onRewardedVideoAdLoaded()");

                mVideoLoaded = true;
                mVideoRequested = false;
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.d(TAG, "onRewardedVideoAdOpened()");
            }

            @Override
            public void onRewarded(RewardItem reward) {
                Log.d(TAG, "onRewarded()");

                // Counts the reward before logging it, so the native side can claim it even if the
                // analytics call fails.
                processVideoReward();

                String screenName = "none";

                synchronized (sActivity) {
                    if (mScreenName != null) {
                        screenName = mScreenName;
                    }
                }

                logEvent("video_rewarded", new String[] { "screen" }, new String[] { screenName });
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.d(TAG, "onRewardedVideoStarted()");
            }
        });


        mVideoRequested = false;
        mVideoLoaded = mVideoAd.isLoaded();

        Log.d(TAG, "mVideoLoaded = " + mVideoLoaded);
    }

    /**
     * Adds one unclaimed reward and tells native code on the GL thread to save player data; native
     * code then collects the count through static_claimVideoAdReward.
     */
    private void processVideoReward() {
        Log.d(TAG, "processVideoReward()");


        // Send notification to the native side.

        if (mRewardCounter == null) {
            Log.d(TAG, "processVideoReward(): mRewardCounter == null");
        } else {
            mRewardCounter.incrementAndGet();

            runOnGLThread(new Runnable() {
                public void run() {
                    nativeOnSavePlayerData();
                }
            });
        }
    }

    /**
     * Syncs mVideoLoaded with the SDK, then sends a request only when none is in flight and no
     * video is loaded. mVideoRequested stays true until a load or failure callback clears it.
     */
    private void requestVideoAd() {
        Log.d(TAG, "requestVideoAd()");

        if (mVideoAd == null) {
            Log.d(TAG, "requestVideoAd(): mVideoAd == null");
        } else {
            mVideoLoaded = mVideoAd.isLoaded();

            if (!mVideoRequested && !mVideoAd.isLoaded()) {
                mVideoRequested = true;

                AdRequest adRequest = null;

                // Both branches here register the same single test device.
                if (mAdsDebugFlag) {
                    adRequest = (new AdRequest.Builder()).
                        addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").
                        build();

                } else {
                    adRequest = (new AdRequest.Builder()).
                        addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").
                        build();
                }

                mVideoAd.loadAd("xxx", adRequest);
            } else {
                Log.d(TAG, "requestVideoAd(): mVideoAd is loading or already loaded");
            }
        }
    }

    /**
     * Clears mVideoLoaded before showing so native callers polling static_isVideoAdLoaded do not
     * try to show the same video twice; if nothing is loaded a request is sent instead.
     */
    private void showVideoAd() {
        Log.d(TAG, "showVideoAd()");

        if (mVideoAd == null) {
            Log.d(TAG, "showVideoAd(): mVideoAd == null");
        } else if (mVideoAd.isLoaded()) {
            mVideoLoaded = false;

            mVideoAd.show();
        } else {
            requestVideoAd();
        }
    }

    //
    // Analytics API
    //

    private void logEvent(String eventName, String[] paramNames, String[] paramValues) {
        // Sends an event to Firebase Analytics with string parameters built from two parallel
        // arrays. If the arrays are null or differ in length the event is sent with no parameters,
        // and a pair with a null name or value is skipped, so static_logEvent1("e", null, "v")
        // logs "e" with an empty bundle.
        if (eventName == null) {
            Log.d(TAG, "logEvent(): null eventName");
        } else {
            Log.d(TAG, "logEvent(eventName): " + eventName);

            if (mAnalytics == null) {
                Log.d(TAG, "logEvent(): mAnalytics == null");
            } else {
                Bundle params = new Bundle();

                if (paramNames != null &&
                    paramValues != null &&
                    paramNames.length == paramValues.length) {

                    for (int i = 0; i < paramNames.length; ++i) {
                        if (paramNames[i] != null && paramValues[i] != null) {
                            params.putString(paramNames[i], paramValues[i]);
                        }
                    }
                }

                mAnalytics.logEvent(eventName, params);
            }
        }
    }

    private void setAnalyticsScreenName(String screenName) {
        if (mAnalytics == null) {
            Log.d(TAG, "setAnalyticsScreenName(): mAnalytics == null");
        } else {
            // Passing null as the class override leaves Analytics to record the activity's own
            // class name.
            mAnalytics.setCurrentScreen(this, screenName, null);
        }
    }

    /**
     * Runs on the UI thread so every event goes through mAnalytics on one thread whatever thread
     * native code calls from.
     */
    public static void static_logEvent(final String eventName, final String[] paramNames, final String[] paramValues) {
        if (sActivity == null) {
            Log.d(TAG, "static_logEvent(): sActivity == null");
        } else {
            sActivity.runOnUiThread(new Runnable() {
                public void run() {
                    sActivity.logEvent(eventName, paramNames, paramValues);
                }
            });
        }
    }

    /**
     * The null arrays make logEvent send the event with no parameters.
     */
    public static void static_logEvent0(final String eventName) {
        static_logEvent(eventName, null, null);
    }

    public static void static_logEvent1(String eventName, String param, String value) {
        static_logEvent(eventName, new String[] { param }, new String[] { value });
    }

    public static void static_logEvent2(String eventName,
                                        String param1, String value1,
                                        String param2, String value2) {
        static_logEvent(eventName,
                        new String[] { param1, param2 },
                        new String[] { value1, value2 });
    }

    public static void static_logEvent3(String eventName,
                                        String param1, String value1,
                                        String param2, String value2,
                                        String param3, String value3) {
        static_logEvent(eventName,
                        new String[] { param1, param2, param3 },
                        new String[] { value1, value2, value3 });
    }

    /**
     * Stores the name right away for ad event parameters, then reports it to Analytics on the UI
     * thread.
     */
    public static void static_setScreenName(final String screenName) {
        if (sActivity == null) {
            Log.d(TAG, "static_setScreenName(): sActivity == null");
        } else {
            synchronized (sActivity) {
                sActivity.mScreenName = screenName;
            }

            sActivity.runOnUiThread(new Runnable() {
                public void run() {
                    sActivity.setAnalyticsScreenName(screenName);
                }
            });
        }
    }

    /**
     * Appends to the stored name only, without reporting to Analytics; a null stored name counts
     * as empty, so appending "_shop" to null gives "_shop".
     */
    public static void static_appendScreenName(String appendix) {
        if (sActivity == null) {
            Log.d(TAG, "static_setScreenName(): sActivity == null");
        } else if (appendix == null) {
            // Do nothing.
        } else {
            synchronized (sActivity) {
                sActivity.mScreenName = (sActivity.mScreenName == null ? "" : sActivity.mScreenName) + appendix;
            }
        }
    }

    //
    // Public AdMob API. All public API calls visible to native code.
    //

    public static void static_initAds(final boolean debugFlag) {
        // Entry point callable from native code; the actual setup runs on the UI thread, where the
        // ad views are created.
        Log.d(TAG, "static_initAds(debugFlag): " + debugFlag);

        if (sActivity == null) {
            Log.d(TAG, "static_initAds(): sActivity == null");
        } else {
            sActivity.runOnUiThread(new Runnable() {
                public void run() {
                    sActivity.initAds(debugFlag);
                }
            });
        }
    }

    public static void static_enableAdsSound(final boolean flag) {
        Log.d(TAG, "static_enableAdsSound()");

        if (sActivity == null) {
            Log.d(TAG, "static_enableAdsSound(): sActivity == null");

            return;
        }


        sActivity.runOnUiThread(new Runnable() {
            public void run() {
                sActivity.enableAdsSound(flag);
            }
        });
    }

    public static void static_showBanner() {
        Log.d(TAG, "static_showBanner()");

        if (sActivity == null) {
            Log.d(TAG, "static_showBanner(): sActivity == null");
        } else {
            sActivity.runOnUiThread(new Runnable() {
                public void run() {
                    sActivity.showBannerAd();
                }
            });
        }
    }

    public static void static_hideBanner() {
        Log.d(TAG, "static_hideBanner()");

        if (sActivity == null) {
            Log.d(TAG, "static_hideBanner(): sActivity == null");
        } else {
            sActivity.runOnUiThread(new Runnable() {
                public void run() {
                    sActivity.hideBannerAd();
                }
            });
        }
    }

    public static void static_cacheInterstitial() {
        Log.d(TAG, "static_cacheInterstitial()");

        if (sActivity == null) {
            Log.d(TAG, "static_cacheInterstitial(): sActivity == null");
        } else {
            sActivity.runOnUiThread(new Runnable() {
                public void run() {
                    sActivity.requestInterstitial();
                }
            });
        }
    }

    /**
     * Returns true only when an interstitial was loaded at the time of the call, in which case the
     * show is queued on the UI thread; false means nothing was shown. The flag can change before
     * the queued show runs, and showInterstitialAd then requests a load instead.
     */
    public static boolean static_showInterstitial() {
        boolean res = false;

        Log.d(TAG, "static_showInterstitial()");

        if (sActivity == null) {
            Log.d(TAG, "static_showInterstitial(): sActivity == null");

            return res;
        }

        if (sActivity.mInterstitialLoaded) {
            res = true;

            sActivity.runOnUiThread(new Runnable() {
                public void run() {
                    sActivity.showInterstitialAd();
                }
            });
        }

        return res;
    }

    public static void static_cacheVideoAd() {
        Log.d(TAG, "static_cacheVideoAd()");

        if (sActivity == null) {
            Log.d(TAG, "static_cacheVideoAd(): sActivity == null");
        } else {
            sActivity.runOnUiThread(new Runnable() {
                public void run() {
                    sActivity.requestVideoAd();
                }
            });
        }
    }

    /**
     * Works like static_showInterstitial but for the rewarded video, using mVideoLoaded.
     */
    public static boolean static_showVideoAd() {
        boolean res = false;

        Log.d(TAG, "static_showVideoAd()");

        if (sActivity == null) {
            Log.d(TAG, "static_showVideoAd(): sActivity == null");

            return res;
        }

        if (sActivity.mVideoLoaded) {
            res = true;

            sActivity.runOnUiThread(new Runnable() {
                public void run() {
                    sActivity.showVideoAd();
                }
            });
        }

        return res;
    }

    /**
     * Reads only the mirrored flag, which the listener, onResume, requestVideoAd and showVideoAd
     * keep updated.
     */
    public static boolean static_isVideoAdLoaded() {
        boolean res = false;

        if (sActivity == null) {
            Log.d(TAG, "static_isVideoAdLoaded(): sActivity == null");
        } else {
            res = sActivity.mVideoLoaded;
        }

        return res;
    }

    /**
     * Returns the unclaimed rewards and resets the count to zero in one atomic step, so two
     * rewards earned before a claim return 2 and the next claim returns 0.
     */
    public static int static_claimVideoAdReward() {
        int count = 0;

        if (sActivity == null) {
            Log.d(TAG, "static_claimVideoAdReward(): sActivity == null");
        } else if (sActivity.mRewardCounter == null) {
            Log.d(TAG, "static_claimVideoAdReward(): mRewardCounter == null");

        } else {
            count = sActivity.mRewardCounter.getAndSet(0);
        }

        return count;
    }

    public static void static_openLinkURL(final String baseURL, final String value) {
        if (sActivity == null || baseURL == null || value == null) {
            Log.d(TAG, "static_openLinkURL(): null references");
        } else {
            Log.d(TAG, "static_openLinkURL(base + path): " + baseURL + value);

            // Only value is percent-encoded, so baseURL must already be a valid URL prefix; for
            // example a value "a b" is appended as "a%20b".
            final String urlstring = baseURL + Uri.encode(value);
            try {
                final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlstring));
                sActivity.startActivity(i);
            } catch (final Exception e) {
                Log.d(TAG, "static_openLinkURL(): exception: " + e);
            }
        }
    }

    public static void static_rate(String appId) {
        static_showStore(appId);
    }

    public static void static_showStore(String appId) {
        Log.d(TAG, "static_showStore(appId): " + appId);

        if (sActivity == null) {
            Log.d(TAG, "static_showStore(): sActivity == null");
        } else {
            // The inner catch handles a missing store app by falling back to the web URL; the
            // outer catch logs any failure of that fallback.
            try {
                try {
                    final String urlstring = MARKET_TEMPLATE + appId;
                    final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlstring));
                    sActivity.startActivity(i);
                } catch (final ActivityNotFoundException e) {
                    Log.d(TAG, "static_showStore(): a market:// link does not work");

                    final String urlstring = URL_TEMPLATE + appId;
                    final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlstring));
                    sActivity.startActivity(i);
                }
            } catch (final Exception e) {
                Log.d(TAG, "static_showStore(): exception: " + e);
            }
        }
    }

    public static void static_backPressed() {
        Log.d(TAG, "static_backPressed()");

        if (sActivity == null) {
            Log.d(TAG, "static_backPressed(): sActivity == null");
        } else {
            // Sends the user to the home screen with a HOME intent instead of finishing the
            // activity, so the game stays in the background.
            sActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);

                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Cocos2dxActivity.getContext().startActivity(startMain);
                }
            });
        }
    }

    public static void static_composeMail(String email, String subject, String body) {
        Log.d(TAG, "static_composeMail(email, subject, body)");

        if (sActivity == null) {
            Log.d(TAG, "static_composeMail(): sActivity == null");
        } else if (email == null) {
            Log.d(TAG, "static_composeMail(): email == null");
        } else {
            // Null subject and body become empty strings so the intent extras are never null.
            final String subjectStr = ((subject != null) ? subject : "");
            final String bodyStr = ((body != null) ? body : "");

            try {
                // ACTION_SENDTO with a bare mailto URI limits the chooser to email apps; the body
                // is parsed as HTML before it is attached.
                Intent i = new Intent(Intent.ACTION_SENDTO);
                i.setData(Uri.parse("mailto:"));

                i.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
                i.putExtra(Intent.EXTRA_SUBJECT, subjectStr);
                i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(bodyStr));

                sActivity.startActivity(i);
            } catch (Exception ex) {
                Log.d(TAG, "Exception: static_composeMail(): " + ex);
            }
        }
    }

    /**
     * Picks a banner height from the screen height in dp: up to 400 gives 32, up to 720 gives 50,
     * larger gives 90. Before onCreate stores metrics the height is 0, which picks 32.
     */
    public static float static_getBannerHeightInPoints() {
        synchronized (sInitLock) {
            float h;

            if (sDisplayHeightDP <= 400F) {
                h = 32F;
            } else if (sDisplayHeightDP <= 720F) {
                h = 50F;
            } else {
                h = 90F;
            }  

            return h;
        }
    }

    /**
     * Converts the banner height plus padding to pixels, e.g. (50 + 4) × 2.0 density = 108 px.
     */
    public static float static_getBannerHeightInPixels(float padInPoints) {
        Log.d(TAG, "static_getBannerHeightInPixels()");

        float h = static_getBannerHeightInPoints();

        return (h + padInPoints) * sDisplayDensity;
    }

    /**
     * Puts up a coloured placeholder of banner height on the UI thread; the view is created only
     * once.
     */
    public static void static_showEmptyBanner() {
        Log.d(TAG, "static_showEmptyBanner()");

        if (sActivity == null) {
            Log.d(TAG, "static_showEmptyBanner(): sActivity == null");
        } else {
            sActivity.runOnUiThread(new Runnable() {
                public void run() {
                    sActivity.showEmptyBannerView();
                }
            });
        }
    }


    //
    // Native code upcalls.
    //

    private static native void nativeOnTrimMemory(int level);
    /**
     * Implemented in the game's native library and called only through runOnGLThread, so native
     * code receives it on the GL thread.
     */
    private static native void nativeOnSavePlayerData();
}
