/*
 * Drives the member-profile screen: fetches dropdown lists and the saved profile from the platform
 * server, shows them in the view, submits edits and claims the profile-completion gift. start()
 * must run first, since it caches the Member whose uid, sign, timestamp, language and
 * packageVersion the requests read. Loading is one serial chain of area, job, game type and member
 * info, then reward status after a good member-info reply, each request started from the previous
 * onSuccess, so an onError ends it. Every call is a GET to the preferred base URL plus an
 * endpoint, and most handlers accept a reply only when its code is "1000".
 */
package epd.module.Person.security.info.presenter;

import android.content.Context;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunToast;
import com.google.gson.Gson;

import epd.config.PlatformContext;
import epd.config.bean.Member;
import epd.event.bean.InfoCompleteEventEntity;
import epd.event.util.PlatformEventUtil;
import epd.module.Person.security.info.PersonSafeInfoContract;
import epd.module.Person.security.info.bean.MemberInfo;
import epd.module.Person.security.info.bean.PullDownDataBean;
import epd.module.Person.security.phone.bean.PersonSafeBindPhoneGiftBean;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonSafeInfoPresenter implements PersonSafeInfoContract.Presenter {

    /**
     * The screen this presenter feeds; every callback calls it directly, so it has to stay usable
     * until pending requests return.
     */
    private PersonSafeInfoContract.View mView;
    /**
     * Logged-in member cached by start(); it is null before start(), and every request method
     * dereferences it, so calling one earlier throws NullPointerException.
     */
    private Member mMember;
    private Context mContext;
    /**
     * One Gson instance reused to turn accepted responses into beans.
     */
    private Gson mGson;

    /**
     * 设置对象
     */
    @Override
    public void start() {
        // Cached before the first request because loadAddressList already reads packageVersion and
        // language from it.
        mMember = PlatformContext.getMember();
        // Starts the load chain; the loading indicator it shows stays up until loadMemberInfo gets
        // a response or some step fails.
        loadAddressList();
    }

    /**
     * 初始化
     *
     * @param context
     * @param mView
     */
    public PersonSafeInfoPresenter(Context context, PersonSafeInfoContract.View mView) {
        // Only stores collaborators; no request is sent and mMember stays unset until start().
        this.mContext = context;
        this.mView = mView;
        mGson = new Gson();
    }

    //上报完善资料事件
    private void onInfoCompleteEvent(String nickName, String gender, String birthday, String nationality, String userJob, String gameType, String address) {
        // Fills the base event fields from the context, then maps the form values across, with
        // nationality going to area, userJob to job and gameType to favorite.
        InfoCompleteEventEntity event = new InfoCompleteEventEntity();
        PlatformEventUtil.fillBaseEventInfo(mContext, event);
        event.setNickname(nickName);
        event.setSex(gender);
        event.setBirthday(birthday);
        event.setArea(nationality);
        event.setJob(userJob);
        event.setFavorite(gameType);
        event.setAddress(address);
        // Reported under the event name filloutPersonData; it is only called after the server
        // accepts a profile update.
        PlatformEventUtil.uploadPlatformEvent(mContext, "filloutPersonData", event);
    }

    /**
     * Asks the server whether the profile-completion reward, category reward_gift with goodsType
     * COMPINFO, is available and hands the parsed reply to showBindPhoneGift. It runs after member
     * info loads and after each accepted update.
     */
    @Override
    public void getRewardContent() {
        mView.showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(mMember.getUid()));
        map.put("sign", mMember.getSign());
        map.put("timestamp", mMember.getTimestamp());
        map.put("language", mMember.getLanguage());
        map.put("platform", PlatformContext.getArea());
        map.put("category", "reward_gift");
        map.put("goodsType", "COMPINFO");
        map.put("gameCode", PlatformContext.getGameCode());
        EpdRequestClient.newCall(new EpdRequestBean.Builder()
                .url(PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "memberdetails_phoneBindState.shtml")
                .params(map)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        mView.stopLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optString returns an empty string when code is missing, so a reply
                            // such as {"message":"x"} fails this test and only toasts x;
                            // unparsable text throws JSONException, which is printed and nothing
                            // is shown.
                            if (jsonObject.optString("code").equals("1000")) {
                                PersonSafeBindPhoneGiftBean bindPhoneGiftBean = mGson.fromJson(response, PersonSafeBindPhoneGiftBean.class);
                                mView.showBindPhoneGift(bindPhoneGiftBean);
                            } else {
                                EfunToast.showS(mContext, jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mView.stopLoading();
                    }

                    @Override
                    public void onError() {
                        // On failure only the indicator is hidden and a log line written; the user
                        // sees no toast.
                        mView.stopLoading();
                        EfunLogUtil.logI("返回值为null");
                    }
                })
                .build(), mContext, EpdRequestClient.EnumRequest.GET)
                .execute();
    }


    /**
     * First step of the load chain: asks utils_getSelectData for type area and shows the loading
     * indicator that the last step hides.
     */
    @Override
    public void loadAddressList() {
        mView.showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("fromType", PlatformContext.getFromType());
        map.put("platform", PlatformContext.getArea());
        map.put("type", "area");
        map.put("version", PlatformContext.getVERSION());
        map.put("packageVersion", mMember.getPackageVersion());
        map.put("language", mMember.getLanguage());
        map.put("gameCode", PlatformContext.getGameCode());
        EpdRequestClient.newCall(new EpdRequestBean.Builder()
                .url(PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "utils_getSelectData.shtml")
                .params(map)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // The next list is requested before this reply is parsed, so the chain
                        // goes on even when the code is not "1000" or the body is not JSON; only
                        // onError stops it.
                        loadJobList();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optString("code").equals("1000")) {
                                PullDownDataBean downDataBean = mGson.fromJson(response, PullDownDataBean.class);
                                mView.setAreaList(downDataBean);
                            } else {
                                EfunToast.showS(mContext, jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {
                        // Stopping here ends the chain, so the job list, game-type list and member
                        // info are never requested.
                        mView.stopLoading();
                        EfunLogUtil.logI("返回值为null");
                    }
                })
                .build(), mContext, EpdRequestClient.EnumRequest.GET)
                .execute();
    }


    /**
     * Third step: same endpoint and parameters as the other lists but with type gameType; the
     * result reaches the view through setGameTypeList.
     */
    @Override
    public void loadGameTypeList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("fromType", PlatformContext.getFromType());
        map.put("platform", PlatformContext.getArea());
        map.put("type", "gameType");
        map.put("version", PlatformContext.getVERSION());
        map.put("packageVersion", mMember.getPackageVersion());
        map.put("language", mMember.getLanguage());
        map.put("gameCode", PlatformContext.getGameCode());
        EpdRequestClient.newCall(new EpdRequestBean.Builder()
                .url(PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "utils_getSelectData.shtml")
                .params(map)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Starts the member-info request, the step that hides the loading
                        // indicator.
                        loadMemberInfo();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optString("code").equals("1000")) {
                                PullDownDataBean downDataBean = mGson.fromJson(response, PullDownDataBean.class);
                                mView.setGameTypeList(downDataBean);
                            } else {
                                EfunToast.showS(mContext, jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {
                        mView.stopLoading();
                        EfunLogUtil.logI("返回值为null");
                    }
                })
                .build(), mContext, EpdRequestClient.EnumRequest.GET)
                .execute();
    }

    /**
     * Second step, with type profession; its result goes to setJobList.
     */
    @Override
    public void loadJobList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("fromType", PlatformContext.getFromType());
        map.put("platform", PlatformContext.getArea());
        map.put("type", "profession");
        map.put("version", PlatformContext.getVERSION());
        map.put("packageVersion", mMember.getPackageVersion());
        map.put("language", mMember.getLanguage());
        map.put("gameCode", PlatformContext.getGameCode());
        EpdRequestClient.newCall(new EpdRequestBean.Builder()
                .url(PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "utils_getSelectData.shtml")
                .params(map)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Hands over to the game-type request, again before this reply is parsed.
                        loadGameTypeList();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optString("code").equals("1000")) {
                                PullDownDataBean downDataBean = mGson.fromJson(response, PullDownDataBean.class);
                                mView.setJobList(downDataBean);
                            } else {
                                EfunToast.showS(mContext, jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {
                        mView.stopLoading();
                        EfunLogUtil.logI("返回值为null");
                    }
                })
                .build(), mContext, EpdRequestClient.EnumRequest.GET)
                .execute();
    }

    /**
     * Last load step: fetches the saved profile from memberdetails_get, signed with the member's
     * sign and timestamp, and hides the indicator the chain started.
     */
    @Override
    public void loadMemberInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(mMember.getUid()));
        map.put("platform", PlatformContext.getArea());
        map.put("sign", mMember.getSign());
        map.put("timestamp", mMember.getTimestamp());
        map.put("fromType", PlatformContext.getFromType());
        map.put("version", PlatformContext.getVERSION());
        map.put("packageVersion", mMember.getPackageVersion());
        map.put("language", mMember.getLanguage());
        map.put("gameCode", PlatformContext.getGameCode());
        EpdRequestClient.newCall(new EpdRequestBean.Builder()
                .url(PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "memberdetails_get.shtml")
                .params(map)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optString("code").equals("1000")) {
                                MemberInfo memberInfo = mGson.fromJson(response, MemberInfo.class);
                                mView.setMemberInfo(memberInfo);
                                // The reward check is only made once a profile has been accepted
                                // and shown.
                                getRewardContent();  //查询是否送奖励
                            } else {
                                EfunToast.showS(mContext, jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs whether the code was "1000", another code, or parsing failed, so
                        // the indicator goes away once any reply arrives.
                        mView.stopLoading();
                    }

                    @Override
                    public void onError() {
                        mView.stopLoading();
                        EfunLogUtil.logI("返回值为null");
                    }
                })
                .build(), mContext, EpdRequestClient.EnumRequest.GET)
                .execute();
    }

    /**
     * 领取补充资料的礼包
     */
    @Override
    public void rewardGift() {
        // Claims the reward through gift_getGift with the same category and goodsType that
        // getRewardContent asks about.
        mView.showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(mMember.getUid()));
        map.put("platform", PlatformContext.getArea());
        map.put("category", "reward_gift");
        map.put("goodsType", "COMPINFO");
        map.put("gameCode", PlatformContext.getGameCode());
        map.put("sign", mMember.getSign());
        map.put("timestamp", mMember.getTimestamp());
        map.put("language", mMember.getLanguage());
        EpdRequestClient.newCall(new EpdRequestBean.Builder()
                .url(PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "gift_getGift.shtml")
                .params(map)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        mView.stopLoading();
                        try {
                            JSONObject object = new JSONObject(response);
                            // The server message is toasted and onGetReward called for any
                            // parsable reply, whatever its code; only a JSONException skips both.
                            EfunToast.showS(mContext, object.optString("message"));
                            mView.onGetReward();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mView.stopLoading();
                    }

                    @Override
                    public void onError() {
                        mView.stopLoading();
                        EfunLogUtil.logI("返回值为null");
                    }
                })
                .build(), mContext, EpdRequestClient.EnumRequest.GET)
                .execute();
    }

    /**
     * Sends the edited profile to memberdetails_update. The parameters are final so the callback
     * can reuse the same values for the cached Member and the analytics event once the server
     * accepts them.
     */
    @Override
    public void updateMemberInfo(final String nickName, final String gender, final String birthday, final String nationality, final String userJob, final String gameType, final String address) {
        mView.showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(mMember.getUid()));
        map.put("platform", PlatformContext.getArea());
        map.put("sign", mMember.getSign());
        map.put("timestamp", mMember.getTimestamp());
        map.put("language", mMember.getLanguage());
        // id, idCard, phone, email, line and wechat are always sent as empty strings; this form
        // does not edit them.
        map.put("id", "");
        map.put("sex", gender);
        map.put("birthday", birthday);
        map.put("idCard", "");
        map.put("phone", "");
        map.put("email", "");
        map.put("address", address);
        map.put("area", nationality);
        map.put("line", "");
        map.put("wechat", "");
        map.put("profession", userJob);
        map.put("favoriteGames", gameType);
        // The nickname travels under the username key.
        map.put("username", nickName);
        EpdRequestClient.newCall(new EpdRequestBean.Builder()
                .url(PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "memberdetails_update.shtml")
                .params(map)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optString("code").equals("1000")) {
                                MemberInfo memberInfo = mGson.fromJson(response, MemberInfo.class);
                                mView.setMemberInfo(memberInfo);
                                // Only on code "1000": the view, the shared Member, the analytics
                                // event and the reward check are updated, in that order.
                                updateMember(gender, nickName, nationality, address);  //修改Member数据
                                onInfoCompleteEvent(nickName, gender, birthday, nationality, userJob, gameType, address);
                                getRewardContent();  //查询是否送奖励
                            }
                            // Toasted for every parsable reply, so the user sees the server's text
                            // on both success and failure.
                            EfunToast.showS(mContext, jsonObject.optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mView.stopLoading();
                    }

                    @Override
                    public void onError() {
                        mView.stopLoading();
                        EfunLogUtil.logI("返回值为null");
                    }
                })
                .build(), mContext, EpdRequestClient.EnumRequest.GET)
                .execute();
    }

    //修改Member数据
    public void updateMember(String gender, String nickName, String nationality, String address) {
        // Updates the Member returned by PlatformContext.getMember() rather than the cached
        // mMember, and only sex, username, area and address; the birthday, job and favorite games
        // are not stored there.
        PlatformContext.getMember().setSex(gender);
        PlatformContext.getMember().setUsername(nickName);
        PlatformContext.getMember().setArea(nationality);
        PlatformContext.getMember().setAddress(address);
    }
}
