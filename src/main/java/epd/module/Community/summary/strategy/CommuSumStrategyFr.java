/*
 * Shows a paged list of strategy news items fetched from the platform server, with pull-to-refresh
 * and scroll-to-load-more. The first visible load fetches page 1. A pull refresh refetches page 1
 * and replaces the list, while reaching the end of the list appends the next page. Each parsed
 * response updates the shared resultBeens list, the current page and the total page count, then
 * refreshData binds that list to the adapter and picks the footer state or the empty image. The
 * spinner is shown only for non-append loads, and both request callbacks hide it.
 */
package epd.module.Community.summary.strategy;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talnora.core.tools.EfunResourceUtil;

import epd.android.support.v7.widget.LinearLayoutManager;
import epd.android.support.v7.widget.RecyclerView;
import epd.config.PlatformContext;
import epd.event.util.PlatformEventUtil;
import epd.module.Common.base.BaseContainFragment;
import epd.module.Community.summary.adapter.CommuSumAdapter;
import epd.module.Community.summary.bean.CommuSumActvityBean;
import epd.module.FragmentContainerActivity;
import epd.utils.CommonUtil;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;
import epd.utils.log.PlatformLogUtil;
import epd.widget.CustomSwipeRefreshLayout;
import epd.widget.recyclerView.EndLessOnScrollListener;
import epd.widget.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 攻略界面
 */

