/*
 * Routes a message to EfunDataParse according to app state and data validity, and flattens a
 * Firebase RemoteMessage into a map of title, body and data.
 */
package com.talnora.google.message;

import android.content.Context;

import com.talnora.core.tools.EfunLogUtil;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EfunMessageParse {
    public static final String KEY_TITLE = "title";
    public static final String KEY_BODY = "body";
    public static final String KEY_DATA = "data";

    private static final String TAG = "efunGoogle";

    /**
     * In the background, valid data with reminder type "none" is broadcast, valid data typed
     * "dialog" or "notice" is dropped, and invalid or null data is broadcast as a notice. In the
     * foreground, only valid data is acted on, through showMessageByType, and nothing is
     * broadcast.
     */
    public void consumerData(Context context, boolean isBackground, String title, String body, HashMap<String, String> data) {
        EfunDataParse efunDataParse = new EfunDataParse();
        boolean isShow = efunDataParse.validData(data);
        if (isBackground) {
            //后台通知
            if (isShow) {
                String RemindType = efunDataParse.getRemindType(data);
                // dialog 与 notice 提醒方式在此不发送
                if (EfunDataParse.EFUN_REMIND_NONE.equals(RemindType)) {
                    efunDataParse.sendNoneNotice(context, title, body, data);
                }
            } else {
//                数据格式不合法，按通知栏提醒发送
                efunDataParse.sendRemindNotice(context, title, body, data);
            }
        } else {
            //前台通知
            if (isShow) {
                efunDataParse.showMessageByType(context, data);
            }
        }


    }

    /**
     * 解析 RemoteMessage 获取 title data body
     *
     * @param remoteMessage
     * @return
     */
    public Map<String, Object> readRemoteMessage(RemoteMessage remoteMessage) {
        // Entries appear only when there is content: title and body are left out when null or
        // empty, and data when the payload is empty, so callers must allow for missing keys.
        Map<String, Object> messageMap = new HashMap<String, Object>();

        String title;
        String body;

        HashMap<String, String> mapData = null;
        body = (remoteMessage.getNotification() == null ? null : remoteMessage.getNotification().getBody());
        if (body != null && !"".equals(body)) {
            messageMap.put(KEY_BODY, body);
        }
        title = (remoteMessage.getNotification() == null ? null : remoteMessage.getNotification().getTitle());
        if (title != null && !"".equals(title)) {
            messageMap.put(KEY_TITLE, title);
        }
        Map<String, String> oriData = remoteMessage.getData();
        if (oriData != null && oriData.size() > 0) {
            // The data is copied into a HashMap, the Serializable type that consumerData and the
            // broadcasts take.
            mapData = new HashMap<String, String>();
            Set<String> set = oriData.keySet();
            for (String key : set) {
                mapData.put(key, oriData.get(key));
            }
            EfunLogUtil.logI("remoteMessage.getData()中的内容为 : " + oriData.toString());
            messageMap.put(KEY_DATA, mapData);
        } else {
            EfunLogUtil.logI("remoteMessage.getData()为空");
        }
        EfunLogUtil.logI("Notification Message title: " + title);
        EfunLogUtil.logI("Notification Message Body: " + body);
        EfunLogUtil.logI("Notification Message data: " + mapData);
        return messageMap;
    }


}
