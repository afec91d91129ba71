package com.talnora.google.http.encrypt;

import android.content.Context;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunStringUtil;

import java.util.Map;

/**
 * Signs a push server request the way the platform's servers check it: signature = MD5 (lower-case
 * hex) of app key + timestamp + gameCode + userId, added to the parameters.
 */
public class EfunSignature {

	public static Map<String, String> signaturMap(Context context, Map<String, String> params) {
		String text = EfunResConfiguration.getAppKey(context) + value(params, "timestamp") + value(params, "gameCode")
				+ value(params, "userId");
		params.put("signature", EfunStringUtil.toMd5(text, false));
		return params;
	}

	private static String value(Map<String, String> params, String key) {
		String value = params.get(key);
		return value == null ? "" : value;
	}
}
