/*
 * Lazily created singleton that maps the configured market code to an AdsWallType once and caches
 * it in the instance. Each create call asks AdsWallConfig for that type's class name and
 * instantiates a new object through BaseFactory.invoke.
 */
package com.talnora.interfaces.feature.adswall;

import android.app.Activity;
import android.content.Context;

import com.talnora.interfaces.common.BaseFactory;
import com.talnora.interfaces.util.EfunConfigUtil;

public class EfunAdsWallFactory extends BaseFactory {

	private static EfunAdsWallFactory instance;

	private AdsWallType mAdsWallType;

	public static EfunAdsWallFactory getInstance() {
		if (instance == null) {
			instance = new EfunAdsWallFactory();
		}
		return instance;
	}

	private EfunAdsWallFactory() {
	}

	/**
	 * KR, JP and GB have walls of their own; AE and HT use the default one.
	 */
	private void initAdsWallType(Context context) {
		// Only a resolved type is kept. A market code outside the five cases leaves the type null,
		// so each later call reads the config again.
		if (mAdsWallType == null) {
			switch (EfunConfigUtil.getMarketCodeConfig(context)) {
			case "KR":
				mAdsWallType = AdsWallType.KR;
				break;
			case "JP":
				mAdsWallType = AdsWallType.JP;
				break;
			case "GB":
				mAdsWallType = AdsWallType.GB;
				break;
			case "AE":
			case "HT":
				mAdsWallType = AdsWallType.DEFUALT;
				break;
			}
		}
	}

	public IEfunAdsWall create(Activity activity) {
		initAdsWallType(activity);
		String className = AdsWallConfig.getAdsWallClassName(mAdsWallType);
		Object object = invoke(className);
		if (object instanceof IEfunAdsWall) {
			return (IEfunAdsWall) object;
		}
		// invoke returns null when the class is missing or cannot be created, so the instanceof
		// test fails and the call ends here.
		throw new RuntimeException("Class not found!!ClassName:" + className);
	}

	public enum AdsWallType {
		KR, JP, GB, DEFUALT
	}
}
