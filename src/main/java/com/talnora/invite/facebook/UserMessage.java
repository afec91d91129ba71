/*
 * Plain holder for a Facebook user's name, uid, gender, profile picture Uri and a login type, with
 * public fields plus matching getters and setters. getUserProfile fills every field except
 * loginType, and toString lists all five fields for logging.
 */
package com.talnora.invite.facebook;

import android.net.Uri;

/*
 * 此为普通用户facebook usermessage类
 */
public class UserMessage {
	
	public String loginType;

	public String FBUserName;

	public String FBuid;
	
    public String gender;

	public Uri FBiconUri;

	public UserMessage() {
		super();
	}

	public String getFBUserName() {
		return FBUserName;
	}
    
    public Uri getFBiconUri() {
		return FBiconUri;
	}

	public String getFBuid() {
		return FBuid;
	}

	public String getGender() {
		return gender;
	}
	
	public String getLoginType() {
		return loginType;
	}

	public void setFBUserName(String fBUserName) {
		FBUserName = fBUserName;
	}

	public void setFBiconUri(Uri fBiconUri) {
		FBiconUri = fBiconUri;
	}

	public void setFBuid(String fBuid) {
		FBuid = fBuid;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	@Override
	public String toString() {
		return "UserMessage [loginType=" + loginType + ", FBUserName="
				+ FBUserName + ", FBuid=" + FBuid + ", gender=" + gender
				+ ", FBiconUri=" + FBiconUri + "]";
	}
}
