package com.talnora.web.ads.inter;

import android.app.Activity;

/**
 * Opens the system notice or the ads wall in a web view. The widths are fractions of the screen.
 */
public abstract class EfunAdsWeb {

	/**
	 * Told when the wall's last page is closed.
	 */
	public interface CloseCallBack {
		void webViewClosed();
	}

	protected float defaultSystemDex = 1f;
	protected float defaultAdsDex = 1f;
	protected boolean unAuthorized;

	public abstract void efunStartNoticeWall(Activity activity, CloseCallBack back, String hint);

	public abstract void setKoreaUnauthorized(boolean koreaUnauthorized);

	public abstract void setWebViewWidth(float systemWidth, float adsWidth);
}
