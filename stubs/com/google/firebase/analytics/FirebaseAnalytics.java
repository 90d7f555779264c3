package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Analytics: it keeps the logged events and the current screen name, and
 * sends nothing.
 */
public final class FirebaseAnalytics
{
    private static FirebaseAnalytics instance;

    public final List<Pair<String, Bundle>> events = new ArrayList<>();

    public String screenName;

    public static synchronized FirebaseAnalytics getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new FirebaseAnalytics();
        }

        return instance;
    }

    public void logEvent(String name, Bundle params)
    {
        events.add(Pair.create(name, params));
    }

    /**
     * Keeps only the name and ignores the activity and the class override, which Firebase uses.
     */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride)
    {
        this.screenName = screenName;
    }
}
