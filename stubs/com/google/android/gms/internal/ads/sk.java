package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ads SDK's configuration value: a code and an optional value.
 */
public final class sk
{
    public static sk o;

    public final int code;

    public final Object value;

    public sk(int code)
    {
        this(code, null);
    }

    public sk(int code, Object value)
    {
        this.code = code;
        this.value = value;
    }
}
