/*
 * Shows the message section of the person center as a tab strip over a pager, with one tab per
 * open child entry of config item 1-3 inside group 1. Child 1-3-1 becomes a LazyLoadWebFr with its
 * configured URL, and 1-3-2 becomes the comment list; other child ids are skipped. Views are bound
 * first. Then the adapter is built from the collected entries and set on the pager, and only after
 * that is the tab layout linked to the pager.
 */
package epd.module.Person.message;

import android.os.Bundle;
import android.view.View;

import com.talnora.core.tools.EfunResourceUtil;
import com.flyco.tablayout.SlidingTabLayout;

import epd.config.PlatformContext;
import epd.config.bean.ConfigInfo;
import epd.event.util.PlatformEventUtil;
import epd.module.Common.base.BaseContainFragment;
import epd.module.Common.base.adapter.BaseModuleFrAdapter;
import epd.module.Common.base.bean.BaseModuleInfo;
import epd.module.Common.view.LazyLoadWebFr;
import epd.module.FragmentContainerActivity;
import epd.module.Person.message.comment.view.PersonMessageCommentFr;
import epd.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class PersonMessageContainFr extends BaseContainFragment {

    private SlidingTabLayout stl;
    private CustomViewPager mViewPager;
    BaseModuleFrAdapter fragmentPagerAdapter;
    /**
     * Cleared at the start of each initData call, so a re-created view does not repeat tabs.
     */
    ArrayList<BaseModuleInfo> moduleBeens = new ArrayList<>();


    @Override
    protected int LayoutId() {
        // The layout is found by its resource name at runtime.
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_person_msg_contain");
    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }

    @Override
    protected void onActivityCreated(View view, Bundle savedInstanceState) {
        // initView must run first, because initData uses the pager and tab layout it looks up.
        initView(view);
        initData(savedInstanceState);
    }

    private void initData(Bundle savedInstanceState) {
        moduleBeens.clear();
        // Null groups are skipped, but the open flags of group 1 and of entry 1-3 are not checked
        // here; only each child's own flag decides whether it becomes a tab. For example, children
        // 1-3-1 (open), 1-3-2 (closed) and 1-3-9 (open) give a single tab, for 1-3-1.
        for (ConfigInfo.EpdresquetBean epdresquetBean : PlatformContext.getConfigInfo().getEpdresquet()) {
            if (epdresquetBean == null) {
                continue;
            }
            switch (epdresquetBean.getId()) {
                case "1":
                    List<ConfigInfo.EpdresquetBean.SubListBeanX> subList = epdresquetBean.getSubList();
                    for (ConfigInfo.EpdresquetBean.SubListBeanX subListBeanX : subList) {
                        switch (subListBeanX.getId()) {
                            case "1-3":
                                List<ConfigInfo.EpdresquetBean.SubListBeanX.SubListBean> childSubList = subListBeanX.getSubList();
                                for (ConfigInfo.EpdresquetBean.SubListBeanX.SubListBean subListBean : childSubList) {
                                    if (!subListBean.isIsOpen()) {
                                        continue;
                                    }
                                    switch (subListBean.getId()) {
                                        case "1-3-1":
                                            BaseModuleInfo info = new BaseModuleInfo(subListBean.getName(), LazyLoadWebFr.class.getName(), subListBean.getId());
                                            info.setUrl(subListBean.getUrl());
                                            moduleBeens.add(info);
                                            break;
                                        case "1-3-2":
                                            BaseModuleInfo info1 = new BaseModuleInfo(subListBean.getName(), PersonMessageCommentFr.class.getName(), subListBean.getId());
                                            moduleBeens.add(info1);
                                            break;
                                    }
                                }
                                break;

                        }
                    }
                    break;
            }
        }


        fragmentPagerAdapter = new BaseModuleFrAdapter(getChildFragmentManager(), moduleBeens);
        mViewPager.setAdapter(fragmentPagerAdapter);
        // Linked after setAdapter, since the tab layout reads the pager's adapter when attached.
        stl.setViewPager(mViewPager);
    }

    /**
     * Casts the host to FragmentContainerActivity, so this fragment must be shown inside that
     * activity.
     */
    private void initView(View view) {
        ((FragmentContainerActivity) getActivity()).showTitleView();

        stl = (SlidingTabLayout) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "stl_person_msg"));
        mViewPager = (CustomViewPager) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "vp_person_msg"));
        mViewPager.setPagingEnabled(false);


    }

    /**
     * Only delegates to the superclass. initData does not read the bundle, so the tabs are always
     * rebuilt from the config.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
}
