package com.talnora.os.login.entrance;

import android.app.Activity;

import com.talnora.core.tools.EfunLogUtil;

/**
 * Entrance of the AE login platform (the os login screens). init keeps the addresses of the
 * dynamic-URL service that the login requests start from.
 */
public class EfunLoginPlatform {

	private static EfunLoginPlatform instance;

	private String preferredUrl;
	private String spareUrl;

	public static synchronized EfunLoginPlatform getInstance() {
		if (instance == null) {
			instance = new EfunLoginPlatform();
		}
		return instance;
	}

	private EfunLoginPlatform() {
	}

	public void init(Activity activity, String preferredUrl, String spareUrl) {
		this.preferredUrl = preferredUrl;
		this.spareUrl = spareUrl;
		EfunLogUtil.logI("efun", "login platform init: " + preferredUrl + " / " + spareUrl);
	}
}
