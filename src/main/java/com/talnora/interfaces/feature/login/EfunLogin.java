/*
 * Dispatches login, account and settings operations to the implementation for the configured
 * market. init sets up that market's login platform: JP and AE pass the preferred and spare URLs,
 * GB needs only the activity, and HT and KR do nothing here. Login, logout, userCenter,
 * systemSetting, bindPhone and restartGame build a new implementation from EfunLoginFactory and
 * keep it. Account setting, unbinding, alias generation, activity results and resume reuse the
 * stored instance and are skipped while it is null, so a creating call must come first.
 */
package com.talnora.interfaces.feature.login;

import android.app.Activity;
import android.content.Intent;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.interfaces.common.EfunBaseDelegate;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.os.login.entrance.EfunLoginPlatform;
import com.talnora.sdk.entrance.entity.EfunAccountSettingEntity;
import com.talnora.sdk.entrance.entity.EfunBindPhoneEntity;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunLogoutEntity;
import com.talnora.sdk.entrance.entity.EfunSettingEntity;
import com.talnora.sdk.entrance.entity.EfunUnbindAccountEntity;
import com.talnora.sdk.entrance.entity.EfunUserCenterEntity;

public class EfunLogin extends EfunBaseDelegate implements IEfunLogin {

    /**
     * Latest implementation from the factory, replaced by each creating call.
     */
    private IEfunLogin mEfunLogin;

    @Override
    public void init(Activity activity) {
        // An unknown market code matches no case and skips setup. Switching on a null String would
        // throw NullPointerException.
        switch (EfunConfigUtil.getMarketCodeConfig(activity)) {
            case "HT":
                break;
            case "JP":
                com.talnora.os.jp.entrance.login.EfunLoginPlatform.getInstance().init(activity, EfunResConfiguration.getDynamicPreferredUrl(activity), EfunResConfiguration.getDynamicSpareUrl(activity));
                break;
            case "GB":
                com.talnora.os.global.login.entrance.EfunLoginPlatform.getInstance().init(activity);
                break;
            case "KR":
                break;
            case "AE":
                EfunLoginPlatform.getInstance().init(activity, EfunResConfiguration.getDynamicPreferredUrl(activity), EfunResConfiguration.getDynamicSpareUrl(activity));
                break;
        }
    }

    @Override
    public void login(Activity activity, EfunLoginEntity info) {
        // Each operation except onActivityResult and onResume checks the main thread first. Off
        // it, the operation only calls showMsg and returns without touching mEfunLogin.
        if (!isMainThread()) {
            showMsg(activity);
            return;
        }
        mEfunLogin = EfunLoginFactory.getInstance().create(activity, info);
        mEfunLogin.login(activity, info);
    }

    @Override
    public void logout(Activity activity, EfunLogoutEntity info) {
        if (!isMainThread()) {
            showMsg(activity);
            return;
        }
        mEfunLogin = EfunLoginFactory.getInstance().create(activity, info);
        mEfunLogin.logout(activity, info);
    }

    @Override
    public void userCenter(Activity activity, EfunUserCenterEntity info) {
        if (!isMainThread()) {
            showMsg(activity);
            return;
        }
        // The entity is not passed here. That does not change the class built, because every
        // create overload resolves it from the market code alone.
        mEfunLogin = EfunLoginFactory.getInstance().create(activity);
        mEfunLogin.userCenter(activity, info);
    }

    @Override
    public void accountSetting(Activity activity, EfunAccountSettingEntity info) {
        if (!isMainThread()) {
            showMsg(activity);
            return;
        }
        // Relies on an instance created by an earlier call. With none, the request is dropped
        // without notice.
        if (null != mEfunLogin) {
            mEfunLogin.accountSetting(activity, info);
        }
    }

    @Override
    public void systemSetting(Activity activity, EfunSettingEntity info) {
        if (!isMainThread()) {
            showMsg(activity);
            return;
        }
        mEfunLogin = EfunLoginFactory.getInstance().create(activity);
        mEfunLogin.systemSetting(activity, info);
    }

    @Override
    public void bindPhone(Activity activity, EfunBindPhoneEntity info) {
        if (!isMainThread()) {
            showMsg(activity);
            return;
        }
        mEfunLogin = EfunLoginFactory.getInstance().create(activity);
        mEfunLogin.bindPhone(activity, info);
    }

    @Override
    public void restartGame(Activity activity, EfunLoginEntity info) {
        if (!isMainThread()) {
            showMsg(activity);
            return;
        }
        mEfunLogin = EfunLoginFactory.getInstance().create(activity);
        mEfunLogin.restartGame(activity, info);
    }

    @Override
    public void unBindAccount(Activity activity, EfunUnbindAccountEntity info) {
        if (!isMainThread()) {
            showMsg(activity);
            return;
        }
        if (null != mEfunLogin) {
            mEfunLogin.unBindAccount(activity, info);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (null != mEfunLogin) {
            mEfunLogin.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void generateThirdAlias(Activity activity) {
        if (!isMainThread()) {
            showMsg(activity);
            return;
        }
        if (null != mEfunLogin) {
            mEfunLogin.generateThirdAlias(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        // Base resume runs first, then the stored implementation, if there is one.
        super.onResume(activity);
        if (null != mEfunLogin) {
            mEfunLogin.onResume(activity);
        }
    }

}
