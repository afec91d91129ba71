/*
 * Checks the four form values in order and shows the toast for the first check that fails. Only
 * when all pass does it send REQUEST_BIND_MAC with them, and EfunLoginActivity then pops back on
 * the server's success.
 */
package com.talnora.os.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.talnora.os.control.SdkManager;
import com.talnora.os.ui.view.BindFacebookView;

/** Binds the logged-in guest to a new account: account, password twice and e-mail. */
public class BindFacebookFragment extends BaseFragment {
	private BindFacebookView mBindView;

	@Override
	protected View getContentView() {
		return new BindFacebookView(mContext);
	}

	@Override
	protected void initViews() {
		mBindView = (BindFacebookView) mView;
		mBindView.getBindBtn().setContentName("button_bind_btn");
		mBindView.getBindBtn().invalidateView();
	}

	@Override
	protected void initDatas() {
	}

	@Override
	protected void initListeners() {
		mBindView.getBindBtn().setOnClickListener(this);
		mBindView.getfinishBingFBBtn().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mBindView.getfinishBingFBBtn()) {
			finishFragment();
			return;
		}
		String[] values = mBindView.getInputLayoutView().getContentValues();
		if (TextUtils.isEmpty(values[0].trim())) {
			toast("toast_empty_account");
		} else if (TextUtils.isEmpty(values[1].trim())) {
			toast("toast_empty_password");
		} else if (!values[1].equals(values[2])) {
			toast("toast_frond_behind_password_different");
		} else if (!values[3].trim().matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
			toast("toast_email_match");
		} else {
			request(SdkManager.Request.REQUEST_BIND_MAC, values);
		}
	}
}
