package com.talnora.core.tools;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's log lines, under the tag "efun" unless one is given. efunToast shows a developer hint
 * on screen only in test mode (EfunTestConfig); it is logged in any case.
 */
public class EfunLogUtil {
    private static final String TAG = "efun";

    public static void logD(String msg) { logD(TAG, msg); }

    public static void logD(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }

    public static void logI(String msg) { logI(TAG, msg); }

    public static void logI(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }

    public static void logW(String msg) { Log.w(TAG, String.valueOf(msg)); }

    public static void logE(String msg) { logE(TAG, msg); }

    public static void logE(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }

    public static void logE(String msg, Throwable e) { Log.e(TAG, String.valueOf(msg), e); }

    public static void efunToast(Context context, String msg) {
        logI(msg);
        if (context != null && EfunTestConfig.isEfunTest()) {
            EfunToast.showS(context, msg);
        }
    }
}
