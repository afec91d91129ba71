/*
 * Reads the device model, OS release, Android ID, telephony device id and the app's version name,
 * each fresh from the platform with nothing cached.
 */
package com.talnora.core.tools;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/** Facts about the device and the installed app. */
public class EfunLocalUtil {
    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLocalAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings can return null here; "" spares callers a null check.
        return id == null ? "" : id;
    }

    /** The phone's device id; "" without READ_PHONE_STATE or a phone. */
    public static String getLocalImeiAddress(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A device with no telephony service gives a null manager, which is treated like a
            // missing id.
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
