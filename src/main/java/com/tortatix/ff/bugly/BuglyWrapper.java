/*
 * Routes crash-report setup to the Bugly SDK. initCrashReport calls the static
 * CrashReport.initCrashReport directly, while createInstance separately builds a CrashReport
 * object by reflection and logs, rather than throws, when that fails.
 */
package com.tortatix.ff.bugly;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

/**
 * Bugly日志系统的Wrapper类
 */
public class BuglyWrapper implements IBuglyWrapper {
	private static String TAG = "com.freejoy.ff";

	private CrashReport crashReport;
	private CrashReport.CrashHandleCallback crashCallback = new CrashReport.CrashHandleCallback() {
		@Override
		public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
			// Logs only the crash type code and message, not the error type or the stack.
			Log.i(TAG, "onBuglyCrashHandleStart " + crashType + " " + errorMessage);
			return null;
		}
	};

	/** 创建实例 */
	public void createInstance() {
		try {
			Class<?> crashReportClass = Class.forName("com.tencent.bugly.crashreport.CrashReport");
			crashReport = (CrashReport) crashReportClass.newInstance();
		} catch (ClassNotFoundException ce) {
			// A missing Bugly class is reported here; any other reflection failure falls to the
			// generic catch below.
			Log.i(TAG, "找不到 CrashReport 类： " + ce.getMessage());
		} catch (Exception e) {
			Log.i(TAG, "创建Bugly.CrashReport实例失败： " + e.getMessage());
		}
	}

	/** 初始化Bugly部分功能 */
	@Override
	public void initCrashReport(Context context, String appId, boolean isDeviceDebug) {
		CrashReport.initCrashReport(context, appId, isDeviceDebug);
	}

}
