package com.talnora.tc.callback;

/**
 * Told when the map screen is closed.
 */
public interface EfunMapCallback {
	void onMapClosed();
}
