package base;

public final class AdsFlags
{
    public static boolean shouldNotSwallowGestureClicks;
}
