package com.talnora.googlepay.bean;

import java.io.Serializable;

/**
 * The outcome of one purchase as the wallet reports it: paid or not, and the platform's order id.
 */
public class EfunBaseWalletBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private final boolean purchaseSuccess;
	private final String efunOrderId;

	public EfunBaseWalletBean(boolean purchaseSuccess, String efunOrderId) {
		this.purchaseSuccess = purchaseSuccess;
		this.efunOrderId = efunOrderId;
	}

	public boolean isPurchaseSuccess() {
		return purchaseSuccess;
	}

	public String getEfunOrderId() {
		return efunOrderId;
	}
}
