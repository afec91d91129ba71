package com.talnora.googlepay.bean;

/**
 * A Google purchase's outcome with the product bought and its price, for the purchase tracking.
 */
public class EfunWalletBean extends EfunBaseWalletBean {

	private static final long serialVersionUID = 1L;

	private final String skuId;
	private final String skuPrice;

	public EfunWalletBean(boolean purchaseSuccess, String efunOrderId, String skuId, String skuPrice) {
		super(purchaseSuccess, efunOrderId);
		this.skuId = skuId;
		this.skuPrice = skuPrice;
	}

	public String getSkuId() {
		return skuId;
	}

	public String getSkuPrice() {
		return skuPrice;
	}
}
