package androidx.emoji2.text;

/**
 * The app's ad timer.
 */
public final class v_2
{
    private static final v_2 instance = new v_2();

    /**
     * elapsedRealtime, in milliseconds, until which the timer runs.
     */
    public long b;

    public static v_2 a()
    {
        return instance;
    }
}
