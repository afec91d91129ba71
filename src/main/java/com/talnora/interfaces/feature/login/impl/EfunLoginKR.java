/*
 * Passes login, logout, phone binding, user center and restart to the manager returned by
 * EfunManager.init(activity), which each method obtains afresh. userCenter adapts the manager's
 * listener: logout goes to the entity's logout listener, the cafe request opens the cafe home
 * unless it is already showing, and a bind phone request opens the given URL in a web view with
 * the entity's server code and role id.
 */
package com.talnora.interfaces.feature.login.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.login.IEfunLogin;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.krui.callback.EfunUsercenterListener;
import com.talnora.krui.inter.EfunManager;
import com.talnora.platform.login.comm.callback.EfunLogoutListener;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.constant.EfunCafeType;
import com.talnora.sdk.entrance.entity.EfunAccountSettingEntity;
import com.talnora.sdk.entrance.entity.EfunBindPhoneEntity;
import com.talnora.sdk.entrance.entity.EfunCafeEntity;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunLogoutEntity;
import com.talnora.sdk.entrance.entity.EfunSettingEntity;
import com.talnora.sdk.entrance.entity.EfunUnbindAccountEntity;
import com.talnora.sdk.entrance.entity.EfunUserCenterEntity;
import com.naver.glink.android.sdk.Glink;

public class EfunLoginKR extends EfunBaseProduct implements IEfunLogin {

	private static final String tag = EfunLoginKR.class.getName();

	@Override
	public void login(Activity activity, EfunLoginEntity entity) {
		// Whether to auto-login comes from EfunConfigUtil for this activity, not from the entity.
		EfunManager.init(activity).efunBaseLogin(entity.getEfunLoginCallback(), EfunConfigUtil.isAutoLogin(activity));
	}

	@Override
	public void logout(Activity activity, EfunLogoutEntity entity) {
		EfunManager.init(activity).efunLoginOut(activity, entity.getEfunLogoutCallBack());
	}

	@Override
	public void accountSetting(Activity activity, EfunAccountSettingEntity entity) {

	}

	@Override
	public void bindPhone(Activity activity, EfunBindPhoneEntity entity) {
		EfunManager.init(activity).efunStartBindPhoneNumberActivityWebView(activity, entity.getServerCode(), entity.getRoleId());
	}

	@Override
	public void unBindAccount(Activity activity, EfunUnbindAccountEntity entity) {

	}

	@Override
	public void userCenter(final Activity activity, final EfunUserCenterEntity entity) {
		EfunLogUtil.logI(tag,"EfunUserCenterEntity ：  " +entity.toString());
		// The listener is read once, before the user center opens, so later changes to the
		// entity's callback are not seen.
		final EfunLogoutListener logoutListener = entity.getCallback();
		EfunManager.init(activity).efunUserCenter(activity, new EfunUsercenterListener() {
			@Override
			public void afterLogout() {
				if(logoutListener != null)logoutListener.afterLogout();
			}

			@Override
			public void cafeOpen(Activity cafeActivity, String gloc) {
				// The cafe home opens on the activity passed by the listener, with the role id
				// from the entity and two empty strings; if the cafe is already showing, the
				// request is only logged.
				if (Glink.isShowGlink(activity)) {
					EfunLogUtil.logI(tag,"cafe已经显示");
				}else {
					EfunCafeEntity efunCafeEntity = new EfunCafeEntity(EfunCafeType.EFUN_CAFE_HOME, entity.getRoleId(),"","");
					EfunSDK.getInstance().efunCafeHome(cafeActivity,efunCafeEntity);
				}
			}
			@Override
			public void bindPhone(Activity activity, String url) {

				// A null or empty URL is only logged and opens nothing.
				if (!TextUtils.isEmpty(url)){
					EfunLogUtil.logI(tag,"bindPhone url : "+url);
					EfunManager.init(activity).efunOpenWebViewWithUrl(activity,entity.getServerCode(), entity.getRoleId(),url);
				}else{
					EfunLogUtil.logI(tag,"bindPhone url为空");
				}
			}
		}, entity.getRoleId(), entity.getRoleName(), entity.getServerCode(),entity.getVipLevel());
	}

	@Override
	public void generateThirdAlias(Activity activity) {

	}

	@Override
	public void restartGame(Activity activity, EfunLoginEntity entity) {
		// Restart reuses the login callback, so the game receives the new login result through the
		// same callback.
		EfunManager.init(activity).efunRestarGame(entity.getEfunLoginCallback());
	}

	@Override
	public void systemSetting(Activity activity, EfunSettingEntity entity) {

	}

}