public class CommuSumStrategyFr extends BaseContainFragment {
    /**
     * Page numbering starts at 1; the first load and every pull refresh request this page.
     */
    private static final int FIRST_PAGE = 1;
    RecyclerView recyclerView = null;
    CommuSumAdapter adapter;
    LinearLayoutManager layoutManager;
    CustomSwipeRefreshLayout mRefreshLayout;
    private FragmentContainerActivity mActivity;
    /**
     * Set from the server's pageIndex, not from the requested page, so the next load-more asks for
     * one past what the server reported.
     */
    private int mCurrentPage;//当前页
    private int totalPage;//总页数
    private int pageSize = 10;//每页数量
    /**
     * When false, scrolling to the end sends no request.
     */
    private boolean isHasMore = true;
    /**
     * Passed by reference to the adapter, so appending or clearing here followed by
     * notifyDataSetChanged changes the rows shown.
     */
    private ArrayList<CommuSumActvityBean.ResultBean> resultBeens = new ArrayList<>();
    /**
     * Divider paint; onCreate sets its width and color, and the divider built in onActivityCreated
     * reads them from this same object.
     */
    Paint paint = new Paint();
    ImageView ivNoData;
    /**
     * Cleared by the first refreshData, after which loadData no longer fetches and new data comes
     * only from pull refresh or load-more.
     */
    boolean isFirstTime = true;

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_commu_sum_act");
    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }

    /**
     * 数据加载
     */
    @Override
    protected void loadData() {
        // Fetch only once the view is prepared and the fragment is visible; both flags are
        // inherited from the base class.
        if (!isPrepared || !isVisible) {
            return;
        }
        super.loadData();
        if (isFirstTime) {
            loadDataFromServer(FIRST_PAGE, pageSize, false);
        }
    }

    @Override
    protected void onActivityCreated(View view, @Nullable Bundle savedInstanceState) {
        // Requires the host activity to be a FragmentContainerActivity; createHeaderView reads
        // this field, so it must be set before the header is created.
        mActivity = (FragmentContainerActivity) getActivity();
        recyclerView = (RecyclerView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "recyclerView"));
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        ivNoData = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "iv_commu_sum_no_data"));
        mRefreshLayout = (CustomSwipeRefreshLayout) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "layout_swipe_refresh"));
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).paint(paint).build());
        // On first creation the adapter is still null and is built in refreshData when data
        // arrives; an adapter that already exists is reattached here.
        recyclerView.setAdapter(adapter);
        mRefreshLayout.setHeaderView(createHeaderView());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resetting here makes a newly created fragment fetch page 1 again on its next visible
        // load and start from an empty list.
        isFirstTime = true;
        resultBeens.clear();
        paint.setStrokeWidth(1);
        paint.setColor(getResources().getColor(EfunResourceUtil.findColorIdByName(getActivity(), "epd_gray_E9E9E9")));
    }


    /*加载更多数据*/
    private void loadDataFromServer(final int currentPage, int pageSize, final boolean isLoadMore) {
        // Only first loads and pull refreshes show the spinner; appends leave it hidden.
        if (!isLoadMore) {
            this.showLoading();
        }
        HashMap<String, String> maps = new HashMap<>();
        maps.put("platform", PlatformContext.getArea());
        maps.put("currentPage", currentPage + "");
        maps.put("pageSize", pageSize + "");
        maps.put("newsType", "2");
        maps.put("gameCode", PlatformContext.getGameCode());
        maps.put("version", PlatformContext.getVERSION());
        maps.put("packageVersion", PlatformContext.getPackageVersion());
        maps.put("language", PlatformContext.getLanguage());
        maps.put("uid", PlatformContext.getUid());
        // The URL joins the preferred platform base address from the config map with the news page
        // path.
        EpdRequestBean client = new EpdRequestBean.Builder()
                .params(maps)
                .url(PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "gameinfo_getNewsPage.shtml")
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onError() {
                        PlatformLogUtil.logI("请求失败");
                        stopLoading();
                    }

                    @Override
                    public void onSuccess(String result) {
                        // Unparseable JSON yields null and leaves the list, page counters and
                        // views untouched, though the spinner still stops.
                        stopLoading();
                        PlatformLogUtil.logI("请求成功==result:" + result);
                        CommuSumActvityBean commuSumActvityBean = CommonUtil.fromJsonOrNull(result, CommuSumActvityBean.class);
                        if (commuSumActvityBean != null) {
                            totalPage = commuSumActvityBean.getTotalPage();
                            mCurrentPage = commuSumActvityBean.getPageIndex();
                            if (!isLoadMore) {//下拉刷新 清除所有数据
                                resultBeens.clear();
                            }
                            for (CommuSumActvityBean.ResultBean resultBean : commuSumActvityBean.getResult()) {
                                resultBeens.add(resultBean);
                            }
                            // With pageIndex 2 and totalPage 3, more pages remain and the next
                            // load-more requests page 3; with pageIndex 3 of 3, isHasMore turns
                            // false.
                            if (mCurrentPage < totalPage) {//是否加载完毕
                                isHasMore = true;
                            } else {
                                isHasMore = false;
                            }
                            refreshData();
                        }
                    }
                })
                .build();

        EpdRequestClient.newCall(client, getActivity(), EpdRequestClient.EnumRequest.GET).execute();
    }

    public void refreshData() {
        // Skips view work once the fragment is being removed or has no activity, since its views
        // and context would no longer be usable.
        if (isRemoving() || getActivity() == null) {
            return;
        }
        // Any parsed response, even an empty one, ends the first-time state.
        isFirstTime = false;
        if (resultBeens.size() != 0) {
            ivNoData.setVisibility(View.GONE);
            if (adapter == null) {
                // Built lazily on the first non-empty result and attached to the list view here.
                adapter = new CommuSumAdapter(getActivity(), resultBeens, recyclerView);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // 0: 可加载更多, 1: 已全部加载
            if (isHasMore) {
                adapter.setFooterStatus(0);
            } else {
                adapter.setFooterStatus(1);
            }
        } else {
            // An empty result shows the no-data image; an existing adapter is still notified so
            // the cleared rows disappear.
            ivNoData.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void setOnClickEvent() {
        // onPullDistance and onPullEnable are left empty; only onRefresh acts.
        mRefreshLayout.setOnPullRefreshListener(new CustomSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
            }

            @Override
            public void onRefresh() {//下拉刷新操作
                loadDataFromServer(FIRST_PAGE, pageSize, false);
            }
        });
        /*上拉加载更多*/
        recyclerView.setOnScrollListener(new EndLessOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {

                PlatformLogUtil.logI("加载更多数据:" + isHasMore);

                if (isHasMore) {
                    // Requests the page after the server-reported current page and appends its
                    // items.
                    loadDataFromServer(mCurrentPage + 1, pageSize, true);
                }
            }
        });
    }

    private View createHeaderView() {
        // Inflated without a parent and handed to the refresh layout as its pull header, with
        // Glide loading an animated GIF into iv_loading.
        View v = LayoutInflater.from(mActivity).inflate(EfunResourceUtil.findLayoutIdByName(mActivity, "epd_recyclerview_header"), null);
        ImageView ivLoading = (ImageView) v.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "iv_loading"));
        Glide.with(mActivity).load(CommonUtil.getEfunOrQfunDrawableId(mActivity, "loading")).asGif().into(ivLoading);
        return v;
    }

    //显示加载中
    public void showLoading() {
        // Posting to the view's queue makes setRefreshing run on the UI thread, whatever thread
        // calls this.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }

    //    隐藏加载中
    public void stopLoading() {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }
}
