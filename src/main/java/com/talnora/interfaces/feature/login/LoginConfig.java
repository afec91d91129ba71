/*
 * Turns a LoginType into the class name of the login implementation that is instantiated by
 * reflection. A null type is logged and thrown as a RuntimeException that points at the market
 * code setting.
 */
package com.talnora.interfaces.feature.login;

import com.talnora.core.tools.EfunLogUtil;

/**
 * Maps the factory's type to the fully qualified name of the implementation class.
 */
public class LoginConfig {

	private static final String CLASS_PACKAGE_NAME = "com.talnora.interfaces.feature.login.impl.";

	public static String getLoginClassName(EfunLoginFactory.LoginType type) {
		if (type == null) {
			EfunLogUtil.logE("LoginConfig: type not initialised, check efun_market_code");
			throw new RuntimeException("config error");
		}
		switch (type) {
		case AE:
			return CLASS_PACKAGE_NAME + "EfunLoginAE";
		case KR:
			return CLASS_PACKAGE_NAME + "EfunLoginKR";
		// HT has no login class of its own and shares the TW one.
		case HT:
			return CLASS_PACKAGE_NAME + "EfunLoginTW";
		case JP:
			return CLASS_PACKAGE_NAME + "EfunLoginJP";
		case GB:
			return CLASS_PACKAGE_NAME + "EfunLoginGB";
		// Any type without a case here also fails with the same config error.
		default:
			throw new RuntimeException("config error");
		}
	}
}
