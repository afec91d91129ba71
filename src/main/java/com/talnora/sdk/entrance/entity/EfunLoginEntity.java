package com.talnora.sdk.entrance.entity;

import com.talnora.platform.login.comm.callback.OnEfunLoginListener;

/**
 * A login request: whether the last account may log in again by itself, and who hears the result.
 */
public class EfunLoginEntity extends EfunEntity {

	private static final long serialVersionUID = 1L;

	private boolean autoLogin;
	private transient OnEfunLoginListener efunLoginCallback;

	public EfunLoginEntity(boolean autoLogin, OnEfunLoginListener efunLoginCallback) {
		super(null);
		this.autoLogin = autoLogin;
		this.efunLoginCallback = efunLoginCallback;
	}

	public boolean getAutoLoginType() {
		return autoLogin;
	}

	public OnEfunLoginListener getEfunLoginCallback() {
		return efunLoginCallback;
	}
}
