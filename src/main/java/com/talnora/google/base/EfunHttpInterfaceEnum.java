package com.talnora.google.base;

import android.content.Context;

import com.talnora.core.tools.EfunResourceUtil;

/**
 * The push server's interfaces (paths under its "firebase/" folder). ADDRESS stands for the server
 * itself: getAddress gives the base URL of string efunFirebaseUrl, ending in "/", or "/" when the
 * app names none.
 */
public enum EfunHttpInterfaceEnum {
	ADDRESS(""),
	REQUEST_INIT("requestInit.shtml"),
	REPORT_TOKEN("reportToken.shtml"),
	REPORT_TOPIC("reportTopic.shtml"),
	REPORT_GUILD("reportGuild.shtml"),
	REPORT_LANGUAGE("reportLanguage.shtml");

	private final String value;

	EfunHttpInterfaceEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public String getAddress(Context context) {
		String address = EfunResourceUtil.findStringByName(context, "efunFirebaseUrl").trim();
		return address.endsWith("/") ? address : address + "/";
	}
}
