/*
 * Shows a paged list of news items of type "4" in a RecyclerView, with pull-to-refresh and
 * load-more. Fetching is lazy: loadData requests page 1 only when the fragment is both prepared
 * and visible, and only until data has arrived once. A pull reloads page 1 and replaces the list.
 * Reaching the end requests the page after mCurrentPage while the server reports more pages, and
 * appends the result. Each parsed response updates the paging state and the shared resultBeens
 * list, then refreshData shows the no-data image or creates or notifies the adapter and sets its
 * footer.
 */
package epd.module.Community.summary.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talnora.core.tools.EfunResourceUtil;
import com.google.gson.Gson;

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

public class CommuSumActivityFr extends BaseContainFragment {

    RecyclerView recyclerView = null;
    LinearLayoutManager layoutManager;
    CustomSwipeRefreshLayout mRefreshLayout;
    CommuSumAdapter adapter;
    private FragmentContainerActivity mActivity;
    /**
     * Both values come from the last parsed response; pages are counted from FIRST_PAGE, which is
     * 1.
     */
    private int totalPage;
    private int mCurrentPage;
    private int pageSize = 10;
    /**
     * Becomes false once a response's page index reaches its total page count.
     */
    private boolean isHasMore = true;
    /**
     * Shared with the adapter, so changing it and notifying the adapter updates the list.
     */
    private ArrayList<CommuSumActvityBean.ResultBean> resultBeens = new ArrayList<>();
    private static final int FIRST_PAGE = 1;
    /**
     * Divider paint; onCreate sets it to a 1-pixel gray stroke.
     */
    Paint paint = new Paint();
    ImageView ivNoData;
    /**
     * Cleared by refreshData after the first successful parse. A failed first request leaves it
     * true, so the next visible loadData tries again.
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

    @Override
    protected void loadData() {
        // isPrepared and isVisible are inherited flags; both must hold before anything is fetched.
        if (isPrepared && isVisible) {
            super.loadData();
            if (isFirstTime) {
                loadDataFromServer(FIRST_PAGE, pageSize, false);
            }
        } else {
            return;
        }

    }

    @Override
    protected void onActivityCreated(View view, Bundle savedInstanceState) {
        mActivity = (FragmentContainerActivity) getActivity();
        recyclerView = (RecyclerView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "recyclerView"));
        // Nested scrolling is turned off on the list.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        ivNoData = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "iv_commu_sum_no_data"));
        mRefreshLayout = (CustomSwipeRefreshLayout) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "layout_swipe_refresh"));
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .paint(paint)
                .build());
        // On first creation adapter is still null; refreshData creates it once data exists.
        recyclerView.setAdapter(adapter);
        mRefreshLayout.setHeaderView(createHeaderView());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the list state for a newly created fragment.
        isFirstTime = true;
        resultBeens.clear();
        paint.setStrokeWidth(1);
        paint.setColor(getActivity().getResources().getColor(EfunResourceUtil.findColorIdByName(getActivity(), "epd_gray_E9E9E9")));

    }

    private View createHeaderView() {
        // Inflating with a null parent ignores the root's layout params.
        View view = LayoutInflater.from(mActivity).inflate(EfunResourceUtil.findLayoutIdByName(mActivity, "epd_recyclerview_header"), null);
        ImageView loadingTv = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "iv_loading"));
        // Plays the loading GIF in the pull-to-refresh header.
        Glide.with(mActivity).load(CommonUtil.getEfunOrQfunDrawableId(mActivity, "loading")).asGif().into(loadingTv);
        return view;
    }

    public void refreshData() {
        // A response can arrive after the fragment has left its activity; returning here avoids
        // using a null activity.
        if (isRemoving() || getActivity() == null) {
            return;
        }
        isFirstTime = false;
        if (resultBeens.size() != 0) {
            ivNoData.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new CommuSumAdapter(getActivity(), resultBeens, recyclerView);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Footer status 0 marks more pages to come and 1 the end. For example, pageIndex 3 of
            // totalPage 3 gives 1.
            if (isHasMore) {
                adapter.setFooterStatus(0);
            } else {
                adapter.setFooterStatus(1);
            }
        } else {
            // An empty result shows the no-data image and notifies an existing adapter so stale
            // rows disappear.
            ivNoData.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void setOnClickEvent() {
        mRefreshLayout.setOnPullRefreshListener(new CustomSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always reloads from page 1 with the spinner shown, replacing the current
                // items.
                loadDataFromServer(FIRST_PAGE, pageSize, false);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });

        recyclerView.setOnScrollListener(new EndLessOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                PlatformLogUtil.logI("加载更多数据:" + isHasMore);
                // For example, with mCurrentPage 2 this requests page 3, and its items are
                // appended.
                if (isHasMore) {
                    loadDataFromServer(mCurrentPage + 1, pageSize, true);
                }
            }
        });
    }

    //  加载数据
    private void loadDataFromServer(int currentPage, int pageSize, final boolean isLoadMore) {
        // Load-more requests skip the refresh spinner; only first-page loads show it.
        if (!isLoadMore) {
            showLoading();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", PlatformContext.getArea());
        params.put("currentPage", currentPage + "");
        params.put("pageSize", pageSize + "");
        // Fixed news type for this list; the other fields identify the game, user and client to
        // the server.
        params.put("newsType", "4");
        params.put("gameCode", PlatformContext.getGameCode());
        params.put("version", PlatformContext.getVERSION());
        params.put("language", PlatformContext.getLanguage());
        params.put("packageVersion", PlatformContext.getPackageVersion());
        params.put("uid", PlatformContext.getUid());
        // The URL is the platform's preferred base address plus the news page path, sent as a GET.
        EpdRequestClient.newCall(new EpdRequestBean.Builder().params(params).url(PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "gameinfo_getNewsPage.shtml").
                callback(new EpdRequestCallback() {
                    @Override
                    public void onError() {
                        PlatformLogUtil.logI("请求失败");
                        // On failure only the spinner stops; the list and paging state stay as
                        // they were.
                        stopLoading();
                    }

                    @Override
                    public void onSuccess(String result) {
                        stopLoading();
                        PlatformLogUtil.logI("请求成功==result:" + result);
                        // If parsing yields null, nothing changes beyond the spinner stopping.
                        CommuSumActvityBean mBean = CommonUtil.fromJsonOrNull(result, CommuSumActvityBean.class);
                        if (mBean != null) {
                            totalPage = mBean.getTotalPage();
                            mCurrentPage = mBean.getPageIndex();
                            // A reload replaces the items, while load-more keeps them and appends.
                            if (!isLoadMore) {
                                resultBeens.clear();
                            }
                            for (CommuSumActvityBean.ResultBean mBean1 : mBean.getResult()) {
                                resultBeens.add(mBean1);
                            }
                            // For example, pageIndex 2 of 5 keeps load-more active, and pageIndex
                            // 5 of 5 ends it.
                            if (mCurrentPage < totalPage) {
                                isHasMore = true;
                            } else {
                                isHasMore = false;
                            }
                            refreshData();
                        }
                    }
                }).build(), getActivity(), EpdRequestClient.EnumRequest.GET).execute();
    }

    // 显示加载图与即时刷新，传入true时会即时刷新
    public void showLoading() {
        // View.post queues the change on the view's UI thread, so it can be called from any
        // thread.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }

    // 显示加载图与即时刷新完成,传入false时会即时刷新完成
    public void stopLoading() {
        // Queued the same way, so it runs after any pending showLoading.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }
}
