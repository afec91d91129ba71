package com.talnora.pay.molseaplus;

/**
 * Entrance of the MOL SEA Plus channel (string efunthplus). It follows the game activity's life:
 * a payment result is taken only while the game is resumed.
 */
public class EfunMOLSEAPlusEntrance {

	private static EfunMOLSEAPlusEntrance instance;

	private boolean resumed;

	public static synchronized EfunMOLSEAPlusEntrance getInstance() {
		if (instance == null) {
			instance = new EfunMOLSEAPlusEntrance();
		}
		return instance;
	}

	public void onResume() {
		resumed = true;
	}

	public void onPause() {
		resumed = false;
	}
}
