package com.talnora.platform.login.comm.utils;

import android.content.Context;
import android.text.TextUtils;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.http.HttpRequest;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.platform.login.comm.bean.LoginParameters;

import org.json.JSONObject;

import java.util.Map;

/**
 * The last login answer of the platform, kept as its JSON text in Efun.db under
 * "efunLoginResponse" by the login: {"code", "message", "userid", "sign", "timestamp"}; and the
 * POST to the login server that the login requests and the unify switches share.
 */
public class EfunLoginHelper {

    /**
     * POSTs the params and the game's (gameCode, appPlatform, language, packageName, version) to
     * the path of the login server, efunLoginPreferredUrl first, then efunLoginSpareUrl; blocking.
     * The answer's text, "" when neither answered.
     */
    public static String postToLoginServer(Context context, String path, Map<String, String> params) {
        params.put("gameCode", EfunResConfiguration.getGameCode(context));
        params.put("appPlatform", EfunResConfiguration.getAppPlatform(context));
        params.put("language", EfunResConfiguration.getSDKLanguage(context));
        params.put("packageName", context.getPackageName());
        params.put("version", EfunLocalUtil.getVersionName(context));
        String response = "";
        for (String key : new String[]{"efunLoginPreferredUrl", "efunLoginSpareUrl"}) {
            String base = EfunResConfiguration.getUrl(context, key);
            if (EfunStringUtil.isNotEmpty(base)) {
                response = HttpRequest.post(base + path, params);
                if (EfunStringUtil.isNotEmpty(response)) {
                    break;
                }
            }
        }
        return response;
    }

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
