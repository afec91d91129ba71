/*
 * Opens pages for the KR market and reports back through EfunWebviewCallback. openWebView picks
 * one of three paths: an explicit URL goes to EfunManager, POP_WINDOW shows the permission dialog,
 * and OFFICIAL_WEBSITE or ACTIVITIES fetch the "application" switch. On that last path it reads a
 * URL from the raw JSON, appends login and role parameters and launches it in a Custom Tab. That
 * path shares mCustomTabsOpened and webviewCallback with onResume, which fires onFinish once when
 * the activity resumes after the tab; each failure on that path calls onFinish immediately
 * instead.
 */
package com.talnora.interfaces.feature.web.impl;

import android.app.Activity;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.text.TextUtils;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.web.IEfunWebPage;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.krui.inter.EfunManager;
import com.talnora.permission.popup.PermissionDialog;
import com.talnora.permission.popup.callback.EfunPermissionPopupCallback;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.bean.SwitchApplicationBean;
import com.talnora.platform.login.comm.bean.SwitchParameters;
import com.talnora.platform.login.comm.callback.OnEfunSwitchCallBack;
import com.talnora.platform.login.comm.utils.EfunLoginHelper;
import com.talnora.platform.login.comm.utils.EfunSwitchHelper;
import com.talnora.sdk.callback.EfunWebviewCallback;
import com.talnora.sdk.entrance.entity.EfunGetURLBySwitchEntity;
import com.talnora.sdk.entrance.entity.EfunWebPageEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 打开韩国的地址
 */

public class EfunWebPageKr extends EfunBaseProduct implements IEfunWebPage {

    private static final String tag =  EfunWebPageKr.class.getSimpleName();
    /**
     * 是否已打开Custom Tab，返回时用于触发回调
     */
    private boolean mCustomTabsOpened;

    /** 在custome tabs中打开某以页面之后的回调*/
    private EfunWebviewCallback webviewCallback;


    public EfunWebPageKr() {
        mCustomTabsOpened = false;
    }
    @Override
    public void getUrlWidthSwitch(Activity activity, EfunGetURLBySwitchEntity efunGetURLBySwitchEntity) {

        // Passes the type name and the entity's callback on to EfunManager; this class keeps no
        // state for this call.
        EfunManager.init(activity).efunGetUrlWidthTypeName(activity,
                efunGetURLBySwitchEntity.getTypeName(), efunGetURLBySwitchEntity.getCallback());

    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // The flag is set only just before a Custom Tab launches, so an ordinary resume does
        // nothing. Resetting it first makes onFinish fire once per launched tab.
        if(mCustomTabsOpened){
            EfunLogUtil.logI(tag,"从customtab中返回");
            mCustomTabsOpened = false;
            if (null != webviewCallback)
            webviewCallback.onFinish();
        }
    }

