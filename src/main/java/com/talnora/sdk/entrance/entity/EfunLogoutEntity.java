package com.talnora.sdk.entrance.entity;

import com.talnora.platform.login.comm.callback.EfunLogoutListener;

/**
 * A logout request and who hears that it is done.
 */
public class EfunLogoutEntity extends EfunEntity {

	private static final long serialVersionUID = 1L;

	private transient EfunLogoutListener efunLogoutCallBack;

	public EfunLogoutEntity(EfunLogoutListener efunLogoutCallBack) {
		super(null);
		this.efunLogoutCallBack = efunLogoutCallBack;
	}

	public EfunLogoutListener getEfunLogoutCallBack() {
		return efunLogoutCallBack;
	}
}
