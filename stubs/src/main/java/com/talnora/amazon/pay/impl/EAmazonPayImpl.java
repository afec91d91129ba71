/*
 * Stand-in for the Amazon Appstore in-app purchase module (efunAppPlatform e00002). It follows the
 * game activity's life. No money moves here: the purchase is asked of stubs.billing.Payments, which
 * answers unpaid.
 */
package com.talnora.amazon.pay.impl;

import android.app.Activity;

import com.talnora.pay.third.callback.EfunPayParamCallback;
import com.talnora.sdk.entrance.entity.EfunPayEntity;

import stubs.billing.Payments;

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

	public void pay(Activity activity, EfunPayEntity entity, EfunPayParamCallback callback) {
		Payments.askThird("amazon", entity, callback);
	}
}
