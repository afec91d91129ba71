/*
 * Adapts the SDK's login calls to a platform login entry (EfunLoginPlatform) and to a web page for
 * phone binding. Phone binding type 1 builds a page URL from the stored login response, opens it
 * in a Custom Tab and sets mCustomTabsOpened; the next onResume clears that flag and reports
 * result 3 to the stored callback field. Type 2 asks for the bind state and reports 1 for
 * "ALRESDY_BIND" and 2 for any other status. The callback field is shared by bindPhone, its async
 * status callback and onResume. After logout or system setting finishes, PlatformManager is torn
 * down when the integrate_platform string resource is "Y".
 */
package com.talnora.interfaces.feature.login.impl;

import android.app.Activity;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.text.TextUtils;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.login.IEfunLogin;
import com.talnora.os.login.entrance.EfunLoginPlatform;
import com.talnora.os.sdk.phone.EfunCheckBindPhone;
import com.talnora.os.sdk.phone.OnEfunBindPhoneStateCallback;
import com.talnora.os.uicallback.EfunUICallBack;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.utils.EfunLoginHelper;
import com.talnora.sdk.callback.EfunBindCallback;
import com.talnora.sdk.entrance.entity.EfunAccountSettingEntity;
import com.talnora.sdk.entrance.entity.EfunBindPhoneEntity;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunLogoutEntity;
import com.talnora.sdk.entrance.entity.EfunSettingEntity;
import com.talnora.sdk.entrance.entity.EfunUnbindAccountEntity;
import com.talnora.sdk.entrance.entity.EfunUserCenterEntity;

import epd.entrance.PlatformManager;

public class EfunLoginAE extends EfunBaseProduct implements IEfunLogin {

    private static final String TAG = EfunLoginAE.class.getSimpleName();

    //标记当前是否开启了customtabs
    private boolean mCustomTabsOpened = false;

    /**
     * Assigned on each bindPhone call that gets past the login check and read later by the type 2
     * status callback and by onResume, so a newer bindPhone call redirects any pending result to
     * the newer callback.
     */
    private EfunBindCallback callback;

    @Override
    public void login(final Activity context, final EfunLoginEntity entity) {
        //入参是否自动登录
        EfunLoginPlatform.getInstance().login(context, entity.getAutoLoginType(), entity.getEfunLoginCallback());
    }

    @Override
    public void logout(final Activity activity, final EfunLogoutEntity entity) {
        //通知AE侧退出登录
        EfunLoginPlatform.getInstance().logout(activity, new EfunUICallBack.EfunUiLogoutCallBack() {
            @Override
            public void callback() {
                // The resource is upper-cased before the compare, so "y" and "Y" both tear down
                // PlatformManager, and that happens before the caller's afterLogout runs.
                if ("Y".equals(EfunResourceUtil.findStringByName(activity, "integrate_platform").toUpperCase())) {
                    PlatformManager.getInstance().destory(activity);
                }
                if (entity.getEfunLogoutCallBack() != null) {
                    entity.getEfunLogoutCallBack().afterLogout();
                }
            }
        });
    }

    /**
     * 账号设置
     */
    @Override
    public void accountSetting(Activity activity, EfunAccountSettingEntity entity) {

    }

