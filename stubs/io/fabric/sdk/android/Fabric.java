package io.fabric.sdk.android;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for Fabric, which starts the crash reporting kits. It keeps the kits of the first call;
 * nothing is reported anywhere.
 */
public final class Fabric
{
    private static Fabric instance;

    public final List<Object> kits;

    private Fabric(Object[] kits)
    {
        this.kits = List.of(kits);
    }

    public static synchronized Fabric with(Context context, Object... kits)
    {
        if (instance == null)
        {
            instance = new Fabric(kits);
        }

        return instance;
    }
}
