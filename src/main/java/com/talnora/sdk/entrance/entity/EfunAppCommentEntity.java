/*
 * Holds a user's role, server and VIP data plus an optional key/value pair, a conditions key and a
 * listener for a comment view. There are two constructors: a short one that stores appCode in the
 * server-code slot, and a full one that passes every value to the base class.
 */
package com.talnora.sdk.entrance.entity;

import com.talnora.sdk.callback.OnCommentViewListener;

public class EfunAppCommentEntity extends EfunBaseEntity {

	private String customizedKey,customizedValue,conditionsKey;
	private OnCommentViewListener onCommentViewListener;
	
	public EfunAppCommentEntity(String userCode, String roleName,String appCode,String vipLevel) {
		super(userCode, roleName,vipLevel);
		// appCode goes into the server-code field, so getServerCode returns it.
		setServerCode(appCode);
	}
	
	public EfunAppCommentEntity(String userCode, String roleCode,String serverCode, String serverName,String cost,String vipLevel) {
		super(userCode, roleCode, serverCode, serverName,cost,vipLevel);
	}

	/**
	 * Sets the key and the value together; the single-field setters below change only one of them.
	 */
	public void setCustomizeds(String customizedKey, String customizedValue) {
		this.customizedKey = customizedKey;
		this.customizedValue = customizedValue;
	}
	
	public String getCustomizedKey() {
		return customizedKey;
	}
	public void setCustomizedKey(String customizedKey) {
		this.customizedKey = customizedKey;
	}
	public String getCustomizedValue() {
		return customizedValue;
	}
	public void setCustomizedValue(String customizedValue) {
		this.customizedValue = customizedValue;
	}
	public String getConditionsKey() {
		return conditionsKey;
	}
	public void setConditionsKey(String conditionsKey) {
		this.conditionsKey = conditionsKey;
	}

	public OnCommentViewListener getOnCommentViewListener() {
		return onCommentViewListener;
	}

	public void setOnCommentViewListener(OnCommentViewListener onCommentViewListener) {
		this.onCommentViewListener = onCommentViewListener;
	}
}
