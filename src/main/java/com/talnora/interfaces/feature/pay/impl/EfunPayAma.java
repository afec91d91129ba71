package com.talnora.interfaces.feature.pay.impl;

import android.app.Activity;

import com.talnora.amazon.pay.impl.EAmazonPayImpl;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.pay.IEfunPay;
import com.talnora.sdk.entrance.entity.EfunCheckPayOrdersEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;

/**
 * Amazon Appstore purchase (PAY_AMAZON) through the Amazon pay module. The module answers through
 * EfunThirdPayCallback.
 */
public class EfunPayAma extends EfunBaseProduct implements IEfunPay {

	/**
	 * The channel keeps no unconsumed orders, so there is nothing to check.
	 */
	@Override
	public void checkPayOrderPurchase(Activity activity, EfunCheckPayOrdersEntity entity) {
	}

	@Override
	public void pay(Activity activity, EfunPayEntity entity) {
		EAmazonPayImpl.getInstance().pay(activity, entity, new EfunThirdPayCallback(activity, entity));
	}
}
