package com.talnora.sdk.entrance.entity;

/**
 * facebook 玩家数据上传功能<br>
 */
public class EfunFBUploadDataEntity extends EfunBaseEntity {

	private String fighting;

	/**
	 * 上传facebook
	 * @param userId   代表用户账号
	 * @param roleName 角色名
	 * @param roleId   角色ID
	 * @param roleLevel 角色等级
	 * @param fighting 战力
	 * @param serverCode  服务器ID
	 * @param serverName  服务器名字
	 */
	public EfunFBUploadDataEntity(String userId , String roleName, String roleId,String roleLevel,String fighting ,String serverCode ,String serverName){
		// The base class gets null, then every field is set through setters. Fighting is kept only
		// in this class.
		super(null);
		setUserId(userId);
		setRoleName(roleName);
		setRoleId(roleId);
		setRoleLevel(roleLevel);
		setRoleFighting(fighting);
		setServerCode(serverCode);
		setServerName(serverName);
	}

	/**
	 * 获取玩家的战力值
	 * @return
	 */
	public String getRoleFighting() {
		return fighting;
	}

	/**
	 * 设置战力值
	 * @param fighting
	 */
	public void setRoleFighting(String fighting) {
		this.fighting = fighting;
	}
	
}
