package com.talnora.google.localpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.google.EfunFirebaseManager;
import com.talnora.google.message.EfunMessageParse;

/**
 * The local notices' receiver. com.egame.local.NOTICE (a notice's alarm) shows the notice, then
 * arms its next round (a looping notice) or drops its record. The alarms go with a reboot: they are
 * set again from the records at BOOT_COMPLETED ("device" mode, the default) or when the app starts
 * (android.intent.push.appstart, sent in "app" mode).
 */
public class EfunLocalReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		EfunLocalPushImpl impl = new EfunLocalPushImpl();
		if ("com.egame.local.NOTICE".equals(action)) {
			String key = intent.getStringExtra(EfunLocalPushImpl.INTENT_KEY);
			EfunLogUtil.logI("local notice " + key);
			new EfunMessageParse().consumerData(context, true, intent.getStringExtra(EfunLocalPushImpl.INTENT_TITLE),
					intent.getStringExtra(EfunLocalPushImpl.INTENT_BODY), null);
			if (intent.getBooleanExtra(EfunLocalPushImpl.INTENT_ISLOOPER, false)) {
				impl.looperNext(context, key);
			} else if (key != null) {
				impl.destoryNoticeByKey(context, key, false);
			}
		} else if ("android.intent.push.appstart".equals(action)
				|| (Intent.ACTION_BOOT_COMPLETED.equals(action) && EfunFirebaseManager.getAllowDeviceRestar(context))) {
			impl.deviceRestar(context);
		}
	}
}
