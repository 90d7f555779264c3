package o5;

/**
 * Stand-in for the ads SDK: wraps an object handed to the ad.
 */
public final class b_2
{
    public final Object a;

    public b_2(Object a)
    {
        this.a = a;
    }
}
