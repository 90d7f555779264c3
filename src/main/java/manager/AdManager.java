/*
 * Static holder for the shared config, read back through getConfig.
 */
package manager;

import com.google.android.gms.internal.ads.sk;

public final class AdManager
{
    public static sk config;

    public static sk getConfig()
    {
        return config;
    }
}
