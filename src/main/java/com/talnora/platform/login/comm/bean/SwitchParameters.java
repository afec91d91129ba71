package com.talnora.platform.login.comm.bean;

import org.json.JSONObject;

/**
 * The platform's answer to a switch request: one entry per type name ("login", "notice",
 * "application"). A bean is null when its type was not in the answer or did not parse.
 */
public class SwitchParameters {
    private SwitchLoginBean switchLoginBean;
    private SwitchNoticeBean switchNoticeBean;
    private SwitchApplicationBean switchApplicationBean;

    public SwitchParameters(String json) {
        JSONObject answer;
        try {
            answer = new JSONObject(json);
        } catch (Exception e) {
            return;
        }
        try {
            if (answer.has("login")) switchLoginBean = new SwitchLoginBean(answer.optString("login"));
        } catch (Exception ignored) {
        }
        try {
            if (answer.has("notice")) switchNoticeBean = new SwitchNoticeBean(answer.optString("notice"));
        } catch (Exception ignored) {
        }
        try {
            if (answer.has("application")) switchApplicationBean = new SwitchApplicationBean(answer.optString("application"));
        } catch (Exception ignored) {
        }
    }

    public SwitchLoginBean getSwitchLoginBean() { return switchLoginBean; }

    public SwitchNoticeBean getSwitchNoticeBean() { return switchNoticeBean; }

    public SwitchApplicationBean getSwitchApplicationBean() { return switchApplicationBean; }
}
