package com.talnora.os.ui.view.base;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talnora.core.tools.EfunResourceUtil;

/**
 * A block of inputNums() text fields, one under another, on the drawable inputBackground(): hints
 * are string names, password fields hide what is typed.
 */
public abstract class BaseInputView extends LinearLayout {
	private final EditText[] inputs;

	public abstract boolean[] passwordTypes();

	public abstract int inputNums();

	public abstract String[] setInputHints();

	public abstract int[] setInputImeOptions();

	public abstract String inputBackground();

	public BaseInputView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundResource(EfunResourceUtil.findDrawableIdByName(context, inputBackground()));
		inputs = new EditText[inputNums()];
		float textSize = context.getResources().getDisplayMetrics().heightPixels * 0.028f;
		for (int i = 0; i < inputs.length; i++) {
			EditText input = new EditText(context);
			input.setSingleLine(true);
			input.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			input.setHint(EfunResourceUtil.findStringByName(context, setInputHints()[i]));
			input.setInputType(passwordTypes()[i] ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
					: InputType.TYPE_CLASS_TEXT);
			input.setImeOptions(setInputImeOptions()[i]);
			addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			inputs[i] = input;
		}
	}

	/** Fills the fields in order; a shorter array leaves the rest, null empties a field. */
	public void setContentValues(String[] values) {
		for (int i = 0; i < Math.min(values.length, inputs.length); i++) {
			inputs[i].setText(values[i] == null ? "" : values[i]);
		}
	}

	/** What the fields hold, one entry each, "" for an empty one. */
	public String[] getContentValues() {
		String[] values = new String[inputs.length];
		for (int i = 0; i < inputs.length; i++) {
			values[i] = inputs[i].getText().toString();
		}
		return values;
	}
}
