package com.talnora.google.tokenmanager;

import android.content.Context;

/**
 * Told the device's Firebase token: tokenResult when it registers and a token is there, flushToken
 * when the token is refreshed.
 */
public interface EfunFireTokenCallback {
	void tokenResult(Context context, String token);

	void flushToken(Context context, String token);
}
