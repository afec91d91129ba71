package com.talnora.googlepay;

import android.app.Activity;

/**
 * Google Play purchases. setUpGooglePay keeps the role the next purchase is made for.
 */
public class EfunGooglePay {

	private static String[] role;

	public static void setUpGooglePay(Activity activity, String userId, String gameCode, String serverCode,
			String roleId, String roleName, String roleLevel) {
		role = new String[]{userId, gameCode, serverCode, roleId, roleName, roleLevel};
	}
}
