/*
 * Shows a paged list of community notices in a swipe-refresh RecyclerView, calling the same news
 * endpoint as the news list but with newsType "0". The first fetch of page 1 happens in loadData
 * only when the fragment is prepared, visible and has not yet shown a result. Pull-to-refresh
 * reloads page 1 and replaces the list; scrolling to the end appends page mCurrentPage + 1 while
 * isHasMore is true. Each parsed response sets totalPage, mCurrentPage and isHasMore before
 * refreshData shows the list or the no-data image.
 */
package epd.module.Community.summary.notice;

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
 * ================================================
 * 功能描述：社区概览页面的公告列表
 * ================================================
 */
public class CommuSumNoticeFr extends BaseContainFragment {

	/**
	 * 第一页的页码
	 */
	private static final int FIRST_PAGE = 1;

	/**
	 * Set in onActivityCreated before createHeaderView runs, since that method inflates and loads
	 * the GIF through it.
	 */
	private FragmentContainerActivity mActivity;
	RecyclerView recyclerView = null;
	CustomSwipeRefreshLayout mRefreshLayout;

	CommuSumAdapter adapter;
	ImageView ivNoData;

	LinearLayoutManager layoutManager;
	/**
	 * Sent with every request as the page size, ten items per page.
	 */
	private int pageSize = 10;
	/**
	 * Holds the server's pageIndex from the latest parsed response; load-more requests this value
	 * plus one.
	 */
	private int mCurrentPage;
	private int totalPage; //总页数
	private boolean isHasMore = true; //是否还有更多页


	/**
	 * Passed to the adapter as its data, so edits here show after notifyDataSetChanged.
	 */
	private ArrayList<CommuSumActvityBean.ResultBean> resultBeens = new ArrayList<>();
	Paint paint = new Paint();

	/**
	 * Stays true until refreshData runs with a live fragment; a failed or unparsable first request
	 * keeps it true so loadData can try again.
	 */
	boolean isFirstTime = true;
	private View createHeaderView() {
		View view = LayoutInflater.from(mActivity).inflate(EfunResourceUtil.findLayoutIdByName(mActivity, "epd_recyclerview_header"), null);
		ImageView iv = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "iv_loading"));
		Glide.with(mActivity).load(CommonUtil.getEfunOrQfunDrawableId(mActivity, "loading")).asGif().into(iv);
		return view;
	}

	/**
	 * With isLoadMore false a spinner shows and a success clears the list first; with true the new
	 * page is appended without a spinner.
	 */
	private void loadDataFromServer(final int pageNum, int pagesize, final boolean isLoadMore) {
		if(!isLoadMore){
			//显示Loading
			showLoading();
		}

		String url = (String) PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl")
				+ "gameinfo_getNewsPage.shtml";
		HashMap<String, String> params = new HashMap<>();
		params.put("platform", PlatformContext.getArea());
		params.put("currentPage", "" + pageNum);
		params.put("pageSize", "" + pagesize);
		// "0" selects notices here; the news list sends "1" to the same endpoint.
		params.put("newsType", "0");
		params.put("gameCode", PlatformContext.getGameCode());
		params.put("version", PlatformContext.getVERSION());
		params.put("language", PlatformContext.getLanguage());
		params.put("packageVersion", PlatformContext.getPackageVersion());
		params.put("uid", PlatformContext.getUid());

		EpdRequestClient.newCall(new EpdRequestBean.Builder()
				.params(params)
				.url(url)
				.callback(new EpdRequestCallback() {
					@Override
					public void onError() {
						PlatformLogUtil.logI("请求失败");
						// Errors stop the spinner but keep the list, counters and isHasMore as
						// they were.
						stopLoading();
					}

					@Override
					public void onSuccess(String result) {
						stopLoading();
						PlatformLogUtil.logI("请求成功==result:" + result);

						// Unparsable results give null and change nothing beyond the stopped
						// spinner.
						CommuSumActvityBean bean = CommonUtil.fromJsonOrNull(result, CommuSumActvityBean.class);
						if (bean != null) {
							totalPage = bean.getTotalPage();
							mCurrentPage = bean.getPageIndex();
							if (!isLoadMore) {
								resultBeens.clear();
							}
							for (CommuSumActvityBean.ResultBean resultBean : bean.getResult()) {
								resultBeens.add(resultBean);
							}

							// Example: pageIndex 1 and totalPage 1 sets isHasMore false, so
							// onLoadMore sends nothing more; totalPage 4 keeps it true.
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

	@Override
	protected int LayoutId() {
		return EfunResourceUtil.findLayoutIdByName(getActivity(),
				"epd_fr_commu_sum_act");
	}

	@Override
	protected String getModuleId() {
		return PlatformEventUtil.getModuleIdWithBundle(this);
	}
	@Override
	protected void loadData() {
		if (!isPrepared || !isVisible) {
			return;
		}
		// Reached only after the prepared and visible check.
		super.loadData();
		if (isFirstTime) {
			loadDataFromServer(FIRST_PAGE, pageSize, false);
		}
	}

	@Override
	protected void onActivityCreated(View rootView, Bundle savedInstanceState) {
		mActivity = (FragmentContainerActivity) getActivity();

		recyclerView = (RecyclerView) rootView.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "recyclerView"));

		/**禁用嵌套滑动*/
		ViewCompat.setNestedScrollingEnabled(recyclerView, false);
		ivNoData = (ImageView) rootView.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "iv_commu_sum_no_data"));
		mRefreshLayout = (CustomSwipeRefreshLayout) rootView.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "layout_swipe_refresh"));
		layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		/** 为RecyclerView添加间隔线*/
		recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
				.paint(paint)
				.build());
		// Attaches null on first creation; the adapter is created and attached by refreshData once
		// data exists.
		recyclerView.setAdapter(adapter);
		mRefreshLayout.setHeaderView(createHeaderView());

	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// A new instance starts with an empty list and fetches page 1 on its first visible load.
		isFirstTime = true;
		resultBeens.clear();
		paint.setStrokeWidth(1);
		paint.setColor(getResources().getColor(EfunResourceUtil.findColorIdByName(getActivity(),"epd_gray_E9E9E9")));
	}


