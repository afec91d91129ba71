/*
 * Stand-in for the Bugly crash-report service: starting it does nothing and sends nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.Map;

public class CrashReport {
    public static class CrashHandleCallback {
        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                String errorMessage, String errorStack) {
            return null;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
