/*
 * Stand-in for the UPay pay module (SMS, cash card and bank; string efunUpay). init and onDestroy
 * have nothing to do here. No money moves here: the payment is asked of stubs.billing.Payments,
 * which answers unpaid.
 */
package com.talnora.pay.upay.impl;

import android.app.Activity;
import android.content.Intent;

import com.talnora.pay.third.callback.EfunPayParamCallback;
import com.talnora.pay.upay.bean.EfunUPayOrderBean;

import stubs.billing.Payments;

public class EfunUPayImpl {

	private static EfunUPayImpl instance;

	private EfunPayParamCallback callback;

	public static synchronized EfunUPayImpl getInstatnce() {
		if (instance == null) {
			instance = new EfunUPayImpl();
		}
		return instance;
	}

	public void init(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void setEfunPayParamCallback(EfunPayParamCallback callback) {
		this.callback = callback;
	}

	public void startEfunPay(Activity activity, EfunUPayOrderBean order) {
		Payments.askThird("upay", order.toString(), order.getMoney(), order.getRemark(), callback);
	}

	/** The module opens no screen of its own here, so no result is its. */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
