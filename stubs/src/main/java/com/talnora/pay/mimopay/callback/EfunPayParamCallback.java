/* Stand-in for the Mimopay module's callback: the trade parameters first, then the outcome. */
package com.talnora.pay.mimopay.callback;

public interface EfunPayParamCallback {
    void payParamCallback(String tradeNo, String amount, String orderId);

    void onError();

    void onfinishfailPay();

    void onfinishSuccessPay(String result);
}
