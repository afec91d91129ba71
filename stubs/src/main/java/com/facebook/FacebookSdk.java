/*
 * Stand-in for the Facebook SDK's entry (com.facebook.FacebookSdk): initialising it reads the
 * app id from string efunFBApplicationId (the app's setting) and tells the callback at once.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public interface InitializeCallback {
        void onInitialized();
    }

    private static String applicationId;

    public static synchronized boolean isInitialized() {
        return applicationId != null;
    }

    public static synchronized void sdkInitialize(Context context, InitializeCallback callback) {
        int id = context.getResources().getIdentifier("efunFBApplicationId", "string", context.getPackageName());
        applicationId = id == 0 ? "" : context.getString(id);
        if (callback != null) {
            callback.onInitialized();
        }
    }
}
