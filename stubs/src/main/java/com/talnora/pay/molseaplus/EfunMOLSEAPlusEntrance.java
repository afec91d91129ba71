/*
 * Stand-in for the MOL SEA Plus pay module (Thai SMS and cards; string efunthplus). The game
 * activity's life reaches it and has nothing to do here. No money moves here: the payment is asked
 * of stubs.billing.Payments, which answers unpaid.
 */
package com.talnora.pay.molseaplus;

import android.app.Activity;

import com.talnora.pay.molseaplus.callback.PaymentCompleteCallback;
import com.talnora.pay.molseaplus.utils.Constant;

import stubs.billing.Payments;

public class EfunMOLSEAPlusEntrance {

	private static EfunMOLSEAPlusEntrance instance;

	public static synchronized EfunMOLSEAPlusEntrance getInstance() {
		if (instance == null) {
			instance = new EfunMOLSEAPlusEntrance();
		}
		return instance;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void payBySMS(Activity activity, String userId, String roleId, String money, String serverCode,
			String level, String remark, PaymentCompleteCallback.PaymentCompleteListener listener) {
		pay("sms " + userId + " " + roleId + " " + money + " " + serverCode + " " + level + " " + remark, listener);
	}

	public void payByCard(Activity activity, Constant.PayType payType, String userId, String roleId,
			String serverCode, String level, String remark, PaymentCompleteCallback.PaymentCompleteListener listener) {
		pay(payType + " " + userId + " " + roleId + " " + serverCode + " " + level + " " + remark, listener);
	}

	private void pay(String what, final PaymentCompleteCallback.PaymentCompleteListener listener) {
		Payments.ask("molseaplus", what, (tradeNo, paid) -> {
			if (paid) {
				listener.onPaySuccess();
			} else {
				listener.onPayFail();
			}
		});
	}
}
