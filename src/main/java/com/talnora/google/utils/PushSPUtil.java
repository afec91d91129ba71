package com.talnora.google.utils;

import android.content.Context;

import com.talnora.core.db.EfunDatabase;

/**
 * Keeps the name of the app's MessageDispatcher class, which a notification click is handed to.
 */
public class PushSPUtil {
	private static final String DB_NAME = "Efun_push_dispatcher";
	private static final String KEY = "dispatcherClassName";

	public static void saveDispatherClassName(Context context, String className) {
		EfunDatabase.saveSimpleInfo(context, DB_NAME, KEY, className);
	}

	public static String getDispatherClassName(Context context) {
		return EfunDatabase.getSimpleString(context, DB_NAME, KEY);
	}
}
