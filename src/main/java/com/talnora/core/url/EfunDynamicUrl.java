package com.talnora.core.url;

import android.content.Context;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.EfunCommandExecute;
import com.talnora.core.task.command.impl.EfunDynamicUrlCmd;

import org.json.JSONObject;

/**
 * The dynamic domains: a config the platform's CDN serves per game, naming the current base URL
 * of each service (efunLoginPreferredUrl, efunLogSpareUrl, ...) and the platform's version
 * content. initDynamicUrl fetches and keeps it (Efun.db); the getters read the kept copy.
 */
public class EfunDynamicUrl {
    static final String DB = "Efun.db";
    static final String KEY = "efunDynamicUrlContent";

    public static void initDynamicUrl(Context context, String gameCode, String preferredUrl, String spareUrl,
                                      EfunCommandCallBack callBack) {
        EfunDynamicUrlCmd cmd = new EfunDynamicUrlCmd(context, gameCode, preferredUrl, spareUrl);
        cmd.setCallback(callBack);
        EfunCommandExecute.getInstance().asynExecute(context, cmd);
    }

    /** The URL kept for the key, "" when there is none. */
    public static String getDynamicUrl(Context context, String key) {
        JSONObject content = content(context);
        return content == null ? "" : content.optString(key);
    }

    /**
     * The current URL of each key: the kept dynamic one, else the default given for it. Without
     * a kept config the entries are null ([0] == null tells the caller there is none).
     */
    public static String[] getPlatformDynamicUrls(Context context, String[] keys, String[] defaults) {
        String[] urls = new String[Math.max(1, keys.length)];
        JSONObject content = content(context);
        for (int i = 0; content != null && i < keys.length; i++) {
            String url = content.optString(keys[i]);
            urls[i] = url.length() > 0 ? url : defaults[i];
        }
        return urls;
    }

    /** The platform's version content (JSON text, e.g. isSupportSerial), "" when there is none. */
    public static String getDynamicPlatformVersionContent(Context context) {
        JSONObject content = content(context);
        return content == null ? "" : content.optString("platformVersion");
    }

    /** Keeps a fetched config; called by EfunDynamicUrlCmd. */
    public static void save(Context context, String content) {
        EfunDatabase.saveSimpleInfo(context, DB, KEY, content);
    }

    private static JSONObject content(Context context) {
        try {
            return new JSONObject(EfunDatabase.getSimpleString(context, DB, KEY));
        } catch (Exception e) {
            return null;
        }
    }
}
