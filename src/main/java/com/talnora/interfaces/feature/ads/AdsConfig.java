package com.talnora.interfaces.feature.ads;

import com.talnora.core.tools.EfunLogUtil;

/**
 * Maps the factory's type to the fully qualified name of the implementation class.
 */
public class AdsConfig {

	private static final String CLASS_PACKAGE_NAME = "com.talnora.interfaces.feature.ads.impl.";

	public static String getAdsClassName(EfunAdsFactory.AdsType type) {
		if (type == null) {
			EfunLogUtil.logE("AdsConfig: type not initialised, check efun_market_code");
			throw new RuntimeException("config error");
		}
		switch (type) {
		case KR:
			return CLASS_PACKAGE_NAME + "EfunAdsKR";
		case TW:
			return CLASS_PACKAGE_NAME + "EfunAdsTW";
		// JP has no ads implementation of its own and uses the default one.
		case JP:
		case DEFAULT:
			return CLASS_PACKAGE_NAME + "EfunAdsDefault";
		default:
			throw new RuntimeException("config error");
		}
	}
}
