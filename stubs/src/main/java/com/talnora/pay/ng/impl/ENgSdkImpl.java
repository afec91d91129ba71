/*
 * Stand-in for the Ngan pay module (Vietnamese bank, wallet and phone cards; com.talnora.pay.ng).
 * No money moves here: the payment is asked of stubs.billing.Payments, which answers unpaid.
 */
package com.talnora.pay.ng.impl;

import android.app.Activity;

import com.talnora.pay.ng.bean.ENgOrderBean;
import com.talnora.pay.third.callback.EfunPayParamCallback;

import stubs.billing.Payments;

public class ENgSdkImpl {
    private static final ENgSdkImpl INSTANCE = new ENgSdkImpl();
    private EfunPayParamCallback callback;

    public static ENgSdkImpl getInstance() {
        return INSTANCE;
    }

    public void setEfunPayParamCallback(EfunPayParamCallback callback) {
        this.callback = callback;
    }

    public void startEfunPay(Activity activity, ENgOrderBean order) {
        Payments.askThird("ngan", order.toString(), order.getMoney(), order.getRemark(), callback);
    }
}
