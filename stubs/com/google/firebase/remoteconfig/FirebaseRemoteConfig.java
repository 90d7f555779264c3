package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config. Its server is the map SERVER, which a run fills: a fetch
 * copies it, an activation makes the fetched values the ones that the getters read.
 */
public final class FirebaseRemoteConfig
{
    public static final Map<String, String> SERVER = new HashMap<>();

    private static FirebaseRemoteConfig instance;

    private final FirebaseRemoteConfigInfo info = new FirebaseRemoteConfigInfo();

    private Map<String, String> fetched;

    private Map<String, String> active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance()
    {
        if (instance == null)
        {
            instance = new FirebaseRemoteConfig();
        }

        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings)
    {
        info.configSettings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo()
    {
        return info;
    }

    /**
     * The stand-in's server answers every fetch, so the cache expiration is not used.
     */
    public Task<Void> fetch(long cacheExpirationSeconds)
    {
        // Copies the server at once and returns a finished task, where Firebase fetches over the
        // network.
        fetched = new HashMap<>(SERVER);

        return Tasks.forResult(null);
    }

    /**
     * Returns false when there is nothing fetched since the last activation.
     */
    public boolean activateFetched()
    {
        if (fetched == null)
        {
            return false;
        }

        active = fetched;
        fetched = null;

        return true;
    }

    public long getLong(String key)
    {
        String value = active.get(key);

        return value == null ? 0L : Long.parseLong(value);
    }

    public boolean getBoolean(String key)
    {
        // Only "true", in any case, gives true here; Firebase also reads values such as "1", "yes"
        // or "on" as true.
        return Boolean.parseBoolean(active.get(key));
    }

    public double getDouble(String key)
    {
        String value = active.get(key);

        return value == null ? 0.0 : Double.parseDouble(value);
    }

    public String getString(String key)
    {
        String value = active.get(key);

        return value == null ? "" : value;
    }
}
