/*
 * Collects registration input, checks it and sends a register request; a user-agreement checkbox
 * gates the register button. Input is copied into _values when the view is destroyed and put back
 * into the next view in initListeners, so it survives the view being rebuilt while this fragment
 * instance stays. A captcha image can be requested. Either request's inValidate callback stores a
 * refresh flag in Controls and shows the captcha, and register then requires the typed code while
 * that flag is set.
 */
package com.talnora.os.ui.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.os.control.Controls;
import com.talnora.os.control.SdkManager;
import com.talnora.os.ui.view.RegisterView;
import com.talnora.os.uicallback.RequestCallBack;

public class RegisterFragment extends BaseFragment {
	private RegisterView mRegisterView;
	/**
	 * Whether registering is allowed; initDatas sets it to true.
	 */
	private boolean isFlag;
	/**
	 * Toggle state of the checkbox. Both flags start true, so the first click keeps isFlag true
	 * and shows the checked image. The second click sets isFlag false and shows the unchecked
	 * image, and later clicks alternate.
	 */
	private boolean showImg;
	/**
	 * Account, password, confirmation and email from the last destroyed view; all null until then.
	 */
	private String[] _values = new String[4];

	@Override
	protected View getContentView() {
		return new RegisterView(mContext);
	}

	@Override
	protected void initViews() {
		mRegisterView = (RegisterView) mView;
	}

	@Override
	protected void initDatas() {
		isFlag = true;
		showImg = true;
	}

	@Override
	protected void initListeners() {
		
		// restore input kept from the previous view
		if( !TextUtils.isEmpty(_values[0])||!TextUtils.isEmpty(_values[1])||!TextUtils.isEmpty(_values[2])||!TextUtils.isEmpty(_values[3]) ){
			mRegisterView.getInputLayoutView().setContentValues(_values);
		}

		mRegisterView.getRegisterBtn().setOnClickListener(this);
		mRegisterView.getTextView().setOnClickListener(this);
		mRegisterView.getfinishRegisterBtn().setOnClickListener(this);
		mRegisterView.getCheckBox().setOnClickListener(this);
		// The captcha image may be absent from the view, so its listener is attached only when it
		// exists.
		if (mRegisterView.getIvValidateCode() != null) {
			mRegisterView.getIvValidateCode().setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {

		if (v == mRegisterView.getRegisterBtn()) {
			if (isFlag) {
				register();
			} else {
				toast("toast_user_agreement");
			}

		} else if (v == mRegisterView.getTextView()) {
			startFragment(new UseragreementFragment(),
					"USERAGREEMENT");
		} else if (v == mRegisterView.getfinishRegisterBtn()) {
			finishFragment();
		} else if (v == mRegisterView.getCheckBox()) {
			if (showImg) {
				isFlag = true;
				showImg = false;
				mRegisterView.getCheckBox().setBackgroundResource(
						EfunResourceUtil.findDrawableIdByName(mContext, "efun_ui_choose_true"));
			} else {
				isFlag = false;
				showImg = true;
				mRegisterView.getCheckBox().setBackgroundResource(
						EfunResourceUtil.findDrawableIdByName(mContext, "efun_ui_choose_false"));
			}
		} else if (v == mRegisterView.getIvValidateCode()) {
			SdkManager.Request request = new SdkManager.Request();
			// The callback receives the refresh flag; storing it in Controls is what makes
			// register demand a code.
			request.setRequestCallBack(new RequestCallBack() {

				@Override
				public void inValidate(boolean isRefresh) {
					Controls.instance().setRefresh(isRefresh);
					mRegisterView.showVercode();
				}
			});
			request.setRequestType(23);
			request.setContentValues(null);
			mManager.sdkRequest(mContext, request);
		}
	}

	@Override
	public void onDestroyView() {
		Log.i("efun", "register view ondestoy");
		// Cleared so that a later view does not start out demanding a code.
		Controls.instance().setRefresh(false);
		super.onDestroyView();
		// Keeps the current input in _values for initListeners to restore.
		_values = mRegisterView.getInputLayoutView().getContentValues();
	}

	public void register() {
		String[] values = mRegisterView.getInputLayoutView().getContentValues();
		if (TextUtils.isEmpty(values[0])) {
			toast("toast_empty_account");
			return;
		} else if (TextUtils.isEmpty(values[1].trim())) {
			toast("toast_empty_password");
			return;
		} else if (TextUtils.isEmpty(values[2].trim())) {
			toast("toast_empty_confirm_password");
			return;
		} else if (!(values[1].equals(values[2].trim()))) {
			toast("toast_frond_behind_password_different");
			return;
		} else if (!TextUtils.isEmpty(values[3].trim())
				&& !values[3].matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
			toast("toast_email_match");
			return;
		}
		// Set by an inValidate callback; while true, the typed code must be non-empty and is
		// stored in Controls before the request goes out.
		if (Controls.instance().isRefresh()) {
			String vercode = mRegisterView.getEtValidateCode().getText().toString();
			if (TextUtils.isEmpty(vercode)) {
				toast("toast_vercode_null");
				return;
			}
			Controls.instance().setVerCode(vercode);
		}
		SdkManager.Request request = new SdkManager.Request();
		request.setRequestCallBack(new RequestCallBack() {

			@Override
			public void inValidate(boolean isRefresh) {
				Controls.instance().setRefresh(isRefresh);
				mRegisterView.showVercode();
			}

		});
		// Request type 10 carries the four values as returned by the input layout.
		request.setRequestType(10);
		request.setContentValues(values);
		mManager.sdkRequest(mContext, request);
	}

}
