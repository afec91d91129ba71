/*
 * Parses a notice switch answer once and keeps its rawdata object; each getter then reads one URL
 * from it on demand.
 */
package com.talnora.platform.login.comm.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "notice" switch: {"code", "rawdata": {"gameUrl" (system notice), "payUrl", "snsUrl",
 * "consultUrl", "serviceUrl" (ads wall pages)}}.
 */
public class SwitchNoticeBean {
    private final String code;
    private final JSONObject data;

    /**
     * Throws JSONException only when the whole text is not a JSON object; SwitchParameters catches
     * it and leaves its notice bean null.
     */
    public SwitchNoticeBean(String json) throws JSONException {
        JSONObject switchJo = new JSONObject(json);
        code = switchJo.optString("code");
        // A missing or non-object rawdata becomes an empty object, so every URL getter returns ""
        // instead of throwing.
        data = switchJo.optJSONObject("rawdata") != null ? switchJo.optJSONObject("rawdata") : new JSONObject();
    }

    public String getCode() { return code; }

    public String getGameUrl() { return data.optString("gameUrl"); }

    public String getPayUrl() { return data.optString("payUrl"); }

    public String getSnsUrl() { return data.optString("snsUrl"); }

    public String getConsultUrl() { return data.optString("consultUrl"); }

    public String getServiceUrl() { return data.optString("serviceUrl"); }

    @Override
    public String toString() {
        return "SwitchNoticeBean{code=" + code + ", rawdata=" + data + "}";
    }
}
