/*
 * Remembers which MessageDispatcher class the app uses and recreates it later through reflection.
 * It also turns a push launch intent's extras into a map. setMessageDispather saves the class's
 * canonical name through PushSPUtil, and instanceMessageDispatcher reads that name back and calls
 * the class's no-argument constructor. onCreateMainActivity detects a push launch by the
 * efun_firebase_message extra and copies every extra. It can also save the message and broadcast a
 * click event to EfunPushReceiver.
 */
package com.talnora.google.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.google.MessageDispatcher;
import com.talnora.push.client.bean.NotificationMessage;
import com.talnora.push.client.receiver.EfunPushReceiver;
import com.talnora.push.utils.NotificationUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class EfunMessageDispatcherHelper {

    private static final String TAG = "EfunMessageDispatcherHelper";

    public static void setMessageDispather(Context context, Class<? extends MessageDispatcher> cls) {
        // Class.forName resolves this name for a top-level class. A nested class has a canonical
        // name that differs from the binary name forName expects.
        PushSPUtil.saveDispatherClassName(context, cls.getCanonicalName());
    }

    public static MessageDispatcher instanceMessageDispatcher(Context context) {
        String clsName = PushSPUtil.getDispatherClassName(context);
        // Returns null when no name has been saved, when the class cannot be found, or when it
        // cannot be instantiated, so callers must check for null.
        if (!TextUtils.isEmpty(clsName)) {
            try {
                Class<?> aClass = Class.forName(clsName);
                return (MessageDispatcher) aClass.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 在MainActivity的onCreate方法中处理消息
     */
    public static Map onCreateMainActivity(Activity activity) {
        // By default the message is saved and a click broadcast is sent.
        return onCreateMainActivity(activity,true);
    }
    /**
     * 在MainActivity的onCreate方法中处理消息
     */
    public static Map onCreateMainActivity(Activity activity,boolean saveMsg) {
        Intent intent = activity.getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            // Only intents that carry efun_firebase_message are treated as push messages, and all
            // others return null.
            if (extras != null && !extras.isEmpty() && extras.containsKey("efun_firebase_message")) {
                Map<String,String> dataMap = new HashMap<>();
                NotificationMessage message = new NotificationMessage();
                Set<String> keySet = extras.keySet();
                Iterator<String> iterator = keySet.iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();

                    if(!TextUtils.isEmpty(next)) {
                        // Bundle.getString returns null for a value that is not a String, so such
                        // keys map to null.
                        dataMap.put(next, extras.getString(next));
                    }
                }

                if(saveMsg){
                    message.setData(dataMap);
                    // The click URL comes from the efun_click_open_url extra and is null when that
                    // extra is absent.
                    message.setClickOpenUrl(dataMap.get("efun_click_open_url"));
                    NotificationUtil.saveNotificationMessage(message);

                    Intent intentClick = new Intent("com.talnora.click.notification.action");
                    // setClass together with setPackage makes the broadcast explicit, so only
                    // EfunPushReceiver in this app receives it.
                    intentClick.setClass(activity, EfunPushReceiver.class);
                    intentClick.putExtra("EfunPushReceiverKey", 6);
                    intentClick.setPackage(activity.getPackageName());
                    EfunLogUtil.logD(TAG, "fire message on main activity sendBroadcast");
                    activity.sendBroadcast(intentClick);
                }
                // The map is returned whether or not it was saved. With saveMsg false, the extras
                // are only read and nothing is broadcast.
                return dataMap;
            }
        }
        return null;
    }
}
