package com.talnora.tc.callback;

/**
 * The map markers fetched (JSON), or an error.
 */
public interface EfunFetchMarkerCallback {
	void onSuccess(String markers);

	void onError();
}
