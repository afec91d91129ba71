/*
 * Carries the role and server a request is made for, on top of EfunEntity's user id; the pay and
 * customer-service entities pass their role fields up through one of the constructors. Fields that
 * the chosen constructor does not set stay null, and toString prints every field, nulls included.
 */
package com.talnora.sdk.entrance.entity;

/**
 * An entity made for a role on a server.
 */
public class EfunBaseEntity extends EfunEntity {

	private static final long serialVersionUID = 1L;

	private String serverCode;
	private String serverName;
	private String roleId;
	private String roleName;
	private String roleLevel;
	private String vipLevel;
	/**
	 * Set only through setRemark, which is protected, so only subclasses and this package can fill
	 * it.
	 */
	private String remark;

	public EfunBaseEntity(String userId) {
		super(userId);
	}

	public EfunBaseEntity(String userId, String roleName, String vipLevel) {
		super(userId);
		this.roleName = roleName;
		this.vipLevel = vipLevel;
	}

	/**
	 * serverCode comes before roleId here but after it in the six-argument constructor, so swapped
	 * arguments still compile.
	 */
	public EfunBaseEntity(String userId, String serverCode, String roleId, String roleName, String roleLevel) {
		super(userId);
		this.serverCode = serverCode;
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
	}

	public EfunBaseEntity(String userId, String roleId, String serverCode, String serverName, String roleLevel,
			String vipLevel) {
		super(userId);
		this.roleId = roleId;
		this.serverCode = serverCode;
		this.serverName = serverName;
		this.roleLevel = roleLevel;
		this.vipLevel = vipLevel;
	}

	public String getServerCode() {
		return serverCode;
	}

	public void setServerCode(String serverCode) {
		this.serverCode = serverCode;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	/**
	 * vipLevel has no setter; only the three- and six-argument constructors fill it.
	 */
	public String getVipLevel() {
		return vipLevel;
	}

	public String getRemark() {
		return remark;
	}

	protected void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public String toString() {
		return "userId=" + getUserId() + ", serverCode=" + serverCode + ", serverName=" + serverName + ", roleId="
				+ roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", vipLevel=" + vipLevel
				+ ", remark=" + remark;
	}
}
