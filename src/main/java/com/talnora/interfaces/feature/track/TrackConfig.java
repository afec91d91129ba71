package com.talnora.interfaces.feature.track;

import com.talnora.core.tools.EfunLogUtil;

/**
 * Maps the factory's type to the fully qualified name of the implementation class.
 */
public class TrackConfig {

	private static final String CLASS_PACKAGE_NAME = "com.talnora.interfaces.feature.track.impl.";

	public static String getTrackingClassName(EfunTrackFactory.TrackType type) {
		if (type == null) {
			EfunLogUtil.logE("TrackConfig: type not initialised, check efun_market_code");
			throw new RuntimeException("config error");
		}
		switch (type) {
		case KR:
			return CLASS_PACKAGE_NAME + "EfunTrackKR";
		case TW:
			return CLASS_PACKAGE_NAME + "EfunTrackTW";
		// JP has no tracker of its own and uses the default one.
		case JP:
		case AE:
			return CLASS_PACKAGE_NAME + "EfunTrackDefault";
		default:
			throw new RuntimeException("config error");
		}
	}
}
