/*
 * Posts scheduled reminder notifications and restores their schedule after a reboot. On the alarm
 * action, onReceive turns the current local time into milliseconds since midnight, scans the
 * EFUN_ALARMPUSH_CONTENT string array for entries whose time window holds that value, and passes
 * each match's text to alarmPush. On boot completion it reads the start and cycle resources and
 * hands them to EfunHelper.setAlarmPush.
 */
package com.talnora.tc.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.push.client.bean.NotificationMessage;
import com.talnora.push.utils.NotificationUtil;
import com.talnora.tc.util.EfunHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlarmPushReceiver extends BroadcastReceiver {
    /**
     * The notification title is the application's label, turned into a String by concatenating it
     * with "", and NotificationUtil.pushNotification posts that title with the given text.
     */
    private void alarmPush(Context context, String saidContent) {
        String appname = context.getApplicationInfo().loadLabel(context.getPackageManager()) + "";
        NotificationMessage pushMessage = new NotificationMessage();
        pushMessage.setTitle(appname);
        pushMessage.setContent(saidContent);
        pushMessage.setShowMessageContent(true);
        EfunLogUtil.logI("alarmPush : "+saidContent);
        NotificationUtil.pushNotification(context, appname, saidContent);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.talnora.alarmpush".equals(intent.getAction())) {
            // "HH" gives hours 0-23, so the first hour after midnight comes out as 0.
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.ROOT);
            String currentTime = df.format(new Date());
            String[] currentTimeArr = currentTime.split(":");
            int hour = Integer.parseInt(currentTimeArr[0]);
            int minute = Integer.parseInt(currentTimeArr[1]);
            int current_second = Integer.parseInt(currentTimeArr[2]);
            EfunLogUtil.logI(" hour: " + hour + " minute: " + minute + " second: " + current_second);
            // Milliseconds since local midnight, so 09:30:15 gives 32,400,000 + 1,800,000 + 15,000
            // = 34,215,000.
            long cm = hour * 60 * 60 * 1000L + minute * 60 * 1000L + current_second * 1000L;

            String[] pushContentArray = context.getResources()
                    .getStringArray(EfunResourceUtil.findArrayIdByName(context, "EFUN_ALARMPUSH_CONTENT"));
            String pushTime, pushMessageContent;
            int pushhour, pushminute, pushsecond;

            // Each matching entry posts its own notification, so overlapping windows give several
            // notifications from one broadcast.
            for (int pushcontentindex = 0; pushcontentindex < pushContentArray.length; pushcontentindex++) {
                pushTime = pushContentArray[pushcontentindex];
                EfunLogUtil.logI("推送内容时间----" + ">" + pushTime);
                // Entries have the form "hour#minute#text". A missing field or a non-numeric hour
                // or minute throws and ends the whole receive, and any text after a further '#' is
                // dropped.
                String[] pushtimearray = pushTime.split("#");
                pushhour = Integer.parseInt(pushtimearray[0]);
                pushminute = Integer.parseInt(pushtimearray[1]);
                pushsecond = 0;
                pushMessageContent = pushtimearray[2];
                EfunLogUtil.logI("推送内容时间----" + ">pushhour:" + pushhour + "  pushminute:" + pushminute
                        + "  messageContent:" + pushMessageContent);

                long pm = pushhour * 60 * 60 * 1000L + pushminute * 60 * 1000L + pushsecond * 1000L;
                // only push from 3 minutes before to 5 minutes after the scheduled time
                if (!((cm >= pm + (0 - (3 * 60 * 1000))) && (cm <= pm + (0 + (5 * 60 * 1000))))) {
                    continue;
                }

                alarmPush(context, pushMessageContent);

            }
        } else if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {

            // Both resource strings must parse as integers, or a NumberFormatException is thrown
            // before the schedule is set.
            int broad_start = Integer
                    .parseInt(EfunResourceUtil.findStringByName(context, "EFUN_ALARMPUSH_BROADCAST_START"));
            int broad_cycle = Integer
                    .parseInt(EfunResourceUtil.findStringByName(context, "EFUN_ALARMPUSH_BROADCAST_CYCLE"));
            EfunLogUtil.logI("定時推送广播开始分鐘 --> " + broad_start);
            EfunLogUtil.logI("定時推送广播周期 --> " + broad_cycle);
            EfunHelper.setAlarmPush(context, broad_start, broad_cycle);
            EfunLogUtil.logI("AlarmPushReceiver had run when system start!");
        }
    }

}
