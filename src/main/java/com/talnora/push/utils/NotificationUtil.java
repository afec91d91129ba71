/*
 * Shows push messages as Android system notifications and keeps every message shown since the last
 * clear in one static list. Each push appends to that list and then builds a notification from it:
 * a single stored message gets an expanded big-text view, and several get an inbox view with one
 * line per message and a count badge. The notify ID and the small icon come from the app's
 * manifest meta-data, with fallbacks when those keys are absent. The short pushNotification
 * overload resolves both values and delegates to the full one. Delete and tap actions go out as
 * package-restricted broadcasts.
 */
package com.talnora.push.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.push.client.bean.NotificationMessage;

import java.util.ArrayList;

public class NotificationUtil {
	/**
	 * Fallback notify ID, used when the meta-data gives no usable value.
	 */
	public static final int DEFULT_NOTIFY_ID = 100;
	/**
	 * Messages accumulated across pushes; it stays null until getNotificationMessages first
	 * creates it.
	 */
	private static ArrayList<NotificationMessage> notificationMessages;
	
	private static final String TAG = NotificationUtil.class.getName();
	
	/**
	 * 清空NotificationMessage数据
	 */
	public static void clearNotificationMessages() {
		// Because the list is created lazily, clearing before any push does nothing.
		if(notificationMessages != null) {
			notificationMessages.clear();
		}
	}
	
	/**
	 * 获取NotificationMessage数据
	 * @return
	 */
	public static ArrayList<NotificationMessage> getNotificationMessages() {
		// Callers always get the same non-null list, so anything they add or remove changes the
		// content and count of the next notification.
		if(notificationMessages == null) {
			notificationMessages = new ArrayList<NotificationMessage>();
		}
		return notificationMessages;
	}

