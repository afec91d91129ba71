/*
 * Static builder for a Facebook photo share entity; it checks nothing itself.
 */
package com.talnora.interfaces.feature.share.util;

import android.graphics.Bitmap;

import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

/**
 * Builds Facebook share entities.
 */
public class EfunFacebookShare {

	/**
	 * Shares the pictures themselves as photos.
	 */
	public static EfunShareEntity getFBLocalPicShareEntity(Bitmap[] bitmaps, EfunShareCallback callback) {
		// The eighth argument is the flag the LINE and Twitter builders set only when a picture
		// path is given. Here it is always true, the bitmaps fill the slot after it, and every
		// text, link and path slot is null.
		return new EfunShareEntity(EfunShareType.FACEBOOK, null, null, null, null, null, null, true, bitmaps, null,
				null, callback);
	}
}
