/*
 * Hands out one factory, made on the first getInstance call, that builds the setting feature from
 * one fixed class name through the inherited invoke and checks the result's type before returning
 * it.
 */
package com.talnora.interfaces.feature.setting;

import android.content.Context;

import com.talnora.interfaces.common.BaseFactory;

/**
 * The feature has one implementation, whatever the market.
 */
public class EfunSettingFactory extends BaseFactory {

	private static final String CLASS_NAME = "com.talnora.interfaces.feature.setting.impl.EfunSettingDefault";

	private static EfunSettingFactory instance;

	public static EfunSettingFactory getInstance() {
		if (instance == null) {
			instance = new EfunSettingFactory();
		}
		return instance;
	}

	private EfunSettingFactory() {
	}

	public IEfunSetting create(Context context) {
		// Any result that is not an IEfunSetting, null included, falls through to the exception
		// below. The context argument is not used.
		Object object = invoke(CLASS_NAME);
		if (object instanceof IEfunSetting) {
			return (IEfunSetting) object;
		}
		throw new RuntimeException("Class not found!!ClassName:" + CLASS_NAME);
	}
}