	public static int getNotifyId(Context context) {
		int notifyId = 0;
		// Bundle.getInt returns 0 for a missing key, so a missing key, missing meta-data, an
		// unknown package or an explicit 0 all end with notifyId at 0 and fall back to 100.
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if(ai.metaData != null) {
				notifyId = ai.metaData.getInt("com.talnora.message.default_notify_id");
			} else {
				EfunLogUtil.logI(TAG, "当前应用没有在meta-data配置");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(notifyId == 0){
			EfunLogUtil.logI(TAG,"没有在meta-data配置notify id，使用默认 : "+DEFULT_NOTIFY_ID);
			notifyId = DEFULT_NOTIFY_ID;
		}
		
		return notifyId;
	}
	
	/**
	 * 获取推送安卓图标
	 * @param context
	 * @return
	 */
    public static int getPushIconId(Context context){
        // Resolves the icon in three steps: the meta-data icon key, then a drawable named
        // efun_pushnotification, then the application's own icon; 0 means "not found" at every
        // step.
        int pushIconId = 0;
        try {
            ApplicationInfo ai =context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if(bundle!=null){
                pushIconId = bundle.getInt("com.google.firebase.messaging.default_notification_icon");
            }else{
                EfunLogUtil.logI(TAG,"当前应用没有在meta-data配置");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(pushIconId == 0){
            pushIconId = EfunResourceUtil.findDrawableIdByName(context,"efun_pushnotification");
            EfunLogUtil.logI(TAG,"没有在meta-data配置icon，查找drawable的efun_pushnotification");
        }
        if(pushIconId == 0){
            // If the app has no icon either, this is still 0, and pushNotification then refuses to
            // show anything.
            pushIconId = context.getApplicationInfo().icon;
            EfunLogUtil.logI(TAG,"没有找到efun_pushnotification推送icon，使用应用icon : "+pushIconId);
        }

        return pushIconId;
    }

	/**
	 * 启动浏览器
	 * @param context
	 * @param url
	 */
	public static void openBrowser(Context context,String url){
        // A null or empty URL returns without starting anything.
        if (TextUtils.isEmpty(url)){
            return;
        }
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// NEW_TASK lets this start an activity from a non-Activity context, such as a receiver
			// or the application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			// Any failure here is printed and swallowed, including the case where no activity can
			// handle the URI.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 推送消息显示
	 * @param context
	 * @param notifyId
	 * @param titleStr
	 * @param bodyStr
	 * @param iconId
	 */
	public static void pushNotification(Context context, int notifyId,
			String titleStr, String bodyStr,int iconId) {
		// Returns before the message is saved, so a rejected push is never counted.
		if(iconId == 0){
			EfunLogUtil.logE("推送icon找不到");
			return;
		}
		// The message is saved before the notification is built, so the count includes it; on the
		// third push since a clear, the size is 3.
		saveNotificationMessage(titleStr, bodyStr);
		EfunLogUtil.logI(TAG,"getNotificationMessages().size() : "+getNotificationMessages().size());
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder mNotifyBuilder = new Notification.Builder(context);
		mNotifyBuilder.setContentTitle(titleStr);
		mNotifyBuilder.setContentText(bodyStr);
		mNotifyBuilder.setSmallIcon(iconId);
		// 是否显示详细的内容
		if (getNotificationMessages().size() == 1) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				Notification.BigTextStyle style = new Notification.BigTextStyle();
				style.bigText(bodyStr);
				style.setBigContentTitle(titleStr);
				mNotifyBuilder.setStyle(style);
			}
		} else if (getNotificationMessages().size() > 1) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
				// After three pushes, the title reads "3 new messages:" and the view lists the
				// three bodies, oldest first.
				inboxStyle.setBigContentTitle(getNotificationMessages().size()+ " new messages:");
				for (int i = 0; i < getNotificationMessages().size(); i++) {
					inboxStyle.addLine(getNotificationMessages().get(i)
							.getContent());
				}
				mNotifyBuilder.setStyle(inboxStyle);
			}
		}
		mNotifyBuilder.setAutoCancel(true);

		// The LED is green, 300 ms on and 1000 ms off.
		mNotifyBuilder.setLights(Color.GREEN, 300, 1000);

		mNotifyBuilder.setDefaults(Notification.DEFAULT_ALL);

		// The badge number is the total number of stored messages, not only the new ones.
		mNotifyBuilder.setNumber(getNotificationMessages().size());
		// 移除该条 Notification 后的动作，此处发送通知
		Intent intent = new Intent("com.talnora.delete.notification.action");
		intent.setPackage(context.getPackageName());
		intent.putExtra("EfunPushReceiverKey", 5);
		// Both PendingIntents use request code 0, but their actions differ, so they stay separate;
		// FLAG_UPDATE_CURRENT refreshes the extras of an existing one. Extras 5 and 6 tell the
		// receiver whether the notification was dismissed or tapped.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotifyBuilder.setDeleteIntent(pendingIntent);
		// 用户点击该条 Notification 后的动作，此处发送通知
		Intent intentClick = new Intent("com.talnora.click.notification.action");
		intentClick.setPackage(context.getPackageName());
		intentClick.putExtra("EfunPushReceiverKey", 6);
		PendingIntent pendingIntentClick = PendingIntent
				.getBroadcast(context, 0, intentClick,
						PendingIntent.FLAG_UPDATE_CURRENT);
		mNotifyBuilder.setContentIntent(pendingIntentClick);
		// From API 26, a notification needs a channel; creating a channel with an existing ID on
		// every push does not reset settings the user has changed.
		if (Build.VERSION.SDK_INT >= 26) {
			String channelID = "efun_notify_channel";
			NotificationChannel notificationChannel = new NotificationChannel(
					channelID, "new message",NotificationManager.IMPORTANCE_DEFAULT);
			// 开启指示灯，如果设备有的话。
			notificationChannel.enableLights(true);
			// 设置指示灯颜色
			notificationChannel.setLightColor(Color.RED);
			// 开启或关闭震动。
			notificationChannel.enableVibration(true);
			// The pattern alternates a wait and a vibration, in milliseconds, starting with a 100
			// ms wait.
			notificationChannel.setVibrationPattern(new long[] { 100, 200, 300, 400, 500, 400, 300, 200, 400 });
			mNotificationManager.createNotificationChannel(notificationChannel);
			mNotifyBuilder.setChannelId(channelID);
		}
		// Notification.Builder.build needs API 16; below that, the message is saved but nothing is
		// shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mNotificationManager.notify(notifyId, mNotifyBuilder.build());
		}
	}
	
	/**
	 * 推送消息显示
	 * @param context
	 * @param titleStr
	 * @param bodyStr
	 */
	public static void pushNotification(Context context,String titleStr, String bodyStr){
		// Every call made through this overload uses the same meta-data notify ID, so each
		// notification replaces the previous one; that is why the inbox view re-lists all stored
		// messages.
		int iconId = NotificationUtil.getPushIconId(context);
		pushNotification(context, getNotifyId(context), titleStr, bodyStr,iconId);
	}
	
	public static void saveNotificationMessage(NotificationMessage message) {
		// Appends without any de-duplication, so repeated messages are counted and listed again.
		getNotificationMessages().add(message);
	}
	
	public static void saveNotificationMessage(String titleStr, String bodyStr) {
		NotificationMessage  message = new NotificationMessage();
		message.setTitle(titleStr);
		message.setContent(bodyStr);
		saveNotificationMessage(message);
	}
}
