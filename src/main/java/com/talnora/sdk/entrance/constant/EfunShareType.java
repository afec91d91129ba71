package com.talnora.sdk.entrance.constant;

/**
 * The share channels, one per share implementation (EfunShareFactory).
 */
public enum EfunShareType {
	FACEBOOK, LINE, TWITTER, GOOGLE_PLUS, INSTAGRAM, VK, WHATSAPP
}
