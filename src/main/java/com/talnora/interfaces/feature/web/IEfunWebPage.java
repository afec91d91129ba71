/*
 * Web-page feature contract: getUrlWidthSwitch takes an EfunGetURLBySwitchEntity and openWebView
 * an EfunWebPageEntity. Both act on the given activity and return nothing.
 */
package com.talnora.interfaces.feature.web;

import android.app.Activity;

import com.talnora.sdk.entrance.entity.EfunGetURLBySwitchEntity;
import com.talnora.sdk.entrance.entity.EfunWebPageEntity;
import com.talnora.interfaces.common.IEfunLifecycle;

public interface IEfunWebPage extends IEfunLifecycle {
	void getUrlWidthSwitch(Activity activity, EfunGetURLBySwitchEntity efunGetURLBySwitchEntity);

	void openWebView(Activity activity, EfunWebPageEntity efunWebPageEntity);
}
