/*
 * Builds the register form as rows of the base content column and keeps the views a caller reads
 * or listens to. The code field's visibility follows Controls.instance().isRefresh() each time
 * showVercode runs, starting at construction; between calls it stays as it is. The field order
 * fixes getContentValues as account, password, confirm password, e-mail.
 */
package com.talnora.os.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.os.control.Controls;
import com.talnora.os.ui.view.base.BaseButtonView;
import com.talnora.os.ui.view.base.BaseFrameLayout;
import com.talnora.os.ui.view.base.BaseInputView;

/**
 * Register: account, password, confirm password and e-mail (optional), the code field the server
 * may ask for, the user-agreement tick and link, and the register button. This page has no code
 * image: getIvValidateCode is null.
 */
public class RegisterView extends BaseFrameLayout {
	private final BaseInputView mInputLayoutView;
	private final EditText mEtValidateCode;
	private final View mCheckBox;
	private final TextView mAgreement;
	private final BaseButtonView mRegisterBtn;

	public RegisterView(Context context) {
		super(context);
		setContentDescription("RegisterView");
		mInputLayoutView = inputs(new String[]{"hint_account", "hint_password", "hint_confirn_password", "hint_email_address"},
				new boolean[]{false, true, true, false});
		addRow(mInputLayoutView, false);
		mEtValidateCode = new EditText(context);
		mEtValidateCode.setHint(EfunResourceUtil.findStringByName(context, "hint_verification_code"));
		mEtValidateCode.setInputType(InputType.TYPE_CLASS_TEXT);
		addRow(mEtValidateCode, false);
		// The field is already in the column, so GONE here takes its row out of the layout instead
		// of leaving a gap.
		showVercode();

		LinearLayout agreement = new LinearLayout(context);
		// The tick box is a square sized from the text, e.g. 30.24 px text on a 1080 px screen
		// gives (int) 42.336 = 42 px.
		int tick = (int) (mTextSize * 1.4);
		mCheckBox = new View(context);
		mCheckBox.setContentDescription("RegisterView_CheckBox");
		// The box is a plain View whose only state is its background drawable; it starts on the
		// chosen drawable.
		mCheckBox.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(context, "efun_ui_choose_true"));
		agreement.addView(mCheckBox, new LinearLayout.LayoutParams(tick, tick));
		mAgreement = new TextView(context);
		mAgreement.setText(EfunResourceUtil.findStringByName(context, "text_user_agreement"));
		mAgreement.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mAgreement.setTextColor(Color.DKGRAY);
		mAgreement.setPadding(marginSize / 2, 0, 0, 0);
		agreement.addView(mAgreement);
		addRow(agreement, false);
		mRegisterBtn = button("button_register");
		addRow(mRegisterBtn, true);
	}

	/** Shows the code field while the server asks for a code (Controls.isRefresh). */
	public void showVercode() {
		mEtValidateCode.setVisibility(Controls.instance().isRefresh() ? VISIBLE : GONE);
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
		return "title_register";
	}

	public BaseInputView getInputLayoutView() {
		return mInputLayoutView;
	}

	public BaseButtonView getRegisterBtn() {
		return mRegisterBtn;
	}

	/**
	 * This is the title bar's back button from the base class, not a button of this form.
	 */
	public BaseButtonView getfinishRegisterBtn() {
		return backViewBtn;
	}

	public TextView getTextView() {
		return mAgreement;
	}

	public View getCheckBox() {
		return mCheckBox;
	}

	public View getIvValidateCode() {
		return null;
	}

	public EditText getEtValidateCode() {
		return mEtValidateCode;
	}
}
