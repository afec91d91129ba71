package com.talnora.sdk.entrance.entity;

import com.talnora.web.ads.inter.EfunAdsWeb;

/**
 * Opens the notice and ads wall: whether the player is unauthorized (Korea), the share of the
 * screen width the system notice and the ads take, and who hears that the wall closed.
 */
public class EfunAdsWallEntity extends EfunEntity {

	private static final long serialVersionUID = 1L;

	private boolean unAuthorized;
	private float systemWidth;
	private float adsWidth;
	private transient EfunAdsWeb.CloseCallBack closeCallBack;

	private EfunAdsWallEntity() {
		super(null);
	}

	public static EfunAdsWallEntity getAdsWallDefault(boolean unAuthorized, float systemWidth, float adsWidth,
			EfunAdsWeb.CloseCallBack closeCallBack) {
		EfunAdsWallEntity entity = new EfunAdsWallEntity();
		entity.unAuthorized = unAuthorized;
		entity.systemWidth = systemWidth;
		entity.adsWidth = adsWidth;
		entity.closeCallBack = closeCallBack;
		return entity;
	}

	public boolean isUnAuthorized() {
		return unAuthorized;
	}

	public float getSystemWidth() {
		return systemWidth;
	}

	public float getAdsWidth() {
		return adsWidth;
	}

	public EfunAdsWeb.CloseCallBack getCloseCallBack() {
		return closeCallBack;
	}
}
