/*
 * Routes each game call to one feature delegate and fans each activity lifecycle event out to all
 * eight delegates, in the fixed order of the delegates array. The lazily created singleton owns
 * the delegates for the whole process. initial must run before the feature calls: it sets the
 * shared context, runs each delegate's application and activity setup, and creates the push
 * module. The language setter bypasses the delegates and writes straight to Efun.db.
 */
package com.talnora.sdk.entrance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.interfaces.common.EfunBaseDelegate;
import com.talnora.interfaces.feature.ads.EfunAds;
import com.talnora.interfaces.feature.adswall.EfunAdsWall;
import com.talnora.interfaces.feature.cafe.EfunCafe;
import com.talnora.interfaces.feature.login.EfunLogin;
import com.talnora.interfaces.feature.pay.EfunPay;
import com.talnora.interfaces.feature.platform.EfunPlatform;
import com.talnora.interfaces.feature.push.EfunPushFactory;
import com.talnora.interfaces.feature.push.IEfunPush;
import com.talnora.interfaces.feature.share.EfunShare;
import com.talnora.interfaces.feature.track.EfunTrack;
import com.talnora.sdk.entrance.entity.EfunAdsWallEntity;
import com.talnora.sdk.entrance.entity.EfunCafeEntity;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.talnora.sdk.entrance.entity.EfunPlatformEntity;
import com.talnora.sdk.entrance.entity.EfunSettingEntity;
import com.talnora.sdk.entrance.entity.EfunShareEntity;
import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity;

/**
 * The platform SDK's one entrance. Each feature has a delegate that picks the market's
 * implementation; the game's activity lifecycle goes to every delegate. Call it on the main
 * thread, initial first.
 */
public class EfunSDK {

	/**
	 * Created on the first getInstance call and never replaced, so every caller shares the same
	 * delegates.
	 */
	private static EfunSDK instance;

	private final EfunAds efunAds = new EfunAds();
	private final EfunLogin efunLogin = new EfunLogin();
	private final EfunPay efunPay = new EfunPay();
	private final EfunPlatform efunPlatform = new EfunPlatform();
	private final EfunTrack efunTrack = new EfunTrack();
	private final EfunShare efunShare = new EfunShare();
	private final EfunAdsWall efunAdsWall = new EfunAdsWall();
	private final EfunCafe efunCafe = new EfunCafe();
	/**
	 * The order here is the order in which init and every lifecycle callback reach the delegates.
	 */
	private final EfunBaseDelegate[] delegates = {efunAds, efunLogin, efunPay, efunPlatform, efunTrack, efunShare,
			efunAdsWall, efunCafe};
	/** Push: the app's start restores the local notices (in "app" mode). */
	private IEfunPush efunPush;

	/**
	 * Synchronized so that two threads racing on the first call cannot build two instances.
	 */
	public static synchronized EfunSDK getInstance() {
		if (instance == null) {
			instance = new EfunSDK();
		}
		return instance;
	}

	private EfunSDK() {
	}

	/**
	 * Starts every feature for the game's activity: the dynamic URLs, ads and trackers, the login
	 * and pay channels, the platform switch and the share SDKs.
	 */
	public void initial(Activity activity) {
		// Kept as the configuration's shared context before any delegate starts.
		EfunResConfiguration.mContext = activity;
		for (EfunBaseDelegate delegate : delegates) {
			// Each delegate gets its application-wide setup with the application context, then its
			// activity setup, before the next delegate starts.
			delegate.onApplicationCreate(activity.getApplicationContext());
			delegate.init(activity);
		}
		// Created last; until this has run, onCreate skips push.
		efunPush = EfunPushFactory.getInstance().create(activity);
	}

	/**
	 * The login delegate runs the market's flow; the entity carries the auto-login flag and the
	 * result listener.
	 */
	public void efunLogin(Activity activity, EfunLoginEntity entity) {
		efunLogin.login(activity, entity);
	}

	public void efunSystemSetting(Activity activity, EfunSettingEntity entity) {
		efunLogin.systemSetting(activity, entity);
	}

	/**
	 * The entity goes to the pay delegate unchanged; its callback is transient and stays with the
	 * caller.
	 */
	public void efunPay(Activity activity, EfunPayEntity entity) {
		efunPay.pay(activity, entity);
	}

	public void efunShare(Activity activity, EfunShareEntity entity) {
		efunShare.share(activity, entity);
	}

	public void efunTrackingEvent(Activity activity, EfunTrackingEventEntity entity) {
		efunTrack.trackingEvent(activity, entity);
	}

	public void efunPlatformByStatu(Activity activity, EfunPlatformEntity entity) {
		efunPlatform.platformByStatu(activity, entity);
	}

	public void efunAdsWall(Activity activity, EfunAdsWallEntity entity) {
		efunAdsWall.openAdsWall(activity, entity);
	}

	public void efunCafeHome(Activity activity, EfunCafeEntity entity) {
		efunCafe.cafeHome(activity, entity);
	}

	/**
	 * Switches the SDK's language (a locale string such as "en_US" or "th_TH"); it is kept, so
	 * EfunResConfiguration.getSDKLanguage answers it from now on.
	 */
	public void efunSetLanguage(Activity activity, String language) {
		// Only stored here; no delegate is called.
		EfunDatabase.saveSimpleInfo(activity, "Efun.db", "efunLanguage", language);
	}

	public void onCreate(Activity activity, Bundle state) {
		for (EfunBaseDelegate delegate : delegates) {
			delegate.onCreate(activity, state);
		}
		// Null before initial, so an onCreate that comes first reaches only the delegates.
		if (efunPush != null) {
			efunPush.onCreate(activity, state);
		}
	}

	/**
	 * Unlike onCreate, this and the remaining lifecycle calls reach only the delegates, never
	 * push.
	 */
	public void onStart(Activity activity) {
		for (EfunBaseDelegate delegate : delegates) {
			delegate.onStart(activity);
		}
	}

	public void onRestart(Activity activity) {
		for (EfunBaseDelegate delegate : delegates) {
			delegate.onRestart(activity);
		}
	}

	public void onResume(Activity activity) {
		for (EfunBaseDelegate delegate : delegates) {
			delegate.onResume(activity);
		}
	}

	public void onPause(Activity activity) {
		for (EfunBaseDelegate delegate : delegates) {
			delegate.onPause(activity);
		}
	}

	public void onStop(Activity activity) {
		for (EfunBaseDelegate delegate : delegates) {
			delegate.onStop(activity);
		}
	}

	public void onDestroy(Activity activity) {
		for (EfunBaseDelegate delegate : delegates) {
			delegate.onDestroy(activity);
		}
	}

	/**
	 * Every delegate receives every result, whatever its request code.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		for (EfunBaseDelegate delegate : delegates) {
			delegate.onActivityResult(activity, requestCode, resultCode, data);
		}
	}
}
