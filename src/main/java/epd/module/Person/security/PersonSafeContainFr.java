/*
 * Shows a tab strip over a pager of account-security pages, with the set of tabs chosen by how the
 * user logged in. Once the fragment is created, initView finds the tab layout and pager, and
 * initData then fills moduleBeens and binds both through a BaseModuleFrAdapter. initView has to
 * run first, because initData uses the stl and mViewPager fields it assigns.
 */
package epd.module.Person.security;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.talnora.core.tools.EfunResourceUtil;
import com.flyco.tablayout.SlidingTabLayout;

import epd.config.PlatformContext;
import epd.event.util.PlatformEventUtil;
import epd.module.Common.base.BaseContainFragment;
import epd.module.Common.base.adapter.BaseModuleFrAdapter;
import epd.module.Common.base.bean.BaseModuleInfo;
import epd.module.FragmentContainerActivity;
import epd.module.Person.security.account.view.PersonSafeAccountFr;
import epd.module.Person.security.info.view.PersonSafeInfoFr;
import epd.module.Person.security.mail.view.PersonSafeMailFr;
import epd.module.Person.security.phone.view.PersonSafePhoneFr;
import epd.widget.CustomViewPager;

import java.util.ArrayList;

public class PersonSafeContainFr extends BaseContainFragment {
	private SlidingTabLayout stl;
	private CustomViewPager mViewPager;
	/**
	 * Tab entries in display order; initData clears the list before refilling it, so a repeat call
	 * does not duplicate tabs.
	 */
	ArrayList<BaseModuleInfo> moduleBeens = new ArrayList<>();
	BaseModuleFrAdapter fragmentPagerAdapter;

	@Override
	protected int LayoutId() {
		return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_person_safe_contain");
	}

	@Override
	protected String getModuleId() {
		return PlatformEventUtil.getModuleIdWithBundle(this);
	}

	@Override
	protected void onActivityCreated(@Nullable View view, Bundle savedInstanceState) {
		initView(view);
		initData(savedInstanceState);
	}

	private void initData(Bundle savedInstanceState) {
		PlatformContext.getMember();
		moduleBeens.clear();
		// Each entry takes a localized title, the page fragment's class name and an id string, in
		// that order.
		BaseModuleInfo been = new BaseModuleInfo(EfunResourceUtil.findStringByName(getActivity(), "epd_person_account_phone_verification"), PersonSafePhoneFr.class.getName(), "__kPhoneVerifyIdStr__");
		moduleBeens.add(been);
		// the mail tab is only offered to platform accounts, the account-binding tab only to third-party logins
		if(PlatformContext.getLoginType().equals("efun")) {
			BaseModuleInfo been2 = new BaseModuleInfo(EfunResourceUtil.findStringByName(getActivity(),"epd_person_account_email_verification"), PersonSafeMailFr.class.getName(), "__kEmailVerifyIdStr__");
			moduleBeens.add(been2);
		}
		BaseModuleInfo been3 = new BaseModuleInfo(EfunResourceUtil.findStringByName(getActivity(),"epd_person_account_info_verification"), PersonSafeInfoFr.class.getName(), "__kPersonalInfoIdStr__");
		moduleBeens.add(been3);
		// This test is the exact opposite of the mail test, so there are always three tabs: "efun"
		// gives phone, mail, info; any other login type gives phone, info, account.
		if(!PlatformContext.getLoginType().equals("efun")) {
			BaseModuleInfo been4 = new BaseModuleInfo(EfunResourceUtil.findStringByName(getActivity(),"epd_person_safe_account"), PersonSafeAccountFr.class.getName(), "__kMemberIdStr__");
			moduleBeens.add(been4);
		}
		// The child fragment manager is used because the pages are nested inside this fragment.
		fragmentPagerAdapter = new BaseModuleFrAdapter(getChildFragmentManager(), moduleBeens);
		mViewPager.setAdapter(fragmentPagerAdapter);
		// SlidingTabLayout needs the pager's adapter to be set already, so this call must stay
		// after setAdapter.
		stl.setViewPager(mViewPager);
	}


	private void initView(View v) {
		((FragmentContainerActivity) getActivity()).showTitleView();
		stl = (SlidingTabLayout) v.findViewById(EfunResourceUtil.findViewIdByName(getActivity(),"stl_person_safe"));
		mViewPager = (CustomViewPager) v.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "vp_person_safe"));
		mViewPager.setPagingEnabled(false);
	}

	@Override
	protected void setOnClickEvent() {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
