package com.talnora.sdk.entrance.entity;

/**
 * A status change of the game for the floating platform (1 login, 2/3 switch server or role,
 * 4 to background, 5 back to the game, 6 exit, 7/8 switched after login) and the role it is for.
 */
public class EfunPlatformEntity extends EfunBaseEntity {

	private static final long serialVersionUID = 1L;

	private int platformStatu;

	public EfunPlatformEntity(int platformStatu, String userId, String serverCode, String roleId, String roleName,
			String roleLevel, String remark) {
		super(userId, serverCode, roleId, roleName, roleLevel);
		setRemark(remark);
		this.platformStatu = platformStatu;
	}

	public int getPlatformStatu() {
		return platformStatu;
	}

	@Override
	public String toString() {
		return "EfunPlatformEntity{platformStatu=" + platformStatu + ", " + super.toString() + "}";
	}
}
