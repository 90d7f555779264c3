/*
 * Requests an ad for the owner's activity and wraps each loaded ad in a new AppOpenAdHolder, which
 * replaces any earlier holder. The loading flag keeps a second request from starting while one is
 * still outstanding.
 */
package appopen;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.internal.ads.cb;

/**
 * Loads the app open ad of one AdShower, one load at a time, and keeps the loaded ad in adHolder.
 */
public final class AppOpenManager
{
    private static final String AD_UNIT_ID = "YOUR_APP_OPEN_AD_UNIT_ID";

    public final AdShower owner;

    public AppOpenAdHolder adHolder;

    private boolean active;

    private boolean loading;

    AppOpenManager(AdShower owner)
    {
        this.owner = owner;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public void loadAd()
    {
        // A call during an outstanding load returns at once; the flag is cleared only in
        // onAdLoaded.
        if (loading)
        {
            return;
        }

        loading = true;

        AppOpenAd.load(owner.activity, AD_UNIT_ID, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback()
        {
            @Override
            public void onAdLoaded(AppOpenAd ad)
            {
                // Cleared before the new holder is stored, so a later loadAd can request the next
                // ad after this one is used.
                loading = false;

                adHolder = new AppOpenAdHolder((cb)ad);
            }
        });
    }
}
