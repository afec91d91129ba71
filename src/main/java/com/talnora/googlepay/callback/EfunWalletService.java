package com.talnora.googlepay.callback;

import com.talnora.googlepay.bean.EfunBaseWalletBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries a purchase's outcome from the billing screen to those waiting for it. Each listener
 * waits for one outcome: it is told the next one and then dropped.
 */
public class EfunWalletService {

	private static final EfunWalletService INSTANCE = new EfunWalletService();

	private final List<EfunWalletListener> listeners = new ArrayList<>();

	public static EfunWalletService getInstance() {
		return INSTANCE;
	}

	public synchronized void addWalletListeners(EfunWalletListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	/** Tells the waiting listeners the outcome. */
	public void report(EfunBaseWalletBean walletBean) {
		List<EfunWalletListener> waiting;
		synchronized (this) {
			waiting = new ArrayList<>(listeners);
			listeners.clear();
		}
		for (EfunWalletListener listener : waiting) {
			listener.efunWallet(walletBean);
		}
	}
}
