package com.talnora.sdk.entrance.entity;

import java.io.Serializable;

/**
 * Base of the SDK's request entities: the user they are made for. Entities travel in intents as
 * Serializable.
 */
public class EfunEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;

	public EfunEntity(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
