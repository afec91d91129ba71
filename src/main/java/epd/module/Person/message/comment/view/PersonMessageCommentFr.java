package epd.module.Person.message.comment.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talnora.core.tools.EfunResourceUtil;

import epd.android.support.v7.widget.LinearLayoutManager;
import epd.android.support.v7.widget.RecyclerView;
import epd.event.util.PlatformEventUtil;
import epd.module.Common.base.BaseContainFragment;
import epd.module.FragmentContainerActivity;
import epd.module.Person.message.comment.PersonMessageCommentContract;
import epd.module.Person.message.comment.adapter.PersonMessageCommentAdapter;
import epd.module.Person.message.comment.bean.PersonMessageCommentBean;
import epd.module.Person.message.comment.presenter.PersonMessageCommentPresenter;
import epd.utils.CommonUtil;
import epd.widget.CustomSwipeRefreshLayout;
import epd.widget.recyclerView.EndLessOnScrollListener;

import java.util.ArrayList;

/**
 * Comment-message list screen. It shows either the no-data image or the list, depending on the
 * unread count.
 */
public class PersonMessageCommentFr extends BaseContainFragment implements PersonMessageCommentContract.View {
    private PersonMessageCommentContract.Presenter mPresenter;
    CustomSwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private ImageView ivNoData;
    private PersonMessageCommentAdapter adapter;
    /**
     * The adapter is bound to this exact list. setData clears and refills it rather than replacing
     * the reference, so the adapter keeps seeing the data.
     */
    private ArrayList<PersonMessageCommentBean.ResultBeanX.ResultBean> data = new ArrayList<>();
    private LinearLayoutManager layoutManager;

    private FragmentContainerActivity mActivity;
    private int unReadSize;// 未读数量

    /**
     * 创建Recyclerview的头标新
     */
    private View createHeaderView() {
        View view = LayoutInflater.from(mActivity).inflate(EfunResourceUtil.findLayoutIdByName(mActivity, "epd_recyclerview_header"), null);
        ImageView iv_loading = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "iv_loading"));
        // Glide 加载gif图
        Glide.with(mActivity).load(CommonUtil.getEfunOrQfunDrawableId(mActivity,"loading")).asGif().into(iv_loading);
        return view;
    }

    public static PersonMessageCommentFr newInstance() {
        return new PersonMessageCommentFr();
    }

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_person_comment");
    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }

    @Override
    public void initView(View mView) {
        // Throws ClassCastException if the fragment is hosted by any other activity.
        mActivity = (FragmentContainerActivity) getActivity();
        ivNoData = (ImageView) mView.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "iv_person_msg_comment_un_read"));
        mRefreshLayout = (CustomSwipeRefreshLayout) mView.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "srfl_person_msg_comment"));
        mRecyclerView = (RecyclerView) mView.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "rl_person_msg_comment"));
        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRefreshLayout.setHeaderView(createHeaderView());
    }

    @Override
    protected void loadData() {
        // Lazy loading: the first request goes out only once the view is prepared and the fragment
        // is visible.
        if (isPrepared && isVisible) {
            super.loadData();
            mPresenter.start();
        }
    }

    @Override
    protected void onActivityCreated(View mView, Bundle savedInstanceState) {
        initView(mView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here, before loadData can call start() on it.
        mPresenter = new PersonMessageCommentPresenter(getActivity(), this);
    }

    @Override
    public void refreshData() {
        // When the fragment is hidden, removing or detached, the data is still copied by setData
        // but is not drawn until a later refreshData.
        if (!this.isVisible || this.isRemoving() || this.getActivity() == null) {
            return;
        }
        // The adapter is created on the first delivery and only notified afterwards.
        if (adapter == null) {
            adapter = new PersonMessageCommentAdapter(getActivity(), data);
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setData(ArrayList<PersonMessageCommentBean.ResultBeanX.ResultBean> data) {

        // A null list keeps whatever was shown before.
        if (null != data) {
            this.data.clear();
            this.data.addAll(data);
        }
        refreshData();
    }

    @Override
    protected void setOnClickEvent() {
        //设置刷新
        mRefreshLayout.setOnPullRefreshListener(new CustomSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.refreshCall();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });
        //添加监听
        mRecyclerView.setOnScrollListener(new EndLessOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                mPresenter.loadMoreCall();
            }
        });
    }

    @Override
    public void setUnReadSize(int size) {
        this.unReadSize = size;
    }

    @Override
    public void showLoading() {
        // Posted to the view's queue so that setRefreshing runs on the UI thread after any pending
        // layout of the refresh layout.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void showRecyclerViewOrNot() {
        // The choice depends only on the unread count. With zero unread, the list stays hidden and
        // no message page is requested.
        if (unReadSize == 0) {
            ivNoData.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            ivNoData.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            if (unReadSize != 0) {
                // 10 matches the presenter's PAGE_SIZE, so later load-more pages line up with this
                // first page.
                mPresenter.getInteractMsg(0, 10, false);
            }
        }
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
}
