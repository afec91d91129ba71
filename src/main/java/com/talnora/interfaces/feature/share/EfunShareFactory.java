/*
 * Builds one share implementation per request. The entity's share type becomes a class-name
 * suffix, the suffix is appended to a fixed prefix, and the class is obtained through the
 * inherited invoke. The factory itself is made on the first getInstance call.
 */
package com.talnora.interfaces.feature.share;

import android.app.Activity;

import com.talnora.interfaces.common.BaseFactory;
import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

/**
 * Picks the share implementation by the entity's share type, not by market.
 */
public class EfunShareFactory extends BaseFactory {

	private static final String CLASS_PACKAGE_NAME = "com.talnora.interfaces.feature.share.impl.EfunShare";

	private static EfunShareFactory instance;

	public static EfunShareFactory getInstance() {
		if (instance == null) {
			instance = new EfunShareFactory();
		}
		return instance;
	}

	private EfunShareFactory() {
	}

	public IEfunShare create(Activity activity, EfunShareEntity efunShareEntity) {
		// Example: a GOOGLE_PLUS entity gives
		// com.talnora.interfaces.feature.share.impl.EfunShareGPlus. A null entity fails here with
		// a NullPointerException.
		String className = CLASS_PACKAGE_NAME + getClassSuffix(efunShareEntity.getShareType());
		Object object = invoke(className);
		// A result that is not an IEfunShare, null included, ends in the exception below. The
		// activity is not used.
		if (object instanceof IEfunShare) {
			return (IEfunShare) object;
		}
		throw new RuntimeException("Class not found!!ClassName:" + className);
	}

	private static String getClassSuffix(EfunShareType shareType) {
		// Null and any type without a case both throw, so a new share type needs a case here
		// before it can be built.
		if (shareType == null) {
			throw new RuntimeException("share type not set");
		}
		switch (shareType) {
		case FACEBOOK:
			return "Facebook";
		case LINE:
			return "Line";
		case TWITTER:
			return "Twitter";
		case GOOGLE_PLUS:
			return "GPlus";
		case INSTAGRAM:
			return "Instagram";
		case VK:
			return "VK";
		case WHATSAPP:
			return "WhatsApp";
		default:
			throw new RuntimeException("config error");
		}
	}
}