    /**
     * 绑定手机
     */
    @Override
    public void bindPhone(final Activity activity, EfunBindPhoneEntity entity) {
        // With no parsable stored login response the method returns before assigning callback, so
        // no result is ever reported and the previous callback stays in the field.
        LoginParameters loginParameters = EfunLoginHelper.paresLoginResult(EfunLoginHelper.fetchLoginReponse(activity));
        if (loginParameters == null) {
            EfunLogUtil.logI(TAG, "登录信息为空");
            return;
        }
        String userId = loginParameters.getUserId() + "";
        String timestamp = loginParameters.getTimestamp() + "";
        String sign = loginParameters.getSign();
        callback = entity.getEfunBindCallback();
        // Any type other than 1 or 2 only replaces the stored callback and does nothing else.
        if (entity.getBindPhoneType() == 1) {
            // 拼接url
            String baseUrl = EfunResourceUtil.findStringByName(activity, "efunPlatformWebPreferredUrl");
            if (TextUtils.isEmpty(baseUrl)) {
                EfunLogUtil.logI(TAG, "绑定手机域名 efunPlatformWebPreferredUrl 获取失败");
                return;
            }

            String language = EfunResConfiguration.getSDKLanguage(activity);
            String gameCode = EfunResConfiguration.getGameCode(activity);

            // Ensures exactly one slash before the page name, e.g. a base ending in "/web" becomes
            // "/web/bindPhone.html?uid=<id>&sign=<sign>&timestamp=<ts>&language=<lang>&gameCode=<code>".
            if (!baseUrl.endsWith("/")) {
                baseUrl += "/";
            }
            baseUrl = baseUrl + "bindPhone.html?" + "uid=" + userId + "&sign=" + sign + "&" + "timestamp=" + timestamp + "&language=" + language + "&" + "gameCode=" + gameCode;
            EfunLogUtil.logI(TAG, "拼接后url = " + baseUrl);

            // Set before the launch because the tab returns no result; onResume uses the flag to
            // report 3, which only means the user came back, not that a phone was bound.
            mCustomTabsOpened = true;

            new CustomTabsIntent.Builder().enableUrlBarHiding().build().launchUrl(activity, Uri.parse(baseUrl));

        } else if (entity.getBindPhoneType() == 2) {
            // A missing state callback is only logged. The status is reported to the stored
            // EfunBindCallback and also to this one when it is given.
            final OnEfunBindPhoneStateCallback stateCallback = entity.getOnEfunBindPhoneStateCallback();
            if (stateCallback == null) {
                EfunLogUtil.logE(TAG, "绑定手机功能传入的OnEfunBindPhoneStateCallback参数为空!!!");
            }
            EfunCheckBindPhone.checkBainPhone(activity, userId, new OnEfunBindPhoneStateCallback() {
                @Override
                public void stateCallback(String status) {
                    if (stateCallback != null) {
                        stateCallback.stateCallback(status);
                    }
                    // The status must match this spelling exactly; any other value, including
                    // null, is reported as 2.
                    if ("ALRESDY_BIND".equals(status)) {
                        if (callback != null) {
                            callback.onBindResult(1,"");
                        }
                    } else {
                        if (callback != null) {
                            callback.onBindResult(2,"");
                        }
                    }
                }
            });
        }
    }

    @Override
    public void unBindAccount(Activity activity, EfunUnbindAccountEntity entity) {
    }

    @Override
    public void userCenter(Activity activity, EfunUserCenterEntity entity) {
    }

    @Override
    public void generateThirdAlias(Activity activity) {

    }

    @Override
    public void restartGame(Activity activity, EfunLoginEntity entity) {
    }

    @Override
    public void systemSetting(final Activity activity, final EfunSettingEntity entity) {
        // Reuses the platform's account setting screen; when it finishes, the caller always gets
        // onProcessFinished(1, null), after the optional PlatformManager teardown.
        EfunLoginPlatform.getInstance().accountSetting(activity, new EfunUICallBack.EfunUiLogoutCallBack() {
            @Override
            public void callback() {
                if ("Y".equals(EfunResourceUtil.findStringByName(activity, "integrate_platform").toUpperCase())) {
                    PlatformManager.getInstance().destory(activity);
                }
                if (entity.getEfunSettingCallBack() != null) {
                    entity.getEfunSettingCallBack().onProcessFinished(1, null);
                }
            }
        });
    }

    @Override
    public void onResume(Activity activity) {
        // The base handling runs first; the flag check makes the result 3 fire once per Custom Tab
        // launch, since the flag is cleared before the callback.
        super.onResume(activity);
        if (mCustomTabsOpened) {
            EfunLogUtil.logI(TAG, "从customtab中返回");
            mCustomTabsOpened = false;
            if (callback != null) {
                callback.onBindResult(3,"");
            }
        }
    }
}
