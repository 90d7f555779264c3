package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics crash reporting kit.
 */
public final class Crashlytics
{
}
