/*
 * Keeps AdShower.isShowingAd in step with the ad's full-screen state. When the ad is dismissed, it
 * makes the owning AdShower's view visible again, reaching it through the manager it was built
 * with.
 */
package appopen;

import android.view.View;

import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * The full-screen callback of a shown app open ad.
 */
public final class AppOpenCallback extends FullScreenContentCallback
{
    private final AppOpenManager manager;

    public AppOpenCallback(AppOpenManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onAdShowedFullScreenContent()
    {
        AdShower.isShowingAd = true;
    }

    @Override
    public void onAdDismissedFullScreenContent()
    {
        AdShower.isShowingAd = false;

        View view = manager.owner.view;

        if (view != null)
        {
            view.setVisibility(View.VISIBLE);
        }
    }
}
