/*
 * Shows a paged two-column grid of community videos fetched from a media list endpoint, with
 * pull-to-refresh and scroll-triggered loading of further pages. loadData starts the first fetch
 * only while isFirstTime is set. The pull listener refetches page 0, and the end-of-scroll
 * listener asks for mCurrentPage + 1 while isHasMore holds. Each parsed response replaces or
 * extends resultBeens, updates the paging fields and calls refreshData, which builds the adapter
 * once and afterwards only notifies it. Tapping an item that has a URL hands the URL to the
 * floating player kept in PlatformContext and finishes the hosting activity.
 */
package epd.module.Community.video.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;

import epd.android.support.v7.widget.DefaultItemAnimator;
import epd.android.support.v7.widget.GridLayoutManager;
import epd.android.support.v7.widget.RecyclerView;
import epd.config.PlatformContext;
import epd.entrance.PlatformManager;
import epd.event.util.PlatformEventUtil;
import epd.module.Common.base.BaseContainFragment;
import epd.module.Community.video.bean.CommuVideoBean;
import epd.module.Community.video.playutils.FloatVideoPlayer;
import epd.module.FragmentContainerActivity;
import epd.utils.CommonUtil;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;
import epd.utils.image.ImageManager;
import epd.utils.log.PlatformLogUtil;
import epd.widget.CustomSwipeRefreshLayout;
import epd.widget.recyclerView.EndLessOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommuVideoFr extends BaseContainFragment {

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_commu_video_youtube");
    }

    ImageView ivNoData;

    CustomSwipeRefreshLayout mRefreshLayout;
    private FragmentContainerActivity mActivity;
    RecyclerView.Adapter<CommuSumActViewHolder> adapter;
    GridLayoutManager layoutManager;
    RecyclerView recyclerView = null;

    /**
     * Holds the page index reported by the server in its response, not the one that was requested.
     * Paging starts at 0, because the first load and every pull-refresh ask for page 0.
     */
    private int mCurrentPage;
    private int totalPage;
    private int pageSize = 10;
    /**
     * Recomputed only from a parsed response. If pageIndex + 1 exceeds totalPage, neither branch
     * matches and the previous value is kept.
     */
    private boolean isHasMore = true;
    /**
     * Backing list read directly by the adapter. It is cleared in onCreate and again on every
     * response that is not a load-more.
     */
    private ArrayList<CommuVideoBean.ResultBean> resultBeens = new ArrayList<>();

    /**
     * Cleared only in refreshData, which runs only after a parsed response. After an error or an
     * unparseable body it stays true, so the next loadData fetches page 0 again.
     */
    boolean isFirstTime = true;

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }


    @Override
    protected void onActivityCreated(View view, Bundle savedInstanceState) {
        mActivity = (FragmentContainerActivity) getActivity();
        recyclerView = (RecyclerView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "recyclerView"));
        mRefreshLayout = (CustomSwipeRefreshLayout) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "layout_swipe_refresh"));
        ivNoData = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "iv_commu_video_no_data"));
        // The same manager instance is later given to the end-of-scroll listener in
        // setOnClickEvent, which uses it to detect the bottom of the grid.
        layoutManager = new GridLayoutManager(mActivity, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mRefreshLayout.setHeaderView(createHeaderView());
    }

    /**
     * Resolves its view ids through mActivity, so holders can only be built after
     * onActivityCreated has assigned it.
     */
    class CommuSumActViewHolder extends RecyclerView.ViewHolder {
        LinearLayout root;
        TextView txtTitle;
        ImageView imgIcon;

        public CommuSumActViewHolder(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "ly_root_recyle"));
            txtTitle = (TextView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "txt_title"));
            imgIcon = (ImageView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "img_commu_video_item"));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstTime = true;
        resultBeens.clear();
    }

    @Override
    protected void loadData() {
        // Both flags come from the base fragment. Until the view is prepared and visible, nothing
        // is fetched and super.loadData is not reached.
        if (!isPrepared || !isVisible) {
            return;
        }
        super.loadData();
        if (isFirstTime) {
            loadVideoData(0, pageSize, false);
        }

    }

    private View createHeaderView() {
        View headerView = LayoutInflater.from(mActivity).inflate(EfunResourceUtil.findLayoutIdByName(mActivity, "epd_recyclerview_header"), null);
        ImageView ivLoading = (ImageView) headerView.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "iv_loading"));
        // Plays the "loading" drawable as an animated GIF in the pull header.
        Glide.with(mActivity).load(CommonUtil.getEfunOrQfunDrawableId(mActivity, "loading")).asGif().into(ivLoading);
        return headerView;
    }

    private void loadVideoData(int currentPage, int pageSize, final boolean isLoadMore) {
        // Only the initial load and pull-refresh show the spinner. A load-more does not, but every
        // completed request, success or error, calls stopLoading.
        if (!isLoadMore) {

            showLoading();
        }
        Map<String, String> map = new HashMap<>();
        map.put("platform", PlatformContext.getArea());
        map.put("currentPage", "" + currentPage);
        map.put("pageSize", "" + pageSize);
        map.put("gameCode", PlatformContext.getGameCode());
        map.put("type", getTypeId());
        map.put("module", "video");
        map.put("language", PlatformContext.getLanguage());
        // The URL is the "efunPlatformPreferredUrl" entry of the platform URL map plus the list
        // path, and the parameters are sent with GET.
        EpdRequestClient.newCall(new EpdRequestBean.Builder().params(map).url(PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "media_listMedia.shtml").callback(new EpdRequestCallback() {
            @Override
            public void onError() {
                PlatformLogUtil.logI("请求失败");
                stopLoading();
            }

            @Override
            public void onSuccess(String result) {
                stopLoading();
                PlatformLogUtil.logI("请求成功==result:" + result);
                CommuVideoBean videoInfoBean = CommonUtil.fromJsonOrNull(result, CommuVideoBean.class);
                // If parsing yields null, the spinner has already been stopped and the list, the
                // paging fields and isFirstTime stay as they were.
                if (videoInfoBean != null) {
                    totalPage = videoInfoBean.getTotalPage();
                    mCurrentPage = videoInfoBean.getPageIndex();
                    // Refresh replaces the list and load-more appends to it. Example with
                    // totalPage 3: pageIndex 0 gives 1 < 3, so more pages exist; pageIndex 2 gives
                    // 3 == 3, so scrolling stops requesting.
                    if (!isLoadMore) {
                        resultBeens.clear();
                    }
                    for (CommuVideoBean.ResultBean bean : videoInfoBean.getResult()) {
                        resultBeens.add(bean);
                    }
                    if ((mCurrentPage + 1) < totalPage) {
                        isHasMore = true;
                    } else if ((mCurrentPage + 1) == totalPage) {
                        isHasMore = false;
                    }
                    refreshData();
                }

            }
        }).build(), mActivity, EpdRequestClient.EnumRequest.GET).execute();
    }

    public void refreshData() {

        // Drops a response that arrives after the fragment has left its activity, because the
        // views and mActivity would no longer be usable.
        if (isRemoving() || getActivity() == null) {
            return;
        }
        isFirstTime = false;
        if (resultBeens.size() != 0) {
            ivNoData.setVisibility(View.GONE);
            // The adapter is created lazily on the first non-empty result and reads resultBeens
            // live, so later updates only need notifyDataSetChanged.
            if (adapter == null) {
                adapter = new RecyclerView.Adapter<CommuSumActViewHolder>() {
                    @Override
                    public int getItemCount() {
                        return resultBeens.size();
                    }

                    @Override
                    public void onBindViewHolder(CommuSumActViewHolder holder, final int position) {
                        holder.txtTitle.setText(resultBeens.get(position).getTitle());
                        ImageManager.displayImage(resultBeens.get(position).getPic(), holder.imgIcon, CommonUtil.getEfunOrQfunDrawableId(mActivity, "video_image_loading"));
                        // A listener is set or cleared on every bind because holders are recycled.
                        // Without the else branch, a recycled row without a URL would keep the
                        // click action of an earlier item.
                        if (EfunStringUtil.isNotEmpty(resultBeens.get(position).getUrl())) {
                            holder.root.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The player is created on first use and stored in
                                    // PlatformContext for reuse. destroy is called on it before
                                    // the new URL is played in PlatformManager's activity, and
                                    // then this container activity is closed.
                                    if (PlatformContext.getFloatVideoPlayer() == null) {
                                        PlatformContext.setFloatVideoPlayer(new FloatVideoPlayer());
                                    }
                                    PlatformContext.getFloatVideoPlayer().destroy(null);
                                    PlatformContext.getFloatVideoPlayer().playVideo(PlatformManager.getInstance().getActivity(), resultBeens.get(position).getUrl());
                                    mActivity.finish();
                                }
                            });
                        } else {
                            holder.root.setOnClickListener(null);
                        }
                    }

                    @Override
                    public CommuSumActViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View view = LayoutInflater.from(mActivity).inflate(EfunResourceUtil.findLayoutIdByName(mActivity, "epd_fr_commu_video_youtube_item"), parent, false);
                        return new CommuSumActViewHolder(view);
                    }
                };
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

        } else {
            // An empty result shows the no-data image and tells any existing adapter the list is now empty.
            ivNoData.setVisibility(View.VISIBLE);
            // Even with an empty list, an existing adapter must be notified so the grid drops the
            // rows it is still showing.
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
                // Pull-refresh refetches page 0 with isLoadMore false, so the list is replaced
                // rather than appended to.
                loadVideoData(0, pageSize, false);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
            }
        });
        recyclerView.addOnScrollListener(new EndLessOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {

                if (isHasMore) {
                    // Requests the page after the index the server last reported. isHasMore is the
                    // only guard on this request.
                    loadVideoData(mCurrentPage + 1, pageSize, true);
                }
            }
        });
    }

    /**
     * Posted to the layout's queue so setRefreshing runs on the UI thread, whichever thread calls
     * this, including the request callbacks.
     */
    public void showLoading() {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }

    public void stopLoading() {

        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

}
