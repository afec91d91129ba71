/*
 * Stand-in for Google Play Billing Library's client (com.android.billingclient.api.BillingClient).
 * There is no Play store here: a purchase flow asks stubs.billing.Payments, which answers unpaid,
 * and then ends as when the buyer leaves Google's purchase sheet without paying (USER_CANCELED).
 * When a test lets it be paid, the purchase is made and stays owned by the device until consumed.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stubs.billing.Payments;

public class BillingClient {
    /**
     * Only some of the library's response codes are declared here, with the same values; codes
     * such as SERVICE_UNAVAILABLE or BILLING_UNAVAILABLE are never returned by this stub.
     */
    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context.getPackageName(), listener);
        }
    }

    /** The device's purchases not consumed yet, of every app. */
    private static final List<Purchase> OWNED = new ArrayList<>();

    private final String packageName;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(String packageName, PurchasesUpdatedListener listener) {
        this.packageName = packageName;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Setup always reports OK in this stub and onBillingServiceDisconnected is never called,
     * whereas the library binds to the Play Store's billing service, which can fail or drop.
     */
    public void startConnection(final BillingClientStateListener state) {
        ready = true;
        main.post(() -> state.onBillingSetupFinished(BillingResponse.OK));
    }

    public void endConnection() {
        ready = false;
    }

    /** Starts the purchase; its outcome comes to the listener. Answers at once why it can't start. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        final String sku = params.getSku();
        if (owned(sku) != null) {
            return BillingResponse.ITEM_ALREADY_OWNED;
        }
        Payments.ask("google", packageName + " " + sku, (tradeNo, paid) -> {
            if (!paid) {
                listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                return;
            }
            Purchase purchase = new Purchase("GPA." + tradeNo, packageName, sku, System.currentTimeMillis(),
                    UUID.randomUUID().toString());
            synchronized (OWNED) {
                OWNED.add(purchase);
            }
            List<Purchase> list = new ArrayList<>();
            list.add(purchase);
            listener.onPurchasesUpdated(BillingResponse.OK, list);
        });
        return BillingResponse.OK;
    }

    /** The app's purchases of the type that are not consumed yet. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // skuType is ignored in this stub, so every unconsumed purchase of the app is listed; the
        // library lists only purchases of the type asked for.
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        List<Purchase> list = new ArrayList<>();
        synchronized (OWNED) {
            for (Purchase p : OWNED) {
                if (p.getPackageName().equals(packageName)) {
                    list.add(p);
                }
            }
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, list);
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumed) {
        boolean found = false;
        synchronized (OWNED) {
            for (Purchase p : OWNED) {
                if (ready && p.getPurchaseToken().equals(purchaseToken)) {
                    found = OWNED.remove(p);
                    break;
                }
            }
        }
        final int code = !ready ? BillingResponse.SERVICE_DISCONNECTED : found ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        main.post(() -> consumed.onConsumeResponse(code, purchaseToken));
    }

    private Purchase owned(String sku) {
        synchronized (OWNED) {
            for (Purchase p : OWNED) {
                if (p.getPackageName().equals(packageName) && p.getSku().equals(sku)) {
                    return p;
                }
            }
        }
        return null;
    }
}
