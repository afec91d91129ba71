/*
 * Changes a password from the account, old password, new password and its confirmation, with the
 * account prefilled from the saved login name. Empty fields and a mismatched confirmation are
 * rejected with a toast before request type 21 is sent with all four values.
 */
package com.talnora.os.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.talnora.core.db.EfunDatabase;
import com.talnora.os.control.SdkManager;
import com.talnora.os.ui.view.ResetPasswordView;

public class ResetPasswordFragment extends BaseFragment {
	private ResetPasswordView mResetPasswordView;

	@Override
	protected View getContentView() {
		return new ResetPasswordView(mContext);
	}

	@Override
	protected void initViews() {
		mResetPasswordView = (ResetPasswordView) mView;
	}

	@Override
	protected void initDatas() {
		// Passes a one-element array, so only the account field is prefilled, from the decrypted
		// stored username.
		String[] localData = decryptEfunData(new String[]{EfunDatabase.getSimpleString(mContext, "Efun.db", "LOGIN_USERNAME")});
		mResetPasswordView.getInputLayoutView().setContentValues(localData);
	}

	@Override
	protected void initListeners() {
		mResetPasswordView.getResetPasswordBtn().setOnClickListener(this);
		mResetPasswordView.getfinishResetPwdBtn().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v == mResetPasswordView.getResetPasswordBtn()) {
			String[] values = mResetPasswordView.getInputLayoutView()
					.getContentValues();
			// Checks run in field order and stop at the first failure; in the final comparison
			// only the confirmation is trimmed.
			if (TextUtils.isEmpty(values[0].trim())) {
				toast("toast_empty_account");
				return;
			} else if (TextUtils.isEmpty(values[1].trim())) {
				toast("toast_empty_old_password");
				return;
			} else if (TextUtils.isEmpty(values[2].trim())) {
				toast("toast_empty_new_password");
				return;
			} else if (TextUtils.isEmpty(values[3].trim())) {
				toast("toast_empty_confirm_new_password");
				return;
			} else if (!(values[2].equals(values[3].trim()))) {
				toast("toast_frond_behind_password_different");
				return;
			}
			
			SdkManager.Request request = new SdkManager.Request();
			request.setRequestType(21);
			request.setContentValues(values);
			mManager.sdkRequest(mContext, request);

		} else if (v == mResetPasswordView.getfinishResetPwdBtn()) {
			finishFragment();
		}
	}
}
