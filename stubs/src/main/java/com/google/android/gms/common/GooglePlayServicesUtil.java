/*
 * Stand-in for Google Play services' older availability check
 * (com.google.android.gms.common.GooglePlayServicesUtil); same answer as GoogleApiAvailability.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }
}
