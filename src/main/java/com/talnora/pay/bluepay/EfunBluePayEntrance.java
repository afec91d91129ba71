package com.talnora.pay.bluepay;

import android.app.Activity;

/**
 * Entrance of the BluePay channel (string efunbluepay). init binds it to the game's activity;
 * blueExit releases it when the game ends.
 */
public class EfunBluePayEntrance {

	private static EfunBluePayEntrance instance;

	private Activity activity;

	public static synchronized EfunBluePayEntrance getInstance() {
		if (instance == null) {
			instance = new EfunBluePayEntrance();
		}
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
	}

	public void blueExit() {
		activity = null;
	}
}