/******************************************状态处理区域*************************************************************/

	public void refreshData(){
		// Skips view updates when the fragment is being removed or has no activity, as a late
		// response can arrive then.
		if(isRemoving()||getActivity() == null){
			return;
		}
		isFirstTime = false;
		if (resultBeens.size() != 0) {
			ivNoData.setVisibility(View.GONE);
			if (adapter == null) {
				// Shares resultBeens with the adapter, so later pages only need a notify.
				adapter = new CommuSumAdapter(getActivity(), resultBeens, recyclerView);
				recyclerView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// 0：还有更多，1：已全部加载
			if (isHasMore) {
				adapter.setFooterStatus(0);
			} else {
				adapter.setFooterStatus(1);
			}
		} else {
			// An empty result shows the no-data image, refreshes any existing adapter and leaves
			// the footer as it was.
			ivNoData.setVisibility(View.VISIBLE);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	/**------------------------设置事件的监听开始----------------------------------*/
	@Override
	protected void setOnClickEvent() {
		/**下拉刷新*/
		mRefreshLayout.setOnPullRefreshListener(new CustomSwipeRefreshLayout.OnPullRefreshListener() {
			@Override
			public void onPullDistance(int distance) {

			}

			@Override
			public void onPullEnable(boolean enable) {

			}

			@Override
			public void onRefresh() {
				// Always restarts at page 1; the success path clears the list before adding this
				// page.
				int getPageNum = FIRST_PAGE;
				loadDataFromServer(getPageNum, pageSize,false);
			}
		});

		recyclerView.setOnScrollListener(new EndLessOnScrollListener(layoutManager) {
			@Override
			public void onLoadMore() {
				PlatformLogUtil.logI("加载更多数据:" + isHasMore);
				// Without more pages the end-of-list event does nothing, not even a log beyond the
				// line above.
				if (isHasMore) {
					int getPageNum = mCurrentPage + 1;
					loadDataFromServer(getPageNum, pageSize,true);
				}
			}
		});
	}

	/**
	 * 显示加载动画
	 */
	public void showLoading() {
		// The change is posted to the layout's queue and applied later on the UI thread.
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(true);
			}
		});
	}

	/**
	 * 加载完成*/
	public void stopLoading() {

		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(false);
			}
		});
	}
}
