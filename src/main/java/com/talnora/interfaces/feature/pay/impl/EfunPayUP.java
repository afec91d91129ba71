/*
 * Starts a payment through the UPay singleton. pay maps three pay types to the method strings
 * "sms", "cashcard" and "bank". Any other type leaves the string empty, logs and returns without a
 * callback. It then builds an order bean with the game code and configured country and sets a
 * parameter callback before starting the payment. In that callback, payment parameters go to the
 * SDK data manager for submission, cancel and failed finish report failure, and a successful
 * finish reports success with a null bundle. onActivityResult passes every result to the same
 * singleton.
 */
package com.talnora.interfaces.feature.pay.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.pay.IEfunPay;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.pay.third.callback.EfunPayParamCallback;
import com.talnora.pay.upay.bean.EfunUPayOrderBean;
import com.talnora.pay.upay.impl.EfunUPayImpl;
import com.talnora.sdk.entrance.entity.EfunCheckPayOrdersEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.talnora.sdkdata.entrance.SDKDataManager;

public class EfunPayUP extends EfunBaseProduct implements
		IEfunPay {
	@Override
	public void checkPayOrderPurchase(Activity activity, EfunCheckPayOrdersEntity data) {

	}

	@Override
	public void pay(final Activity activity, final EfunPayEntity data) {
		final String country = EfunConfigUtil.getUPayContry(activity);
		// The empty string marks "no match", so the isEmpty check below catches unknown pay types;
		// for example, PAY_UP_CARD becomes "cashcard" and passes.
		String payType = "";
		switch (data.getPayType()) {
			case PAY_UP_SMS:
				payType = "sms";
				break;
			case PAY_UP_CARD:
				payType = "cashcard";
				break;
			case PAY_UP_BANK:
				payType = "bank";
				break;
		}
		if (TextUtils.isEmpty(payType)) {
			EfunLogUtil.logD("EfunPayUP paytype error");
			return;
		}
		EfunUPayOrderBean bean = new EfunUPayOrderBean(
				data.getUserId(),
				EfunResConfiguration.getGameCode(activity),
				data.getServerCode(),
				data.getRoleLevel(),
				data.getRoleId(),
				data.getPayMoney(),
				data.getPayStone(), country, payType,
				data.getRemark());
		// Set before startEfunPay so callbacks caused by that start reach this payment's entity.
		EfunUPayImpl.getInstatnce().setEfunPayParamCallback(new EfunPayParamCallback() {
			@Override
			public void payParamCallback(String url, String divenvment,
										 String payMethod) {
				SDKDataManager.getInstance().submitThirdPay(activity, data,
						url, divenvment, payMethod);
			}


			@Override
			public void onCancel() {
				if (data.getEfunPayCallBack()!=null) {
					data.getEfunPayCallBack().onPayFailure(null);
				}
			}

			@Override
			public void onfinishSuccessPay(String tcode) {
				if (data.getEfunPayCallBack()!=null) {
					data.getEfunPayCallBack().onPaySuccess(null);
				}
			}

			@Override
			public void onfinishfailPay() {
				if (data.getEfunPayCallBack()!=null) {
					data.getEfunPayCallBack().onPayFailure(null);
				}
			}
		});
		EfunUPayImpl.getInstatnce().startEfunPay(activity, bean);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Every result is passed along unfiltered, whatever its request code.
		EfunUPayImpl.getInstatnce().onActivityResult(activity, requestCode, resultCode, data);
	}

}
