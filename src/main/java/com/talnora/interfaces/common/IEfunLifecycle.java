package com.talnora.interfaces.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The activity lifecycle every feature delegate and implementation receives from EfunSDK.
 */
public interface IEfunLifecycle {
	void init(Activity activity);

	void onApplicationCreate(Context context);

	void onCreate(Activity activity, Bundle state);

	void onStart(Activity activity);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
