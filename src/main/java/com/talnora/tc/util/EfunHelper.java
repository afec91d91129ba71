package com.talnora.tc.util;

import android.content.Context;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.interfaces.util.EfunConfigUtil;

/**
 * Channel and feature switches read from the app's settings.
 */
public class EfunHelper {

	/**
	 * The distribution channel (string efunChannel), compared by name with EfunChannelType and
	 * ChannelType; "" when the app names none, which means Google Play.
	 */
	public static String getChannel(Context context) {
		return EfunResourceUtil.findStringByName(context, "efunChannel").trim();
	}

	public static boolean isFirebase(Context context) {
		return EfunConfigUtil.isFirebase(context);
	}
}
