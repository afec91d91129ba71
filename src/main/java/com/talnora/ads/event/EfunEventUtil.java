package com.talnora.ads.event;

import android.content.Context;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLocalUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The device a log session is opened for, and when the events were last uploaded.
 */
class EfunEventUtil {

	private static final String FILE = "efun_event.db";
	private static final String KEY_LAST_UPLOAD = "lastUploadTimestamp";

	static Map<String, String> getDeviceInfo(Context context) {
		Map<String, String> info = new HashMap<>();
		info.put("gameCode", EfunResConfiguration.getGameCode(context));
		info.put("packageName", context.getPackageName());
		info.put("versionName", EfunLocalUtil.getVersionName(context));
		info.put("androidId", EfunLocalUtil.getLocalAndroidId(context));
		info.put("imei", EfunLocalUtil.getLocalImeiAddress(context));
		info.put("deviceType", EfunLocalUtil.getDeviceType());
		info.put("osVersion", EfunLocalUtil.getOsVersion());
		info.put("platform", "android");
		return info;
	}

	static void saveTimestamp(Context context, long timestamp) {
		EfunDatabase.saveSimpleInfo(context, FILE, KEY_LAST_UPLOAD, timestamp);
	}

	static long getLastUploadTimestamp(Context context) {
		return EfunDatabase.getSimpleLong(context, FILE, KEY_LAST_UPLOAD);
	}
}
