/*
 * Drives a floating platform and a customer-service entry through epd.entrance.PlatformManager.
 * Both build the same parameter map from the game entity, login values kept as static fields on
 * EfunLoginPlatform, and app configuration. platformByStatu maps game states to show, destroy,
 * pause or resume. The activity lifecycle callbacks map onto hide, destroy and resume in the same
 * way.
 */
package com.talnora.interfaces.feature.platform.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.platform.IEfunPlatform;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.os.login.entrance.EfunLoginPlatform;
import com.talnora.sdk.entrance.entity.EfunCustomerServiceEntity;
import com.talnora.sdk.entrance.entity.EfunPlatformEntity;

import epd.entrance.PlatformManager;

import java.util.HashMap;

public class EfunPlatformAE extends EfunBaseProduct implements
		IEfunPlatform {

	/**
	 * 显示平台
	 * @param activity
	 * @param platformEntity  平台所需要的参数
	 */
	@Override
	public void showPlatform(Activity activity,
			EfunPlatformEntity platformEntity) {
		// Here payFrom comes from channel config, while customerService reads a string resource
		// and falls back to "efun".
		String payFrom = EfunConfigUtil.getChannelPayFrom(activity);
		// Hands the role name and the stored platform uid to the login platform before the map is
		// built. The sign, timestamp and loginType put below come from EfunLoginPlatform's static
		// fields, so they carry whatever the last login stored there.
		EfunLoginPlatform.getInstance().setShowRoldeParams(activity,EfunLoginPlatform.plat_uid,platformEntity.getRoleName());
		String area = EfunResourceUtil.findStringByName(activity, "Efun_Platform_Region");
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Both creditId and roleId carry the role id.
		params.put("creditId",platformEntity.getRoleId());
		params.put("efunLevel",platformEntity.getRoleLevel());
		params.put("gameCode", EfunResConfiguration.getGameCode(activity));
		params.put("language",EfunResConfiguration.getSDKLanguage(activity));
		params.put("payFrom",payFrom);
		params.put("remark",platformEntity.getRemark());
		params.put("roleId",platformEntity.getRoleId());
		params.put("serverCode",platformEntity.getServerCode());
		params.put("sign",EfunLoginPlatform.plat_sign);
		params.put("timestamp",EfunLoginPlatform.plat_timeStamp);
		params.put("uid",platformEntity.getUserId());
		params.put("appKey", EfunResConfiguration.getAppKey(activity));
		params.put("loginType", EfunLoginPlatform.plat_loginType);
		params.put("platformType", EfunResConfiguration.getAppPlatform(activity));
		// area is the value of the Efun_Platform_Region string resource.
		params.put("area", area);

		PlatformManager.getInstance().startPlatform(activity, params);
	}

	@Override
	public void destroyPlatform(Activity activity) {
		PlatformManager.getInstance().destory(activity);
	}

	@Override
	public void hidePlatform(Activity activity) {
		PlatformManager.getInstance().pauseAndStop(activity);
	}

	@Override
	public void platformByStatu(Activity activity, EfunPlatformEntity platformEntity) {
        //这里接入方可以根据状态处理一些事件
		int platformStatu = platformEntity.getPlatformStatu();
		// The switch only logs the state, and the if chain below acts on it. Values outside 1 to 8
		// are logged as unknown and trigger no action.
		switch (platformStatu) {
		case 1:
			EfunLogUtil.logW("[efunPlatformByStatu LoginSuccess]");
			break;
		case 2:
			EfunLogUtil.logW("[efunPlatformByStatu LogoutChangeServer]");
			break;
		case 3:
			EfunLogUtil.logW("[efunPlatformByStatu LogoutChangeRole]");
			break;
		case 4:
			EfunLogUtil.logW("[efunPlatformByStatu ToBackgroundByHome]");
			break;
		case 5:
			EfunLogUtil.logW("[efunPlatformByStatu ToGameFromBackground]");
			break;
		case 6:
			EfunLogUtil.logW("[efunPlatformByStatu ExitGameApp]");
			break;
		case 7:
			EfunLogUtil.logW("[efunPlatformByStatu LoginSuccessChangeServer]");
			break;
		case 8:
			EfunLogUtil.logW("[efunPlatformByStatu LoginSuccessChangeRole]");
			break;
		default:
			EfunLogUtil.logW("[efunPlatformByStatu unknown]");
			break;
		}


		// Going through showPlatform rebuilds the full parameter map, including the current login
		// sign, for each of these states.
		if (platformStatu == 1 || platformStatu == 8 || platformStatu == 7) { //登录成功或登录成功选服,在登录成功的时候弹出浮标
			showPlatform(activity,platformEntity);
		} else if (platformStatu == 3 || platformStatu == 2 || platformStatu == 6) { //从服务器列表切换到其他服务器 或 从角色界面切换到其他角色 或 退出应用
			PlatformManager.getInstance().destory(activity); //切换服务器等情况下,立即销毁浮标
		} else if (platformStatu == 4) { //按home退出并切入后台
			PlatformManager.getInstance().pauseAndStop(activity);
		} else if (platformStatu == 5) { //从后台切换到游戏
			PlatformManager.getInstance().resume(activity);
		}
	}

	@Override
	public void customerService(Activity activity,
			EfunCustomerServiceEntity customerServiceEntity) {
		//使用平台的客服
		String payFrom = EfunResourceUtil.findStringByName(activity,"efunChannelPayForm");
		// A missing or empty resource falls back to "efun".
		if(TextUtils.isEmpty(payFrom)){
			payFrom = "efun";
		}

		EfunLoginPlatform.getInstance().setShowRoldeParams(activity,EfunLoginPlatform.plat_uid,customerServiceEntity.getRoleName());
		String area = EfunResourceUtil.findStringByName(activity, "Efun_Platform_Region");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("creditId",customerServiceEntity.getRoleId());
		params.put("efunLevel",customerServiceEntity.getRoleLevel());
		params.put("gameCode", EfunResConfiguration.getGameCode(activity));
		params.put("language",EfunResConfiguration.getSDKLanguage(activity));
		params.put("payFrom",payFrom);
		params.put("remark",customerServiceEntity.getRemark());
		params.put("roleId",customerServiceEntity.getRoleId());
		params.put("serverCode",customerServiceEntity.getServerCode());
		params.put("sign",EfunLoginPlatform.plat_sign);
		params.put("timestamp",EfunLoginPlatform.plat_timeStamp);
		params.put("uid",customerServiceEntity.getUserId());
		params.put("appKey", EfunResConfiguration.getAppKey(activity));
		params.put("loginType", EfunLoginPlatform.plat_loginType);
		params.put("platformType", EfunResConfiguration.getAppPlatform(activity));
		params.put("area", area);
		// Uses the same map as showPlatform but opens customer service instead of the floating
		// entry.
		PlatformManager.getInstance().openCsFunction(activity,params);

	}

	@Override
	public void resumePlatform(Activity activity) {
		PlatformManager.getInstance().resume(activity);
	}

	@Override
	public void onStop(Activity activity) {
		// Stop and pause both hide, and resume and restart both resume. A pause followed by a stop
		// therefore calls pauseAndStop twice.
		hidePlatform(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		// onDestroy tears down the floating entry through destroyPlatform.
		destroyPlatform(activity);
	}

	@Override
	public void onPause(Activity activity) {
		hidePlatform(activity);
	}

	@Override
	public void onResume(Activity activity) {
		resumePlatform(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		resumePlatform(activity);
	}

}
