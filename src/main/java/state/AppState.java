/*
 * Pairs a context with a fixed int state; instance is a static slot assigned outside this class.
 */
package state;

import android.content.Context;

public final class AppState
{
    public static AppState instance;

    public final Context context;

    public final int state;

    public AppState(Context context, int state)
    {
        this.context = context;
        this.state = state;
    }
}
