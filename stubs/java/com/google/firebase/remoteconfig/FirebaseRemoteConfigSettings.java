/*
 * Stand-in for Firebase Remote Config settings (com.google.firebase.remoteconfig, not served by
 * the registry). Own code written from the app's only caller (MainActivity), which builds the
 * settings with no option set; the stand-in's fetch keeps no cache, so there is nothing to hold.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    /**
     * Lacks the library Builder's fetch interval and timeout setters.
     */
    public static class Builder {

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
