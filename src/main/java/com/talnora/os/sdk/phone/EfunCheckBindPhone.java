package com.talnora.os.sdk.phone;

import android.app.Activity;

import com.talnora.os.control.EfunSdkManager;

import java.util.HashMap;
import java.util.Map;

/** Asks the login server whether a phone is bound to the user: "ALRESDY_BIND", else another status ("" without an answer). */
public class EfunCheckBindPhone {
	public static void checkBainPhone(Activity activity, String userId, final OnEfunBindPhoneStateCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("userid", userId);
		EfunSdkManager.post(activity, "login_checkBindPhone.shtml", params,
				answer -> callback.stateCallback(answer == null ? "" : answer.optString("status")));
	}
}
