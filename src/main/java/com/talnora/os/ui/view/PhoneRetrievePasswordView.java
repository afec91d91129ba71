/*
 * Builds the phone retrieval form as rows: country code, phone number, a row sharing its width
 * between the code field and the get-code button, and the retrieve button at input-row height. The
 * text fields come from field and the buttons from the base class. The views are only exposed
 * through getters; reading them and handling the buttons is left to whoever holds this view.
 */
package com.talnora.os.ui.view;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.os.ui.view.base.BaseButtonView;
import com.talnora.os.ui.view.base.BaseFrameLayout;

/**
 * Retrieve password by phone: the country code (picked from a list), the phone number, the code
 * sent by SMS with its "get code" button, and the retrieve button.
 */
public class PhoneRetrievePasswordView extends BaseFrameLayout {
	private final EditText mCountryCode, mPhoneNumber, mVerificationCode;
	private final BaseButtonView mVerificationCodeBtn, mRetrievePwdBtn;

	public PhoneRetrievePasswordView(Context context) {
		super(context);
		setContentDescription("PhoneRetrievePasswordView");
		mCountryCode = field("hint_country_code", InputType.TYPE_CLASS_PHONE);
		// Not focusable, so it never takes typed input; its text has to be set in code through
		// getCountryCodeInputView.
		mCountryCode.setFocusable(false);
		addRow(mCountryCode, false);
		mPhoneNumber = field("hint_phone", InputType.TYPE_CLASS_PHONE);
		addRow(mPhoneNumber, false);
		LinearLayout codeRow = new LinearLayout(context);
		mVerificationCode = field("hint_verification_code", InputType.TYPE_CLASS_NUMBER);
		// Weights 2 and 1 give the code field two thirds of the row and the button one third, e.g.
		// 600 and 300 px of a 900 px row.
		codeRow.addView(mVerificationCode, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
		mVerificationCodeBtn = button("button_get_code");
		codeRow.addView(mVerificationCodeBtn, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		addRow(codeRow, false);
		mRetrievePwdBtn = button("button_retrieve_pwd_btn");
		addRow(mRetrievePwdBtn, true);
	}

	private EditText field(String hint, int type) {
		EditText field = new EditText(mContext);
		field.setSingleLine(true);
		// mTextSize was set by the base constructor, which has already run: 0.028 of the screen
		// height, 30.24 px on a 1080 px screen.
		field.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		field.setHint(EfunResourceUtil.findStringByName(mContext, hint));
		field.setInputType(type);
		return field;
	}

	@Override
	protected boolean getLayoutContent() {
		return true;
	}

	@Override
	protected boolean getBackBtn() {
		return true;
	}

	@Override
	public boolean isKeepTabTitleWidth() {
		return false;
	}

	@Override
	public String getTitleName() {
		return "title_phone_retrieve";
	}

	public EditText getCountryCodeInputView() {
		return mCountryCode;
	}

	public EditText getPhoneNumberInputView() {
		return mPhoneNumber;
	}

	public EditText getVerificationCodeInputView() {
		return mVerificationCode;
	}

	public BaseButtonView getVerificationCodeBtn() {
		return mVerificationCodeBtn;
	}

	public BaseButtonView getRetrivePwdBtn() {
		return mRetrievePwdBtn;
	}
}
