/*
 * Downloads a per-game JSON config of URLs, trying two base addresses in order and keeping the
 * first non-empty object read. On success the raw text becomes the response, each top-level key
 * becomes a map entry with its value as text, and the text goes to EfunDynamicUrl.save for later
 * lookups. When both bases are empty or give nothing usable, response and result stay null.
 * EfunCommandExecute runs execute off the main thread and then calls the callback.
 */
package com.talnora.core.task.command.impl;

import android.content.Context;

import com.talnora.core.http.HttpRequest;
import com.talnora.core.task.command.abstracts.EfunCommonCmd;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.core.url.EfunDynamicUrl;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Fetches the game's dynamic-domain config, "&lt;base&gt;dynamic/&lt;gameCode&gt;.json", from the preferred
 * base URL, else from the spare one, and keeps it. The result maps each key to its URL; it is null
 * when neither base gave a config.
 */
public class EfunDynamicUrlCmd extends EfunCommonCmd<HashMap<String, String>> {
    private static final long serialVersionUID = 1L;
    private final transient Context context;
    private final String gameCode;
    private final String preferredUrl;
    private final String spareUrl;
    private String response;
    private HashMap<String, String> result;

    public EfunDynamicUrlCmd(Context context, String gameCode, String preferredUrl, String spareUrl) {
        this.context = context.getApplicationContext();
        this.gameCode = gameCode;
        this.preferredUrl = preferredUrl;
        this.spareUrl = spareUrl;
    }

    @Override
    public void execute() throws Exception {
        for (String base : new String[]{preferredUrl, spareUrl}) {
            if (EfunStringUtil.isEmpty(base)) {
                continue;
            }
            // A slash is added only when the base lacks one, so bases "cdn" and "cdn/" both yield
            // "cdn/dynamic/g1.json" for gameCode "g1".
            String text = HttpRequest.get(base + (base.endsWith("/") ? "" : "/") + "dynamic/" + gameCode + ".json");
            JSONObject config = parse(text);
            if (config != null) {
                response = text;
                result = new HashMap<>();
                for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    result.put(key, config.optString(key));
                }
                EfunDynamicUrl.save(context, text);
                return;
            }
            EfunLogUtil.logW("no dynamic url config from " + base);
        }
    }

    private static JSONObject parse(String text) {
        try {
            JSONObject config = new JSONObject(text);
            // An empty object {} counts as no config, the same as text that is not JSON, so the
            // loop moves on to the spare base.
            return config.length() > 0 ? config : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getResponse() {
        return response;
    }

    @Override
    public HashMap<String, String> getResult() {
        return result;
    }
}
