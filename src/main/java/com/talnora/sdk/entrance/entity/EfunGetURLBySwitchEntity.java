/*
 * Pairs a server-type name with the callback that receives the domain resolved for it; the base
 * class gets null.
 */
package com.talnora.sdk.entrance.entity;

import com.talnora.platform.login.comm.callback.OnEfunSwitchCallBack;

public class EfunGetURLBySwitchEntity extends EfunEntity {


	private OnEfunSwitchCallBack callback;
	private String typeName;


	/**
	 * 依据服务器获取域名
	 * @param typeName   服务器类型名字
	 * @param callback	回调
	 */
	public EfunGetURLBySwitchEntity (String typeName, OnEfunSwitchCallBack callback){
        // Only the type name and the callback are set; no base field is filled.
        super(null);

		this.callback  = callback;
		this.typeName = typeName;
    }

	public OnEfunSwitchCallBack getCallback() {
		return callback;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setCallback(OnEfunSwitchCallBack callback) {
		this.callback = callback;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
