package com.talnora.tc.callback;

/**
 * Whether the player turned location on.
 */
public interface EfunLocationRequestCallback {
	void onSuccess();

	void onFailed();
}
