/*
 * Stand-in for the Mimopay pay module (Indonesian ATM transfers, UPoint and XL airtime). No money
 * moves here: the payment is asked of stubs.billing.Payments, which answers unpaid.
 */
package com.talnora.pay.mimopay;

import android.app.Activity;

import com.talnora.pay.mimopay.callback.EfunPayParamCallback;
import com.talnora.pay.mimopay.utils.MimopayConstants;

import stubs.billing.Payments;

public class EfunMimopayEntrance {
    private static final EfunMimopayEntrance INSTANCE = new EfunMimopayEntrance();

    public static EfunMimopayEntrance getInstance() {
        return INSTANCE;
    }

    public void mimopay2(Activity activity, MimopayConstants.PayType payType, String userId, String gameCode,
                         String serverCode, String roleId, String level, String remark, String platform,
                         String currency, String money, String stone, final EfunPayParamCallback callback) {
        String tradeNo = Payments.ask("mimopay", payType + " " + userId + " " + gameCode + " " + serverCode + " "
                + roleId + " " + level + " " + remark + " " + platform + " " + currency + " " + money + " " + stone,
                (trade, paid) -> {
                    if (paid) {
                        callback.onfinishSuccessPay(trade);
                    } else {
                        callback.onfinishfailPay();
                    }
                });
        callback.payParamCallback(tradeNo, money, remark);
    }
}
