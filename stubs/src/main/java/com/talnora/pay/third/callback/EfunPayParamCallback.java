/*
 * Stand-in for the third-party pay modules' callback (com.talnora.pay.third): the channel's trade
 * parameters first, then the outcome. See stubs.billing.Payments.
 */
package com.talnora.pay.third.callback;

public interface EfunPayParamCallback {
    void payParamCallback(String tradeNo, String amount, String orderId);

    void onCancel();

    void onfinishSuccessPay(String result);

    void onfinishfailPay();
}
