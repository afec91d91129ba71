package com.talnora.sdk.callback;

/**
 * Told when a web page the SDK opened is closed.
 */
public interface EfunWebviewCallback {
	void onFinish();
}
