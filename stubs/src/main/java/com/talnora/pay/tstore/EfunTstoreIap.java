/*
 * Stand-in for the T store in-app purchase SDK under the Korean T store pay screen
 * (com.talnora.os.sdk.google.EfunTstorePayKRActivity). No store here: the purchase is asked of
 * stubs.billing.Payments, which answers unpaid. A paid purchase answers the store's receipt as
 * JSON (productId, purchaseToken, purchaseState 0).
 */
package com.talnora.pay.tstore;

import android.app.Activity;

import com.talnora.pay.third.callback.EfunPayParamCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import stubs.billing.Payments;

public class EfunTstoreIap {
    private static final EfunTstoreIap INSTANCE = new EfunTstoreIap();

    public static EfunTstoreIap getInstance() {
        return INSTANCE;
    }

    /** Buys the product; tid is the app's order id, given back with the trade. */
    public void purchase(Activity activity, final String productId, String tid, final EfunPayParamCallback callback) {
        String tradeNo = Payments.ask("tstore", activity.getPackageName() + " " + productId + " " + tid, (trade, paid) -> {
            if (!paid) {
                callback.onfinishfailPay();
                return;
            }
            try {
                callback.onfinishSuccessPay(new JSONObject().put("orderId", trade).put("productId", productId)
                        .put("purchaseState", 0).put("purchaseToken", UUID.randomUUID().toString()).toString());
            } catch (JSONException e) {
                callback.onfinishfailPay();
            }
        });
        callback.payParamCallback(tradeNo, "", tid);
    }
}
