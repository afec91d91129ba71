package epd.module.Person.record;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import epd.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Record screen. It shows one tab per enabled entry under parent module "1" and child "1-4" of the
 * platform config.
 */
public class PersonRecordContainFr extends BaseContainFragment {
    private SlidingTabLayout stl;
    private CustomViewPager mViewPager;

    BaseModuleFrAdapter fragmentPagerAdapter;
    ArrayList<BaseModuleInfo> moduleBeens = new ArrayList<>();

    /**
     * The tab list is rebuilt on each call. Clearing first keeps a recreated view from doubling
     * the tabs.
     */
    private void initData(Bundle savedInstanceState) {

        moduleBeens.clear();
        List<ConfigInfo.EpdresquetBean> epdLists = PlatformContext.getConfigInfo().getEpdresquet();
        // A null config list throws here. Null entries inside the list are skipped.
        for (ConfigInfo.EpdresquetBean bean : epdLists) {
            if (bean == null) {
                continue;
            }
            String parentId = bean.getId();
            // Only parent id "1" and child id "1-4" produce tabs. Every other id is ignored.
            switch (parentId) {//id 为"1"的父模块
                case "1":
                    //遍历二级模块
                    for (ConfigInfo.EpdresquetBean.SubListBeanX subListBeanX : bean.getSubList()) {
                        String childId = subListBeanX.getId();
                        switch (childId) {//子id 为"1-4"的子模块
                            case "1-4":
                                //遍历子模块
                                for (ConfigInfo.EpdresquetBean.SubListBeanX.SubListBean subListBean : subListBeanX.getSubList()) {
                                    // Disabled entries get no tab. The remaining tabs keep the
                                    // config order.
                                    if (!subListBean.isIsOpen()) {//如果未开启，直接跳过
                                        continue;
                                    }
                                    // Each tab is a LazyLoadWebFr carrying the entry's name, id
                                    // and URL.
                                    BaseModuleInfo childInfo =
                                            new BaseModuleInfo(subListBean.getName(), LazyLoadWebFr.class.getName(), subListBean.getId());
                                    childInfo.setUrl(subListBean.getUrl());
                                    moduleBeens.add(childInfo);
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    break;
                default:
                    break;
            }
        }

        //获取FragmentAdapter
        fragmentPagerAdapter = new BaseModuleFrAdapter(getChildFragmentManager(), moduleBeens);
        mViewPager.setAdapter(fragmentPagerAdapter);
        // The pager must have its adapter before the tab layout is bound to it.
        stl.setViewPager(mViewPager);
    }

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_person_record_contain");
    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }

    @Override
    protected void onActivityCreated(@Nullable View mView, Bundle savedInstanceState) {
        // initView must run first, because initData uses stl and mViewPager.
        initView(mView);
        initData(savedInstanceState);
    }

    private void initView(View mView) {
        ((FragmentContainerActivity) getActivity()).showTitleView();
        stl = (SlidingTabLayout) mView.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "stl_person_record"));

        mViewPager = (CustomViewPager) mView.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "vp_person_record"));
        mViewPager.setPagingEnabled(false);
    }
}