    @Override
    public void openWebView(final Activity activity, final EfunWebPageEntity efunWebPageEntity) {

        // A non-empty URL takes priority over the page type, and the entity's callback is not used
        // on this path.
        if (!TextUtils.isEmpty(efunWebPageEntity.getWebUrl())) {
            EfunManager.init(activity).efunOpenWebViewWithOtherUrl(activity,efunWebPageEntity.getServerCode(),
                    efunWebPageEntity.getRoleId(),efunWebPageEntity.getWebUrl());
        } else if (EfunWebPageEntity.EfunWebPageType.POP_WINDOW == efunWebPageEntity.getWebPageType()){
            final EfunWebviewCallback callback = efunWebPageEntity.getCallback();
            // Only the dialog's finish is relayed. webviewCallback is left untouched, so onResume
            // plays no part here.
            PermissionDialog.popupPermissionDialog(activity, new EfunPermissionPopupCallback() {
                @Override
                public void onFinish() {
                    if (null != callback) callback.onFinish();
                }
            });
        } else if (EfunWebPageEntity.EfunWebPageType.OFFICIAL_WEBSITE == efunWebPageEntity.getWebPageType() ||
                EfunWebPageEntity.EfunWebPageType.ACTIVITIES == efunWebPageEntity.getWebPageType()){
            // Kept in a field because on success, onFinish is delivered later from onResume, not
            // from this method.
            webviewCallback = efunWebPageEntity.getCallback();

            EfunSwitchHelper.switchInitByTypeNames(activity, "application", new OnEfunSwitchCallBack() {

                @Override
                public void switchCallBack(SwitchParameters switchParameters) {
                    SwitchApplicationBean switchApplicationBean = switchParameters.getSwitchApplicationBean();

                    // Missing switch data finishes immediately, so the caller is not left waiting.
                    if (null == switchApplicationBean) {
                        EfunLogUtil.logI(tag, "application统一开关返回SwitchApplicationBean为空");
                        if (null != webviewCallback)
                            webviewCallback.onFinish();
                        return;
                    }
                    // An empty rawdata string is treated the same as missing switch data.
                    String rawDate = switchApplicationBean.getRawdata();
                    if (TextUtils.isEmpty(rawDate)) {
                        EfunLogUtil.logI(tag, "SwitchApplicationBean返回rawdata为空");
                        if (null != webviewCallback)
                            webviewCallback.onFinish();
                        return;
                    }
                    EfunLogUtil.logI(tag, "rawDate ： " + rawDate);

                    try {
                        JSONObject jsonObject = new JSONObject(rawDate);

                        String url = null;
                        String key;
                        // The key follows the page type: OFFICIAL_WEBSITE reads the
                        // "officialWebsite" object of rawdata, and ACTIVITIES reads "activityUrl".
                        // Each object is read for a "url" string.
                        if (EfunWebPageEntity.EfunWebPageType.OFFICIAL_WEBSITE == efunWebPageEntity.getWebPageType()){
                            key = "officialWebsite";
                        }else if(EfunWebPageEntity.EfunWebPageType.ACTIVITIES == efunWebPageEntity.getWebPageType()){
                            key = "activityUrl";
                        }else {
                            EfunLogUtil.logI(tag, "没有找到OFFICIAL_WEBSITE或ACTIVITIES以外的配置");
                            return;
                        }
                        JSONObject optJSONObject = jsonObject.optJSONObject(key);
                        if (null != optJSONObject) {
                            url = optJSONObject.optString("url");
                            if (!TextUtils.isEmpty(url)) {
                                String roleId = efunWebPageEntity.getRoleId();
                                String serverCode = efunWebPageEntity.getServerCode();
                                String gameCode = EfunResConfiguration.getGameCode(activity);
                                // When isViolation returns true, the platform tag is "qkr";
                                // otherwise it is "kr".
                                String platform = EfunConfigUtil.isViolation(activity) ?
                                                  "qkr" :
                                                  "kr";
                                String timestamp = "";
                                String sign = "";
                                String uid = "";
                                // Without a stored login, uid, sign and timestamp are sent empty.
                                // Appending to "" turns the getTimestamp and getUserId results
                                // into text.
                                LoginParameters loginParameters = EfunLoginHelper.paresLoginResult(EfunLoginHelper.fetchLoginReponse(activity));
                                if (null != loginParameters) {
                                    timestamp += loginParameters.getTimestamp();
                                    sign = loginParameters.getSign();
                                    uid += loginParameters.getUserId();
                                }
                                // Each parameter starts with &, so the configured url must already
                                // carry a query. Values are appended as they are, without URL
                                // encoding; for example, "p?x=1" becomes
                                // "p?x=1&platform=kr&fromType=sdk&uid=…".
                                url = url + "&platform=" + platform + "&fromType=sdk" + "&uid=" + uid + "&sign=" + sign
                                        + "&timestamp=" + timestamp + "&gameCode=" + gameCode
                                        + "&serverCode=" + serverCode + "&roleid=" + roleId;
                                // Set before launching, so the next onResume, after the user
                                // leaves the tab, reports onFinish.
                                mCustomTabsOpened = true;
                                // 日志中隐藏sign
                                EfunLogUtil.logI(tag, "拼接后url = " + url.replace("&sign=" + sign + "&", "&sign=***&"));
                                EfunLogUtil.logI(tag, "mCustomTabsOpened = " + mCustomTabsOpened);
                                // enableUrlBarHiding lets the Custom Tab toolbar hide while the
                                // page scrolls.
                                new CustomTabsIntent.Builder()
                                        .enableUrlBarHiding()
                                        .build().launchUrl(activity, Uri.parse(url));

                            } else {
                                EfunLogUtil.logI(tag, "url为空");
                                if (null != webviewCallback)
                                    webviewCallback.onFinish();
                            }
                        }else {
                            EfunLogUtil.logI(tag,key+"的JsonObject为空");
                            if (null != webviewCallback) webviewCallback.onFinish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (null != webviewCallback) webviewCallback.onFinish();
                    }
                }
            });
        }

    }

}
