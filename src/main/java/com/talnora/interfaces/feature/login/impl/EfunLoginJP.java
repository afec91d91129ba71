/*
 * Routes login, account unbinding and third-party alias generation to the JP login platform; every
 * other login operation here is an empty method.
 */
package com.talnora.interfaces.feature.login.impl;

import android.app.Activity;

import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.login.IEfunLogin;
import com.talnora.os.jp.callback.EfunUnBindCallBack;
import com.talnora.os.jp.entrance.login.EfunLoginPlatform;
import com.talnora.sdk.entrance.entity.EfunAccountSettingEntity;
import com.talnora.sdk.entrance.entity.EfunBindPhoneEntity;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunLogoutEntity;
import com.talnora.sdk.entrance.entity.EfunSettingEntity;
import com.talnora.sdk.entrance.entity.EfunUnbindAccountEntity;
import com.talnora.sdk.entrance.entity.EfunUserCenterEntity;

public class EfunLoginJP extends EfunBaseProduct implements IEfunLogin {

	@Override
	public void login(final Activity activity, final EfunLoginEntity entity) {
		EfunLoginPlatform.getInstance().login(activity, entity.getEfunLoginCallback());
	}

	@Override
	public void logout(Activity activity, EfunLogoutEntity entity) {
	}

	@Override
	public void accountSetting(Activity activity, EfunAccountSettingEntity entity) {
	}

	@Override
	public void bindPhone(Activity activity, EfunBindPhoneEntity entity) {
	}

	@Override
	public void unBindAccount(Activity activity, final EfunUnbindAccountEntity entity) {
		// Turns the platform's unbind result into the caller's callback: failure is reported with
		// an empty message and success with code 0 and an empty message; with no callback on the
		// entity, both results are dropped.
		EfunLoginPlatform.getInstance().unBindAccount(activity, new EfunUnBindCallBack() {
			@Override
			public void onUnBindFail(String msg) {
				if(entity.getOnUnbindAccountCallback() != null){
					entity.getOnUnbindAccountCallback().onUnbindFailed("");

				}
			}

			@Override
			public void onUnbindSuccess(String word) {
				if(entity.getOnUnbindAccountCallback() != null) {
					entity.getOnUnbindAccountCallback().onUnbindSuccess(0, "");
				}
			}
		});
	}

	@Override
	public void userCenter(Activity activity, EfunUserCenterEntity entity) {

	}

	@Override
	public void generateThirdAlias(Activity activity) {
		// A third-party alias is produced through the platform's inheritance-code generation, with
		// no result returned to the caller here.
		EfunLoginPlatform.getInstance().generateInheriCode(activity);
	}

	@Override
	public void restartGame(Activity activity, EfunLoginEntity entity) {

	}

	@Override
	public void systemSetting(Activity activity, EfunSettingEntity entity) {

	}
}
