package com.talnora.push.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.google.MessageDispatcher;
import com.talnora.google.utils.EfunMessageDispatcherHelper;
import com.talnora.push.client.bean.NotificationMessage;
import com.talnora.push.utils.NotificationUtil;

import java.util.List;

/**
 * The notification's receiver. A received message (com.talnora.firebase.push.received) is shown:
 * its title, or the app's name, over its text; one with no text shows nothing. A click
 * (EfunPushReceiverKey 6) opens the last message's URL, or hands it to the app's
 * MessageDispatcher, or else opens the game; a click or a swipe (5) ends the shown list.
 */
public class EfunPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.talnora.firebase.push.received".equals(intent.getAction())) {
			String title = intent.getStringExtra("efun_firebase_message_title");
			String body = intent.getStringExtra("efun_firebase_message_body");
			if (TextUtils.isEmpty(body)) {
				EfunLogUtil.logI("push message with no text, not shown");
				return;
			}
			if (TextUtils.isEmpty(title)) {
				title = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
			}
			NotificationUtil.pushNotification(context, title, body);
			return;
		}
		int key = intent.getIntExtra("EfunPushReceiverKey", 0);
		if (key == 5) {
			NotificationUtil.clearNotificationMessages();
		} else if (key == 6) {
			List<NotificationMessage> messages = NotificationUtil.getNotificationMessages();
			NotificationMessage last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
			NotificationUtil.clearNotificationMessages();
			MessageDispatcher dispatcher = EfunMessageDispatcherHelper.instanceMessageDispatcher(context);
			if (last != null && !TextUtils.isEmpty(last.getClickOpenUrl())) {
				NotificationUtil.openBrowser(context, last.getClickOpenUrl());
			} else if (dispatcher != null) {
				dispatcher.dispatch(context, last);
			} else {
				Intent game = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				if (game != null) {
					game.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					context.startActivity(game);
				}
			}
		}
	}
}
