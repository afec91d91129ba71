package com.talnora.pay.upay.impl;

import android.app.Activity;

/**
 * Entrance of the UPay channel (string efunUpay). init binds it to the game's activity; onDestroy
 * releases it.
 */
public class EfunUPayImpl {

	private static EfunUPayImpl instance;

	private Activity activity;

	public static synchronized EfunUPayImpl getInstatnce() {
		if (instance == null) {
			instance = new EfunUPayImpl();
		}
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
	}

	public void onDestroy(Activity activity) {
		this.activity = null;
	}
}
