package com.talnora.sdk.entrance.entity;

import com.talnora.platform.login.comm.callback.EfunLogoutListener;

/**
 * @包名 com.talnora.sdk.entrance.entity
 * @类描述 :用户中心入口
 *
 */
public final class EfunUserCenterEntity extends EfunBaseEntity {
	private static final long serialVersionUID = 1L;
	private EfunLogoutListener callback;     //对登出的监听
	private String vipLevel;                 //VIP等级
	
	
	/**
	 * 构造器
	 * @param userId(UUID)				:用户唯一标识    
	 * @param roleId					:角色id
	 * @param roleName					:角色名称
	 * @param serverCode				:玩家区号
	 * @param vipLevel					:VIP等级
	 * @param callback					:对登出的监听
	 */
	public EfunUserCenterEntity(String userId, String roleId, String roleName,
			String serverCode,String vipLevel, EfunLogoutListener callback) {
		// The base constructor gets null; the inherited setters below fill user, role and server
		// fields instead.
		super(null);
		this.setUserId(userId);
		this.setRoleId(roleId);
		this.setRoleName(roleName);
		this.setServerCode(serverCode);
		this.setVipLevel(vipLevel);
		// Stored as given and may be null; setCallback can replace it later.
		this.callback = callback;
	}

	public EfunLogoutListener getCallback() {
		return callback;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setCallback(EfunLogoutListener callback) {
		this.callback = callback;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}
}
