/*
 * Lazily created singleton that instantiates the cafe implementation by name through
 * BaseFactory.invoke. Each create call returns a new instance, and neither argument is read.
 */
package com.talnora.interfaces.feature.cafe;

import android.app.Activity;

import com.talnora.sdk.entrance.entity.EfunCafeEntity;
import com.talnora.interfaces.common.BaseFactory;

/**
 * The feature has one implementation, whatever the market.
 */
public class EfunCafeFactory extends BaseFactory {

	private static final String CLASS_NAME = "com.talnora.interfaces.feature.cafe.impl.EfunCafeDefault";

	private static EfunCafeFactory instance;

	public static EfunCafeFactory getInstance() {
		if (instance == null) {
			instance = new EfunCafeFactory();
		}
		return instance;
	}

	private EfunCafeFactory() {
	}

	public IEfunCafe create(Activity activity, EfunCafeEntity efunCafeEntity) {
		Object object = invoke(CLASS_NAME);
		if (object instanceof IEfunCafe) {
			return (IEfunCafe) object;
		}
		// invoke returns null when the class is missing or cannot be created, so the instanceof
		// test fails and the call ends here.
		throw new RuntimeException("Class not found!!ClassName:" + CLASS_NAME);
	}
}
