/*
 * Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig). The
 * config server can't be had here, so a fetch completes with no remote values and every key reads
 * as Firebase's static default (false, 0, empty).
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return () -> settings;
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forResult(null);
    }

    /** Nothing was fetched, so nothing is activated. */
    public boolean activateFetched() {
        return false;
    }

    /** A key's value: none is remote, so every key has the static default. */
    private String value(String key) {
        return "";
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(value(key));
    }

    public byte[] getByteArray(String key) {
        return value(key).getBytes(StandardCharsets.UTF_8);
    }

    public double getDouble(String key) {
        return value(key).isEmpty() ? 0 : Double.parseDouble(value(key));
    }

    public long getLong(String key) {
        return value(key).isEmpty() ? 0 : Long.parseLong(value(key));
    }

    public String getString(String key) {
        return value(key);
    }
}
