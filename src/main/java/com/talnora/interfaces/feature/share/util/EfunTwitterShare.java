package com.talnora.interfaces.feature.share.util;

import android.text.TextUtils;

import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

/**
 * Builds Twitter share entities.
 */
public class EfunTwitterShare {

	/**
	 * Tweets the content with the link, and the picture file at localPath when there is one.
	 */
	public static EfunShareEntity getTwitterShareEntity(String linkUrl, String localPath, String content,
			EfunShareCallback callback) {
		return new EfunShareEntity(EfunShareType.TWITTER, null, null, content, linkUrl, null, content,
				!TextUtils.isEmpty(localPath), null, localPath, null, callback);
	}
}
