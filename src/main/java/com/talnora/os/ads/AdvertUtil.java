package com.talnora.os.ads;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.facebook.efun.EfunFacebookProxy;
import com.talnora.core.tools.EfunResourceUtil;

/** The ad trackers' launch hooks that run at every start (server-to-server ads). */
public class AdvertUtil {

	public static class AdsAppflyer {
		/** Starts AppsFlyer tracking when the app has a dev key (efunAppsflyerDevKey). */
		public static void appFlyer(Context context) {
			String devKey = EfunResourceUtil.findStringByName(context, "efunAppsflyerDevKey");
			if (!TextUtils.isEmpty(devKey)) {
				AppsFlyerLib.getInstance().startTracking((Application) context.getApplicationContext(), devKey);
			}
		}
	}

	public static class AdsFacebook {
		/** Starts the Facebook SDK and logs the app's activation. */
		public static void facebook(Context context) {
			EfunFacebookProxy.init(context);
			EfunFacebookProxy.activateApp(context);
		}
	}
}
