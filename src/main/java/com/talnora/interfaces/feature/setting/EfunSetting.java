/*
 * Front end for FCM topic subscription. It refuses calls made off the main thread, and otherwise
 * gets an implementation from EfunSettingFactory and forwards the topic to it unchanged.
 */
package com.talnora.interfaces.feature.setting;

import android.app.Activity;
import android.content.Context;

import com.talnora.interfaces.common.EfunBaseDelegate;

public class EfunSetting extends EfunBaseDelegate implements IEfunSetting {

    private IEfunSetting efunSetting;

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void efunFcmSubscribeToTopic(Context context, String topic) {
        // Off the main thread it only shows a message and returns, so no subscription happens.
        if (!isMainThread()) {
            showMsg(context);
            return;
        }
        // A fresh implementation is created on each call and replaces the one kept in the field.
        efunSetting = EfunSettingFactory.getInstance().create(context);
        efunSetting.efunFcmSubscribeToTopic(context, topic);
    }

    @Override
    public void efunFcmUnsubscribeToTopic(Context context, String topic) {
        if (!isMainThread()) {
            showMsg(context);
            return;
        }
        // Same main-thread guard and factory lookup as subscribe.
        efunSetting = EfunSettingFactory.getInstance().create(context);
        efunSetting.efunFcmUnsubscribeToTopic(context, topic);
    }
}
