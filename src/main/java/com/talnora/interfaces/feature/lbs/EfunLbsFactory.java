/*
 * Lazily created singleton that instantiates the map implementation by name through
 * BaseFactory.invoke, returning a new instance for each create call.
 */
package com.talnora.interfaces.feature.lbs;

import android.app.Activity;

import com.talnora.tc.entity.EfunMapEntity;
import com.talnora.interfaces.common.BaseFactory;

/**
 * The feature has one implementation, whatever the market.
 */
public class EfunLbsFactory extends BaseFactory {

	/**
	 * The TW class serves every market, because this factory never reads the market code.
	 */
	private static final String CLASS_NAME = "com.talnora.interfaces.feature.lbs.impl.EfunLbsTW";

	private static EfunLbsFactory instance;

	public static EfunLbsFactory getInstance() {
		if (instance == null) {
			instance = new EfunLbsFactory();
		}
		return instance;
	}

	private EfunLbsFactory() {
	}

	/**
	 * Neither the activity nor the map entity is read; both only match the other factories'
	 * signatures.
	 */
	public IEfunLbs create(Activity activity, EfunMapEntity efunMapEntity) {
		Object object = invoke(CLASS_NAME);
		if (object instanceof IEfunLbs) {
			return (IEfunLbs) object;
		}
		throw new RuntimeException("Class not found!!ClassName:" + CLASS_NAME);
	}
}
