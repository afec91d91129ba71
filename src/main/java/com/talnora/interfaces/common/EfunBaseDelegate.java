package com.talnora.interfaces.common;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.talnora.core.tools.EfunLogUtil;

/**
 * Base of the feature delegates EfunSDK holds. Each delegate picks its market implementation
 * through a factory, which must run on the main thread; the lifecycle methods do nothing unless a
 * delegate overrides them.
 */
public abstract class EfunBaseDelegate implements IEfunLifecycle {

	@Override
	public abstract void init(Activity activity);

	protected boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * Called instead of the feature when the caller is off the main thread.
	 */
	protected void showMsg(Context context) {
		EfunLogUtil.logE("efun", getClass().getSimpleName() + ": call this on the main thread");
	}
}
