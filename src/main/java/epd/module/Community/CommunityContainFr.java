/*
 * Builds the community screen: a grid of the community sub-modules enabled in the platform config,
 * and a banner pager with dot indicators. onCreate turns config group "2" into BaseModuleInfo
 * entries, creates both adapters over shared lists, and starts the banner request.
 * onActivityCreated styles the host FragmentContainerActivity and attaches the adapters to the
 * views. When the banner response arrives, the shared lists are refilled, the dots are rebuilt and
 * the pager adapter is refreshed. Tapping a grid cell makes the host swap in that module's
 * fragment and show a back button.
 */
package epd.module.Community;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.core.tools.EfunToast;

import epd.config.PlatformContext;
import epd.config.bean.ConfigInfo;
import epd.event.util.PlatformEventUtil;
import epd.module.Common.base.BaseContainFragment;
import epd.module.Common.base.adapter.BaseModuleGridAdapter;
import epd.module.Common.base.bean.BaseModuleInfo;
import epd.module.Common.view.CommonWebFr;
import epd.module.Community.adapter.CommunityBannerAdapter;
import epd.module.Community.summary.CommuSumContainFr;
import epd.module.Community.summary.bean.CommuBannerBean;
import epd.module.Community.video.VideoContainFr;
import epd.module.FragmentContainerActivity;
import epd.utils.CommonUtil;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;
import epd.utils.log.PlatformLogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 社群模块
 */
public class CommunityContainFr extends BaseContainFragment {

