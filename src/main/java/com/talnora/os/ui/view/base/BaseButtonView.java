package com.talnora.os.ui.view.base;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.talnora.core.tools.EfunResourceUtil;

/**
 * A button of the login screens. Its content is named: the word is the string of that name; a
 * picture button (setImagetoNull) shows the drawable of that name as its background, with the
 * string of the same name, if any, as its word. invalidateView applies what was set.
 */
public class BaseButtonView extends TextView {
	private String contentName;
	private String imagePrefix;
	private int btnType;
	private int[] contentSize;

	public BaseButtonView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
		setTextColor(Color.rgb(0x33, 0x33, 0x33));
		setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDisplayMetrics().heightPixels * 0.028f);
	}

	public void setContentName(String name) {
		contentName = name;
	}

	/**
	 * The button drops the background of a plain button: its content name names its picture, one of
	 * the art set of the prefix ("efun": the SDK's own), which invalidateView puts in its place.
	 */
	public void setImagetoNull(String prefix) {
		imagePrefix = prefix;
	}

	/** 3: a product button, whose content name (a SKU) is its word when no string has that name. */
	public void setBtnType(int type) {
		btnType = type;
	}

	/** The least width and height of the button, in px. */
	public void setContentSize(int[] size) {
		contentSize = size;
	}

	/** The word's size, from the dimension "<name>_text_size"; none keeps the size. */
	public void setTextSize(String name) {
		int id = EfunResourceUtil.findDimenIdByName(getContext(), name + "_text_size");
		if (id != 0) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(id));
		}
	}

	public void setContentNameColor(String colorName) {
		int id = EfunResourceUtil.findColorIdByName(getContext(), colorName);
		if (id != 0) {
			setTextColor(getResources().getColor(id));
		}
	}

	/** A label (the "other login" one), not a button. */
	public void setOtherBtn(boolean other) {
		setClickable(!other);
	}

	/** The Google button in its wide form: its word at the right. */
	public void setGoogleIsRigth(boolean right) {
		setGravity((right ? Gravity.END : Gravity.CENTER_HORIZONTAL) | Gravity.CENTER_VERTICAL);
	}

	public float getTextViewLength() {
		return getPaint().measureText(getText().toString());
	}

	public void invalidateView() {
		Context context = getContext();
		if (imagePrefix != null) {
			String picture = contentName.startsWith(imagePrefix) ? contentName : imagePrefix + "_" + contentName;
			setBackgroundResource(EfunResourceUtil.findDrawableIdByName(context, picture));
		}
		String word = EfunResourceUtil.findStringByName(context, contentName);
		setText(word.isEmpty() && btnType == 3 ? contentName : word);
		if (contentSize != null) {
			setMinWidth(contentSize[0]);
			setMinHeight(contentSize[1]);
		}
		invalidate();
	}
}
