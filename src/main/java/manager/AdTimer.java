/*
 * The single instance is created when the class loads, so every caller of getInstance shares one
 * endTime.
 */
package manager;

/**
 * The app's ad timer.
 */
public final class AdTimer
{
    private static final AdTimer instance = new AdTimer();

    /**
     * elapsedRealtime, in milliseconds, until which the timer runs.
     */
    public long endTime;

    public static AdTimer getInstance()
    {
        return instance;
    }
}
