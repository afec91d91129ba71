package com.talnora.interfaces.feature.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talnora.interfaces.common.EfunBaseDelegate;

/**
 * Passes ads calls to a market-specific IEfunAds built by EfunAdsFactory, and forwards lifecycle
 * events to it once init has created it.
 */
public class EfunAds extends EfunBaseDelegate implements IEfunAds {

	private IEfunAds mEfunAds;

	@Override
	public void init(Activity context) {
		// Off the main thread, init only shows a message and returns, leaving mEfunAds null, so
		// the null checks skip every later lifecycle call.
		if (!isMainThread()) {
			showMsg(context);
			return;
		}
		// Each init call builds and stores a new product through the factory.
		mEfunAds = EfunAdsFactory.getInstance().create(context);
		mEfunAds.init(context);
	}

	@Override
	public void onCreate(Activity context, Bundle state) {
		super.onCreate(context, state);
		if (mEfunAds != null) {
			mEfunAds.onCreate(context, state);
		}
	}

	@Override
	public void onPause(Activity context) {
		super.onPause(context);
		if (mEfunAds != null) {
			mEfunAds.onPause(context);
		}
	}

	@Override
	public void onResume(Activity context) {
		super.onResume(context);
		if (mEfunAds != null) {
			mEfunAds.onResume(context);
		}
	}

	@Override
	public void onActivityResult(Activity context, int requestCode,
			int resultCode, Intent intent) {
		if (mEfunAds != null) {
			mEfunAds.onActivityResult(context, requestCode, resultCode, intent);
		}
	}

}
