package com.talnora.interfaces.feature.share.util;

import android.text.TextUtils;

import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

/**
 * Builds LINE share entities.
 */
public class EfunLineShare {

	/**
	 * Shares the picture file at localPath when there is one, else the content with the link.
	 */
	public static EfunShareEntity getLineShareEntity(String linkUrl, String content, String localPath,
			EfunShareCallback callback) {
		return new EfunShareEntity(EfunShareType.LINE, null, null, content, linkUrl, null, content,
				!TextUtils.isEmpty(localPath), null, localPath, null, callback);
	}
}
