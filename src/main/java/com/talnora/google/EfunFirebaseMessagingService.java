package com.talnora.google;

import android.app.ActivityManager;
import android.content.Context;

import com.talnora.google.message.EfunMessageParse;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Firebase hands each push message here (MESSAGING_EVENT). Its title, body and data go to
 * EfunMessageParse, told whether the game is in the background: there a message becomes a
 * notification; in the foreground only typed data is handled.
 */
public class EfunFirebaseMessagingService extends FirebaseMessagingService {

	@Override
	@SuppressWarnings("unchecked")
	public void onMessageReceived(RemoteMessage remoteMessage) {
		EfunMessageParse parse = new EfunMessageParse();
		Map<String, Object> message = parse.readRemoteMessage(remoteMessage);
		parse.consumerData(this, !isForeground(this), (String) message.get(EfunMessageParse.KEY_TITLE),
				(String) message.get(EfunMessageParse.KEY_BODY), (HashMap<String, String>) message.get(EfunMessageParse.KEY_DATA));
	}

	private static boolean isForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (context.getPackageName().equals(process.processName)) {
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}
}
