package com.tortatix.ff.bugly;

import android.content.Context;

/**
 * Crash reporting as MainActivity starts it: BuglyWrapper reports, EmptyBugly leaves it off.
 */
public interface IBuglyWrapper {
	void initCrashReport(Context context, String appId, boolean isDeviceDebug);
}
