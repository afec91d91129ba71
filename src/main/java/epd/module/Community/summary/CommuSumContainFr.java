/*
 * Hosts a tab strip over a custom pager holding four child fragments: events, guides, notices and
 * news. onActivityCreated runs initView before initData, because initData uses the pager and tab
 * layout that initView looks up. Each tab is a BaseModuleInfo made of a title from string
 * resources, a fragment class name and an id string. The list of these feeds a
 * BaseModuleFrAdapter, whose pages the tab strip then mirrors.
 */
package epd.module.Community.summary;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.talnora.core.tools.EfunResourceUtil;
import com.flyco.tablayout.SlidingTabLayout;

import epd.event.util.PlatformEventUtil;
import epd.module.Common.base.BaseContainFragment;
import epd.module.Common.base.adapter.BaseModuleFrAdapter;
import epd.module.Common.base.bean.BaseModuleInfo;
import epd.module.Community.summary.activity.CommuSumActivityFr;
import epd.module.Community.summary.news.CommuSumNewsFr;
import epd.module.Community.summary.notice.CommuSumNoticeFr;
import epd.module.Community.summary.strategy.CommuSumStrategyFr;
import epd.module.FragmentContainerActivity;
import epd.widget.CustomViewPager;

import java.util.ArrayList;

/**
 * 社区总Fr
 */
public class CommuSumContainFr extends BaseContainFragment {
    SlidingTabLayout mTabLayout;
    CustomViewPager mViewPager;
    BaseModuleFrAdapter fragmentPagerAdapter;
    /**
     * Rebuilt by initData; the order of the add calls fixes the tab order.
     */
    ArrayList<BaseModuleInfo> moduleBeens = new ArrayList<>();
    /**
     * Host activity; the cast requires a FragmentContainerActivity.
     */
    private FragmentContainerActivity mActivity;

    @Override
    protected int LayoutId() {
        // The layout is looked up by resource name at run time rather than through a generated R
        // id.
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_commu_sum_contain");
    }

    @Override
    protected String getModuleId() {
        // Module id comes from this fragment's arguments via PlatformEventUtil.
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }

    @Override
    protected void onActivityCreated(View view, Bundle savedInstanceState) {
        // Views must be found first, since initData wires the adapter into mViewPager and
        // mTabLayout.
        initView(view);
        initData(savedInstanceState);

    }

    private void initView(View view) {
        mActivity = (FragmentContainerActivity) getActivity();
        // Sets the host activity's back button image as soon as this screen's views are built.
        mActivity.setBackImage(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_commu_btn_back"));
        mTabLayout = (SlidingTabLayout) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "tab_commu_summary"));
        mViewPager = (CustomViewPager) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "mViewPager"));
        mViewPager.setPagingEnabled(false);
    }

    private void initData(Bundle savedInstanceState) {
        // Clearing first keeps a second call from doubling the tabs. For example, the four tabs
        // would otherwise become eight.
        moduleBeens.clear();
        BaseModuleInfo actModule = new BaseModuleInfo(EfunResourceUtil.findStringByName(getActivity(), "epd_community_news_event"),
                CommuSumActivityFr.class.getName(), "__kNewsEventIdStr__");
        BaseModuleInfo strategyMudule = new BaseModuleInfo(EfunResourceUtil.findStringByName(getActivity(), "epd_community_news_guide"),
                CommuSumStrategyFr.class.getName(), "__kNewsGuideIdStr__");
        BaseModuleInfo noticeMudule = new BaseModuleInfo(EfunResourceUtil.findStringByName(getActivity(), "epd_community_news_notice"),
                CommuSumNoticeFr.class.getName(), "__kNewsNoticeIdStr__");
        BaseModuleInfo newsModule = new BaseModuleInfo(EfunResourceUtil.findStringByName(getActivity(), "epd_community_news_news"),
                CommuSumNewsFr.class.getName(), "__kNewsNewsIdStr__");
        // Tabs appear in this order: events, guides, notices, news.
        moduleBeens.add(actModule);
        moduleBeens.add(strategyMudule);
        moduleBeens.add(noticeMudule);
        moduleBeens.add(newsModule);

        // The child fragment manager keeps the four pages owned by this fragment, not by the
        // activity.
        fragmentPagerAdapter = new BaseModuleFrAdapter(getChildFragmentManager(), moduleBeens);
        mViewPager.setAdapter(fragmentPagerAdapter);
        // SlidingTabLayout builds its tabs from the pager's adapter, so setAdapter has to come
        // first.
        mTabLayout.setViewPager(mViewPager);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Adds nothing to the base behaviour; all setup happens in onActivityCreated.
        super.onCreate(savedInstanceState);
    }
}
