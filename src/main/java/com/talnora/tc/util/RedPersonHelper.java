/*
 * Sends a signed role-synchronization request for a user on a game server in the background.
 * synchronizeRole signs the fields, builds both request URLs with checkUrl and packs everything
 * into one map. SynchronizeRoleTask reads that map, posts to the preferred URL and falls back to
 * the spare one.
 */
package com.talnora.tc.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talnora.core.http.HttpRequest;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunStringUtil;

import java.util.HashMap;
import java.util.Map;

public class RedPersonHelper {
	
	/**
	 * Holds the most recently started task; each synchronizeRole call replaces it without
	 * cancelling the earlier one.
	 */
	private static SynchronizeRoleTask mTask;
	
	/**
	 * Returns "" for a null or empty base; otherwise it adds '/' only when base lacks one, so
	 * "base" plus "x" gives "base/x".
	 */
	public static String checkUrl(String url, String extra) {
		String tempStr = "";
		if (TextUtils.isEmpty(url)) {
			return tempStr;
		}
		if(!url.endsWith("/")){
			url = url + "/";
		}
		tempStr = url + extra;
		return tempStr;
	}  
	
	public static void synchronizeRole(Context context, String userId, String mserverCode) {
		String prUrl = EfunResConfiguration.getFBPreferredUrl(context);
		String srUrl = EfunResConfiguration.getFBSpareUrl(context);
		String mgameCode = EfunResConfiguration.getGameCode(context);
		String appkey = EfunResConfiguration.getAppKey(context);
		String time = "" + System.currentTimeMillis();
		// The MD5 input is appkey, timestamp, game code, server code and user ID concatenated in
		// that order, so the order of the fields changes the hash.
		String signature = appkey + time + mgameCode + mserverCode + userId;
		signature = EfunStringUtil.toMd5(signature, false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameCode", mgameCode);
		params.put("userid", userId);
		params.put("serverCode", mserverCode);
		params.put("timestamp", time);
		params.put("signature", signature);
		String pReqUrl = RedPersonHelper.checkUrl(prUrl, "rp_synchronousRoles.shtml");
		String sReqUrl = RedPersonHelper.checkUrl(srUrl, "rp_synchronousRoles.shtml");
		// The URLs travel in the same map as the form fields, and doInBackground copies only the
		// five signed fields into the posted body.
		params.put("preferredUrl", pReqUrl);
		params.put("spareUrl", sReqUrl);
		mTask = new SynchronizeRoleTask();
		mTask.execute(params);
	}
	
	private static class SynchronizeRoleTask extends AsyncTask<Map<String, String>, Integer, String>{

		@Override
		protected String doInBackground(Map<String, String>... params) {
			EfunLogUtil.logI("SynchronizeRoleTask---->doInBackground");
			String result = "";
			String preferredUrl = params[0].get("preferredUrl");
			String spareUrl = params[0].get("spareUrl");
			Map<String, String> urlparams = new HashMap<String, String>();
			urlparams.put("gameCode", params[0].get("gameCode")); 
			urlparams.put("userid", params[0].get("userid")); 
			urlparams.put("serverCode", params[0].get("serverCode")); 
			urlparams.put("timestamp", params[0].get("timestamp")); 
			urlparams.put("signature", params[0].get("signature")); 
			if (!TextUtils.isEmpty(preferredUrl)) {
				EfunLogUtil.logI("preferredUrl:" + preferredUrl + "  urlparams:" + urlparams);
				result = HttpRequest.post(preferredUrl, urlparams);
			} 
			// The spare URL is tried when the preferred post returned an empty result or was
			// skipped because its URL was empty.
			if(TextUtils.isEmpty(result) && !TextUtils.isEmpty(spareUrl)) {
				EfunLogUtil.logI("spareUrl:" + spareUrl + "  urlparams:" + urlparams);
				result = HttpRequest.post(spareUrl, urlparams);
			}
			EfunLogUtil.logI("result:"+result) ;
			EfunLogUtil.logI("efun","result:"+result) ;
			return result;
		}
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			 
		}
		
	}
}
