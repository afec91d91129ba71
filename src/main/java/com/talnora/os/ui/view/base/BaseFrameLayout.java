package com.talnora.os.ui.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talnora.os.constant.Constant;
import com.talnora.os.utils.res.drawable.BitmapUtil;

/**
 * A login screen: a panel in the middle of a dimmed screen (mContainerLayout) with the title bar
 * on top, then either the screen's own rows (getLayoutContent false: added to mContainerLayout) or
 * the content column linearLayout. Sizes follow the screen: mHeight is its height in px, index its
 * layout class (Constant.ViewSize), all set before a subclass builds itself.
 */
public abstract class BaseFrameLayout extends FrameLayout {
	protected Context mContext;
	protected int mHeight, index, marginSize;
	protected float mTextSize;
	protected boolean isPortrait, isPhone;
	protected LinearLayout.LayoutParams params;
	protected LinearLayout linearLayout, mContainerLayout;
	protected BaseButtonView backViewBtn, efunlogo;
	protected String version, appPlatform, packageName;

	/** Whether the screen's rows go into the content column linearLayout. */
	protected abstract boolean getLayoutContent();

	/** Whether the title bar shows its back button. */
	protected abstract boolean getBackBtn();

	/** Whether the title keeps its own width rather than filling the bar. */
	public abstract boolean isKeepTabTitleWidth();

	/** The title's string name; "" for none. */
	public abstract String getTitleName();

	public BaseFrameLayout(Context context) {
		this(context, null);
	}

	public BaseFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		isPortrait = metrics.heightPixels >= metrics.widthPixels;
		isPhone = getResources().getConfiguration().smallestScreenWidthDp < 600;
		index = (isPhone ? 0 : 2) + (isPortrait ? 0 : 1);
		mHeight = metrics.heightPixels;
		marginSize = (int) (mHeight * 0.03);
		mTextSize = mHeight * 0.028f;
		setBackgroundColor(0x99000000);

		mContainerLayout = new LinearLayout(context);
		mContainerLayout.setOrientation(LinearLayout.VERTICAL);
		mContainerLayout.setBackgroundResource(createDrawable("efun_ui_panel_bg"));
		mContainerLayout.setPadding(marginSize, marginSize / 2, marginSize, marginSize);
		LayoutParams panel = new LayoutParams(isPortrait ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		panel.setMargins(marginSize, marginSize, marginSize, marginSize);
		addView(mContainerLayout, panel);

		BaseTitleView title = getTitleView();
		if (!isKeepTabTitleWidth()) {
			RelativeLayout.LayoutParams wide = (RelativeLayout.LayoutParams) title.getTitleBtn().getLayoutParams();
			wide.width = LayoutParams.MATCH_PARENT;
		}
		backViewBtn = title.getBackBtn();
		backViewBtn.setVisibility(getBackBtn() ? VISIBLE : INVISIBLE);
		mContainerLayout.addView(title, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		if (getLayoutContent()) {
			mContainerLayout.addView(linearLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/** The title bar: back button, getTitleName() and no settings button. */
	public BaseTitleView getTitleView() {
		return new BaseTitleView(mContext) {
			@Override
			public int[] getBackSize() {
				int height = (int) (mHeight * Constant.ViewSize.TITLE_BACK_HEIGHT[index]);
				return new int[]{height * 2, height};
			}

			@Override
			public int[] getSetSize() {
				int height = (int) (mHeight * Constant.ViewSize.TITLE_SET_HEIGHT[index]);
				return new int[]{height, height};
			}

			@Override
			public int[] getTitleSize() {
				int height = (int) (mHeight * Constant.ViewSize.TITLE_NAME_HEIGHT[index]);
				return new int[]{(int) (height * Constant.ViewSize.TITLE_LOGIN_WIDTH[index]), height};
			}

			@Override
			public String titleName() {
				return getTitleName();
			}

			@Override
			public boolean hasSetButton() {
				return false;
			}
		};
	}

	/** A block of text fields with the hints' string names; the last one ends with DONE. */
	protected BaseInputView inputs(final String[] hints, final boolean[] passwords) {
		return new BaseInputView(mContext) {
			@Override
			public boolean[] passwordTypes() {
				return passwords;
			}

			@Override
			public int inputNums() {
				return hints.length;
			}

			@Override
			public String[] setInputHints() {
				return hints;
			}

			@Override
			public int[] setInputImeOptions() {
				int[] options = new int[hints.length];
				for (int i = 0; i < options.length; i++) {
					options[i] = i < options.length - 1 ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE;
				}
				return options;
			}

			@Override
			public String inputBackground() {
				return "efun_ui_input_bg";
			}
		};
	}

	/** A plain button with the word of the string name. */
	protected BaseButtonView button(String name) {
		BaseButtonView button = new BaseButtonView(mContext);
		button.setContentName(name);
		button.setBackgroundResource(createDrawable("efun_ui_mobile_btn_selecter"));
		button.invalidateView();
		return button;
	}

	/** Adds a row to the content column, as high as an input row or as high as it needs. */
	protected void addRow(View row, boolean inputHigh) {
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				inputHigh ? (int) (mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[index]) : LayoutParams.WRAP_CONTENT);
		rowParams.topMargin = marginSize / 2;
		linearLayout.addView(row, rowParams);
	}

	/** The title bar's back button. */
	public BaseButtonView getBackViewBtn() {
		return backViewBtn;
	}

	/** The drawable of the name as a resource id (BitmapUtil.createDrawable). */
	protected int createDrawable(String name) {
		return BitmapUtil.createDrawable(mContext, name);
	}
}
