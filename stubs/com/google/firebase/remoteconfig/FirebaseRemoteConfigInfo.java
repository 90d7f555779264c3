package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config: the settings in force.
 */
public final class FirebaseRemoteConfigInfo
{
    FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();

    public FirebaseRemoteConfigSettings getConfigSettings()
    {
        return configSettings;
    }
}
