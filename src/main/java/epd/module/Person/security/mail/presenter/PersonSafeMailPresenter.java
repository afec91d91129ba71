/*
 * Drives the email security screen through three POST requests to the platform's preferred URL:
 * mailing a verification code, binding an email with that code, and checking a code sent to the
 * current address. Each request shows the view's loading state and stops it in both callbacks. A
 * reply whose "code" is "1000" counts as success and switches the view to another segment. start()
 * has to run first, because every request reads uid and language from mMember, which is null until
 * then. After a successful bind, the member is reloaded and stored both in PlatformContext and in
 * mMember, so later requests use the refreshed values.
 */
package epd.module.Person.security.mail.presenter;

import android.content.Context;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunToast;
import com.google.gson.Gson;

import epd.config.PlatformContext;
import epd.config.bean.Member;
import epd.event.bean.ValidateAccountEventEntity;
import epd.event.util.PlatformEventUtil;
import epd.module.Person.security.mail.PersonSafeMailContract;
import epd.module.Person.security.mail.bean.PersonSafeBindMailBean;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonSafeMailPresenter implements PersonSafeMailContract.Presenter {

    /**
     * All UI changes go through this view, including those made from inside the request callbacks.
     */
    private PersonSafeMailContract.View mView;

    private Context mContext;

    private Gson mGson;
    /**
     * Cached member snapshot, null until start() runs, and replaced after a successful bind.
     */
    private Member mMember;

    public PersonSafeMailPresenter(Context context, PersonSafeMailContract.View view) {
        mContext = context;
        mView = view;
        // One Gson instance parses both the bind reply and the reloaded member.
        mGson = new Gson();
    }

    /**
     * Reports a "confirmEmailSuc" platform event whose account is the newly bound address, after
     * the base event info has been filled from the context.
     */
    private void onValidateMailEvent(String bindEmail) {
        ValidateAccountEventEntity entity = new ValidateAccountEventEntity();
        PlatformEventUtil.fillBaseEventInfo(mContext, entity);
        entity.setAccount(bindEmail);
        PlatformEventUtil.uploadPlatformEvent(mContext, "confirmEmailSuc", entity);
    }

    /**
     * Asks the server to mail a verification code to email. On success, status picks the next
     * step: 0 shows the receive-mail view for the entered address, while any other value switches
     * to the rebind segment, clears the input and shows the member's stored email instead of the
     * typed one.
     */
    @Override
    public void acquireValidateCode(final String email, final int status) {
        mView.showLoading();
        // The map is rebuilt on every call, and sign and timestamp are taken as-is from the cached
        // member.
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(mMember.getUid()));
        params.put("platform", PlatformContext.getArea());
        params.put("email", email);
        params.put("sign", mMember.getSign());
        params.put("timestamp", mMember.getTimestamp());
        params.put("language", mMember.getLanguage());

        EpdRequestClient.newCall(new EpdRequestBean.Builder()
                .url(PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl")
                        + "user_sendVcodeToEmail.shtml")
                .params(params)
                .callback(new EpdRequestCallback() {

                    // A failed request only stops the loading state and logs; no toast is shown.
                    @Override
                    public void onError() {
                        mView.stopLoading();
                        EfunLogUtil.logI("返回值为null");
                    }

                    @Override
                    public void onSuccess(String response) {
                        mView.stopLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optString returns a non-null value even when "code" is absent, so a
                            // reply without a code is treated as a failure.
                            if (jsonObject.optString("code").equals("1000")) {
                                if (status == 0) {
                                    mView.showReceiveMail(email, status);
                                } else {
                                    mView.showReBindSegment();
                                    mView.clearEditText();
                                    mView.showReceiveMail(mMember.getEmail(), status);
                                }
                            }
                            // The server's message is toasted whether or not the code was "1000".
                            EfunToast.showS(mContext, jsonObject.optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).build(), mContext, EpdRequestClient.EnumRequest.POST
        ).execute();
    }

    /**
     * Binds a new address using the code; oldMail is sent as "email" and the new address as
     * "validEmail".
     */
    @Override
    public void sendValidateCode(final String oldMail, final String mail, String code) {
        mView.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(mMember.getUid()));
        params.put("platform", PlatformContext.getArea());
        params.put("email", oldMail);
        params.put("validEmail", mail);
        params.put("vcode", code);
        params.put("sign", mMember.getSign());
        params.put("timestamp", mMember.getTimestamp());
        params.put("language", mMember.getLanguage());

        EpdRequestClient.newCall(new EpdRequestBean.Builder()
                .url(PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl")
                        + "user_bindEmailByVcode.shtml")
                .params(params)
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
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optString("code").equals("1000")) {
                                // The reply is parsed a second time, into the bean, and only on
                                // success, where a result object is expected. The view shows the
                                // address the server returned, not the typed one.
                                PersonSafeBindMailBean bean = mGson.fromJson(response, PersonSafeBindMailBean.class);
                                mView.showBindCompletionSegment(bean.getResult().getEmail());
                                mView.clearEditText();
                                // The event records the typed address mail, not the one the server
                                // returned.
                                onValidateMailEvent(mail);
                                // Reloads member info asynchronously once the bind has succeeded.
                                // On success, the whole response becomes the new Member, both
                                // globally and in mMember; on failure, the old member stays
                                // cached.
                                PlatformContext.initMemberInfo(mContext, new EpdRequestCallback() {
                                    @Override
                                    public void onError() {
                                        mView.stopLoading();
                                        EfunLogUtil.logI("返回值为null");
                                    }

                                    @Override
                                    public void onSuccess(String response) {
                                        Member member = mGson.fromJson(response, Member.class);
                                        PlatformContext.setMember(member);
                                        mMember = member;
                                    }
                                });
                            }
                            EfunToast.showS(mContext, jsonObject.optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }).build(), mContext, EpdRequestClient.EnumRequest.POST
        ).execute();
    }

    @Override
    public void start() {
        mMember = PlatformContext.getMember();
    }

    @Override
    public void validateOldMail(String oldMailCode) {
        mView.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(mMember.getUid()));
        params.put("platform", PlatformContext.getArea());
        params.put("vcode", oldMailCode);
        params.put("language", mMember.getLanguage());

        EpdRequestClient.newCall(new EpdRequestBean.Builder()
                .url(PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl")
                        + "user_verifyEmail.shtml")
                .params(params)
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
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optString("code").equals("1000")) {
                                mView.showBindSegment();
                                mView.clearEditText();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).build(), mContext, EpdRequestClient.EnumRequest.POST
        ).execute();
    }
}
