/*
 * Builds its whole screen in getContentView as an anonymous BaseFrameLayout holding the agreement
 * text in a scroll view, and closes itself when the title bar's back button is clicked.
 */
package com.talnora.os.ui.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnora.os.ui.view.base.BaseFrameLayout;

/** The user agreement's text (SdkManager.sdkClauseContent). */
public class UseragreementFragment extends BaseFragment {

	@Override
	protected View getContentView() {
		final String clause = mManager.sdkClauseContent(mContext);
		return new BaseFrameLayout(mContext) {
			{
				TextView text = new TextView(mContext);
				text.setText(clause);
				text.setTextColor(Color.DKGRAY);
				ScrollView scroll = new ScrollView(mContext);
				scroll.addView(text);
				addRow(scroll, false);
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
				return "title_agreement";
			}
		};
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initDatas() {
	}

	@Override
	protected void initListeners() {
		((BaseFrameLayout) mView).getBackViewBtn().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finishFragment();
	}
}
