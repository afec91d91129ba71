package com.talnora.googlepay;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.talnora.googlepay.callback.CheckPayCallback;
import com.talnora.googlepay.callback.CheckPayCallback.CheckPayResult;
import com.talnora.googlepay.efuntask.EfunPayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play purchases. checkGooglePayOrders delivers the purchases that were paid but never
 * reached the game.
 */
public class EfunGooglePay {

	/** The store name the pay server knows Google Play by. */
	public static final String STORE = "google";

	/**
	 * Nothing to keep: a purchase carries its role in its EfunPayEntity (BillingActivity's order).
	 */
	public static void setUpGooglePay(Activity activity, String userId, String gameCode, String serverCode,
			String roleId, String roleName, String roleLevel) {
	}

	/**
	 * Each purchase that Google Play still holds unconsumed (paid, but the app stopped before the
	 * pay server credited it) is shown to the pay server, which credits the user's open order of
	 * that product, and then consumed. The callback hears the outcome on the main thread.
	 */
	public static void checkGooglePayOrders(final Activity activity, final String userId, String gameCode,
			String serverCode, String roleId, String roleName, String roleLevel, final CheckPayCallback callback) {
		final BillingClient client = BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
			}
		}).build();
		client.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(int responseCode) {
				Purchase.PurchasesResult owned = client.queryPurchases(BillingClient.SkuType.INAPP);
				if (responseCode != BillingClient.BillingResponse.OK
						|| owned.getResponseCode() != BillingClient.BillingResponse.OK) {
					end(client, callback, CheckPayResult.query_failed);
				} else if (owned.getPurchasesList().isEmpty()) {
					end(client, callback, CheckPayResult.no_orders);
				} else {
					deliver(activity, client, userId, owned.getPurchasesList(), callback);
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				end(client, callback, CheckPayResult.query_failed);
			}
		});
	}

	private static void deliver(final Activity activity, final BillingClient client, final String userId,
			final List<Purchase> purchases, final CheckPayCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<Purchase> credited = new ArrayList<>();
				for (Purchase purchase : purchases) {
					if (EfunPayUtil.deliver(activity, STORE, userId, null, purchase.getOriginalJson()) != null) {
						credited.add(purchase);
					}
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						consume(client, credited, credited.size() == purchases.size(), callback);
					}
				});
			}
		}).start();
	}

	/** Consumes the purchases one after the other; consumed only when all were credited and consumed. */
	private static void consume(final BillingClient client, final List<Purchase> left, final boolean allSoFar,
			final CheckPayCallback callback) {
		if (left.isEmpty()) {
			end(client, callback, allSoFar ? CheckPayResult.consumed : CheckPayResult.consume_failed);
			return;
		}
		client.consumeAsync(left.remove(0).getPurchaseToken(), new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(int responseCode, String purchaseToken) {
				consume(client, left, allSoFar && responseCode == BillingClient.BillingResponse.OK, callback);
			}
		});
	}

	private static void end(BillingClient client, CheckPayCallback callback, CheckPayResult result) {
		client.endConnection();
		if (callback != null) {
			callback.checkResult(result);
		}
	}
}
