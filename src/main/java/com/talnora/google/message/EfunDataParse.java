/*
 * Checks Firebase data maps for the FirebaseType and FirebaseMsg fields, reads how a message
 * should be shown, and rebroadcasts title, body and data inside the app's own package. The three
 * send methods build identical broadcasts, so the reminder type chosen by the caller does not
 * change the intent. Showing by type only logs the message content, and only for the "url" and
 * "dialog" types.
 */
package com.talnora.google.message;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.talnora.core.tools.EfunLogUtil;

import java.util.HashMap;

/**
 * Classifies Firebase data payloads and rebroadcasts them inside the app package with action
 * "com.talnora.firebase.push.received".
 */
public class EfunDataParse {

    /**
     * Values of FirebaseShow accepted by getRemindType; any other value, or no value, maps to
     * EFUN_REMIND_NONE.
     */
    public static final String EFUN_REMIND_DIALOG = "dialog";
    public static final String EFUN_REMIND_NOTICE = "notice";
    public static final String EFUN_REMIND_NONE = "none";
    private final String TAG = "efunGoogle";
    private final String EFUN_MSG_TYPE = "FirebaseType";
    private final String EFUN_MSG_CONTENT = "FirebaseMsg";
    private final String EFUN_MSG_SHOW = "FirebaseShow";

    private final String EFUN_TYPE_WEB = "url";
    private final String EFUN_TYPE_DIALOG = "dialog";

    private Handler handler = new Handler(Looper.getMainLooper());


    /**
     * True only when the map is non-null, non-empty and has both the type and content keys; a
     * FirebaseShow key is not required.
     */
    public boolean validData(HashMap<String, String> map) {
        if (map != null && map.size() > 0) {
            if (map.containsKey(EFUN_MSG_TYPE) && map.containsKey(EFUN_MSG_CONTENT)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取提醒方式
     * dialog----弹框提醒
     * notice----通知栏提醒
     *
     * @return
     */
    public String getRemindType(HashMap<String, String> map) {
        // The map must not be null here; consumerData calls this only after validData succeeds.
        // For example, FirebaseShow "popup" returns "none".
        if (map.containsKey(EFUN_MSG_SHOW)) {
            String show = map.get(EFUN_MSG_SHOW);
            if (EFUN_REMIND_DIALOG.equals(show) || EFUN_REMIND_NOTICE.equals(show)) {
                return show;
            }
        }
        return EFUN_REMIND_NONE;
    }

    void sendNoneNotice(Context context, String title, String body, HashMap<String, String> data) {
        Intent intent = new Intent("com.talnora.firebase.push.received");
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("efun_firebase_message_body", body);
        intent.putExtra("efun_firebase_message_title", title);
        // The HashMap is sent as a Serializable extra, which EfunMessageService reads back with
        // getSerializableExtra.
        intent.putExtra("efun_firebase_message_data", data);
        context.sendBroadcast(intent);
    }


    void sendRemindDialog(Context context, String title, String body, HashMap<String, String> data) {
        Intent intent = new Intent("com.talnora.firebase.push.received");
        intent.setPackage(context.getPackageName());
        intent.putExtra("efun_firebase_message_body", body);
        intent.putExtra("efun_firebase_message_title", title);
        intent.putExtra("efun_firebase_message_data", data);
        context.sendBroadcast(intent);

    }

    void sendRemindNotice(Context context, String title, String body, HashMap<String, String> data) {
        Intent intent = new Intent("com.talnora.firebase.push.received");
        intent.setPackage(context.getPackageName());
        intent.putExtra("efun_firebase_message_body", body);
        intent.putExtra("efun_firebase_message_title", title);
        intent.putExtra("efun_firebase_message_data", data);
        context.sendBroadcast(intent);
    }

    private void showTypeDialog(Context context, HashMap<String, String> map) {
        EfunLogUtil.logI("弹框消息体:" + map.get(EFUN_MSG_CONTENT));
    }

    private void showTypeWeb(Context context, HashMap<String, String> map) {
        EfunLogUtil.logI("网页消息体:" + map.get(EFUN_MSG_CONTENT));
    }

    public void showMessageByType(Context context, HashMap<String, String> map) {
        // Types other than "url" and "dialog", including a missing type, do nothing.
        String type = map.get(EFUN_MSG_TYPE);
        if (EFUN_TYPE_WEB.equals(type)) {
            showTypeWeb(context, map);
        } else if (EFUN_TYPE_DIALOG.equals(type)) {
            showTypeDialog(context, map);
        }
    }


}
