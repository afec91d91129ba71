package com.talnora.sdk.callback;

/**
 * The outcome of binding a phone number.
 */
public interface EfunBindCallback {
	void onBindResult(int code, String message);
}
