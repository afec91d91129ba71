package com.talnora.os.ui.view.base;

import android.content.Context;

/** The Twitter login button of the index page; clicking it signs in with Twitter. */
public class EfunTwitterButton extends BaseButtonView {
	public EfunTwitterButton(Context context) {
		super(context);
		setImagetoNull("efun");
		setContentName("efun_ui_twitter_btn");
		invalidateView();
	}
}
