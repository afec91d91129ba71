/*
 * Default FCM topic handling. A non-empty topic is passed to the two-argument EfunFcmHelper call;
 * a null or empty one goes to the one-argument overload, which, going by the log text, uses the
 * game code as the topic. Each branch logs which case it took.
 */
package com.talnora.interfaces.feature.setting.impl;

import android.content.Context;
import android.text.TextUtils;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.google.EfunGoogleProxy;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.setting.IEfunSetting;

public class EfunSettingDefault extends EfunBaseProduct implements IEfunSetting {

    private static final String TAG = "EfunSettingDefault";

    @Override
    public void efunFcmSubscribeToTopic(Context context, String topic) {
        // TextUtils.isEmpty is true for both null and "", so either one takes the default-topic
        // path.
        if (TextUtils.isEmpty(topic)) {
            EfunLogUtil.logI(TAG, "传入的topic为空，使用gameCode作为默认topic");
            EfunGoogleProxy.EfunFcmHelper.subscribeToTopic(context);
        } else {
            EfunLogUtil.logI(TAG, "传入的topic为: " + topic);
            // A non-empty topic is passed on unchanged, with no trimming or validation.
            EfunGoogleProxy.EfunFcmHelper.subscribeToTopic(context, topic);
        }
    }

    @Override
    public void efunFcmUnsubscribeToTopic(Context context, String topic) {
        // Unsubscribe follows the same empty-topic rule, so a default-topic subscribe is undone by
        // an empty-topic unsubscribe.
        if (TextUtils.isEmpty(topic)) {
            EfunLogUtil.logI(TAG, "传入的topic为空，使用gameCode作为默认topic");
            EfunGoogleProxy.EfunFcmHelper.unsubscribeToTopic(context);
        } else {
            EfunLogUtil.logI(TAG, "传入的topic为: " + topic);
            EfunGoogleProxy.EfunFcmHelper.unsubscribeToTopic(context, topic);
        }
    }
}
