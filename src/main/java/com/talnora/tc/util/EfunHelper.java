package com.talnora.tc.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.tc.push.AlarmPushReceiver;

/**
 * Channel and feature switches read from the app's settings.
 */
public class EfunHelper {

	/**
	 * The distribution channel (string efunChannel), compared by name with EfunChannelType and
	 * ChannelType; "" when the app names none, which means Google Play.
	 */
	public static String getChannel(Context context) {
		return EfunResourceUtil.findStringByName(context, "efunChannel").trim();
	}

	public static boolean isFirebase(Context context) {
		return EfunConfigUtil.isFirebase(context);
	}

	/**
	 * Arms the timed pushes: AlarmPushReceiver gets com.talnora.alarmpush first startMin minutes from
	 * now, then every cycle minutes; arming again replaces the alarm.
	 */
	public static void setAlarmPush(Context context, int startMin, int cycle) {
		Intent intent = new Intent(context, AlarmPushReceiver.class).setAction("com.talnora.alarmpush");
		PendingIntent alarm = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + startMin * 60000L, cycle * 60000L, alarm);
	}
}
