/*
 * Carries the inputs for a forum action: the forum type, the VIP level, an image URI and a video
 * file path. The media getters return an empty string instead of null.
 */
package com.talnora.sdk.entrance.entity;

import com.talnora.sdk.entrance.constant.EfunCafeType;

/**
 * 论坛相关<br>
 */
public final class EfunCafeEntity extends EfunBaseEntity {

	private static final long serialVersionUID = 1L;

	private String httpImageUri;
	private String fileVideoPath;
	private EfunCafeType efunCafeType;

	/**
	 * 论坛相关<br>
	 * @param efunCafeType efun论坛类型
	 * @param vipLevel VIP等级
	 * @param httpImageUri 图片uri
	 * @param fileVideoPath 视屏的 File Path
	 */
	public EfunCafeEntity(EfunCafeType efunCafeType,String vipLevel,String httpImageUri,String fileVideoPath) {
		// Every base slot gets an empty string except the third, which receives the VIP level.
		super("","",vipLevel,"","");
		this.httpImageUri = httpImageUri;
		this.fileVideoPath = fileVideoPath;
		this.efunCafeType = efunCafeType;
	}

	public EfunCafeType getEfunCafeType() {
		return efunCafeType;
	}

	public String getFileVideoPath() {
		// A null path, whether from the constructor or the setter, reads back as "".
		return fileVideoPath==null?"":fileVideoPath;
	}

	public String getHttpImageUri() {
		return httpImageUri==null?"":httpImageUri;
	}

	public void setEfunCafeType(EfunCafeType efunCafeType) {
		this.efunCafeType = efunCafeType;
	}

	public void setFileVideoPath(String fileVideoPath) {
		this.fileVideoPath = fileVideoPath;
	}

	public void setHttpImageUri(String httpImageUri) {
		this.httpImageUri = httpImageUri;
	}
}
