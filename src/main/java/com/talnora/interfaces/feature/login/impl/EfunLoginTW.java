/*
 * Forwards login, logout and the account manager to EfunUIFunction, and phone binding to either
 * the platform's personal page or a bind state check. Type 1 opens the personal page only when the
 * integrate_platform string resource is "Y" in any case and reports result 3 with a page-closed
 * message when it closes. Type 2 queries the state for the entity's user id and passes the
 * caller's state callback straight through. Other types do nothing.
 */
package com.talnora.interfaces.feature.login.impl;

import android.app.Activity;
import android.content.Intent;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.login.IEfunLogin;
import com.talnora.os.sdk.phone.EfunCheckBindPhone;
import com.talnora.sdk.entrance.entity.EfunAccountSettingEntity;
import com.talnora.sdk.entrance.entity.EfunBindPhoneEntity;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunLogoutEntity;
import com.talnora.sdk.entrance.entity.EfunSettingEntity;
import com.talnora.sdk.entrance.entity.EfunUnbindAccountEntity;
import com.talnora.sdk.entrance.entity.EfunUserCenterEntity;
import com.talnora.tc.entrance.EfunUIFunction;
import com.efuntw.platform.entrance.PlatformManager;
import com.efuntw.platform.entrance.impl.OnEfunPageCloseCallBack;

public class EfunLoginTW extends EfunBaseProduct implements IEfunLogin {


	@Override
	public void login(Activity activity, final EfunLoginEntity entity) {
		EfunUIFunction.efunLogin(activity, entity.getShowNotice(), entity.getEfunLoginCallback());
	}

	@Override
	public void logout(Activity activity, EfunLogoutEntity entity) {
		// The entity is not used, so no afterLogout callback is made from here.
		EfunUIFunction.efunLogout(activity);
	}

	@Override
	public void accountSetting(Activity activity, EfunAccountSettingEntity entity) {
	}

	@Override
	public void bindPhone(final Activity activity, final EfunBindPhoneEntity entity) {
		// When integrate_platform is not "Y", type 1 opens nothing and no result is ever reported.
		if (entity.getBindPhoneType() == 1) {
			if (entity.getEfunBindCallback() == null) {
				EfunLogUtil.logE("efun", "绑定手机功能传入的EfunBindCallback参数为空!!!");
			}
			if ("Y".equals(EfunResourceUtil.findStringByName(activity, "integrate_platform").toUpperCase())) {
				PlatformManager.getInstance().startPersionPage(activity, new OnEfunPageCloseCallBack() {
					@Override
					public void callBack() {
						if (entity.getEfunBindCallback() != null) {
							entity.getEfunBindCallback().onBindResult(3,"页面关闭");
						}
					}
				});
			}
		}else if(entity.getBindPhoneType() == 2){
			if(entity.getOnEfunBindPhoneStateCallback() == null){
				EfunLogUtil.logE("efun", "绑定手机功能传入的OnEfunBindPhoneStateCallback参数为空!!!");
			}
			// The caller's state callback is passed as is, even when it is null and only the error
			// above was logged.
			EfunCheckBindPhone.checkBainPhone(activity,entity.getUserId(),entity.getOnEfunBindPhoneStateCallback());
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
	public void systemSetting(Activity activity, EfunSettingEntity entity) {
		// The caller's setting callback is given straight to the account manager, with no wrapping
		// or checks.
		EfunUIFunction.startAccountManager(activity, entity.getEfunSettingCallBack());
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		super.onActivityResult(activity, requestCode, resultCode, data);
	}
}
