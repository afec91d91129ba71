package com.talnora.os.ui.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunToast;
import com.talnora.os.control.EfunSdkManager;
import com.talnora.os.control.SdkManager;

/**
 * A screen of the login page: its view (getContentView), set up by initViews, initDatas and
 * initListeners, with the requests going out through mManager.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	protected Context mContext;
	protected View mView;
	protected SdkManager mManager;

	protected abstract View getContentView();

	protected abstract void initViews();

	protected abstract void initDatas();

	protected abstract void initListeners();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		mManager = EfunSdkManager.getInstance();
		mView = getContentView();
		initViews();
		initDatas();
		initListeners();
		return mView;
	}

	/** Shows the string of the name. */
	protected void toast(String name) {
		EfunToast.showS(mContext, EfunResourceUtil.findStringByName(mContext, name));
	}

	/** Sends a request of the type with the values. */
	protected void request(int type, String[] values) {
		mManager.sdkRequest(mContext, new SdkManager.Request().setRequestType(type).setContentValues(values));
	}

	/** Leaves this screen, as back does. */
	protected void finishFragment() {
		getActivity().onBackPressed();
	}

	/** Shows the screen in this one's place; back comes here again. */
	protected void startFragment(BaseFragment fragment, String tag) {
		getFragmentManager().beginTransaction().replace(((View) mView.getParent()).getId(), fragment, tag)
				.addToBackStack(tag).commit();
	}

	/** The kept login data as the screens show it: it is kept as it is here. */
	protected String[] decryptEfunData(String[] data) {
		return data;
	}

	/** The country codes to pick from; the one picked goes into the code field, then the phone field takes the typing. */
	protected void showCountryCodeDialog(final TextView countryCode, final TextView phoneNumber) {
		final String[] countries = mContext.getResources().getStringArray(
				EfunResourceUtil.findArrayIdByName(mContext, "efun_country_codes"));
		new AlertDialog.Builder(mContext)
				.setTitle(EfunResourceUtil.findStringByName(mContext, "hint_country_code"))
				.setItems(countries, (dialog, which) -> {
					countryCode.setText(countries[which].split(" ")[0]);
					phoneNumber.requestFocus();
				}).show();
	}
}
