/*
 * Setting feature contract: subscribe to or unsubscribe from a named FCM topic, on top of the
 * IEfunLifecycle calls.
 */
package com.talnora.interfaces.feature.setting;

import android.content.Context;

import com.talnora.interfaces.common.IEfunLifecycle;

public interface IEfunSetting extends IEfunLifecycle {
	void efunFcmSubscribeToTopic(Context context, String topic);

	void efunFcmUnsubscribeToTopic(Context context, String topic);
}
