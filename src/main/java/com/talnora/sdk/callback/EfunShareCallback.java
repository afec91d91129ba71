package com.talnora.sdk.callback;

import android.os.Bundle;

/**
 * The outcome of one share.
 */
public interface EfunShareCallback {
	void onShareSuccess(Bundle bundle);

	void onShareFail(Bundle bundle);
}
