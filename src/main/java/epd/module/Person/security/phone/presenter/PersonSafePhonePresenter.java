/*
 * Drives the phone-binding screen by sending platform HTTP requests and pushing their results into
 * the contract View. start() must run first, because it is the only place that assigns mMember,
 * which every request method reads for uid, sign, timestamp and language. The usual flow is: start
 * loads the gift state, loadAreas fills the area picker, acquireValidateCode sends an SMS code,
 * and sendValidateCode binds the phone. A successful bind then refreshes gift state and member
 * info and reports an event. Each request wraps the view in showLoading and stopLoading, and
 * treats the reply code "1000" as success.
 */
package epd.module.Person.security.phone.presenter;

import android.content.Context;
import android.widget.TextView;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunToast;
import com.google.gson.Gson;

import epd.config.PlatformContext;
import epd.config.bean.Member;
import epd.event.bean.ValidateAccountEventEntity;
import epd.event.util.PlatformEventUtil;
import epd.module.Person.security.phone.PersonSafePhoneContract;
import epd.module.Person.security.phone.bean.PersonSafeAreaBean;
import epd.module.Person.security.phone.bean.PersonSafeBindPhoneBean;
import epd.module.Person.security.phone.bean.PersonSafeBindPhoneGiftBean;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;
import epd.utils.CommonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonSafePhonePresenter implements PersonSafePhoneContract.Presenter {


    private Context mContext;
    private PersonSafePhoneContract.View mView;
    /**
     * One shared Gson instance, used to build both the gift-state bean and the refreshed Member.
     */
    private Gson mGson;
    /**
     * Snapshot taken from PlatformContext in start(). Later member refreshes go through
     * PlatformContext, not this field.
     */
    private Member mMember;

    public PersonSafePhonePresenter(Context context, PersonSafePhoneContract.View view) {
        mContext = context;
        mView = view;
        mGson = new Gson();
    }

    /**
     * Reached only after a bind succeeds and the member refresh also succeeds. It sends the
     * "confirmMobileSuc" platform event with the bound number as the account.
     */
    private void onValidatePhoneEvent(String account) {
        ValidateAccountEventEntity tmp = new ValidateAccountEventEntity();
        //初始化基本信息
        PlatformEventUtil.fillBaseEventInfo(mContext, tmp);
        //初始化自己的字段
        tmp.setAccount(account);
        //上传上报事件
        PlatformEventUtil.uploadPlatformEvent(mContext, "confirmMobileSuc", tmp);
    }


    /**
     * Asks the server to send a verification code to the number by GET. On success the view shows
     * the target number. The server's message is toasted whether the send worked or not.
     */
    @Override
    public void acquireValidateCode(final String areaCode, final String phoneNumber, final TextView clearText) {
        mView.showLoading();
        HashMap params = new HashMap();
        params.put("uid", String.valueOf(mMember.getUid()));
        params.put("platform", PlatformContext.getArea());
        params.put("phone", phoneNumber);
        params.put("areaCode", areaCode);
        params.put("fromType", PlatformContext.getFromType());
        params.put("version", PlatformContext.getVERSION());
        params.put("packageVersion", mMember.getPackageVersion());
        params.put("sign", mMember.getSign());
        params.put("timestamp", mMember.getTimestamp());
        params.put("language", mMember.getLanguage());
        params.put("gameCode", "");
        // Each request builds its URL the same way: the endpoint path is appended to the base URL
        // stored under efunPlatformPreferredUrl in the platform URL map.
        EpdRequestClient.newCall(new EpdRequestBean.Builder().url((String) PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "user_sendVcodeToPhone.shtml")
                .params(params).
                        callback(new EpdRequestCallback() {
                            @Override
                            public void onError() {
                                mView.stopLoading();
                                EfunLogUtil.logI("返回值为null");
                            }

                            @Override
                            public void onSuccess(String data) {
                                try {
                                    JSONObject obj = new JSONObject(data);
                                    // optString returns an empty string for a missing key, so a
                                    // reply without code simply counts as failure and cannot throw
                                    // here.
                                    if (obj.optString("code").equals("1000")) {
                                        // The number is shown with area and phone joined by a
                                        // dash. For example, area "852" and phone "12345678"
                                        // display as "852-12345678".
                                        mView.showReceiveNumber(areaCode + "-" + phoneNumber);
                                    }
                                    EfunToast.showS(mContext, obj.optString("message"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                mView.stopLoading();
                            }
                        }).build(), mContext, EpdRequestClient.EnumRequest.GET).execute();
    }

    /**
     * Claims the bind-phone reward, using the same category and goodsType pair that the gift-state
     * query sends. On "1000" the view is told the reward was taken, and the server's message is
     * toasted either way.
     */
    @Override
    public void getBindPhoneGift() {

        mView.showLoading();
        HashMap params = new HashMap();
        params.put("uid", String.valueOf(mMember.getUid()));
        params.put("platform", PlatformContext.getArea());
        params.put("category", "reward_gift");
        params.put("goodsType", "bindPhone");
        params.put("gameCode", PlatformContext.getGameCode());
        params.put("sign", mMember.getSign());
        params.put("timestamp", mMember.getTimestamp());
        params.put("language", mMember.getLanguage());
        EpdRequestClient.newCall(new EpdRequestBean.Builder().url((String) PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "gift_getGift.shtml")
                .params(params).
                        callback(new EpdRequestCallback() {
                            @Override
                            public void onError() {
                                mView.stopLoading();
                                EfunLogUtil.logI("返回值为null");
                            }

                            @Override
                            public void onSuccess(String data) {
                                mView.stopLoading();
                                try {
                                    JSONObject obj = new JSONObject(data);
                                    if ("1000".equals(obj.optString("code"))) {
                                        mView.onGetReward();
                                    }
                                    EfunToast.showS(mContext, obj.optString("message"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                mView.stopLoading();
                            }
                        }).build(), mContext, EpdRequestClient.EnumRequest.GET).execute();


    }

    /**
     * Reads the current bind and gift state. It runs from start() and again after each successful
     * bind, so the view reflects the new binding.
     */
    @Override
    public void getBindPhoneGiftContent() {

        mView.showLoading();
        HashMap params = new HashMap();
        params.put("uid", String.valueOf(mMember.getUid()));
        params.put("sign", mMember.getSign());
        params.put("timestamp", mMember.getTimestamp());
        params.put("language", mMember.getLanguage());
        params.put("platform", PlatformContext.getArea());
        params.put("category", "reward_gift");
        params.put("goodsType", "bindPhone");
        params.put("gameCode", PlatformContext.getGameCode());
        EpdRequestClient.newCall(new EpdRequestBean.Builder().url((String) PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "memberdetails_phoneBindState.shtml")
                .params(params).
                        callback(new EpdRequestCallback() {
                            @Override
                            public void onError() {
                                mView.stopLoading();
                                EfunLogUtil.logI("返回值为null");
                            }

                            @Override
                            public void onSuccess(String data) {
                                mView.stopLoading();
                                try {
                                    JSONObject obj = new JSONObject(data);
                                    // The body is parsed twice: first as a JSONObject to test
                                    // code, then by Gson into the full bean only when that test
                                    // passes. A non-1000 reply therefore shows just its message.
                                    if (obj.optString("code").equals("1000")) {
                                        PersonSafeBindPhoneGiftBean personSafeBindPhoneBean = mGson.fromJson(data, PersonSafeBindPhoneGiftBean.class);
                                        mView.showBindPhoneGift(personSafeBindPhoneBean);
                                    } else {
                                        EfunToast.showS(mContext, obj.optString("message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                mView.stopLoading();
                            }
                        }).build(), mContext, EpdRequestClient.EnumRequest.GET).execute();

    }

    /**
     * Loads the area-code list by GET. It sends only language and platform, added one at a time on
     * the builder instead of through a map.
     */
    @Override
    public void loadAreas() {

        mView.showLoading();
        EpdRequestClient.newCall(new EpdRequestBean.Builder().url((String) PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "utils_getAreaCodeSelectData.shtml")
                .params("language", mMember.getLanguage())
                .params("platform", PlatformContext.getArea())
                .
                        callback(new EpdRequestCallback() {
                            @Override
                            public void onError() {
                                mView.stopLoading();
                                EfunLogUtil.logI("返回值为null");
                            }

                            @Override
                            public void onSuccess(String data) {
                                PersonSafeAreaBean personSafeAreaBean = CommonUtil.fromJsonOrNull(data, PersonSafeAreaBean.class);
                                // A body that fails to parse gives null and is treated like a
                                // non-1000 code: the view's area list is left as it was.
                                if (personSafeAreaBean != null && "1000".equals(personSafeAreaBean.getCode())) {
                                    mView.setAreaModuleBeen(personSafeAreaBean.getResult());
                                }
                                mView.stopLoading();
                            }
                        }).build(), mContext, EpdRequestClient.EnumRequest.GET).execute();


    }

    /**
     * Submits the received code to bind the number, using POST unlike the other requests. Here
     * gameCode comes from the member, while the gift requests take it from PlatformContext.
     */
    @Override
    public void sendValidateCode(final String areaCode, String validateCode, final String phoneNumber) {
        mView.showLoading();
        HashMap params = new HashMap();
        params.put("uid", String.valueOf(mMember.getUid()));
        params.put("phone", phoneNumber);
        params.put("vcode", validateCode);
        params.put("sign", mMember.getSign());
        params.put("timestamp", mMember.getTimestamp());
        params.put("platform", PlatformContext.getArea());
        params.put("language", mMember.getLanguage());
        params.put("gameCode", mMember.getGameCode());
        params.put("areaCode", areaCode);
        params.put("telecomOperator", "");
        EpdRequestClient.newCall(new EpdRequestBean.Builder().url((String) PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "user_bindPhone.shtml")
                .params(params).
                        callback(new EpdRequestCallback() {
                            @Override
                            public void onError() {
                                EfunLogUtil.logI("返回值为null");
                                mView.stopLoading();
                            }

                            @Override
                            public void onSuccess(String data) {
                                mView.stopLoading();
                                final PersonSafeBindPhoneBean personSafeBindPhoneBean = CommonUtil.fromJsonOrNull(data, PersonSafeBindPhoneBean.class);
                                // On success, three steps follow in order. The view hides its
                                // entry area and shows the bound phone, gift state is re-queried,
                                // and member info is fetched again. The event is reported only
                                // once that fetch succeeds.
                                if (personSafeBindPhoneBean != null && "1000".equals(personSafeBindPhoneBean.getCode())) {
                                    mView.hideHandlerArea(personSafeBindPhoneBean.getResult().getPhone());
                                    getBindPhoneGiftContent();
                                    PlatformContext.initMemberInfo(mContext, new EpdRequestCallback() {
                                        @Override
                                        public void onError() {
                                            mView.stopLoading();
                                            EfunLogUtil.logI("返回值为null");
                                        }

                                        @Override
                                        public void onSuccess(String data) {
                                            // Replaces the platform-wide member with the freshly
                                            // returned data, so it includes the newly bound phone.
                                            PlatformContext.setMember(mGson.fromJson(data, Member.class));
                                            onValidatePhoneEvent(areaCode + "-" + phoneNumber);
                                        }
                                    });

                                }
                                // Toasts the server's message for any parsed reply, success or
                                // failure. An unparseable body gives no toast.
                                if (personSafeBindPhoneBean != null) {
                                    EfunToast.showS(mContext, personSafeBindPhoneBean.getMessage());
                                }
                                mView.stopLoading();

                            }
                        }).build(), mContext, EpdRequestClient.EnumRequest.POST).execute();

    }

    /**
     * Takes the member snapshot before the first request, because getBindPhoneGiftContent reads
     * mMember straight away.
     */
    @Override
    public void start() {
        mMember = PlatformContext.getMember();
        getBindPhoneGiftContent();
    }
}
