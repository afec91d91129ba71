/*
 * Holds one share request whose fields are set once in the constructor and only read afterwards.
 * Which fields matter depends on shareType and isLocalPicture, and nothing is checked or defaulted
 * here. The bitmaps and the callback are transient, so a serialized copy carries only the type,
 * texts, URLs, paths and flag. Every argument may be null.
 */
package com.talnora.sdk.entrance.entity;

import android.graphics.Bitmap;

import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.constant.EfunShareType;

import java.util.Arrays;

/**
 * What to share and where: text and links, a picture by URL, or local pictures (as bitmaps or as
 * a file path) when isLocalPicture is set. The share utils build one per channel.
 */
public class EfunShareEntity extends EfunEntity {

	private static final long serialVersionUID = 1L;

	private EfunShareType shareType;
	private String shareTitle;
	private String shareCaption;
	private String shareDescription;
	private String shareLinkUrl;
	private String sharePictureUrl;
	private String shareContent;
	private boolean isLocalPicture;
	/**
	 * Stored and returned as given, not copied, so a caller that changes the array afterwards
	 * changes what this entity shares.
	 */
	private transient Bitmap[] localPictureBitmaps;
	private String shareLocalPictureUrl;
	private String shareLocalVideoUrl;
	/**
	 * Transient, so a deserialized entity has no callback to report the share result to.
	 */
	private transient EfunShareCallback efunShareCallback;

	public EfunShareEntity(EfunShareType shareType, String shareTitle, String shareCaption, String shareDescription,
			String shareLinkUrl, String sharePictureUrl, String shareContent, boolean isLocalPicture,
			Bitmap[] localPictureBitmaps, String shareLocalPictureUrl, String shareLocalVideoUrl,
			EfunShareCallback efunShareCallback) {
		super(null);
		this.shareType = shareType;
		this.shareTitle = shareTitle;
		this.shareCaption = shareCaption;
		this.shareDescription = shareDescription;
		this.shareLinkUrl = shareLinkUrl;
		this.sharePictureUrl = sharePictureUrl;
		this.shareContent = shareContent;
		this.isLocalPicture = isLocalPicture;
		this.localPictureBitmaps = localPictureBitmaps;
		this.shareLocalPictureUrl = shareLocalPictureUrl;
		this.shareLocalVideoUrl = shareLocalVideoUrl;
		this.efunShareCallback = efunShareCallback;
	}

	public EfunShareType getShareType() {
		return shareType;
	}

	public String getShareCaption() {
		return shareCaption;
	}

	public String getShareDescription() {
		return shareDescription;
	}

	public String getShareLinkUrl() {
		return shareLinkUrl;
	}

	public String getSharePictureUrl() {
		return sharePictureUrl;
	}

	public String getShareContent() {
		return shareContent;
	}

	public boolean isLocalPicture() {
		return isLocalPicture;
	}

	public Bitmap[] getLocalPictureBitmaps() {
		return localPictureBitmaps;
	}

	public String getShareLocalPictureUrl() {
		return shareLocalPictureUrl;
	}

	public EfunShareCallback getEfunShareCallback() {
		return efunShareCallback;
	}

	@Override
	public String toString() {
		// Arrays.toString prints "null" for a null array instead of throwing, and each bitmap with
		// its own toString. The callback is left out of the text.
		return "EfunShareEntity{shareType=" + shareType + ", shareTitle=" + shareTitle + ", shareCaption="
				+ shareCaption + ", shareDescription=" + shareDescription + ", shareLinkUrl=" + shareLinkUrl
				+ ", sharePictureUrl=" + sharePictureUrl + ", shareContent=" + shareContent + ", isLocalPicture="
				+ isLocalPicture + ", localPictureBitmaps=" + Arrays.toString(localPictureBitmaps)
				+ ", shareLocalPictureUrl=" + shareLocalPictureUrl + ", shareLocalVideoUrl=" + shareLocalVideoUrl + "}";
	}
}
