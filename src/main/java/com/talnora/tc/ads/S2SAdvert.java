/*
 * Implements the S2SListener hooks to start ad tracking and scheduled push from switches read
 * through EfunHelper. s2sRunEvery first refreshes dynamic URLs. Only when the channel is empty or
 * Google does it start AppsFlyer and AdWords, each behind its own switch, and then on any channel
 * it schedules the alarm push. s2sResultRunOnlyOne starts Facebook activation under the same
 * channel test. The other hooks are empty.
 */
package com.talnora.tc.ads;

import android.content.Context;
import android.content.Intent;

import com.talnora.ads.callback.S2SListener;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.sdk.entrance.constant.EfunChannelType;
import com.talnora.tc.identification.ChannelType;
import com.talnora.tc.util.EfunHelper;
import com.talnora.tc.util.res.drawable.EfunDynamicHelper;

public class S2SAdvert implements S2SListener {
 
    @Override
    public void onlyOnceForADS(Context context, Intent intent, int type) {
    }
    
	@Override
	public void s2sRunEvery(Context context, Intent intent, int type) {
		
		// Runs before the channel test, so it happens for every channel.
		EfunDynamicHelper.checkDynamicUrl(context);
		// An empty channel id is handled like either Google channel constant.
		String channelId = EfunHelper.getChannel(context);
		/** 广告 */
		if (channelId.equals("")
				|| channelId.equals(ChannelType.Efun_Google.toString())
				|| channelId.equals(EfunChannelType.CHANNEL_GOOGLE.toString())) {
			//Appsflyer

			/** AppsFlyer is opened */
			if (EfunHelper.addAppflyer(context))
				AdvertUtil.AdsAppflyer.appFlyer(context);

			//AdWord
			if (EfunHelper.addAdWords(context)) {
				AdvertUtil.adsAdWords(context);
			}
		}

		//定时推送
		if (EfunHelper.addEfunAlarmPush(context)) {
			//开始时间
			int startTime = Integer.parseInt(EfunResourceUtil.findStringByName(context, "EFUN_ALARMPUSH_BROADCAST_START"));
			//间隔时间
			int alarmTime = Integer.parseInt(EfunResourceUtil.findStringByName(context, "EFUN_ALARMPUSH_BROADCAST_CYCLE"));
			// Both resource strings go through Integer.parseInt, so a missing or non-numeric value
			// throws NumberFormatException before logging and scheduling happen.
			EfunLogUtil.logI("定時推送广播开始分钟 --> " + startTime);
			EfunLogUtil.logI("定時推送广播周期 --> " + alarmTime);
			EfunHelper.setAlarmPush(context, startTime, alarmTime);
		}
	}

	@Override
	public void s2sonStopServic(Context context, Intent intent) {
	}

	@Override
	public void s2sResultRunOnlyOne(Context context) {
		String channelId = EfunHelper.getChannel(context);
		// Same channel test as in s2sRunEvery; Facebook activation is started only from this hook.
		if (channelId.equals("") || channelId.equals(ChannelType.Efun_Google.toString()) || channelId.equals(EfunChannelType.CHANNEL_GOOGLE.toString())) {
			EfunLogUtil.logI("start ads main");
			/*
			 * Facebook activation API
			 */
			if(EfunHelper.addFacebook(context))
				AdvertUtil.AdsFacebook.facebook(context);
		}
	}

	@Override
	public void s2sonDestroy(Context context) {

	}

}
