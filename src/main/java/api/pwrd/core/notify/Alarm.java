/*
 * Schedules, cancels and shows local notifications through AlarmManager broadcasts.
 * SetAlarmNotification and CancelAlarmNotification build the same broadcast PendingIntent from the
 * id, so a cancel finds the alarm that a set created. When an alarm fires, onReceive reads the
 * title and message extras back and posts a notification that opens MainActivity. The static
 * methods need MainActivity.currentActivity to be non-null; otherwise the failure is caught and
 * only logged.
 */
package api.pwrd.core.notify;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import api.pwrd.core.main.MainActivity;

import com.tortatix.ff.R;

import java.util.Calendar;

public class Alarm extends BroadcastReceiver {
    private  static String TAG = "com.freejoy.ff.alarm";

    /**
     * Builds a broadcast that matches the one SetAlarmNotification made and cancels any alarm
     * holding it. Only the action and notificationId decide the match, because PendingIntent
     * equality ignores extras; title and content only feed the log.
     */
    public static void CancelAlarmNotification(int notificationId, String title, String content)
    {
        try {
            Log.i(TAG, "CancelAlarmNotification:"+notificationId+","+title+", "+content);
            Activity activity = MainActivity.currentActivity;
            Intent intent = new Intent("api.pwrd.core.notify.Alarm");
            intent.putExtra("title", title);
            intent.putExtra("message", content);
            intent.putExtra("id", notificationId);
            // FLAG_UPDATE_CURRENT returns the existing PendingIntent for this action and request
            // code, or creates one if none exists. Cancelling one that was never scheduled does
            // nothing.
            PendingIntent sender = PendingIntent.getBroadcast(activity, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(sender);
        }
        catch (Throwable e){
            Log.e(TAG, "Cannot set alarm", e);
        }

    }
    /**
     * Removes every notification this app has posted. Scheduled alarms stay in place and can still
     * post new ones.
     */
    public static void ClearAlarmNotification()
    {
        try {
            Log.i(TAG, "ClearAlarmNotification");

            Activity activity = MainActivity.currentActivity;
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
        catch (Throwable e) {
            Log.e("Alarm", "Cannot clear alarm", e);
        }
    }
    /**
     * intervalSeconds is passed as the RTC_WAKEUP trigger time, which AlarmManager reads as epoch
     * milliseconds. timeSeconds is the repeat period, also read as milliseconds.
     */
    public static void SetAlarmNotification(int notificationId, long intervalSeconds, long timeSeconds, String title, String content) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(intervalSeconds);
            Log.i(TAG, "SetAlarmNotification:"+notificationId+", "+intervalSeconds+", "+timeSeconds+", "+title+", "+content);

            Activity activity = MainActivity.currentActivity;
            Intent intent = new Intent("api.pwrd.core.notify.Alarm");
            intent.putExtra("title", title);
            intent.putExtra("message", content);
            intent.putExtra("id", notificationId);
            PendingIntent sender = PendingIntent.getBroadcast(activity, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);

            // Cancelling first means that calling again with the same id replaces the earlier
            // schedule instead of adding a second one.
            alarmManager.cancel(sender);
            // With a period of 0 the alarm fires once. For example, a trigger of 1000 and a period
            // of 0 fires once at epoch ms 1000. A trigger of 1000 and a period of 60000 fires then
            // and again every 60000 ms.
            if (timeSeconds == 0) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, intervalSeconds, sender);
            }
            else {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, intervalSeconds, timeSeconds, sender);
            }
        }
        catch (Throwable e){
            Log.e(TAG, "Cannot set alarm", e);
        }
    }

    /**
     * Runs when an alarm fires and turns the title and message extras into a notification. If an
     * extra is missing, that text is null.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i(TAG,"Receive notification "+intent);

        android.app.Notification.Builder builder = new android.app.Notification.Builder(context);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
        builder
                .setSmallIcon(R.drawable.notify_icon)
                .setLargeIcon(largeIcon)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("message"));

        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setClass(context, MainActivity.class);
        //后台已运行，则置于前台
        //后台未运行，则重启app
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 with FLAG_UPDATE_CURRENT shares one launch PendingIntent across all
        // notifications. That works because the launch intent is the same each time.
        PendingIntent resultPendingIntent =  PendingIntent.getActivity(context, 0 ,
                mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is always 0, whatever the "id" extra holds. Each new alarm
        // notification therefore replaces the one on screen.
        notificationManager.notify( 0, builder.build());
    }

}
