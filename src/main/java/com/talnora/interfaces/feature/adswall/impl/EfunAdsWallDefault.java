package com.talnora.interfaces.feature.adswall.impl;

import android.app.Activity;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.adswall.IEfunAdsWall;
import com.talnora.sdk.entrance.entity.EfunAdsWallEntity;
import com.talnora.web.ads.core.EfunOpenWeb;

/**
 * The notice and ads wall of the markets without one of their own (AE, HT): the web wall, sized
 * by the entity's fractions, with the "don't show today" text of string efun_adswall_daily_hint.
 */
public class EfunAdsWallDefault extends EfunBaseProduct implements IEfunAdsWall {

	@Override
	public void openAdsWall(Activity activity, EfunAdsWallEntity adsWallEntity) {
		EfunOpenWeb web = new EfunOpenWeb();
		web.setKoreaUnauthorized(adsWallEntity.isUnAuthorized());
		web.setWebViewWidth(adsWallEntity.getSystemWidth(), adsWallEntity.getAdsWidth());
		web.efunStartNoticeWall(activity, adsWallEntity.getCloseCallBack(),
				EfunResourceUtil.findStringByName(activity, "efun_adswall_daily_hint"));
	}
}
