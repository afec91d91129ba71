/*
 * Adapts SDK entities to the global login platform's API. accountSetting and systemSetting open
 * the same platform account screen with role photo, server name, role name and role level, and map
 * its four events (cancel, finished bind, finished login, switched server) to the caller's
 * onCancel, onBind, onLogin and onSwitchServer. systemSetting first checks the entity fields and
 * requires its setting callback to be a com.talnora.sdk.callback.EfunAccountSettingCallback,
 * logging an error and returning otherwise, and then casts it in each event. logout checks both
 * the entity and its callback for null before calling afterLogout.
 */
package com.talnora.interfaces.feature.login.impl;

import android.app.Activity;
import android.util.Log;

import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.login.IEfunLogin;
import com.talnora.os.global.callback.EfunAccountSettingCallback;
import com.talnora.os.global.callback.EfunUiLogoutCallback;
import com.talnora.os.global.login.entrance.EfunLoginPlatform;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.sdk.entrance.entity.EfunAccountSettingEntity;
import com.talnora.sdk.entrance.entity.EfunBindPhoneEntity;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunLogoutEntity;
import com.talnora.sdk.entrance.entity.EfunSettingEntity;
import com.talnora.sdk.entrance.entity.EfunUnbindAccountEntity;
import com.talnora.sdk.entrance.entity.EfunUserCenterEntity;

/**
 * Delegates to the com.talnora.os.global EfunLoginPlatform. Bind phone, unbind, user center, third
 * alias and restart do nothing here.
 */
public class EfunLoginGB extends EfunBaseProduct implements IEfunLogin {


	@Override
	public void login(final Activity activity, final EfunLoginEntity entity) {
		EfunLoginPlatform.getInstance().login(activity, entity.getEfunLoginCallback());
	}

	@Override
	public void logout(Activity activity, final EfunLogoutEntity entity) {
		EfunLoginPlatform.getInstance().logout(activity, new EfunUiLogoutCallback() {
			@Override
			public void callback() {
				// A null entity is allowed here, so logout can be called just to end the session
				// without any callback.
				if (entity != null && entity.getEfunLogoutCallBack() != null) {
					entity.getEfunLogoutCallBack().afterLogout();
				}
			}
		});
	}

	@Override
	public void accountSetting(
			Activity activity,
            final EfunAccountSettingEntity entity) {
		// Unlike systemSetting, no fields are checked here; whatever the entity holds is passed to
		// the platform screen.
		EfunLoginPlatform.getInstance().accountSetting(activity,
				entity.getRolePhoto(),
				entity.getServerName(),
				entity.getRoleName(),
				entity.getRoleLevel(),
				new EfunAccountSettingCallback() {
					@Override
					public void onCancel() {
						if (entity.getEfunAccountSettingCallback() != null) {
							entity.getEfunAccountSettingCallback().onCancel();
						}
					}

					@Override
					public void onFinishBind() {
						if (entity.getEfunAccountSettingCallback() != null) {
							entity.getEfunAccountSettingCallback().onBind();
						}
					}

					// The platform's login result is handed to the caller unchanged, so a switched
					// account reaches the game through onLogin.
					@Override
					public void onFinishLogin(
							LoginParameters loginParameters) {
						if (entity.getEfunAccountSettingCallback() != null) {
							entity.getEfunAccountSettingCallback().onLogin(loginParameters);
						}
					}

					@Override
					public void onFinishSwitchServer() {
						if (entity.getEfunAccountSettingCallback() != null) {
							entity.getEfunAccountSettingCallback().onSwitchServer();
						}
					}
				});
	}

	@Override
	public void bindPhone(Activity activity, EfunBindPhoneEntity entity) {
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


	@SuppressWarnings("deprecation")
	@Override
	public void systemSetting(
			Activity activity, final EfunSettingEntity entity) {
		// The role photo only has to be non-null, while role name, server name and role level must
		// also be non-empty; e.g. roleLevel "" logs the constructor hint and returns without
		// opening the screen.
		if (entity.getRolePhoto() == null
				|| entity.getRoleName() == null
				|| "".equals(entity.getRoleName())
				|| entity.getServerName() == null
				|| "".equals(entity.getServerName())
				|| entity.getRoleLevel() == null
				|| "".equals(entity.getRoleLevel())) {
			Log.e("efun", "请使用new EfunSettingEntity(Bitmap,serverName,roleName,roleLevel,\n" +
					"\t\tEfunSystemSettingCallback)构造函数创建对象，" +
					"EfunSystemSettingCallback传入子对象的实例com.efun.sdk.callback.EfunAccountSettingCallback");
			return;
		}

		// A null setting callback passes this check, so the screen still opens and each event is
		// then dropped by the null checks below.
		if (entity.getEfunSettingCallBack() != null && !(entity.getEfunSettingCallBack() instanceof com.talnora.sdk.callback.EfunAccountSettingCallback)) {
			Log.e("efun", "EfunSystemSettingCallback参数必须传入子对象的实例com.efun.sdk.callback.EfunAccountSettingCallback");
			return;
		}

		EfunLoginPlatform.getInstance().accountSetting(activity,
				entity.getRolePhoto(),
				entity.getServerName(),
				entity.getRoleName(),
				entity.getRoleLevel(),
				new EfunAccountSettingCallback() {
					@Override
					public void onCancel() {
						// The cast relies on the instanceof check above, which rejected any
						// non-null callback of another type.
						if (entity.getEfunSettingCallBack() != null) {
							((com.talnora.sdk.callback.EfunAccountSettingCallback) entity.getEfunSettingCallBack()).onCancel();
						}
					}

					@Override
					public void onFinishBind() {
						if (entity.getEfunSettingCallBack() != null) {
							((com.talnora.sdk.callback.EfunAccountSettingCallback) entity.getEfunSettingCallBack()).onBind();
						}
					}

					@Override
					public void onFinishLogin(
							LoginParameters loginParameters) {
						if (entity.getEfunSettingCallBack() != null) {
							((com.talnora.sdk.callback.EfunAccountSettingCallback) entity.getEfunSettingCallBack()).onLogin(loginParameters);
						}
					}

					@Override
					public void onFinishSwitchServer() {
						if (entity.getEfunSettingCallBack() != null) {
							((com.talnora.sdk.callback.EfunAccountSettingCallback) entity.getEfunSettingCallBack()).onSwitchServer();
						}
					}
				});
	}


}
