package com.talnora.googlepay.callback;

import com.talnora.googlepay.bean.EfunBaseWalletBean;

/** Waits for the outcome of a purchase the billing screen runs. */
public interface EfunWalletListener {
	void efunWallet(EfunBaseWalletBean walletBean);
}
