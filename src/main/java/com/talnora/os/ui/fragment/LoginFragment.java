/*
 * Fills the login form with the stored account name, checks both fields when login is clicked and
 * sends them as an SdkManager login request, and opens register and the two password retrievals as
 * fragments by tag.
 */
package com.talnora.os.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.talnora.core.db.EfunDatabase;
import com.talnora.os.control.SdkManager;
import com.talnora.os.ui.view.LoginView;

/** Account login, with the account last logged in filled in; leads to register and the password retrievals. */
public class LoginFragment extends BaseFragment {
	private LoginView mLoginView;

	@Override
	protected View getContentView() {
		return new LoginView(mContext);
	}

	@Override
	protected void initViews() {
		mLoginView = (LoginView) mView;
	}

	@Override
	protected void initDatas() {
		// Reads LOGIN_USERNAME from the "Efun.db" store and passes it through decryptEfunData as a
		// one-element array, so only the account field is filled and the password field is left as
		// it was; a null entry empties the account field.
		mLoginView.getInputLayoutView().setContentValues(
				decryptEfunData(new String[]{EfunDatabase.getSimpleString(mContext, "Efun.db", "LOGIN_USERNAME")}));
	}

	@Override
	protected void initListeners() {
		for (View button : new View[]{mLoginView.getLoginBtn(), mLoginView.getRegisterBtn(), mLoginView.getRetrieveBtn(),
				mLoginView.getPhoneRetrieveBtn(), mLoginView.getBackViewBtn()}) {
			button.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mLoginView.getLoginBtn()) {
			String[] values = mLoginView.getInputLayoutView().getContentValues();
			// getContentValues holds two non-null entries here, one per field, so both indexes
			// exist; whitespace-only input counts as empty, the account is checked first, and the
			// values are sent untrimmed.
			if (TextUtils.isEmpty(values[0].trim())) {
				toast("toast_empty_account");
			} else if (TextUtils.isEmpty(values[1].trim())) {
				toast("toast_empty_password");
			} else {
				request(SdkManager.Request.REQUEST_LOGIN_EFUN, values);
			}
		} else if (v == mLoginView.getRegisterBtn()) {
			startFragment(new RegisterFragment(), "REGISTER");
		} else if (v == mLoginView.getRetrieveBtn()) {
			startFragment(new RetrievePasswordFragment(), "RETRIEVE");
		} else if (v == mLoginView.getPhoneRetrieveBtn()) {
			startFragment(new PhoneRetrievePasswordFragment(), "PHONE_RETRIEVE");
		} else if (v == mLoginView.getBackViewBtn()) {
			finishFragment();
		}
	}
}
