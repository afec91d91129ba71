/*
 * Sets up ads for the TW market by choosing a setup from the app's channel, then always
 * initialises the Facebook proxy. Channels are matched against names from both EfunChannelType and
 * ChannelType, except the DA_GE_DA case, which checks only EfunChannelType.
 */
package com.talnora.interfaces.feature.ads.impl;

import android.app.Activity;

import com.talnora.ads.call.EfunAdsPlatform;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.ads.IEfunAds;
import com.talnora.platform.login.comm.utils.EfunSwitchHelper;
import com.talnora.sdk.entrance.constant.EfunChannelType;
import com.talnora.tc.identification.ChannelType;
import com.talnora.tc.util.EfunHelper;
import com.facebook.efun.EfunFacebookProxy;

public class EfunAdsTW extends EfunBaseProduct implements IEfunAds{
	// 初始化Ads的方法
	@Override
	public void init(Activity context) {
		EfunSwitchHelper.cleanUnifySwitch(context);
		String channel = EfunHelper.getChannel(context);
		// An empty channel or a Google channel uses initEfunAdsS2S. Each other listed channel
		// builds a partner string from the game code and passes an empty second argument.
		if("".equals(channel) ||channel.equals(EfunChannelType.CHANNEL_GOOGLE.toString())||channel.equals(ChannelType.Efun_Google.toString())){
			EfunAdsPlatform.initEfunAdsS2S(context);
		}else if(channel.equals(EfunChannelType.CHANNEL_EFUN.toString())||channel.equals(ChannelType.Efun_Efun.toString())){
			//tw_efun官方包
			String tw_efun = "gw$$gw_" + EfunResConfiguration.getGameCode(context)
					+ "_tw_2_apk";
			EfunAdsPlatform.initEfunAdsWithPartner(context, tw_efun, "");
		}else if(channel.equals(EfunChannelType.CHANNEL_EFD_ASUS.toString())||channel.equals(ChannelType.EFUN_EFD_ASUS.toString())){
			//华硕
			String partener = "evatar$$evatar_"+EfunResConfiguration.getGameCode(context)+"_tw_2_apk_asus";
			EfunAdsPlatform.initEfunAdsWithPartner(context, partener, "");
		}else if(channel.equals(EfunChannelType.CHANNEL_EFD_FETNET.toString())||channel.equals(ChannelType.EFUN_EFD_FETNET.toString())){
			//遠傳
			String partener = "evatar$$evatar_"+EfunResConfiguration.getGameCode(context)+"_tw_2_apk_fetnet";
			EfunAdsPlatform.initEfunAdsWithPartner(context, partener, "");
		}else if(channel.equals(EfunChannelType.CHANNEL_DA_GE_DA.toString())){
			//大哥大
			String partener = "dgd$$dgd_"+EfunResConfiguration.getGameCode(context)+"_tw_2_apk";
			EfunAdsPlatform.initEfunAdsWithPartner(context, partener, "");
		}
		// A channel that matches no branch skips the ads setup but still reaches this call.
		EfunFacebookProxy.init(context);
	}

}
