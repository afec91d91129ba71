/*
 * Mutable holder of the order fields that EfunPayUtil.walletUrl turns into the web wallet page's
 * query parameters. A caller fills it through the setters before the wallet opens. Any field left
 * unset stays null.
 */
package com.talnora.googlepay.bean;

/**
 * An order for the platform's web wallet: who pays, for which role, from which channel.
 */
public class WebOrderBean {

	/**
	 * Of these fields, userId, creditId, serverCode, efunLevel and payFrom also feed the md5Str
	 * signature in walletUrl, so changing one changes the signed string. efunRole, remark and
	 * language are sent unsigned.
	 */
	private String userId;
	private String creditId;
	private String serverCode;
	private String efunRole;
	private String efunLevel;
	private String payFrom;
	private String remark;
	private String language;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCreditId() {
		return creditId;
	}

	public void setCreditId(String creditId) {
		this.creditId = creditId;
	}

	public String getServerCode() {
		return serverCode;
	}

	public void setServerCode(String serverCode) {
		this.serverCode = serverCode;
	}

	public String getEfunRole() {
		return efunRole;
	}

	public void setEfunRole(String efunRole) {
		this.efunRole = efunRole;
	}

	public String getEfunLevel() {
		return efunLevel;
	}

	public void setEfunLevel(String efunLevel) {
		this.efunLevel = efunLevel;
	}

	public String getPayFrom() {
		return payFrom;
	}

	public void setPayFrom(String payFrom) {
		this.payFrom = payFrom;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
