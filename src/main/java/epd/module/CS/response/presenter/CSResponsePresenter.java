/*
 * Drives the customer-service reply list screen by building GET requests against the preferred
 * platform URL, parsing the JSON replies and pushing results into the View, while keeping its own
 * copy of the loaded rows in data. start must be called before any other request method, because
 * it is the only place mMember is assigned and every request reads the member's uid. Paging state
 * (mCurrentPage, totalPage) is updated from each successful list response. loadMoreCall and
 * refreshCall reuse getQuestionList with either the next page or page 0. Every callback stops the
 * loading indicator, whether the call succeeded or failed.
 */
package epd.module.CS.response.presenter;

import android.content.Context;

import com.talnora.core.tools.EfunToast;
import com.google.gson.Gson;

import epd.config.PlatformContext;
import epd.config.bean.Member;
import epd.module.CS.response.CSResponseContract;
import epd.module.CS.response.bean.CSResponseModuleBean;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;
import epd.utils.log.PlatformLogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CSResponsePresenter implements CSResponseContract.Presenter {

    private static final int PAGE_SIZE = 10;
    /**
     * Presenter-side list of loaded rows. deleteQuestion indexes into it by position, so it must
     * stay aligned with what the View shows.
     */
    private ArrayList<CSResponseModuleBean.ResultBean> data = new ArrayList<>();

    private CSResponseContract.View mView;
    private Context mContext;
    private int mCurrentPage;
    private int totalPage;
    private Member mMember;
    private Gson mGson;

    public CSResponsePresenter(Context context, CSResponseContract.View view) {
        mContext = context;
        mView = view;
        mGson = new Gson();
    }

    /**
     * Asks the server for the reply count using only uid and platform. Whatever code comes back,
     * the server's message text is shown as a toast.
     */
    @Override
    public void checkNewReply() {
        mView.showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(mMember.getUid()));
        params.put("platform", PlatformContext.getArea());
        EpdRequestBean requestBean =  new EpdRequestBean.Builder()
                .url(PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "cs_checkReplyCount.shtml")
                .params(params)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onError() {
                        mView.stopLoading();
                        PlatformLogUtil.logI("请求失败");
                    }

                    @Override
                    public void onSuccess(String s) {
                        mView.stopLoading();
                        try {
                            JSONObject json = new JSONObject(s);
                            if (json.optString("code").equals("1000")) {

                            }
                            EfunToast.showS(mContext, json.optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .build();
        EpdRequestClient.newCall(requestBean, mContext, EpdRequestClient.EnumRequest.GET).execute();
    }

    /**
     * Deletes the row at position using that row's tgppid, which is read before the request is
     * sent. On code 1000 the same position is removed from data and the whole list is pushed to
     * the View again. The server message is toasted in either case.
     */
    @Override
    public void deleteQuestion(final int position) {
        mView.showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(mMember.getUid()));
        params.put("platform", PlatformContext.getArea());
        params.put("tgppid", String.valueOf(data.get(position).getTgppid()));
        params.put("sign", mMember.getSign());
        params.put("timestamp", mMember.getTimestamp());
        params.put("language", mMember.getLanguage());
        EpdRequestBean requestBean =  new EpdRequestBean.Builder()
                .url(PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "cs_delete.shtml")
                .params(params)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onError() {
                        mView.stopLoading();
                        PlatformLogUtil.logI("请求失败");
                    }

                    @Override
                    public void onSuccess(String s) {
                        mView.stopLoading();
                        try {
                            JSONObject json = new JSONObject(s);
                            if (json.optString("code").equals("1000")) {
                                data.remove(position);
                                mView.setData(data);
                            }
                            EfunToast.showS(mContext, json.optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .build();
        EpdRequestClient.newCall(requestBean, mContext, EpdRequestClient.EnumRequest.GET).execute();
    }

    /**
     * Fetches one page. isLoadMore decides whether the spinner is shown and whether earlier rows
     * are kept and appended to, or cleared before the new page is added.
     */
    @Override
    public void getQuestionList(final int currentPage, int pageSize, final boolean isLoadMore) {
        if (!isLoadMore) {
            mView.showLoading();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(mMember.getUid()));
        params.put("platform", PlatformContext.getArea());
        params.put("language", mMember.getLanguage());
        params.put("sign", mMember.getSign());
        params.put("timestamp", mMember.getTimestamp());
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        EpdRequestBean requestBean =  new EpdRequestBean.Builder()
                .url(PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "cs_getList.shtml")
                .params(params)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onError() {
                        mView.stopLoading();
                        PlatformLogUtil.logI("请求失败");
                    }

                    @Override
                    public void onSuccess(String s) {
                        mView.stopLoading();
                        try {
                            JSONObject json = new JSONObject(s);
                            // Only a response with code 1000 is parsed into the full bean. Other
                            // codes leave data and paging untouched, and only the spinner stops.
                            if (json.optString("code").equals("1000")) {
                                CSResponseModuleBean bean = mGson.fromJson(s, CSResponseModuleBean.class);
                                totalPage = bean.getTotalPage();
                                mCurrentPage = bean.getCurrentPage();
                                // A refresh clears data here, after the new page has arrived, so
                                // the old rows stay visible while the request is in flight.
                                if (!isLoadMore) {
                                    data.clear();
                                }
                                for (CSResponseModuleBean.ResultBean item : bean.getResult()) {
                                    data.add(item);
                                }
                                // refreshCall starts at page 0, so more pages remain while the
                                // next index is below totalPage. With totalPage 3, page 0 gives 1
                                // < 3 (more) and page 2 gives 3 < 3 (no more).
                                if (mCurrentPage + 1 < totalPage) {
                                    mView.setHasMore(true);
                                } else {
                                    mView.setHasMore(false);

                                }
                                // setHasMore is called before setData so the View reads the
                                // updated flag when it redraws its footer.
                                mView.setData(data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .build();
        EpdRequestClient.newCall(requestBean, mContext, EpdRequestClient.EnumRequest.GET).execute();
    }

    @Override
    public void loadMoreCall() {
        // Requests the page after the last one the server reported, not the page after the last
        // one requested.
        getQuestionList(mCurrentPage + 1, PAGE_SIZE, true);
    }

    @Override
    public void refreshCall() {
        getQuestionList(0, PAGE_SIZE, false);
    }


    /**
     * Caches the member once, so a later change of member in PlatformContext is not picked up
     * until start runs again.
     */
    @Override
    public void start() {
        mMember = PlatformContext.getMember();
        getQuestionList(0, PAGE_SIZE, false);
    }
}
