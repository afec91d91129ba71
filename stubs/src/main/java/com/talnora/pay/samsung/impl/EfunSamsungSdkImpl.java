/*
 * Stand-in for the Samsung in-app purchase module (com.talnora.pay.samsung). No money moves here:
 * the payment is asked of stubs.billing.Payments, which answers unpaid.
 */
package com.talnora.pay.samsung.impl;

import android.app.Activity;

import com.talnora.pay.samsung.bean.EfunSamsungOrderBean;
import com.talnora.pay.third.callback.EfunPayParamCallback;

import stubs.billing.Payments;

public class EfunSamsungSdkImpl {
    private EfunPayParamCallback callback;

    public void setEfunPayParamCallback(EfunPayParamCallback callback) {
        this.callback = callback;
    }

    public void startEfunPay(Activity activity, EfunSamsungOrderBean order) {
        Payments.askThird("samsung", order.toString(), "", order.getRemark(), callback);
    }
}
