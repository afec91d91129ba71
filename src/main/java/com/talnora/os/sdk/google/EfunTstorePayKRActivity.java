package com.talnora.os.sdk.google;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.talnora.core.tools.EfunReportService;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.googlepay.efuntask.EfunPayUtil;
import com.talnora.pay.third.callback.EfunPayParamCallback;
import com.talnora.pay.tstore.EfunTstoreIap;
import com.talnora.sdk.entrance.constant.EfunPayType;
import com.talnora.sdk.entrance.entity.EfunPayEntity;

/**
 * The Korean T store purchase screen. For the purchase in its extras (userId, creditId, serverCode,
 * remark, roleId, level, skuPayId) it creates the platform's order, buys the product in T store
 * and has the pay server credit the order with the store's receipt. The outcome goes to
 * EfunReportService (the order id first), and the screen closes.
 */
public class EfunTstorePayKRActivity extends Activity {

	private static final String STORE = "tstore";

	private EfunPayEntity entity;
	private boolean reported;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView wait = new TextView(this);
		wait.setGravity(Gravity.CENTER);
		wait.setText(EfunResourceUtil.findStringByName(this, "efun_billing_wait"));
		setContentView(wait);
		Bundle b = getIntent().getExtras();
		if (b == null || EfunStringUtil.isEmpty(b.getString("skuPayId"))) {
			fail();
			return;
		}
		entity = new EfunPayEntity(EfunPayType.PAY_TSTROE, b.getString("userId"), b.getString("serverCode"),
				b.getString("roleId"), null, b.getString("level"), b.getString("remark"), b.getString("skuPayId"), null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String orderId = EfunPayUtil.createOrder(EfunTstorePayKRActivity.this, STORE, entity,
						entity.getProductId());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						buy(orderId);
					}
				});
			}
		}).start();
	}

	private void buy(final String orderId) {
		if (orderId == null || reported) {
			fail();
			return;
		}
		EfunTstoreIap.getInstance().purchase(this, entity.getProductId(), orderId, new EfunPayParamCallback() {
			@Override
			public void payParamCallback(String tradeNo, String amount, String tid) {
			}

			@Override
			public void onCancel() {
				fail();
			}

			@Override
			public void onfinishSuccessPay(final String receipt) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						final boolean credited = EfunPayUtil.deliver(EfunTstorePayKRActivity.this, STORE,
								entity.getUserId(), orderId, receipt) != null;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (credited && !reported) {
									reported = true;
									EfunReportService.getInstance().reportWallet(orderId, entity.getProductId(),
											entity.getUserId(), entity.getServerCode(), entity.getRoleId(),
											entity.getRoleLevel(), entity.getRemark(), receipt);
									finish();
								} else {
									fail();
								}
							}
						});
					}
				}).start();
			}

			@Override
			public void onfinishfailPay() {
				fail();
			}
		});
	}

	private void fail() {
		if (!reported) {
			reported = true;
			EfunReportService.getInstance().reportError();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Leaving the screen before the end leaves the purchase unpaid.
		fail();
		super.onDestroy();
	}
}
