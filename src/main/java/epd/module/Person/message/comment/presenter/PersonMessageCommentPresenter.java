package epd.module.Person.message.comment.presenter;

import android.content.Context;

import com.talnora.core.tools.EfunLogUtil;
import com.google.gson.Gson;

import epd.config.PlatformContext;
import epd.config.bean.Member;
import epd.module.Person.message.comment.PersonMessageCommentContract;
import epd.module.Person.message.comment.bean.PersonMessageCommentBean;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for the comment (interact) message list. It keeps every page loaded so far in one
 * list. start() must run first, because every request reads mMember.
 */
public class PersonMessageCommentPresenter implements PersonMessageCommentContract.Presenter {
    private Gson mGson;

    private Context mContext;
    private PersonMessageCommentContract.View mView;

    /**
     * Holds all pages loaded since the last refresh. It is cleared only when a non-load-more
     * request succeeds.
     */
    private ArrayList<PersonMessageCommentBean.ResultBeanX.ResultBean> data = new ArrayList<>();

    private Member mMember;
    private int mCurrentPage;
    private static final int PAGE_SIZE = 10;
    private int totalPage; // 总的页数

    public PersonMessageCommentPresenter(Context context, PersonMessageCommentContract.View view) {
        this.mContext = context;
        this.mView = view;
        this.mGson = new Gson();
    }


    /**
     * @param currentPage 当前页码
     * @param pageSize    每一页的数量
     * @param isLoadMore  是否作为加载更多
     */
    @Override
    public void getInteractMsg(int currentPage, int pageSize, final boolean isLoadMore) {
        // Load-more skips the refresh spinner, so scrolling to the end does not pull the whole
        // list into a refreshing state.
        if (!isLoadMore){
            mView.showLoading();
        }
        HashMap map = new HashMap();
        // mMember is set only in start(). Calling this before start() throws a
        // NullPointerException here.
        map.put("uid", String.valueOf(mMember.getUid()));
        map.put("sign", mMember.getSign());
        map.put("timestamp", mMember.getTimestamp());
        map.put("language", mMember.getLanguage());
        map.put("platform", PlatformContext.getArea());
        map.put("currentPage", String.valueOf(currentPage));//第几页
        map.put("pageSize", String.valueOf(pageSize)); //每页多少数据

        EpdRequestClient.newCall(new EpdRequestBean.Builder()
                .url((String) PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "msg_getInteractMsgPage.shtml")
                .params(map)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onError() {
                        mView.stopLoading();
                        EfunLogUtil.logI("返回值为null");
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The spinner stops on any response, including codes other than "1000" and
                        // bodies that fail to parse.
                        mView.stopLoading();
                        try {
                            JSONObject object = new JSONObject(response);
                            String code = object.optString("code");
                            // Only code "1000" updates the list. Any other code leaves the shown
                            // data unchanged and reports nothing to the view.
                            if (code.equals("1000")) {
                                PersonMessageCommentBean bean = mGson.fromJson(response, PersonMessageCommentBean.class);

                                totalPage = bean.getResult().getTotalPage();
                                // The next page is counted from the server's pageIndex, not the
                                // requested page. If the server answers pageIndex 2, loadMoreCall
                                // asks for page 3.
                                mCurrentPage = bean.getResult().getPageIndex();
                                // A refresh replaces the list, while load-more appends to it. With
                                // 10 items shown, a further page of 10 gives 20.
                                if (!isLoadMore){
                                    data.clear();
                                }
                                for (PersonMessageCommentBean.ResultBeanX.ResultBean resultBean : bean.getResult().getResult()) {
                                    data.add(resultBean);
                                }

                                // The same list instance is passed on every call. The view copies
                                // it into its own list.
                                mView.setData(data);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).build(), mContext, EpdRequestClient.EnumRequest.POST).execute();


    }

    /**
     * 获取有多少条未读的评论消息
     */
    @Override
    public void getUnReadComments() {
        // Both callbacks stop this spinner, so it cannot stay on after a reply or an error.
        mView.showLoading();
        HashMap map = new HashMap();
        map.put("uid", String.valueOf(mMember.getUid()));
        map.put("sign", mMember.getSign());
        map.put("timestamp", mMember.getTimestamp());
        map.put("language", mMember.getLanguage());
        map.put("platform", PlatformContext.getArea());
        EpdRequestClient.newCall(new EpdRequestBean.Builder()
                .url((String) PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "msg_getUnreadInteractMsgCount.shtml")
                .params(map)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onError() {
                        mView.stopLoading();
                        EfunLogUtil.logI("返回值为null");
                    }

                    @Override
                    public void onSuccess(String response) {
                        mView.stopLoading();
                        try {
                            JSONObject object = new JSONObject(response);
                            String code = object.optString("code");
                            if (code.equals("1000")) {
                                // optInt gives 0 when "result" is missing or not a number. The
                                // view then shows the no-data image.
                                int size = object.optInt("result");
                                mView.setUnReadSize(size);
                                // When the unread count is non-zero, the view fetches page 0 from
                                // here. The list therefore loads only after the count arrives.
                                mView.showRecyclerViewOrNot();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).build(), mContext, EpdRequestClient.EnumRequest.GET).execute();
    }

    @Override
    public void loadMoreCall() {
        getInteractMsg(mCurrentPage + 1, PAGE_SIZE, true);
    }

    @Override
    public void refreshCall() {
        // Pages start at 0. A pull-to-refresh always reloads from the first page.
        getInteractMsg(0, PAGE_SIZE, false);
    }

    @Override
    public void start() {
        // The member is re-read on every start, so later requests use the current login values.
        mMember = PlatformContext.getMember();
        getUnReadComments();
    }
}
