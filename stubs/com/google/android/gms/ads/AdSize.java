package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK: the size of a banner.
 */
public final class AdSize
{
    /**
     * Full width, height by screen size.
     */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize()
    {
    }
}
