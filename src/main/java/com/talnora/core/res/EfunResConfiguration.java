package com.talnora.core.res;

import android.content.Context;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.core.url.EfunDynamicUrl;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.utils.EfunLoginHelper;

/**
 * The SDK's configuration, read from the app's string resources (res/values/efun_settings.xml):
 * game code, app key, language, app platform, Facebook app id and the base URLs of the platform's
 * services. A service URL kept from the dynamic-domain config (EfunDynamicUrl) wins over the
 * resource of the same name. The language chosen in game is kept in Efun.db under "efunLanguage"
 * and wins over the resource.
 */
public class EfunResConfiguration {
    /** The current activity, set by the SDK when it starts. */
    public static Context mContext;
    private static String loginSign = "";

    public static String getGameCode(Context context) { return EfunResourceUtil.findStringByName(context, "efunGameCode"); }

    public static String getAppKey(Context context) { return EfunResourceUtil.findStringByName(context, "efunAppKey"); }

    public static String getAppPlatform(Context context) { return EfunResourceUtil.findStringByName(context, "efunAppPlatform"); }

    /** The Facebook application id; "" turns Facebook off. */
    public static String getApplicationId(Context context) { return EfunResourceUtil.findStringByName(context, "efunFBApplicationId"); }

    public static String getSDKLanguage(Context context) {
        String chosen = EfunDatabase.getSimpleString(context, "Efun.db", "efunLanguage");
        return EfunStringUtil.isNotEmpty(chosen) ? chosen : EfunResourceUtil.findStringByName(context, "efunLanguage");
    }

    public static String getDynamicPreferredUrl(Context context) { return EfunResourceUtil.findStringByName(context, "efunDynamicPreferredUrl"); }

    public static String getDynamicSpareUrl(Context context) { return EfunResourceUtil.findStringByName(context, "efunDynamicSpareUrl"); }

    public static String getGamePreferredUrl(Context context) { return getUrl(context, "efunGamePreferredUrl"); }

    public static String getEfunPayPreferredUrl(Context context) { return getUrl(context, "efunPayPreferredUrl"); }

    public static String getEfunPaySpareUrl(Context context) { return getUrl(context, "efunPaySpareUrl"); }

    public static String getFBPreferredUrl(Context context) { return getUrl(context, "efunFBPreferredUrl"); }

    public static String getFBSpareUrl(Context context) { return getUrl(context, "efunFBSpareUrl"); }

    public static String getAdsPreferredUrl(Context context) { return getUrl(context, "efunAdsPreferredUrl"); }

    public static String getAdsSpareUrl(Context context) { return getUrl(context, "efunAdsSpareUrl"); }

    /** A service's base URL by its key: the dynamic one if kept, else the resource. */
    public static String getUrl(Context context, String key) {
        String url = EfunDynamicUrl.getDynamicUrl(context, key);
        return EfunStringUtil.isNotEmpty(url) ? url : EfunResourceUtil.findStringByName(context, key);
    }

    /** The logged-in user's id from the stored login, "" when nobody is logged in. */
    public static String getCurrentEfunUserId(Context context) {
        LoginParameters login = EfunLoginHelper.paresLoginResult(EfunLoginHelper.fetchLoginReponse(context));
        loginSign = login == null ? "" : login.getSign();
        return login == null ? "" : login.getUserId();
    }

    /** The sign of the stored login, as last read (through mContext when the SDK has set it). */
    public static String getLoginSign() {
        if (mContext != null) {
            getCurrentEfunUserId(mContext);
        }
        return loginSign;
    }
}
