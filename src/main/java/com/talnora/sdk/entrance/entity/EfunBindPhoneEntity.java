/*
 * Describes one phone-binding request, which is either a bind (type 1) or a query of the current
 * binding (type 2). Each constructor fixes the mode: the bind constructors fill role ID and server
 * code, and one of them also takes a completion callback; the query constructor passes a user ID
 * to the base class and takes the deprecated state callback. Fields that a constructor does not
 * set stay null.
 */
package com.talnora.sdk.entrance.entity;

import android.support.annotation.NonNull;

import com.talnora.os.sdk.phone.OnEfunBindPhoneStateCallback;
import com.talnora.sdk.callback.EfunBindCallback;

public class EfunBindPhoneEntity extends EfunBaseEntity {

	public static final int BIND_PHONE_TYPE_BIND = 1;//绑定手机
	public static final int BIND_PHONE_TYPE_CHECK = 2;//请查询手是否绑定过

	/**
	 * Defaults to binding; every constructor sets this field again anyway.
	 */
	private int bindPhoneType = BIND_PHONE_TYPE_BIND;// 默认为现在绑定
	/**
	 * 绑定手机后的回调函数
	 */
	private EfunBindCallback efunBindCallback;

	/**
	 * Marked transient, so Java serialization leaves this callback out.
	 */
	@Deprecated
	private transient OnEfunBindPhoneStateCallback onEfunBindPhoneStateCallback;

	/**
	 * @param bindPhoneType 	绑定手机类型
	 * @param roleId			角色ID
	 * @param serverCode		服务器Code
	 * @param efunBindCallback	绑定手机后的回调函数
	 */
	public EfunBindPhoneEntity(int bindPhoneType, String roleId,String serverCode , EfunBindCallback efunBindCallback) {
		// No user ID goes to the base class; the request is identified by role ID and server code
		// instead.
		super(null);
		this.bindPhoneType = bindPhoneType;
		setRoleId(roleId);
		setServerCode(serverCode);
		this.efunBindCallback = efunBindCallback;
	}
	/**
	 * 查询手机绑定状态
	 * @param userId 	用户Id
	 * @param onEfunBindPhoneStateCallback	回调接口
	 */
	public EfunBindPhoneEntity(String userId, @NonNull OnEfunBindPhoneStateCallback onEfunBindPhoneStateCallback) {
		super(userId);
		// Only this constructor selects query mode, and it leaves efunBindCallback null.
		this.bindPhoneType = BIND_PHONE_TYPE_CHECK;
		this.onEfunBindPhoneStateCallback = onEfunBindPhoneStateCallback;
	}
	
	/**
	 * 绑定手机
	 * @param roleId 角色ID
	 * @param serverCode 服务器code
	 */
	public EfunBindPhoneEntity(String roleId,String serverCode) {
		// Bind mode without a callback, so getEfunBindCallback returns null for entities built
		// this way.
		super(null);
		this.bindPhoneType = BIND_PHONE_TYPE_BIND;
		setRoleId(roleId);
		setServerCode(serverCode);
	}

	public int getBindPhoneType() {
		return bindPhoneType;
	}

	public EfunBindCallback getEfunBindCallback() {
		return efunBindCallback;
	}

	/**
	 * Takes any int; nothing here limits it to the two declared types.
	 */
	public void setBindPhoneType(int bindPhoneType) {
		this.bindPhoneType = bindPhoneType;
	}

	public void setEfunBindCallback(EfunBindCallback efunBindCallback) {
		this.efunBindCallback = efunBindCallback;
	}

	public OnEfunBindPhoneStateCallback getOnEfunBindPhoneStateCallback() {
		return onEfunBindPhoneStateCallback;
	}

	public void setOnEfunBindPhoneStateCallback(OnEfunBindPhoneStateCallback onEfunBindPhoneStateCallback) {
		this.onEfunBindPhoneStateCallback = onEfunBindPhoneStateCallback;
	}

}
