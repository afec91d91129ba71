package com.talnora.googlepay.callback;

/** The outcome of the check for Google purchases that were paid but not delivered. */
public interface CheckPayCallback {

	enum CheckPayResult {
		no_orders, query_failed, consume_failed, consumed
	}

	void checkResult(CheckPayResult checkResult);
}
