package com.talnora.os.extra;

import android.app.Activity;

import com.talnora.core.task.EfunCommandCallBack;

/**
 * The optional Google purchase plug-in, created by the class name in string
 * efungooglepruch_clsname.
 */
public interface IGoolgePruch {
	void initGooglePurchPlugBean(EfunCommandCallBack callBack, Activity activity, String gameCode, String url,
			String extra);
}
