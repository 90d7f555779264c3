/*
 * Ties one activity to its content view and to an AppOpenManager made for it. The manager loads
 * ads for that activity, and both restore paths reach back through this object to make the view
 * visible again. isShowingAd is static, so every AdShower in the process shares one flag.
 */
package appopen;

import android.app.Activity;
import android.util.Log;
import android.view.View;

/**
 * Shows app open ads over one activity. The observer hides view while an ad shows.
 */
public final class AdShower
{
    /**
     * True from the moment an ad reports that it shows until it is dismissed.
     */
    public static boolean isShowingAd;

    public final Activity activity;

    public final View view;

    public final AppOpenManager appOpenManager;

    public AdShower(Activity activity)
    {
        this.activity = activity;

        // Looked up once, here; the null checks in both restore paths cover the case where no view
        // was found.
        view = activity.findViewById(android.R.id.content);

        // Built last, because the manager keeps this object as its owner and reads activity from
        // it when it loads.
        appOpenManager = new AppOpenManager(this);
    }

    /**
     * The ad could not be shown, so the view that was hidden for it is shown again.
     */
    public void onShowFailed()
    {
        log("AppOpen Ad failed to show");

        if (view != null)
        {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void log(String message)
    {
        Log.d("AppOpen", message);
    }
}
