/*
 * Builds AccountManagerView as this screen and handles all its buttons in one click handler. The
 * password and guest-bind buttons open another screen in this one's place on the back stack. The
 * third-party bind buttons send a bind request with no values, and the last button leaves as back
 * does.
 */
package com.talnora.os.ui.fragment;

import android.view.View;

import com.talnora.os.control.SdkManager;
import com.talnora.os.ui.view.AccountManagerView;

/** The account manager: change or retrieve the password, bind the guest to an account, bind a third-party user. */
public class AccountManagerFragment extends BaseFragment {
	private AccountManagerView mAccountView;

	@Override
	protected View getContentView() {
		return new AccountManagerView(mContext);
	}

	@Override
	protected void initViews() {
		mAccountView = (AccountManagerView) mView;
	}

	@Override
	protected void initDatas() {
	}

	@Override
	protected void initListeners() {
		for (View button : new View[]{mAccountView.getResetPasswordBtn(), mAccountView.getmRetrievePasswordBtn(),
				mAccountView.getFreeBindBtn(), mAccountView.getFacebookBindBtn(), mAccountView.getGoogleBindBtn(),
				mAccountView.getmTwitterBindBtn(), mAccountView.getVKBtn(), mAccountView.getfinishAcconutBtn()}) {
			// A null button is skipped, so a view that lacks one of these buttons still works.
			if (button != null) {
				button.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by identity, so each getter must return the same view that got
		// the listener.
		if (v == mAccountView.getResetPasswordBtn()) {
			startFragment(new ResetPasswordFragment(), "RESET_PASSWORD");
		} else if (v == mAccountView.getmRetrievePasswordBtn()) {
			startFragment(new RetrievePasswordFragment(), "RETRIEVE");
		} else if (v == mAccountView.getFreeBindBtn()) {
			startFragment(new BindFacebookFragment(), "BIND");
		} else if (v == mAccountView.getFacebookBindBtn()) {
			// EfunLoginActivity pops back only after a successful guest bind (REQUEST_BIND_MAC),
			// so this screen stays open after these binds.
			request(SdkManager.Request.REQUEST_BIND_FACEBOOK, null);
		} else if (v == mAccountView.getGoogleBindBtn()) {
			request(SdkManager.Request.REQUEST_BIND_GOOGLE, null);
		} else if (v == mAccountView.getmTwitterBindBtn()) {
			request(SdkManager.Request.REQUEST_BIND_TWITTER, null);
		} else if (v == mAccountView.getVKBtn()) {
			request(SdkManager.Request.REQUEST_BIND_VK, null);
		} else if (v == mAccountView.getfinishAcconutBtn()) {
			finishFragment();
		}
	}
}
