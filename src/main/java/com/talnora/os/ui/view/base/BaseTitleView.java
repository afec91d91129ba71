package com.talnora.os.ui.view.base;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The title bar of a login screen: a back button at the left, the title (a named string) in the
 * middle and, if the screen has one, a settings button at the right; sizes in px as {least width, height}.
 */
public abstract class BaseTitleView extends RelativeLayout {
	private final BaseButtonView backBtn, titleBtn;

	public abstract int[] getBackSize();

	public abstract int[] getSetSize();

	public abstract int[] getTitleSize();

	public abstract String titleName();

	public abstract boolean hasSetButton();

	public BaseTitleView(Context context) {
		super(context);
		backBtn = button("efun_ui_back", getBackSize(), ALIGN_PARENT_LEFT);
		titleBtn = button(titleName(), getTitleSize(), CENTER_IN_PARENT);
		titleBtn.setClickable(false);
		if (hasSetButton()) {
			button("efun_ui_set", getSetSize(), ALIGN_PARENT_RIGHT);
		}
	}

	private BaseButtonView button(String name, int[] size, int rule) {
		BaseButtonView button = new BaseButtonView(getContext());
		button.setContentName(name);
		button.invalidateView();
		// At least the given width, wider when the word needs it.
		button.setMinWidth(size[0]);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, size[1]);
		params.addRule(rule);
		params.addRule(CENTER_VERTICAL);
		addView(button, params);
		return button;
	}

	public BaseButtonView getBackBtn() {
		return backBtn;
	}

	public BaseButtonView getTitleBtn() {
		return titleBtn;
	}
}
