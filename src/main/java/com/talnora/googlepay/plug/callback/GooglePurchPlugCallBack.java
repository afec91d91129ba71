package com.talnora.googlepay.plug.callback;

/**
 * Progress of a purchase through the Google purchase plug-in: it is fetched and installed, or the
 * game's own billing is used (nativePurch), or it ends with the order id and a state (100000 paid).
 */
public interface GooglePurchPlugCallBack {
	void downloading();

	void installing();

	void nativePurch();

	void finishedPurch(String efunOrderId, int purchaseState);
}
