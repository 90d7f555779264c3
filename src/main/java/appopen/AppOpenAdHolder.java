/*
 * Pairs one loaded ad with a shown flag that starts false and marks the ad as spent.
 */
package appopen;

import com.google.android.gms.internal.ads.cb;

/**
 * A loaded app open ad. Once shown it is used up.
 */
public final class AppOpenAdHolder
{
    public final cb ad;

    public boolean shown;

    public AppOpenAdHolder(cb ad)
    {
        this.ad = ad;
    }
}
