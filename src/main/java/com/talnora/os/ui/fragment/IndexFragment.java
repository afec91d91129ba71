/*
 * Shows the index view and maps each of its buttons to one action: play now and the third-party
 * buttons each send their own SdkManager request with no arguments, the login button opens
 * LoginFragment, and back closes this fragment.
 */
package com.talnora.os.ui.fragment;

import android.view.View;

import com.talnora.os.control.SdkManager;
import com.talnora.os.ui.view.EfunIndexView;

/** The index screen: play now (guest), account login, the third-party logins, close. */
public class IndexFragment extends BaseFragment {
	private EfunIndexView mIndexView;

	@Override
	protected View getContentView() {
		return new EfunIndexView(mContext);
	}

	@Override
	protected void initViews() {
		mIndexView = (EfunIndexView) mView;
	}

	@Override
	protected void initDatas() {
	}

	@Override
	protected void initListeners() {
		for (View button : new View[]{mIndexView.getPlayNow(), mIndexView.getLoginBtn(), mIndexView.getFacebookBtn(),
				mIndexView.getGoogleBtn(), mIndexView.getTwitter(), mIndexView.getVK(), mIndexView.getBackViewBtn()}) {
			// A getter may return null for a button the view did not make; skipping it keeps
			// setOnClickListener off null, and onClick never matches it because a clicked view is
			// never null.
			if (button != null) {
				button.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mIndexView.getPlayNow()) {
			// No arguments: play now sends no user input.
			request(SdkManager.Request.REQUEST_LOGIN_MAC, null);
		} else if (v == mIndexView.getLoginBtn()) {
			startFragment(new LoginFragment(), "LOGIN");
		} else if (v == mIndexView.getFacebookBtn()) {
			request(SdkManager.Request.REQUEST_LOGIN_FACEBOOK, null);
		} else if (v == mIndexView.getGoogleBtn()) {
			request(SdkManager.Request.REQUEST_LOGIN_GOOGLE, null);
		} else if (v == mIndexView.getTwitter()) {
			request(SdkManager.Request.REQUEST_LOGIN_TWITTER, null);
		} else if (v == mIndexView.getVK()) {
			request(SdkManager.Request.REQUEST_LOGIN_VK, null);
		} else if (v == mIndexView.getBackViewBtn()) {
			finishFragment();
		}
	}
}
