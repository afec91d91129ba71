/*
 * Only two web types have classes: KR gives com.talnora.interfaces.feature.web.impl.EfunWebPageKr
 * and DEFAULT gives the EfunWebPageDefault class in the same package.
 */
package com.talnora.interfaces.feature.web;

import com.talnora.core.tools.EfunLogUtil;

/**
 * Maps the factory's type to the fully qualified name of the implementation class.
 */
public class WebPageConfig {

	private static final String CLASS_PACKAGE_NAME = "com.talnora.interfaces.feature.web.impl.";

	public static String getWebClassName(EfunWebPageFactory.WebType type) {
		if (type == null) {
			// A null type is logged before the throw, because both throws carry the same "config
			// error" message.
			EfunLogUtil.logE("WebPageConfig: type not initialised, check efun_market_code");
			throw new RuntimeException("config error");
		}
		switch (type) {
		case KR:
			return CLASS_PACKAGE_NAME + "EfunWebPageKr";
		case DEFAULT:
			return CLASS_PACKAGE_NAME + "EfunWebPageDefault";
		default:
			throw new RuntimeException("config error");
		}
	}
}
