package com.talnora.google.utils;

import android.content.Context;

/**
 * Keeps the name of the app's MessageDispatcher class, which a notification click is handed to.
 */
public class PushSPUtil {
	private static final String DB_NAME = "Efun_push_dispatcher";
	private static final String KEY = "dispatcherClassName";

	public static void saveDispatherClassName(Context context, String className) {
		context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).edit().putString(KEY, className).commit();
	}

	public static String getDispatherClassName(Context context) {
		return context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getString(KEY, "");
	}
}
