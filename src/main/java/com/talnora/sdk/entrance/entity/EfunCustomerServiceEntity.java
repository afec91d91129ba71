/*
 * Builds a customer-service request from role fields, passing the remark through the protected
 * setter because no base constructor takes one.
 */
package com.talnora.sdk.entrance.entity;

/**
 * Opens customer service for a role.
 */
public class EfunCustomerServiceEntity extends EfunBaseEntity {

	private static final long serialVersionUID = 1L;

	public EfunCustomerServiceEntity(String userId, String serverCode, String roleId, String roleName,
			String roleLevel, String remark) {
		super(userId, serverCode, roleId, roleName, roleLevel);
		setRemark(remark);
	}
}
