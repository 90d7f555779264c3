/*
 * Base screen whose onCreate gives each subclass its own AdShower; adsDisabled is static, so it is
 * shared by every screen.
 */
package base;

import android.app.Activity;
import android.os.Bundle;

import appopen.AdShower;
import appopen.AppOpenHost;

/**
 * A screen that may show an app open ad. Its AdShower is made in onCreate.
 */
public class AdActivity extends Activity implements AppOpenHost
{
    /**
     * When set, no app open ad is shown or loaded for any screen.
     */
    public static boolean adsDisabled;

    public AdShower adShower;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Made after super.onCreate, so the window exists when AdShower looks up the content view.
        adShower = new AdShower(this);
    }
}
