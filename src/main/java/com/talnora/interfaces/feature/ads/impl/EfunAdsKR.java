/*
 * Sets up ads for the KR market. init always calls initEfunAdsS2S and then sets up the Facebook
 * proxy. onCreate, onPause and onResume each run the base product's handling first, log the event,
 * then pass it to the EfunKrAdsUtils instance.
 */
package com.talnora.interfaces.feature.ads.impl;

import android.app.Activity;
import android.os.Bundle;

import com.talnora.ads.call.EfunAdsPlatform;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.ads.IEfunAds;
import com.talnora.kr.adsutil.EfunKrAdsUtils;
import com.talnora.platform.login.comm.utils.EfunSwitchHelper;
import com.facebook.efun.EfunFacebookProxy;

public class EfunAdsKR extends EfunBaseProduct implements IEfunAds{
	// 初始化Ads的方法
	@Override
	public void init(Activity context) {
		EfunSwitchHelper.cleanUnifySwitch(context);
		EfunAdsPlatform.initEfunAdsS2S(context);
		EfunFacebookProxy.init(context);
	}
	
	@Override
	public void onCreate(Activity context, Bundle state){
		super.onCreate(context,state);
		EfunLogUtil.logI("efunkr ads onCreate");
		// Unlike the default product, KR passes lifecycle events to its own utility as well as
		// running the base handling.
		EfunKrAdsUtils.getInstance().onCreate(context,state);
	};
	
	@Override
	public void onPause(Activity context) {
		super.onPause(context);
		EfunLogUtil.logI("efunkr ads onPause");
		EfunKrAdsUtils.getInstance().onPause(context);
	}
	
	@Override
	public void onResume(Activity context) {
		super.onResume(context);
		EfunLogUtil.logI("efunkr ads onResume");
		EfunKrAdsUtils.getInstance().onResume(context);
	}

}
