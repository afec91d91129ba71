/*
 * Account feature contract that each market's login class fulfils, with the class name given by
 * LoginConfig: signing in and out, the user centre and settings screens, phone binding, account
 * unbinding and a game restart. Every method takes the activity it works on, and all but
 * generateThirdAlias also take an entity carrying the call's parameters.
 */
package com.talnora.interfaces.feature.login;

import android.app.Activity;

import com.talnora.sdk.entrance.entity.EfunAccountSettingEntity;
import com.talnora.sdk.entrance.entity.EfunBindPhoneEntity;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunLogoutEntity;
import com.talnora.sdk.entrance.entity.EfunSettingEntity;
import com.talnora.sdk.entrance.entity.EfunUnbindAccountEntity;
import com.talnora.sdk.entrance.entity.EfunUserCenterEntity;
import com.talnora.interfaces.common.IEfunLifecycle;

public interface IEfunLogin extends IEfunLifecycle {
	void login(Activity activity, EfunLoginEntity info);

	void logout(Activity activity, EfunLogoutEntity info);

	void userCenter(Activity activity, EfunUserCenterEntity info);

	void accountSetting(Activity activity, EfunAccountSettingEntity info);

	void systemSetting(Activity activity, EfunSettingEntity info);

	void bindPhone(Activity activity, EfunBindPhoneEntity info);

	void restartGame(Activity activity, EfunLoginEntity info);

	void unBindAccount(Activity activity, EfunUnbindAccountEntity info);

	void generateThirdAlias(Activity activity);
}
