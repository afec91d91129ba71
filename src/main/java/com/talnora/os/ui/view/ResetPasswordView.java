/*
 * Builds the change-password form: a four-field block, whose getContentValues returns account, old
 * password, new password and its repeat, and a reset button one input row high.
 */
package com.talnora.os.ui.view;

import android.content.Context;

import com.talnora.os.ui.view.base.BaseButtonView;
import com.talnora.os.ui.view.base.BaseFrameLayout;
import com.talnora.os.ui.view.base.BaseInputView;

/** Change password: account, old password, new password twice. */
public class ResetPasswordView extends BaseFrameLayout {
	private final BaseInputView mInputLayoutView;
	private final BaseButtonView mButton;

	public ResetPasswordView(Context context) {
		super(context);
		setContentDescription("ResetPasswordView");
		// The first field shows its text and the other three hide it; only the last one has the
		// DONE action.
		mInputLayoutView = inputs(new String[]{"hint_account", "hint_old_password", "hint_new_password", "hint_confirm_new_password"}, new boolean[]{false, true, true, true});
		addRow(mInputLayoutView, false);
		mButton = button("button_reset_pwd_btn");
		addRow(mButton, true);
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
		return "title_reset_pwd";
	}

	public BaseInputView getInputLayoutView() {
		return mInputLayoutView;
	}

	public BaseButtonView getResetPasswordBtn() {
		return mButton;
	}

	/**
	 * The title bar's back button from the base class.
	 */
	public BaseButtonView getfinishResetPwdBtn() {
		return backViewBtn;
	}
}
