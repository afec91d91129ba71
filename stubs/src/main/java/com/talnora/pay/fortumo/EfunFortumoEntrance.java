/*
 * Stand-in for the Fortumo pay module (carrier billing). No money moves here: the payment is asked
 * of stubs.billing.Payments, which answers unpaid.
 */
package com.talnora.pay.fortumo;

import android.app.Activity;

import com.talnora.pay.third.callback.EfunPayParamCallback;
import com.talnora.sdk.entrance.entity.EfunPayEntity;

import stubs.billing.Payments;

public class EfunFortumoEntrance {
    private static final EfunFortumoEntrance INSTANCE = new EfunFortumoEntrance();

    public static EfunFortumoEntrance getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, EfunPayEntity entity, EfunPayParamCallback callback) {
        Payments.askThird("fortumo", entity, callback);
    }
}
