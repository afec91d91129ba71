package com.talnora.platform.login.comm.utils;

import android.content.Context;
import android.text.TextUtils;

import com.talnora.core.db.EfunDatabase;
import com.talnora.platform.login.comm.bean.LoginParameters;

import org.json.JSONObject;

/**
 * The last login answer of the platform, kept as its JSON text in Efun.db under
 * "efunLoginResponse" by the login: {"code", "message", "userid", "sign", "timestamp"}.
 */
public class EfunLoginHelper {

    public static String fetchLoginReponse(Context context) {
        return EfunDatabase.getSimpleString(context, "Efun.db", "efunLoginResponse");
    }

    /** The login in the answer, or null when there is none (empty, not JSON, or no user id). */
    public static LoginParameters paresLoginResult(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject login = new JSONObject(response);
            if (TextUtils.isEmpty(login.optString("userid"))) {
                return null;
            }
            return new LoginParameters(login.optString("code"), login.optString("message"),
                    login.optString("userid"), login.optString("sign"), login.optString("timestamp"));
        } catch (Exception e) {
            return null;
        }
    }
}
