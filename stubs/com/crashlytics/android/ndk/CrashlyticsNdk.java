package com.crashlytics.android.ndk;

/**
 * Stand-in for the Crashlytics kit that reports native crashes.
 */
public final class CrashlyticsNdk
{
}
