/*
 * Lazily created singleton that asks PayConfig for the class name matching the entity's pay type.
 * It instantiates that class through BaseFactory.invoke, returning a new instance for each call,
 * and never reads the activity.
 */
package com.talnora.interfaces.feature.pay;

import android.app.Activity;

import com.talnora.interfaces.common.BaseFactory;
import com.talnora.sdk.entrance.entity.EfunPayEntity;

/**
 * Picks the pay implementation by the entity's pay type (PayConfig), not by market.
 */
public class EfunPayFactory extends BaseFactory {

	private static EfunPayFactory instance;

	public static EfunPayFactory getInstance() {
		if (instance == null) {
			instance = new EfunPayFactory();
		}
		return instance;
	}

	private EfunPayFactory() {
	}

	public IEfunPay create(Activity activity, EfunPayEntity efunPayEntity) {
		String className = PayConfig.getPayClassName(efunPayEntity.getPayType());
		Object object = invoke(className);
		if (object instanceof IEfunPay) {
			return (IEfunPay) object;
		}
		// Reached when invoke returned null or the object does not implement IEfunPay.
		throw new RuntimeException("Class not found!!ClassName:" + className);
	}
}
