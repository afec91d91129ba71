/*
 * Turns a PlatformType into the class name of the platform implementation that is instantiated by
 * reflection. A null type is logged and thrown as a RuntimeException. Any type without one of the
 * four cases throws the same config error.
 */
package com.talnora.interfaces.feature.platform;

import com.talnora.core.tools.EfunLogUtil;

/**
 * Maps the factory's type to the fully qualified name of the implementation class.
 */
public class PlatformConfig {

	private static final String CLASS_PACKAGE_NAME = "com.talnora.interfaces.feature.platform.impl.";

	public static String getPlatformClassName(EfunPlatformFactroy.PlatformType type) {
		if (type == null) {
			EfunLogUtil.logE("PlatformConfig: type not initialised, check efun_market_code");
			throw new RuntimeException("config error");
		}
		switch (type) {
		case AE:
			return CLASS_PACKAGE_NAME + "EfunPlatformAE";
		case TW:
			return CLASS_PACKAGE_NAME + "EfunPlatformTW";
		case KR:
			return CLASS_PACKAGE_NAME + "EfunPlatformKR";
		case GB:
			return CLASS_PACKAGE_NAME + "EfunPlatformGB";
		default:
			throw new RuntimeException("config error");
		}
	}
}
