package com.talnora.sdk.entrance.constant;

/**
 * The forum pages: home, write with an image, write with a video.
 */
public enum EfunCafeType {
	EFUN_CAFE_HOME, EFUN_CAFE_IMAGE, EFUN_CAFE_VIDEO
}
