/*
 * Builds the account screen on a BindOrLogoutView, puts the current role name on top of it, and
 * routes its three buttons through one onClick: logout ends the host activity and then logs out,
 * bind opens AccountManagerFragment, and anything else closes this fragment.
 */
package com.talnora.os.ui.fragment;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talnora.os.login.entrance.EfunLoginPlatform;
import com.talnora.os.ui.view.BindOrLogoutView;

/** The account screen: log out, or manage and bind the account. */
public class BindOrLogoutFragment extends BaseFragment {
	private BindOrLogoutView mAccountView;

	@Override
	protected View getContentView() {
		return new BindOrLogoutView(mContext);
	}

	@Override
	protected void initViews() {
		// Relies on mView being the BindOrLogoutView that getContentView returned; the cast fails
		// on any other view.
		mAccountView = (BindOrLogoutView) mView;
	}

	@Override
	protected void initDatas() {
		// The role in play, over the panel.
		TextView role = new TextView(mContext);
		role.setText(EfunLoginPlatform.getInstance().getRoleName());
		role.setTextColor(Color.WHITE);
		mAccountView.addView(role, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
	}

	@Override
	protected void initListeners() {
		mAccountView.getLogoutBtnBtn().setOnClickListener(this);
		mAccountView.getBindBtn().setOnClickListener(this);
		mAccountView.getfinishAcconutBtn().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mAccountView.getLogoutBtnBtn()) {
			getActivity().finish();
			EfunLoginPlatform.getInstance().logout(getActivity(), EfunLoginPlatform.getInstance().getLogoutCallBack());
		} else if (v == mAccountView.getBindBtn()) {
			startFragment(new AccountManagerFragment(), "ACCOUNT_MANAGER");
		} else {
			// Every click that is neither logout nor bind, getfinishAcconutBtn included, lands
			// here and closes this fragment.
			finishFragment();
		}
	}
}
