// Stand-in for Firebase Remote Config, which no reachable registry serves: a local in-memory config with no server, so a fetch fails as it does when the server can't be reached, and every key reads as unset ("").
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /**
     * Fails: there is no server to fetch from.
     */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forException(new java.io.IOException("no remote config server"));
    }

    /**
     * No defaults are set and nothing is fetched, so every key gives the empty string.
     */
    public String getString(String key) {
        return "";
    }
}
