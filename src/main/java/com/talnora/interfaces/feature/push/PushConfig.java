package com.talnora.interfaces.feature.push;

import com.talnora.core.tools.EfunLogUtil;

/**
 * Maps the factory's type to the fully qualified name of the implementation class.
 */
public class PushConfig {

	private static final String CLASS_PACKAGE_NAME = "com.talnora.interfaces.feature.push.";

	public static String getPushClassName(EfunPushFactory.PushType type) {
		if (type == null) {
			EfunLogUtil.logE("PushConfig: type not initialised, check efun_market_code");
			throw new RuntimeException("config error");
		}
		switch (type) {
		case DEFAULT:
			return CLASS_PACKAGE_NAME + "EfunPush";
		default:
			throw new RuntimeException("config error");
		}
	}
}
