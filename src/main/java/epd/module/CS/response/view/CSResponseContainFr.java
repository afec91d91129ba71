/*
 * Shows the customer-service question list in a swipeable RecyclerView with pull-to-refresh,
 * endless scrolling and a delete item in the right-side swipe menu, handing all network work to a
 * CSResponsePresenter created in onCreate. Data flows from the presenter to setHasMore and then to
 * setData. setData copies the rows into the fragment's own list and calls refreshData, which
 * creates or notifies the adapter, toggles the empty placeholder and sets the footer. The static
 * isFirstTime flag is reset in onCreate and cleared after the first setData, so loadData starts
 * the presenter only once and only the first fill scrolls to the top. Tapping a row opens
 * CSResponseDetailFr with that row's fields in a Bundle.
 */
package epd.module.CS.response.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talnora.core.tools.EfunResourceUtil;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import epd.android.support.v7.widget.LinearLayoutManager;
import epd.android.support.v7.widget.RecyclerView;
import epd.config.PlatformContext;
import epd.event.util.PlatformEventUtil;
import epd.module.CS.response.CSResponseContract;
import epd.module.CS.response.adapter.CSResponseContainAdapter;
import epd.module.CS.response.bean.CSResponseModuleBean;
import epd.module.CS.response.detail.CSResponseDetailFr;
import epd.module.CS.response.detail.CSResponseDetailPresenter;
import epd.module.CS.response.presenter.CSResponsePresenter;
import epd.module.Common.base.BaseContainFragment;
import epd.module.FragmentContainerActivity;
import epd.utils.CommonUtil;
import epd.utils.tracke.TrackingUtils;
import epd.widget.CustomSwipeRefreshLayout;
import epd.widget.recyclerView.EndLessOnScrollListener;
import epd.widget.recyclerView.OnRecyclerViewItemClickListener;
import epd.widget.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

public class CSResponseContainFr extends BaseContainFragment implements CSResponseContract.View {

    private SwipeMenuRecyclerView mRecyclerView;
    private CustomSwipeRefreshLayout mRefreshLayout;
    private CSResponseContract.Presenter mPresenter;
    private FragmentContainerActivity mActivity;
    private HorizontalDividerItemDecoration mDecoration;
    private LinearLayoutManager mLayoutManager;
    private CSResponseContainAdapter adapter;
    private RecyclerView.OnScrollListener mScrollListener;
    private ImageView ivNoData;
    /**
     * The adapter is built on this list instance, so setData refills it in place with clear and
     * addAll instead of replacing it.
     */
    private ArrayList<CSResponseModuleBean.ResultBean> data = new ArrayList<>();
    private Paint paint;
    /**
     * Read by refreshData for the footer and by the scroll listener to gate load-more requests. It
     * starts true so the first scroll to the end can ask for the next page.
     */
    private boolean isHasMore = true;
    /**
     * Static, so it is shared by every instance of this fragment; onCreate resets it to true.
     */
    public static boolean isFirstTime = true;



    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            //界面已移除时不处理，避免空指针
            if (isRemoving() || getActivity() == null) {
                return;
            }

            int width = getResources().getDimensionPixelSize(EfunResourceUtil.findDimenIdByName(mActivity, "x151"));
            int height = getResources().getDimensionPixelSize(EfunResourceUtil.findDimenIdByName(mActivity, "x51"));

            SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity) // 各种文字和图标属性设置。
                    .setBackgroundDrawable(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_cs_response_swipe_item_selector"))
                    .setText(EfunResourceUtil.findStringByName(mActivity, "epd_cs_response_delete"))
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem); // 在Item右侧添加一个菜单。
        }
    };

    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, final int adapterPosition, int menuPosition, int direction) {
            // The menu is closed and the click tracked before the direction check, so both happen
            // for any direction.
            closeable.smoothCloseMenu();
            //埋点
            TrackingUtils.track("客服回复", "【消息列表】的删除点击数", PlatformContext.getGameCode());
            // Only direction -1 opens the confirm dialog; the menu creator adds items only to the
            // right-side menu.
            if (direction == -1) {
                new AlertDialog.Builder(mActivity)
                        .setMessage(EfunResourceUtil.findStringByName(mActivity, "epd_cs_response_delete_ornot"))
                        .setPositiveButton(EfunResourceUtil.findStringByName(mActivity, "epd_cs_response_confirm"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The row is removed from the local list right away, without
                                // waiting for the server. The presenter removes the same position
                                // from its own list only on success, and its setData then
                                // overwrites this list with its copy.
                                mPresenter.deleteQuestion(adapterPosition);
                                data.remove(adapterPosition);
                                adapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(EfunResourceUtil.findStringByName(mActivity, "epd_cs_response_cacel"), null)
                        .create().show();
            }

        }
    };

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_cs_response_contain");
    }


    @Override
    public void changeFooterStatus(int status) {
        adapter.setFooterStatus(status);

    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }


    @Override
    public void initView(View inflate) {
        mRecyclerView = (SwipeMenuRecyclerView) inflate.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "rv_cs_response"));
        mRefreshLayout = (CustomSwipeRefreshLayout) inflate.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "srfl_cs_response"));
        ivNoData = (ImageView) inflate.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "iv_cs_response_no_data"));
        mLayoutManager = new LinearLayoutManager(mActivity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The decoration is created only once and kept across view recreation. onDestroyView
        // removes it so that a second initView does not stack a second divider.
        if (mDecoration == null) {
            // paint comes from onCreate as a transparent stroke (color 0) as wide as dimen x36, so
            // the dividers act as blank spacing between rows.
            mDecoration = new HorizontalDividerItemDecoration.Builder(mActivity)
                    .paint(paint)
                    .build();
        }
        mRecyclerView.addItemDecoration(mDecoration);
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRefreshLayout.setHeaderView(createHeaderView());
    }

    @Override
    protected void loadData() {
        // Returns until the base class marks the view both prepared and visible. It starts the
        // presenter only while isFirstTime is set, so later visible calls do not reload once the
        // first data has arrived.
        if (!isPrepared || !isVisible)
            return;
        super.loadData();
        if (isFirstTime) {
            mPresenter.start();
        }
    }

    @Override
    protected void onActivityCreated(@Nullable View view, Bundle savedInstanceState) {
        initView(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host is a FragmentContainerActivity, which row clicks need for
        // replaceFr.
        mActivity = (FragmentContainerActivity) getActivity();
        isFirstTime = true;
        mPresenter = new CSResponsePresenter(getActivity(), this);
        paint = new Paint();
        paint.setStrokeWidth(getResources().getDimensionPixelSize(EfunResourceUtil.getResourcesIdByName(mActivity, "dimen", "x36")));
        paint.setColor(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRecyclerView.removeItemDecoration(mDecoration);
    }

    @Override
    public void refreshData() {
        //界面已移除时不处理，避免空指针
        if (isRemoving() || getActivity() == null) {
            return;
        }
        // An empty list shows the placeholder and notifies the adapter. The footer is left as it was.
        if (data.size() != 0) {
            ivNoData.setVisibility(View.GONE);
            // The adapter is created lazily on the first non-empty data, together with its click
            // listener. After that, only notifyDataSetChanged runs.
            if (adapter == null) {
                adapter = new CSResponseContainAdapter(getActivity(), data, mRecyclerView);
                adapter.setRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        CSResponseDetailFr detailFr = new CSResponseDetailFr();
                        new CSResponseDetailPresenter(mActivity, detailFr);
                        //有新回复时去掉红点
                        if (data.get(position).getHasNew() != 0) {
                            adapter.removeRedPoint(position);
                        }
                        // The detail screen receives the row's tgppid under the key questionId,
                        // along with the question text, create time, image urls and reply status.
                        Bundle bundle = new Bundle();
                        bundle.putInt("questionId", data.get(position).getTgppid());
                        bundle.putString("theQuestions", data.get(position).getTheQuestions());
                        bundle.putString("createTime", data.get(position).getCreateTime());
                        bundle.putString("imageUrls", data.get(position).getImg());
                        bundle.putInt("replyStatus", data.get(position).getReplyStatus());
                        detailFr.setArguments(bundle);
                        mActivity.replaceFr(detailFr, "");
                    }
                });
                mRecyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            // Footer status is 0 when more pages remain and 1 when none do. The flag was set by
            // setHasMore just before setData.
            if (isHasMore) {
                changeFooterStatus(0);
            } else {
                changeFooterStatus(1);
            }
            // isFirstTime is still true here because setData clears it only after refreshData
            // returns, so only the first fill scrolls to the top.
            if (isFirstTime) mRecyclerView.scrollToPosition(0);
        } else {
            ivNoData.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void setData(ArrayList<CSResponseModuleBean.ResultBean> beanList) {
        // A null list is ignored entirely, leaving the current rows, the flag and the view
        // unchanged.
        if (beanList != null) {
            data.clear();
            data.addAll(beanList);
            refreshData();
            isFirstTime = false;
        }
    }

    @Override
    public void setHasMore(boolean b) {
        isHasMore = b;
    }

    @Override
    protected void setOnClickEvent() {
        mRefreshLayout.setOnPullRefreshListener(new CustomSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
            }

            @Override
            public void onRefresh() {
                mPresenter.refreshCall();
            }
        });
        // Load-more fires from the scroll listener only while isHasMore is true, so reaching the
        // last page stops further requests.
        mRecyclerView.setOnScrollListener(new EndLessOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                if (isHasMore)
                    mPresenter.loadMoreCall();
            }
        });
        mRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
    }

    @Override
    public void showLoading() {
        // Posting puts the change on the view's message queue, so it runs on the UI thread after
        // any pending layout, whichever thread calls it.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void stopLoading() {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * Builds the pull-to-refresh header by inflating a layout found by name and loading an
     * animated GIF into its loading image with Glide.
     */
    private View createHeaderView() {
        View headerView = LayoutInflater.from(mActivity).inflate(
                EfunResourceUtil.findLayoutIdByName(mActivity, "epd_recyclerview_header"), null);
        ImageView ivLoading = (ImageView) headerView.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "iv_loading"));

        Glide.with(mActivity).load(CommonUtil.getEfunOrQfunDrawableId(mActivity, "loading"))
                .asGif()
                .into(ivLoading);
        return headerView;
    }


}
