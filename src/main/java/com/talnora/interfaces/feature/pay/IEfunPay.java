/*
 * Payment channel contract: pay starts a purchase for the entity, and checkPayOrderPurchase
 * handles orders that were paid but not consumed.
 */
package com.talnora.interfaces.feature.pay;

import android.app.Activity;

import com.talnora.sdk.entrance.entity.EfunCheckPayOrdersEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.talnora.interfaces.common.IEfunLifecycle;

public interface IEfunPay extends IEfunLifecycle {
	void pay(Activity activity, EfunPayEntity efunPayEntity);

	void checkPayOrderPurchase(Activity activity, EfunCheckPayOrdersEntity efunCheckPayOrdersEntity);
}
