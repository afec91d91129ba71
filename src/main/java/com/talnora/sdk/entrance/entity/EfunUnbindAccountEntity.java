/*
 * Carries only the callback for the unbind outcome. It is transient, so serialization drops it and
 * a deserialized copy cannot report back.
 */
package com.talnora.sdk.entrance.entity;

import com.talnora.sdk.callback.OnUnbindAccountCallback;

/**
 * Unbinds the logged-in account from this device.
 */
public class EfunUnbindAccountEntity extends EfunEntity {

	private static final long serialVersionUID = 1L;

	private transient OnUnbindAccountCallback onUnbindAccountCallback;

	public EfunUnbindAccountEntity(OnUnbindAccountCallback onUnbindAccountCallback) {
		super(null);
		this.onUnbindAccountCallback = onUnbindAccountCallback;
	}

	public OnUnbindAccountCallback getOnUnbindAccountCallback() {
		return onUnbindAccountCallback;
	}
}
