package com.talnora.interfaces.common;

import com.talnora.core.tools.EfunLogUtil;

/**
 * Base of the feature factories: an implementation is created by its class name, so a market's
 * classes need to be in the app only when that market is configured.
 */
public abstract class BaseFactory {

	/**
	 * Returns a new instance of the named class, or null when it is missing or cannot be created.
	 */
	protected Object invoke(String className) {
		try {
			return Class.forName(className).newInstance();
		} catch (Throwable e) {
			EfunLogUtil.logE("efun", "cannot create " + className + ": " + e);
			return null;
		}
	}
}
