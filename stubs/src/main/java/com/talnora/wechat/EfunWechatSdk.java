/*
 * Stand-in for the WeChat pay module (com.talnora.wechat), which would have the pay server make a
 * WeChat order and then open WeChat to pay it. No WeChat here: the payment is asked of
 * stubs.billing.Payments, which answers unpaid.
 */
package com.talnora.wechat;

import android.app.Activity;

import com.talnora.wxpay.callback.listener.EfunWxPayCallback;

import stubs.billing.Payments;

public class EfunWechatSdk {
    private static final EfunWechatSdk INSTANCE = new EfunWechatSdk();

    public static EfunWechatSdk getInstance() {
        return INSTANCE;
    }

    public void efunWxchatPay(Activity activity, String productId, String itemName, float money, String userId,
                              String roleId, String roleName, String serverCode, String gameCode, String level,
                              String remark, String language, String currency, String payFrom, String preferredUrl,
                              String spareUrl, final EfunWxPayCallback callback) {
        Payments.ask("wechat", productId + " " + itemName + " " + money + " " + currency + " " + userId + " " + roleId
                + " " + serverCode + " " + remark + " " + payFrom, (tradeNo, paid) -> {
                    if (paid) {
                        callback.onSuccess(tradeNo);
                    } else {
                        callback.onFail(tradeNo);
                    }
                });
    }
}
