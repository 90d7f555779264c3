/*
 * Keeps a context; instance is a static slot assigned outside this class.
 */
package store;

import android.content.Context;

public final class BillingHelper
{
    public static BillingHelper instance;

    public final Context context;

    public BillingHelper(Context context)
    {
        this.context = context;
    }
}
