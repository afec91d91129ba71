/*
 * Carries a role's avatar bitmap and an account-settings callback, together with server code, role
 * ID and VIP level stored through the base class; the other base constructor slots receive null.
 */
package com.talnora.sdk.entrance.entity;

import android.graphics.Bitmap;

import com.talnora.sdk.callback.EfunAccountSettingCallback;

/**
 * 帐号设置实体类
 */
public class EfunAccountSettingEntity extends EfunBaseEntity{

	private EfunAccountSettingCallback efunAccountSettingCallback;
	private Bitmap rolePhoto;

	/**
	 *帐号设置实体类
	 * @param rolePhoto 	角色头像
	 * @param serverCode	服务器ID
	 * @param roleId		角色ID
	 * @param vipLevel		VIP等级
	 * @param efunAccountSettingCallback
	 */
	public EfunAccountSettingEntity(Bitmap rolePhoto, String serverCode,String roleId,String vipLevel, EfunAccountSettingCallback efunAccountSettingCallback){
		// Only the server code, role ID and VIP level reach the base class; the remaining three
		// slots get null.
		super(null, null, serverCode, null, roleId,vipLevel);
		this.rolePhoto = rolePhoto;
		this.efunAccountSettingCallback = efunAccountSettingCallback;
	}

	public EfunAccountSettingCallback getEfunAccountSettingCallback() {
		return efunAccountSettingCallback;
	}

	public Bitmap getRolePhoto() {
		return rolePhoto;
	}

	public void setEfunAccountSettingCallback(EfunAccountSettingCallback efunAccountSettingCallback) {
		this.efunAccountSettingCallback = efunAccountSettingCallback;
	}

	public void setRolePhoto(Bitmap rolePhoto) {
		this.rolePhoto = rolePhoto;
	}
}
