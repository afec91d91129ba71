/*
 * Requests a forgotten password using an account and an email, with the account prefilled from the
 * saved login name. Both fields must be non-blank after trimming before request type 8 is sent
 * with the values.
 */
package com.talnora.os.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.talnora.core.db.EfunDatabase;
import com.talnora.os.control.SdkManager;
import com.talnora.os.ui.view.RetrievePasswordView;

public class RetrievePasswordFragment extends BaseFragment {

	private RetrievePasswordView mRetrievePasswordView;
	@Override
	protected View getContentView() {
		return new RetrievePasswordView(mContext);
	}
	
	@Override
	protected void initViews() {
		mRetrievePasswordView = (RetrievePasswordView) mView;
	}
	@Override
	protected void initDatas() {
		// Only the first field receives the decrypted stored username.
		String[] localData = decryptEfunData(new String[]{EfunDatabase.getSimpleString(mContext, "Efun.db", "LOGIN_USERNAME")});
		mRetrievePasswordView.getInputLayoutView().setContentValues(localData);
	}
	
	@Override
	protected void initListeners() {
		mRetrievePasswordView.getRetrieveBtn().setOnClickListener(this);
		mRetrievePasswordView.getfinishRetrievePwdBtn().setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		
		if (v == mRetrievePasswordView.getRetrieveBtn()) {
			String[] values = mRetrievePasswordView.getInputLayoutView().getContentValues();
			// A blank account is reported before a blank email, and the email's format is not
			// checked here.
			if (TextUtils.isEmpty(values[0].trim())) {
				toast("toast_empty_account");
				return;
			} else if (TextUtils.isEmpty(values[1].trim())) {// user_email
				toast("toast_empty_email");
				return;
			}
			
			SdkManager.Request request = new SdkManager.Request();
			request.setRequestType(8);
			request.setContentValues(values);
			mManager.sdkRequest(mContext, request);
		} else if (v == mRetrievePasswordView.getfinishRetrievePwdBtn()) {
			finishFragment();
		}

	}

}
