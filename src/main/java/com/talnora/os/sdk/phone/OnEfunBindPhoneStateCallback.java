package com.talnora.os.sdk.phone;

/**
 * The answer to whether the account has a phone bound ("ALRESDY_BIND" when it has).
 */
public interface OnEfunBindPhoneStateCallback {
	void stateCallback(String status);
}
