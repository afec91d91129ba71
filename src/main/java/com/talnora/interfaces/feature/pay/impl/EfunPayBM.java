package com.talnora.interfaces.feature.pay.impl;

import android.app.Activity;

import com.talnora.pay.bluepay.EfunBluePayEntrance;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.pay.IEfunPay;
import com.talnora.sdk.entrance.entity.EfunCheckPayOrdersEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;

/**
 * BluePay payment (the PAY_BM_ types: SMS, phone cards, bank and offline) through the BluePay
 * module, which picks its way by the pay type. The module answers through EfunThirdPayCallback.
 */
public class EfunPayBM extends EfunBaseProduct implements IEfunPay {

	/**
	 * The channel keeps no unconsumed orders, so there is nothing to check.
	 */
	@Override
	public void checkPayOrderPurchase(Activity activity, EfunCheckPayOrdersEntity entity) {
	}

	@Override
	public void pay(Activity activity, EfunPayEntity entity) {
		EfunBluePayEntrance.getInstance().pay(activity, entity, new EfunThirdPayCallback(activity, entity));
	}
}
