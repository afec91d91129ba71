package com.talnora.sdkdata.entrance;

import android.content.Context;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.sdk.entrance.entity.EfunPayEntity;

/**
 * Collects the SDK's integration data while EfunSDKData is open; each item is logged under
 * "efunTestData" for the integration check.
 */
public class SDKDataManager {

	private static final SDKDataManager INSTANCE = new SDKDataManager();

	public static SDKDataManager getInstance() {
		return INSTANCE;
	}

	/** A third-party channel's trade for the purchase: its trade number, amount and the order id. */
	public void submitThirdPay(Context context, EfunPayEntity entity, String tradeNo, String amount, String orderId) {
		if (EfunSDKData.isOpen) {
			EfunLogUtil.logI("efunTestData", "thirdPay " + entity.getPayType() + " trade=" + tradeNo + " amount="
					+ amount + " order=" + orderId + " " + entity);
		}
	}
}
