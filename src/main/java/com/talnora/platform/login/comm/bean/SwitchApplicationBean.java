package com.talnora.platform.login.comm.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** The "application" switch: {"code", "rawdata": {"officialWebsite": {"url"}, "activityUrl": {"url"}}}. */
public class SwitchApplicationBean {
    private final String rawdata;

    public SwitchApplicationBean(String json) throws JSONException {
        rawdata = new JSONObject(json).optString("rawdata");
    }

    public String getRawdata() { return rawdata; }
}
