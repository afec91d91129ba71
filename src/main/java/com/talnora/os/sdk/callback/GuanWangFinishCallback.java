package com.talnora.os.sdk.callback;

/**
 * Tells the pay flow that the platform's web wallet (the official site's pay page) has ended a
 * payment. One listener at a time: setting one replaces the last.
 */
public class GuanWangFinishCallback {

	public interface GuanWangFinishListener {
		void onFinish();
	}

	private static final GuanWangFinishCallback INSTANCE = new GuanWangFinishCallback();

	private GuanWangFinishListener listener;

	public static GuanWangFinishCallback getInstance() {
		return INSTANCE;
	}

	public synchronized void setGuanWangFinishListener(GuanWangFinishListener listener) {
		this.listener = listener;
	}

	/** The wallet page has ended its payment: the listener hears it once. */
	public void finish() {
		GuanWangFinishListener waiting;
		synchronized (this) {
			waiting = listener;
			listener = null;
		}
		if (waiting != null) {
			waiting.onFinish();
		}
	}
}
