/*
 * Lays out the login form as rows of the base content column: a two-field block (account, then a
 * hidden password ending with DONE), a login button one input row high, and a row of three equal
 * link buttons.
 */
package com.talnora.os.ui.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.talnora.os.ui.view.base.BaseButtonView;
import com.talnora.os.ui.view.base.BaseFrameLayout;
import com.talnora.os.ui.view.base.BaseInputView;

/** Account login: account and password, the login button, and links to register and to the password retrievals. */
public class LoginView extends BaseFrameLayout {
	private final BaseInputView mInputLayoutView;
	private final BaseButtonView mLoginBtn, mRegisterBtn, mRetrieveBtn, mPhoneRetrieveBtn;

	public LoginView(Context context) {
		super(context);
		setContentDescription("LoginView");
		// The field order fixes the order of getContentValues, which LoginFragment reads as
		// account, then password.
		mInputLayoutView = inputs(new String[]{"hint_account", "hint_password"}, new boolean[]{false, true});
		addRow(mInputLayoutView, false);
		mLoginBtn = button("button_login");
		addRow(mLoginBtn, true);
		LinearLayout links = new LinearLayout(context);
		mRegisterBtn = button("button_register");
		mRetrieveBtn = button("button_forgot_pwd");
		mPhoneRetrieveBtn = button("button_phone_retrieve");
		for (BaseButtonView link : new BaseButtonView[]{mRegisterBtn, mRetrieveBtn, mPhoneRetrieveBtn}) {
			// Width 0 with weight 1 splits the row into thirds; on a 1080 px high screen
			// marginSize is 32, so each link gets 8 px on either side.
			LinearLayout.LayoutParams third = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			third.setMargins(marginSize / 4, 0, marginSize / 4, 0);
			links.addView(link, third);
		}
		addRow(links, true);
	}

	/**
	 * The base constructor calls these before this class's fields are set, so they return
	 * constants only.
	 */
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
		return "title_login";
	}

	public BaseInputView getInputLayoutView() {
		return mInputLayoutView;
	}

	public BaseButtonView getLoginBtn() {
		return mLoginBtn;
	}

	public BaseButtonView getRegisterBtn() {
		return mRegisterBtn;
	}

	public BaseButtonView getRetrieveBtn() {
		return mRetrieveBtn;
	}

	public BaseButtonView getPhoneRetrieveBtn() {
		return mPhoneRetrieveBtn;
	}
}
