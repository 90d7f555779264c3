package u4;

import android.util.Log;

/**
 * Stand-in for the ads SDK's logger.
 */
public final class d0_2
{
    public static void l(String message, Throwable e)
    {
        Log.e("Ads", message, e);
    }
}
