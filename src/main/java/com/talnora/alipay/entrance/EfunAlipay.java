package com.talnora.alipay.entrance;

import android.app.Activity;

/**
 * Entrance of the Alipay channel (string efunAliPay). init binds it to the game's activity, which
 * the Alipay pay flow (EfunPayAli) starts from.
 */
public class EfunAlipay {

	private static EfunAlipay instance;

	private Activity activity;

	public static synchronized EfunAlipay getInstance() {
		if (instance == null) {
			instance = new EfunAlipay();
		}
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
	}
}
