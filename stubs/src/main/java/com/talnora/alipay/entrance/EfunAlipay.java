/*
 * Stand-in for the Alipay pay module (string efunAliPay). init has nothing to do here. No money
 * moves here: the payment is asked of stubs.billing.Payments, which answers unpaid.
 */
package com.talnora.alipay.entrance;

import android.app.Activity;

import com.talnora.pay.third.callback.EfunPayParamCallback;
import com.talnora.sdk.entrance.entity.EfunPayEntity;

import stubs.billing.Payments;

public class EfunAlipay {

	private static EfunAlipay instance;

	public static synchronized EfunAlipay getInstance() {
		if (instance == null) {
			instance = new EfunAlipay();
		}
		return instance;
	}

	public void init(Activity activity) {
	}

	public void pay(Activity activity, EfunPayEntity entity, EfunPayParamCallback callback) {
		Payments.askThird("alipay", entity, callback);
	}
}
