package com.talnora.platform.login.comm.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "login" switch: {"code", "rawdata": {"fb": {"order"}, "google", "twitter", "vk",
 * "phonelogin", "userSwitchEnable"}}. Each third-party entry is handed on as JSON text.
 */
public class SwitchLoginBean {
    private final String code;
    private final String rawdata;
    private final JSONObject data;

    public SwitchLoginBean(String json) throws JSONException {
        JSONObject switchJo = new JSONObject(json);
        code = switchJo.optString("code");
        data = switchJo.optJSONObject("rawdata") != null ? switchJo.optJSONObject("rawdata") : new JSONObject();
        rawdata = switchJo.optString("rawdata");
    }

    public String getCode() { return code; }

    public String getRawdata() { return rawdata; }

    public String getFb() { return data.optString("fb"); }

    public String getGoogle() { return data.optString("google"); }

    public String getTwitter() { return data.optString("twitter"); }

    public String getVk() { return data.optString("vk"); }
}
