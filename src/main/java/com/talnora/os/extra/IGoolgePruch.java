package com.talnora.os.extra;

import android.app.Activity;

import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.googlepay.plug.callback.GooglePurchPlugCallBack;

/**
 * The optional Google purchase plug-in, created by the class name in string
 * efungooglepruch_clsname.
 */
public interface IGoolgePruch {
	void initGooglePurchPlugBean(EfunCommandCallBack callBack, Activity activity, String gameCode, String url,
			String extra);

	/** Buys the product through the plug-in, or tells the callback to use the game's own billing. */
	void checkPlugAndPurch(Activity activity, String extra, String gameCode, String productId, String userId,
			String roleId, String serverCode, String roleLevel, String roleName, String remark,
			GooglePurchPlugCallBack callBack);
}
