package com.talnora.interfaces.feature.pay.impl;

import android.app.Activity;

import com.talnora.pay.third.callback.EfunPayParamCallback;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.talnora.sdkdata.entrance.SDKDataManager;

/**
 * The answer of a third-party pay module for the purchase of the entity: the channel's trade goes
 * to SDKDataManager; a cancel or a failed payment reaches the caller as failure, a payment as
 * success, both with null data.
 */
class EfunThirdPayCallback implements EfunPayParamCallback {

	private final Activity activity;
	private final EfunPayEntity entity;

	EfunThirdPayCallback(Activity activity, EfunPayEntity entity) {
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public void payParamCallback(String tradeNo, String amount, String orderId) {
		SDKDataManager.getInstance().submitThirdPay(activity, entity, tradeNo, amount, orderId);
	}

	@Override
	public void onCancel() {
		onfinishfailPay();
	}

	@Override
	public void onfinishSuccessPay(String result) {
		if (entity.getEfunPayCallBack() != null) {
			entity.getEfunPayCallBack().onPaySuccess(null);
		}
	}

	@Override
	public void onfinishfailPay() {
		if (entity.getEfunPayCallBack() != null) {
			entity.getEfunPayCallBack().onPayFailure(null);
		}
	}
}