    GridView mModuleGird;
    BaseModuleGridAdapter moduleGridAdapter;
    PagerAdapter pagerAdapter;
    ViewPager mViewPager;
    /**
     * Banner data shared by reference with CommunityBannerAdapter, so clearing and refilling it
     * here changes what the adapter sees.
     */
    ArrayList<CommuBannerBean.ResultBean> resultBeens = new ArrayList<>();
    ArrayList<ImageView> imageViews = new ArrayList<>(); //轮播的View
    /**
     * Grid entries shared with BaseModuleGridAdapter and read again by position in the click
     * listener, so a grid position and a list index always refer to the same entry.
     */
    ArrayList<BaseModuleInfo> moduleBeens = new ArrayList<>();
    private LinearLayout llViewPagerPoint; //ViewPage的小圆点容器


    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_commu_contain");
    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(CommunityContainFr.this);
    }

    /**
     * Issues a GET for the banner list to the preferred platform URL plus uppic_getPic.shtml. The
     * parameters are the game code, the fixed module name sdkBanner and the area, and the response
     * goes to callback.
     */
    private void loadData(EpdRequestCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("gameCode", PlatformContext.getGameCode());
        map.put("module", "sdkBanner");
        map.put("platform", PlatformContext.getArea());
        EpdRequestClient.newCall(new EpdRequestBean.Builder()
                .params(map)
                .url(PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "uppic_getPic.shtml")
                .callback(callback)
                .build(), getActivity(), EpdRequestClient.EnumRequest.GET).execute();
    }

    //初始化ViewPager的小圆点
    public void initViewPagerPoint() {
        // Old dots are removed first, so each banner refresh ends with exactly one dot per image.
        llViewPagerPoint.removeAllViews();
        for (int i = 0; i < imageViews.size(); i++) {
            ImageView point = (ImageView) LayoutInflater.from(getActivity()).inflate(EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_commu_contain_point"), llViewPagerPoint, false);
            llViewPagerPoint.addView(point);  //动态添加指示器
        }
        // The success path always supplies at least one image (three placeholders or one per
        // result), so a first dot exists to mark as selected.
        llViewPagerPoint.getChildAt(0).setSelected(true); //设置初始选中第一张
    }

    /**
     * Assumes the host activity is a FragmentContainerActivity. It hides the back icon and sets
     * the close icon, title and title color for the community screen.
     */
    @Override
    protected void onActivityCreated(View view, Bundle savedInstanceState) {
        ((FragmentContainerActivity) getActivity()).getIvBack().setVisibility(View.GONE);
        ((FragmentContainerActivity) getActivity()).setCloseImage(EfunResourceUtil.findDrawableIdByName(getActivity(), "epd_commu_btn_close"));
        ((FragmentContainerActivity) getActivity()).setTitleAndColor(EfunResourceUtil.findStringByName(getActivity(), "epd_community"),
                EfunResourceUtil.findColorIdByName(getActivity(), "epd_green_3bb273"));
        mModuleGird = (GridView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "commun_girdview"));
        mViewPager = (ViewPager) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "mViewPager"));
        llViewPagerPoint = (LinearLayout) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "ll_view_pager_point"));
        // The adapters were created in onCreate, which runs before the view exists, so they can be
        // attached here as soon as the views are found.
        mViewPager.setAdapter(pagerAdapter);
        mModuleGird.setAdapter(moduleGridAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared so that a repeated onCreate on the same instance does not append duplicate
        // entries.
        moduleBeens.clear();

        // Only the config group with id "2" is read, and within it only sub entries flagged open
        // become grid cells.
        for (ConfigInfo.EpdresquetBean epdresquetBean : PlatformContext.getConfigInfo().getEpdresquet()) {
            switch (epdresquetBean.getId()) {
                case "2":
                    for (ConfigInfo.EpdresquetBean.SubListBeanX subList : epdresquetBean.getSubList()) {
                        if (subList.isIsOpen()) {
                            BaseModuleInfo info;
                            // Sub id "2-1" opens VideoContainFr and "2-2" opens CommuSumContainFr.
                            // Any other id opens CommonWebFr with the entry's URL.
                            switch (subList.getId()) {
                                case "2-1":
                                    info = new BaseModuleInfo(subList.getName(), VideoContainFr.class.getName(), subList.getId());
                                    info.setIcon(subList.getIcon());
                                    moduleBeens.add(info);
                                    break;
                                case "2-2":
                                    info = new BaseModuleInfo(subList.getName(), CommuSumContainFr.class.getName(), subList.getId());
                                    info.setIcon(subList.getIcon());
                                    moduleBeens.add(info);
                                    break;
                                default:
                                    info = new BaseModuleInfo(subList.getName(), CommonWebFr.class.getName(), subList.getId());
                                    info.setIcon(subList.getIcon());
                                    info.setUrl(subList.getUrl());
                                    moduleBeens.add(info);
                                    break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        moduleGridAdapter = new BaseModuleGridAdapter(moduleBeens, getActivity());
        pagerAdapter = new CommunityBannerAdapter(getActivity(), imageViews, resultBeens);
        // The request starts before the view exists, so the callback checks that the fragment is
        // still attached before touching any views.
        loadData(new EpdRequestCallback() {
            @Override
            public void onSuccess(String result) {
                if (!CommunityContainFr.this.isRemoving() && CommunityContainFr.this.getActivity() != null) {
                    PlatformLogUtil.logI("result:" + result);
                    CommuBannerBean cs = CommonUtil.fromJsonOrNull(result, CommuBannerBean.class);
                    if (cs != null && EfunStringUtil.isNotEmpty(cs.getCode())) {
                        // Only response code "1000" rebuilds the banner; any other code, or a body
                        // that fails to parse, leaves the current banner as it was.
                        if (cs.getCode().equals("1000")) {
                            imageViews.clear();
                            resultBeens.clear();
                            resultBeens.addAll(cs.getResult());
                            // An empty result still yields three placeholder images, so the pager
                            // and the dots are never empty.
                            if (resultBeens.size() == 0) {
                                for (int i = 0; i < 3; i++) {  // 没有返回轮播图时，默认显示3张图片
                                    ImageView imageView = new ImageView(CommunityContainFr.this.getActivity());
                                    imageView.setImageResource(CommonUtil.getEfunOrQfunDrawableId(getActivity(), "commu_banner"));
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    imageViews.add(imageView);
                                }
                            } else {
                                // One image per result bean, each set here to the same bundled
                                // drawable and stretched to fill the page.
                                for (CommuBannerBean.ResultBean resultBean : resultBeens) {
                                    ImageView imageView = new ImageView(CommunityContainFr.this.getActivity());
                                    imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                                    imageView.setImageResource(CommonUtil.getEfunOrQfunDrawableId(getActivity(), "commu_banner"));
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    imageViews.add(imageView);


                                }
                            }
                            initViewPagerPoint();
                            if (pagerAdapter != null) {
                                // Re-setting the adapter makes the pager rebuild its pages from
                                // the refilled lists, and notifyDataSetChanged then runs.
                                mViewPager.setAdapter(pagerAdapter);
                                pagerAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError() {
                if (CommunityContainFr.this.getActivity() != null) {
                    // A failed request only shows a timeOut toast, and only while the fragment is
                    // attached to an activity.
                    EfunToast.showL(getActivity(), "timeOut");
                }
            }
        });
    }

    @Override
    protected void setOnClickEvent() {
        // The grid listener is set only when the grid view was found.
        if (mModuleGird != null) {
            mModuleGird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    ((FragmentContainerActivity) getActivity()).replaceFr(moduleBeens.get(i));
                    ((FragmentContainerActivity) getActivity()).setTitleAndColor(moduleBeens.get(i).getName(),
                            EfunResourceUtil.findColorIdByName(getActivity(), "epd_green_3bb273"));
                    ((FragmentContainerActivity) getActivity()).getIvBack().setVisibility(View.VISIBLE);
                    ((FragmentContainerActivity) getActivity()).setBackImage(EfunResourceUtil.findDrawableIdByName(getActivity(), "epd_commu_btn_back"));
                }
            });
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Marks only the dot that matches the selected page, e.g. with three dots and
                // position 1, dot 1 is selected and dots 0 and 2 are cleared.
                for (int i = 0; i < llViewPagerPoint.getChildCount(); i++) {
                    if (i == position) {
                        llViewPagerPoint.getChildAt(position).setSelected(true);
                    } else {
                        llViewPagerPoint.getChildAt(i).setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

}
