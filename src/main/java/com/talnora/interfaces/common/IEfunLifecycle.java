package com.talnora.interfaces.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The activity lifecycle every feature delegate and implementation receives from EfunSDK; each
 * method does nothing unless the delegate or implementation overrides it.
 */
public interface IEfunLifecycle {
	default void init(Activity activity) {
	}

	default void onApplicationCreate(Context context) {
	}

	default void onCreate(Activity activity, Bundle state) {
	}

	default void onStart(Activity activity) {
	}

	default void onRestart(Activity activity) {
	}

	default void onResume(Activity activity) {
	}

	default void onPause(Activity activity) {
	}

	default void onStop(Activity activity) {
	}

	default void onDestroy(Activity activity) {
	}

	default void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
