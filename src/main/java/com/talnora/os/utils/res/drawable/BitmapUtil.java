package com.talnora.os.utils.res.drawable;

import android.content.Context;

import com.talnora.core.tools.EfunResourceUtil;

public class BitmapUtil {
	/** The drawable of the name (a state selector for buttons), as a resource id for setBackgroundResource; 0 clears. */
	public static int createDrawable(Context context, String name) {
		return EfunResourceUtil.findDrawableIdByName(context, name);
	}
}
