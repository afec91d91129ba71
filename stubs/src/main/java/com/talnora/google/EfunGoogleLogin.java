/*
 * Stand-in for the Google sign-in of the SDK's Google module over Play services' Google Sign-In.
 * It signs in the device's own identity (stubs.signin.LocalIdentity) at once, without the account
 * picker, when Google Play services are on the device; else it answers an error.
 */
package com.talnora.google;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import stubs.signin.LocalIdentity;

public class EfunGoogleLogin {
    public interface GoogleLoginCallback {
        void onSuccess(String userId, String name);

        void onError(String message);
    }

    public static void signIn(Activity activity, GoogleLoginCallback callback) {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS) {
            callback.onError("Google Play services are not available");
        } else {
            callback.onSuccess(LocalIdentity.id(activity, "google"), LocalIdentity.name());
        }
    }
}
