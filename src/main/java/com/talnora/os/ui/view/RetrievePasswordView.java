/*
 * Builds the e-mail retrieval form: a two-field block, both shown as plain text, and a retrieve
 * button one input row high; getContentValues returns account, then e-mail.
 */
package com.talnora.os.ui.view;

import android.content.Context;

import com.talnora.os.ui.view.base.BaseButtonView;
import com.talnora.os.ui.view.base.BaseFrameLayout;
import com.talnora.os.ui.view.base.BaseInputView;

/** Retrieve password by e-mail: the account and the e-mail it was registered with. */
public class RetrievePasswordView extends BaseFrameLayout {
	private final BaseInputView mInputLayoutView;
	private final BaseButtonView mButton;

	public RetrievePasswordView(Context context) {
		super(context);
		setContentDescription("RetrievePasswordView");
		mInputLayoutView = inputs(new String[]{"hint_account", "hint_email_address"}, new boolean[]{false, false});
		addRow(mInputLayoutView, false);
		mButton = button("button_retrieve_pwd_btn");
		addRow(mButton, true);
	}

	/**
	 * The base constructor reads these constants: the rows go into the content column, the back
	 * button is shown and the title fills the bar.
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
		return "title_retrieve_pwd";
	}

	public BaseInputView getInputLayoutView() {
		return mInputLayoutView;
	}

	public BaseButtonView getRetrieveBtn() {
		return mButton;
	}

	/**
	 * The title bar's back button.
	 */
	public BaseButtonView getfinishRetrievePwdBtn() {
		return backViewBtn;
	}
}
