/*
 * Stand-in for the BluePay pay module (SMS, phone cards, bank and offline payments of South-East
 * Asia; string efunbluepay). init, at the game's start, and blueExit, at its end, have nothing to
 * do here. No money moves here: the payment is asked of stubs.billing.Payments, which answers
 * unpaid.
 */
package com.talnora.pay.bluepay;

import android.app.Activity;

import com.talnora.pay.third.callback.EfunPayParamCallback;
import com.talnora.sdk.entrance.entity.EfunPayEntity;

import stubs.billing.Payments;

public class EfunBluePayEntrance {

	private static EfunBluePayEntrance instance;

	public static synchronized EfunBluePayEntrance getInstance() {
		if (instance == null) {
			instance = new EfunBluePayEntrance();
		}
		return instance;
	}

	public void init(Activity activity) {
	}

	public void blueExit() {
	}

	/** Pays the purchase by the BluePay way its pay type names. */
	public void pay(Activity activity, EfunPayEntity entity, EfunPayParamCallback callback) {
		Payments.askThird("bluepay", entity, callback);
	}
}
