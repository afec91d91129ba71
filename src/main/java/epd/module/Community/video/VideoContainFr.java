/*
 * Builds a tabbed video screen whose tabs come from the platform config. onCreate walks the config
 * tree. For the entry with id "2" and its child with id "2-1", it turns each open leaf into a
 * module that shows CommuVideoFr, then builds the pager adapter from that list. onActivityCreated
 * attaches the adapter to a pager with swiping turned off and links the tab strip to it, so pages
 * change through the tabs rather than by swiping.
 */
package epd.module.Community.video;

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
import epd.module.Community.video.view.CommuVideoFr;
import epd.module.FragmentContainerActivity;
import epd.widget.CustomViewPager;

import java.util.ArrayList;

/**
 * 视频模块
 */

public class VideoContainFr extends BaseContainFragment {
    SlidingTabLayout mTabLayout;
    CustomViewPager mViewPager;
    BaseModuleFrAdapter fragmentPagerAdapter;
    ArrayList<BaseModuleInfo> moduleBeens = new ArrayList<>();

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_commu_video");
    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }

    @Override
    protected void setOnClickEvent() {

    }


    @Override
    protected void onActivityCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        mTabLayout = (SlidingTabLayout) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "tab_commu_video"));
        mViewPager = (CustomViewPager) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "mViewPager"));
        //不需要滑动
        mViewPager.setPagingEnabled(false);
        // The tab layout builds its tabs from the pager's adapter, so the adapter must be attached
        // before setViewPager.
        mViewPager.setAdapter(fragmentPagerAdapter);
        mTabLayout.setViewPager(mViewPager);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((FragmentContainerActivity) getActivity()).setBackImage(EfunResourceUtil.findDrawableIdByName(getActivity(), "epd_commu_btn_back"));
        // Clearing first keeps tabs from doubling if onCreate runs again on this instance.
        moduleBeens.clear();
        for (ConfigInfo.EpdresquetBean epdresquetBean : PlatformContext.getConfigInfo().getEpdresquet()) {
            switch (epdresquetBean.getId()) {
                case "2":
                    for (ConfigInfo.EpdresquetBean.SubListBeanX subListBeanX : epdresquetBean.getSubList()) {
                        switch (subListBeanX.getId()) {
                            case "2-1":
                                for (ConfigInfo.EpdresquetBean.SubListBeanX.SubListBean subListBean : subListBeanX.getSubList()) {
                                    // Closed leaves get no tab; if none are open, the pager has no
                                    // pages.
                                    if (subListBean.isIsOpen()) {
                                        // Each module carries the leaf's name, the video
                                        // fragment's class name and the leaf id.
                                        BaseModuleInfo moduleBean = new BaseModuleInfo(subListBean.getName(), CommuVideoFr.class.getName(), subListBean.getId()); //视频
                                        moduleBean.setId((subListBean.getId()));
                                        moduleBeens.add(moduleBean);
                                    }
                                }
                                break;
                        }

                    }
                    break;
            }
        }
        // Uses the child fragment manager so the video pages belong to this fragment.
        fragmentPagerAdapter = new BaseModuleFrAdapter(getChildFragmentManager(), moduleBeens);
    }
}
