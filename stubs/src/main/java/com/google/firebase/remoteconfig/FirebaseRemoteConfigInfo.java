/* Stand-in for Firebase Remote Config's state (com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo). */
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {
    FirebaseRemoteConfigSettings getConfigSettings();
}
