/*
 * Carries what the account menu needs: an optional role photo, the server name, role name and
 * level set through the base class's setters, and a settings callback. The one-argument
 * constructor leaves photo, server, name and level unset.
 */
package com.talnora.sdk.entrance.entity;

import android.graphics.Bitmap;

import com.talnora.platform.login.comm.callback.EfunSystemSettingCallback;

/**
 * Opens the account menu; the role's photo, server and level are shown where the market's menu
 * has room for them.
 */
public class EfunSettingEntity extends EfunBaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient like the callback, so Java serialization skips both, and a deserialized copy holds
	 * null for them.
	 */
	private transient Bitmap rolePhoto;
	private transient EfunSystemSettingCallback efunSettingCallBack;

	public EfunSettingEntity(EfunSystemSettingCallback efunSettingCallBack) {
		super(null);
		this.efunSettingCallBack = efunSettingCallBack;
	}

	public EfunSettingEntity(Bitmap rolePhoto, String serverName, String roleName, String roleLevel,
			EfunSystemSettingCallback efunSettingCallBack) {
		super(null);
		this.rolePhoto = rolePhoto;
		setServerName(serverName);
		setRoleName(roleName);
		setRoleLevel(roleLevel);
		this.efunSettingCallBack = efunSettingCallBack;
	}

	public Bitmap getRolePhoto() {
		return rolePhoto;
	}

	public EfunSystemSettingCallback getEfunSettingCallBack() {
		return efunSettingCallBack;
	}
}
