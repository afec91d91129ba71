/*
 * Builds an ad-event report URL from role and device details and sends it by HTTP GET on a
 * background thread. efunUploadAds moves to the UI thread, picks the preferred or spare reporting
 * host and requires a serverCode. It then appends every field through encodeValue, and MyRunnable
 * performs the request and logs the response.
 */
package com.talnora.interfaces.feature.track.util;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.talnora.core.http.HttpRequest;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.EfunResourceUtil;

import java.net.URLEncoder;

public class EfunEventUploadUtil {

	/**
	 * Returns at once, because all work runs later on the activity's UI thread. Any early exit
	 * only logs, and nothing is passed back to the caller.
	 */
	public static void efunUploadAds(final Activity context,
	                                 final String parentEvent, final String childEvent,
	                                 final String userId, final String serverCode,
	                                 final String roleId, final String roleName,
	                                 final String level) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i("efun", "userId : " + userId + "  serverCode : " + serverCode + "  roleId : "
						+ roleId + "  roleName : " + roleName + "  level : " + level
						+ "  parentEvent : " + parentEvent + "  childEvent : " + childEvent);

				String gameCode = EfunResourceUtil.findStringByName(context, "efunGameCode");
				String adsUrl = EfunResConfiguration.getAdsPreferredUrl(context);
				// A null or empty preferred host falls back to the spare host; if both are
				// missing, the report is dropped.
				if(adsUrl == null || "".equals(adsUrl)) {
					adsUrl = EfunResConfiguration.getAdsSpareUrl(context);
					if(adsUrl == null || "".equals(adsUrl)) {
						Log.e("efun", "广告上报未找到域名");
						return;
					}
				}
				if (serverCode == null || "".equals(serverCode)) {
					Log.e("efun", "广告上报serverCode为空");
					return;
				}
				String linkUrl = "";
				// Both forms give exactly one slash: "h" and "h/" both become
				// "h/ads_events.shtml?1=1". The fixed 1=1 pair lets every field below start with
				// &.
				if (adsUrl.endsWith("/")) {
					linkUrl = adsUrl + "ads_events.shtml?1=1";
				} else {
					linkUrl = adsUrl + "/ads_events.shtml?1=1";
				}

				String data = "&type=efunsdk" + /* 值恒为efunsdk */
						"&gameCode=" + encodeValue(gameCode) + /* 游戏编号 */
						"&serverCode=" + encodeValue(serverCode) + /* 区ID */
						"&uid=" + encodeValue(userId) + /* 用户id */
						"&roleId=" + encodeValue(roleId) + /* 角色id */
						"&roleName=" + encodeValue(roleName) + /* 角色名 */
						"&parentEvent=" + encodeValue(parentEvent) + /* 事件名字（父） */
						"&childEvent=" + encodeValue(childEvent) + /* 事件name（子） */
						"&roleLevel=" + encodeValue(level) +/* 当前角色等级 */
						"&imei=" + encodeValue(EfunLocalUtil.getLocalImeiAddress(context)) + /* 设备ID */
						"&androidid=" + encodeValue(EfunLocalUtil.getLocalAndroidId(context)) + /* androidid */
						"&osVersion=" + encodeValue(Build.VERSION.SDK + "") + /* 系统版本 */
						"&phoneModel=" + encodeValue(EfunLocalUtil.getDeviceType()); /* 手机型号 */
				try {
					linkUrl += data;
					Log.i("efun", "广告数据上报链接:" + linkUrl);
					// The GET runs on a new thread because this code is on the UI thread. Type 2
					// selects the ads log line in MyRunnable.
					new Thread(new MyRunnable(linkUrl, 2)).start();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("efun", "上报广告数据:" + e.getMessage());
				}

			}

		});
	}

	/**
	 * String.valueOf turns null into the text "null", so a missing field is sent as that word. If
	 * encoding fails, the raw text is used unencoded.
	 */
	private static String encodeValue(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "utf-8");
		} catch (Exception e) {
			return text;
		}
	}

	private static class MyRunnable implements Runnable {
		String url;
		int type = 0;

		MyRunnable(String url, int type) {
			this.url = url;
			this.type = type;
		}

		@Override
		public void run() {
			String result = HttpRequest.get(url);
			if (type == 0) {
				Log.i("efun", "fb数据上报返回值:" + result);
			} else {
				Log.i("efun", "广告数据上报返回值" + result);
			}

		}
	}
}
