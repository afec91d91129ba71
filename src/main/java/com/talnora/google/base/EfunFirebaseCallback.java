package com.talnora.google.base;

/**
 * Follows one request to the push server: before it is sent, its error, its success; success(body)
 * also gets the answer's body.
 */
public abstract class EfunFirebaseCallback {

	public abstract void beforeRequest();

	public abstract void requestError(String code, String msg);

	public abstract void requestSuccess();

	public void success(String body) {
	}
}
