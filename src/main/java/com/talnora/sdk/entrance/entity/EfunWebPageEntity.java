/*
 * Bundles the page kind, a URL and a web view callback with the user, server and role ids, which
 * go to the base entity. Role name and level go up as null.
 */
package com.talnora.sdk.entrance.entity;

import com.talnora.sdk.callback.EfunWebviewCallback;

/**
 * Opens a web page of the given kind for a role.
 */
public class EfunWebPageEntity extends EfunBaseEntity {

	private static final long serialVersionUID = 1L;

	public enum EfunWebPageType {
		POP_WINDOW, OFFICIAL_WEBSITE, ACTIVITIES
	}

	private EfunWebPageType webPageType;
	private String webUrl;
	/**
	 * Transient, so only the type, URL and ids survive serialization.
	 */
	private transient EfunWebviewCallback callback;

	public EfunWebPageEntity(EfunWebPageType webPageType, String webUrl, String userId, String serverCode,
			String roleId, EfunWebviewCallback callback) {
		super(userId, serverCode, roleId, null, null);
		this.webPageType = webPageType;
		this.webUrl = webUrl;
		this.callback = callback;
	}

	public EfunWebPageType getWebPageType() {
		return webPageType;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public EfunWebviewCallback getCallback() {
		return callback;
	}
}
