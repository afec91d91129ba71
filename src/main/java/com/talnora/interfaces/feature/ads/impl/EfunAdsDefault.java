/*
 * Sets up ads for the default market. It clears the unify switch, starts dynamic URL setup for the
 * game code with the preferred and spare URLs, then initialises the ads platform and finally the
 * Facebook proxy. Lifecycle methods come from EfunBaseProduct.
 */
package com.talnora.interfaces.feature.ads.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.talnora.ads.call.EfunAdsPlatform;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.task.command.impl.EfunDynamicUrlCmd;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.url.EfunDynamicUrl;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.ads.IEfunAds;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.platform.login.comm.utils.EfunSwitchHelper;
import com.facebook.efun.EfunFacebookProxy;

/**
 * 默认的ads接口
 * 
 *
 */
public class EfunAdsDefault extends EfunBaseProduct implements IEfunAds{
	// 初始化Ads的方法
		@Override
		public void init(Activity context) {
			EfunSwitchHelper.cleanUnifySwitch(context);
			EfunDynamicUrl.initDynamicUrl(context, EfunResConfiguration.getGameCode(context),
					EfunResConfiguration.getDynamicPreferredUrl(context),
					EfunResConfiguration.getDynamicSpareUrl(context), new EfunCommandCallBack() {

						// The callback only logs a warning when no URL bean came back; it has no
						// effect on the ads setup below.
						@Override
						public void cmdCallBack(EfunCommand command) {
							EfunDynamicUrlCmd cmd = (EfunDynamicUrlCmd) command;
							if (cmd.getResult() == null) {
								EfunLogUtil.logW("urlbean is null in response");
								return;
							}
						}
					});
			// 有google推广id就用渠道，设玩就用自己的
			if (EfunConfigUtil.hasChannelAdverstingId(context)) {
				String google_advertiser = EfunConfigUtil.getChannelAdvertiser(context);
				String google_partner = EfunConfigUtil.getChannelPartner(context);
				EfunAdsPlatform.initEfunAdsWithPartner(context, TextUtils.isEmpty(google_advertiser) ? "efun"
						: google_advertiser, google_partner);
			} else {
				EfunAdsPlatform.initEfunAdsS2S(context);
			}
			EfunFacebookProxy.init(context);
		}

}
