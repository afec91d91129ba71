package com.talnora.amazon.pay.impl;

import android.app.Activity;

/**
 * Entrance of the Amazon Appstore channel (efunAppPlatform e00002). It follows the game
 * activity's life: purchases may only be asked for while the activity is resumed.
 */
public class EAmazonPayImpl {

	private static EAmazonPayImpl instance;

	private Activity activity;
	private boolean resumed;

	public static synchronized EAmazonPayImpl getInstance() {
		if (instance == null) {
			instance = new EAmazonPayImpl();
		}
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
	}

	public void onResume(Activity activity) {
		this.activity = activity;
		resumed = true;
	}

	public void onPause(Activity activity) {
		resumed = false;
	}

	public void onStop(Activity activity) {
		resumed = false;
	}

	public void onDestroy(Activity activity) {
		resumed = false;
		this.activity = null;
	}
}
