package com.talnora.os.utils;

import android.content.Context;

import com.talnora.core.tools.EfunResourceUtil;

public class EfunHelper {
	/** The app's integer resource of the name, 0 when there is none. */
	public static int getIntResByName(Context context, String name) {
		int id = EfunResourceUtil.getResourcesIdByName(context, "integer", name);
		return id == 0 ? 0 : context.getResources().getInteger(id);
	}
}
