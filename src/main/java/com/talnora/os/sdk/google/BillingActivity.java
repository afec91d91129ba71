package com.talnora.os.sdk.google;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.googlepay.EfunGooglePay;
import com.talnora.googlepay.bean.EfunWalletBean;
import com.talnora.googlepay.callback.EfunWalletService;
import com.talnora.googlepay.efuntask.EfunPayUtil;
import com.talnora.os.ui.view.BillingView;
import com.talnora.sdk.entrance.entity.EfunPayEntity;

import java.util.Arrays;
import java.util.List;

/**
 * The Google Play purchase screen. For the purchase in the "efunPayEntity" extra (with no product
 * named, the player first picks one of the game's products, array efun_payItemIds, on a
 * BillingView) it creates the platform's order, runs Google's purchase flow for the product, has
 * the pay server credit the order with Google's receipt and then consumes the purchase. The
 * outcome (paid with the order id, or not) goes to EfunWalletService, and the screen closes. A
 * purchase the server did not credit stays unconsumed for EfunGooglePay.checkGooglePayOrders.
 */
public class BillingActivity extends Activity implements PurchasesUpdatedListener {

	private EfunPayEntity entity;
	private String sku;
	private TextView wait;
	private BillingClient client;
	private String efunOrderId;
	private boolean reported;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wait = new TextView(this);
		wait.setGravity(Gravity.CENTER);
		wait.setText(EfunResourceUtil.findStringByName(this, "efun_billing_wait"));
		entity = (EfunPayEntity) getIntent().getSerializableExtra("efunPayEntity");
		if (entity == null) {
			report(false);
			return;
		}
		client = BillingClient.newBuilder(this).setListener(this).build();
		if (EfunStringUtil.isNotEmpty(entity.getProductId())) {
			order(entity.getProductId());
			return;
		}
		int items = EfunResourceUtil.findArrayIdByName(this, "efun_payItemIds");
		BillingView choice = new BillingView(this, Arrays.asList(items == 0 ? new String[0]
				: getResources().getStringArray(items)));
		choice.setOnSkuItemClickListener(new BillingView.OnSkuItemClickListener() {
			@Override
			public void onItemClick(String sku) {
				order(sku);
			}
		});
		choice.getBackViewBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				report(false);
			}
		});
		setContentView(choice);
	}

	/** Creates the platform's order for the product, then buys it. */
	private void order(final String product) {
		sku = product;
		setContentView(wait);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String orderId = EfunPayUtil.createOrder(BillingActivity.this, EfunGooglePay.STORE, entity,
						product);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ordered(orderId);
					}
				});
			}
		}).start();
	}

	private void ordered(String orderId) {
		efunOrderId = orderId;
		if (orderId == null || reported) {
			report(false);
			return;
		}
		client.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(int responseCode) {
				if (responseCode == BillingClient.BillingResponse.OK && !reported) {
					launch();
				} else {
					report(false);
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				report(false);
			}
		});
	}

	private void launch() {
		int code = client.launchBillingFlow(this, BillingFlowParams.newBuilder().setSku(sku)
				.setType(BillingClient.SkuType.INAPP).build());
		if (code == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
			// Paid before but never credited: this order takes it.
			for (Purchase owned : client.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList()) {
				if (owned.getSku().equals(sku)) {
					deliver(owned);
					return;
				}
			}
		}
		if (code != BillingClient.BillingResponse.OK) {
			report(false);
		}
	}

	@Override
	public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
		if (responseCode == BillingClient.BillingResponse.OK && purchases != null && !purchases.isEmpty()) {
			deliver(purchases.get(0));
		} else {
			EfunLogUtil.logI("efunPay", "Google purchase not paid: " + responseCode);
			report(false);
		}
	}

	private void deliver(final Purchase purchase) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String credited = EfunPayUtil.deliver(BillingActivity.this, EfunGooglePay.STORE,
						entity.getUserId(), efunOrderId, purchase.getOriginalJson());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (credited == null) {
							report(false);
							return;
						}
						// Credited: the purchase is the game's whether or not it is consumed now.
						client.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
							@Override
							public void onConsumeResponse(int responseCode, String purchaseToken) {
								report(true);
							}
						});
					}
				});
			}
		}).start();
	}

	private void report(boolean paid) {
		if (reported) {
			return;
		}
		reported = true;
		EfunWalletService.getInstance().report(new EfunWalletBean(paid, efunOrderId, sku,
				entity == null ? null : entity.getPayMoney()));
		finish();
	}

	@Override
	protected void onDestroy() {
		// Leaving the screen before the end leaves the purchase unpaid.
		report(false);
		if (client != null) {
			client.endConnection();
		}
		super.onDestroy();
	}
}
