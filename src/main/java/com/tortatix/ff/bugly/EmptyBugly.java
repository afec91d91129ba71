/*
 * Implements IBuglyWrapper with an initCrashReport that does nothing and ignores its arguments.
 */
package com.tortatix.ff.bugly;

import android.content.Context;

public class EmptyBugly implements IBuglyWrapper {

	/** 空函数 */
	@Override
	public void initCrashReport(Context context, String appId, boolean isDeviceDebug) {
	}
}
