/*
 * Stand-in for the Amazon Appstore in-app purchase module (efunAppPlatform e00002). init and the
 * game activity's life reach it and have nothing to do here. No money moves here: the purchase is
 * asked of stubs.billing.Payments, which answers unpaid.
 */
package com.talnora.amazon.pay.impl;

import android.app.Activity;

import com.talnora.pay.third.callback.EfunPayParamCallback;
import com.talnora.sdk.entrance.entity.EfunPayEntity;

import stubs.billing.Payments;

public class EAmazonPayImpl {

	private static EAmazonPayImpl instance;

	public static synchronized EAmazonPayImpl getInstance() {
		if (instance == null) {
			instance = new EAmazonPayImpl();
		}
		return instance;
	}

	public void init(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void pay(Activity activity, EfunPayEntity entity, EfunPayParamCallback callback) {
		Payments.askThird("amazon", entity, callback);
	}
}
