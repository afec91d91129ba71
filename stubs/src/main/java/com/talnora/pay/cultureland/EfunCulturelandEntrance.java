/*
 * Stand-in for the Cultureland pay module (Korean culture gift cards). No money moves here: the
 * payment is asked of stubs.billing.Payments, which answers unpaid.
 */
package com.talnora.pay.cultureland;

import android.app.Activity;

import com.talnora.pay.third.callback.EfunPayParamCallback;
import com.talnora.sdk.entrance.entity.EfunPayEntity;

import stubs.billing.Payments;

public class EfunCulturelandEntrance {
    private static final EfunCulturelandEntrance INSTANCE = new EfunCulturelandEntrance();

    public static EfunCulturelandEntrance getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, EfunPayEntity entity, EfunPayParamCallback callback) {
        Payments.askThird("cultureland", entity, callback);
    }
}
