package com.talnora.interfaces.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the market implementations a factory creates: every lifecycle method does nothing
 * unless the implementation overrides it.
 */
public abstract class EfunBaseProduct implements IEfunLifecycle {

	@Override
	public void init(Activity activity) {
	}

	@Override
	public void onApplicationCreate(Context context) {
	}

	@Override
	public void onCreate(Activity activity, Bundle state) {
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
