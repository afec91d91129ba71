package com.talnora.interfaces.feature.pay.impl;

import android.app.Activity;

import com.talnora.pay.fortumo.EfunFortumoEntrance;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.pay.IEfunPay;
import com.talnora.sdk.entrance.entity.EfunCheckPayOrdersEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;

/**
 * Fortumo carrier billing (PAY_FTM) through the Fortumo module. The module answers through
 * EfunThirdPayCallback.
 */
public class EfunPayFTM extends EfunBaseProduct implements IEfunPay {

	/**
	 * The channel keeps no unconsumed orders, so there is nothing to check.
	 */
	@Override
	public void checkPayOrderPurchase(Activity activity, EfunCheckPayOrdersEntity entity) {
	}

	@Override
	public void pay(Activity activity, EfunPayEntity entity) {
		EfunFortumoEntrance.getInstance().pay(activity, entity, new EfunThirdPayCallback(activity, entity));
	}
}
