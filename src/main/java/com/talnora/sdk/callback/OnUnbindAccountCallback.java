package com.talnora.sdk.callback;

/**
 * The outcome of unbinding the account.
 */
public interface OnUnbindAccountCallback {
	void onUnbindFailed(String message);

	void onUnbindSuccess(int code, String message);
}
