/*
 * Drives a password reset by phone: the user enters a country code and number, asks for a
 * verification code, then submits all three. Both actions check the inputs in the same order and
 * send an SdkManager request carrying the shared values array. Each code request starts a
 * 60-second countdown on the code button. When the view is destroyed, the countdown's remaining
 * time and a timestamp are saved to Efun.db so initViews can resume it on the next visit.
 */
package com.talnora.os.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.talnora.core.db.EfunDatabase;
import com.talnora.os.control.SdkManager;
import com.talnora.os.control.TimerCount;
import com.talnora.os.ui.view.PhoneRetrievePasswordView;

public class PhoneRetrievePasswordFragment extends BaseFragment {

	/**
	 * Null until a code is requested or a saved countdown is resumed; onDestroyView saves from it
	 * and then resets it to null.
	 */
	private TimerCount countDownTimer;
	private PhoneRetrievePasswordView mRetrievePasswordView;
	/**
	 * Holds the country code, phone number and verification code, in that order;
	 * getVerificationCode fills only the first two.
	 */
	String[] values = new String[3];
	@Override
	protected View getContentView() {
		return new PhoneRetrievePasswordView(mContext);
	}

	@Override
	protected void initViews() {
		mRetrievePasswordView = (PhoneRetrievePasswordView) mView;
		long leftTime = EfunDatabase.getSimpleLong(
				mContext, "Efun.db", "phone_resetpwd_left_time");
		long currentTime = EfunDatabase.getSimpleLong(
				mContext, "Efun.db", "phone_resetpwd_current_time");
		// Elapsed time since the last save; subtracting the saved remainder gives a negative
		// interval while the old countdown would still be running. Example: 40000 ms left, saved
		// 15000 ms ago, gives interval -25000, so the timer restarts at 25000 ms.
		long offTime=System.currentTimeMillis() - currentTime;
		long interval=offTime - leftTime;
		// resume the countdown left over from a previous visit
		if(interval<0){
			countDownTimer = new TimerCount(Math.abs(interval), 1000,
					mRetrievePasswordView.getVerificationCodeBtn());
			countDownTimer.start();
		}
	}

	@Override
	protected void initDatas() {
		// Both stored fields are decrypted together, so index 0 is the country code and index 1
		// the phone number.
		String[] localPhoneData = decryptEfunData(new String[]{
				EfunDatabase.getSimpleString(mContext, "Efun.db", "phone_country_code"),
				EfunDatabase.getSimpleString(mContext, "Efun.db", "phone_number")
		});
		mRetrievePasswordView.getCountryCodeInputView().setText(localPhoneData[0]);
		mRetrievePasswordView.getPhoneNumberInputView().setText(localPhoneData[1]);
	}

	@Override
	protected void initListeners() {
		mRetrievePasswordView.getBackViewBtn().setOnClickListener(this);
		mRetrievePasswordView.getVerificationCodeBtn().setOnClickListener(this);
		mRetrievePasswordView.getRetrivePwdBtn().setOnClickListener(this);
		// Tapping the country code field opens a picker dialog that is given both input views.
		mRetrievePasswordView.getCountryCodeInputView().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mRetrievePasswordView.getBackViewBtn()) {
			finishFragment();
		} else if (v == mRetrievePasswordView.getRetrivePwdBtn()) {
			// Inputs are trimmed before checking; each failing check shows one toast and returns,
			// so only the first problem is reported.
			values[0] = mRetrievePasswordView.getCountryCodeInputView().getText().toString().trim();
			values[1] = mRetrievePasswordView.getPhoneNumberInputView().getText().toString().trim();
			values[2] = mRetrievePasswordView.getVerificationCodeInputView().getText().toString().trim();
			if(TextUtils.isEmpty(values[0])){
				toast("toast_empty_countryCode");
				return;
			}else if(!TextUtils.isDigitsOnly(values[0])){
				toast("toast_error_countryCode");
				return;
			}else if(TextUtils.isEmpty(values[1])){
				toast("toast_empty_phoneNumber");
				return;
			}else if(!TextUtils.isDigitsOnly(values[1])){
				toast("toast_error_phoneNumber");
				return;
			}else if(TextUtils.isEmpty(values[2])){
				toast("toast_empty_verificationCode");
				return;
			}
			// Request type 24 carries all three values once they pass the checks.
			SdkManager.Request request = new SdkManager.Request();
			request.setRequestType(24);
			request.setContentValues(values);
			mManager.sdkRequest(mContext, request);
			
		}else if (v == mRetrievePasswordView.getVerificationCodeBtn()) {
			getVerificationCode();
		}else if (v == mRetrievePasswordView.getCountryCodeInputView()) {
            showCountryCodeDialog(mRetrievePasswordView.getCountryCodeInputView(), mRetrievePasswordView.getPhoneNumberInputView());
        }
	}
	
	/**
	 * Checks only the country code and number, since no code exists yet. Then it starts a fresh
	 * 60-second countdown with 1-second ticks before sending request type 26.
	 */
	private void getVerificationCode(){
		values[0] = mRetrievePasswordView.getCountryCodeInputView().getText().toString().trim();
		values[1] = mRetrievePasswordView.getPhoneNumberInputView().getText().toString().trim();
		if(TextUtils.isEmpty(values[0])){
			toast("toast_empty_countryCode");
			return;
		}else if(!TextUtils.isDigitsOnly(values[0])){
			toast("toast_error_countryCode");
			return;
		}else if(TextUtils.isEmpty(values[1])){
			toast("toast_empty_phoneNumber");
			return;
		}else if(!TextUtils.isDigitsOnly(values[1])){
			toast("toast_error_phoneNumber");
			return;
		}
		countDownTimer = new TimerCount(60000, 1000,
				mRetrievePasswordView.getVerificationCodeBtn());
		countDownTimer.start();
		SdkManager.Request request = new SdkManager.Request();
		request.setRequestType(26);
		request.setContentValues(values);
		mManager.sdkRequest(mContext, request);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Runs only when a countdown exists. The remaining time and the save moment are written
		// together so initViews can subtract the elapsed time. Nulling the timer afterwards keeps
		// a later destroy from saving again.
		if (countDownTimer != null) {
			EfunDatabase.saveSimpleInfo(mContext, "Efun.db", 
					"phone_resetpwd_left_time" , countDownTimer.getCurLeftTime());
			EfunDatabase.saveSimpleInfo(mContext, "Efun.db", 
					"phone_resetpwd_current_time", System.currentTimeMillis());
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}
}
