/*
 * Sends the requests for securing a login: binding the current third-party account to a platform
 * login name or phone, checking that a login name is free, loading area codes and requesting a
 * phone verification code. Each request follows the same path: show loading, build parameters,
 * often with an MD5 signature over the app key, timestamp and key fields, send through
 * EpdRequestClient, then stop loading and report to the view. start() must run before bindAccount
 * or loadAreas, because both read mMember. checkLoginName calls bindAccount when the name is free.
 * A successful bind refetches the member and stores it in both PlatformContext and mMember.
 */
package epd.module.Person.security.account.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.core.tools.EfunToast;
import com.google.gson.Gson;

import epd.config.PlatformContext;
import epd.config.bean.Member;
import epd.event.bean.BindAccountEventEntity;
import epd.event.util.PlatformEventUtil;
import epd.module.Person.security.account.PersonSafeAccountContract;
import epd.module.Person.security.phone.bean.PersonSafeAreaBean;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;
import epd.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonSafeAccountPresenter implements PersonSafeAccountContract.Presenter {
	private Context mContext;
	private PersonSafeAccountContract.View mView;
	/**
	 * Null until start() runs; after a successful bind it is replaced with the refetched member.
	 */
	private Member mMember;
	private Gson mGson;

	public PersonSafeAccountPresenter(Context context, PersonSafeAccountContract.View view) {
		mContext = context;
		mView = view;
		mGson = new Gson();
	}

	@Override
	public void start() {
		mMember = PlatformContext.getMember();
	}

	/**
	 * Uploads a "bindAccountSuc" event that records the account kind bound from (A) and to (B).
	 */
	private void onBindAccountEvent(String accountA, String accountB) {
		BindAccountEventEntity eventEntity = new BindAccountEventEntity();
		PlatformEventUtil.fillBaseEventInfo(mContext, eventEntity);
		eventEntity.setAccountA(accountA);
		eventEntity.setAccountB(accountB);
		PlatformEventUtil.uploadPlatformEvent(mContext, "bindAccountSuc", eventEntity);
	}
	@Override
	public void bindAccount(final String loginName, final String loginPwd, final String phone, String code) {
		mView.showLoading();
		// For game code G and login type L, params is "G,L,android"; the same string is also part
		// of the signature.
		String params = PlatformContext.getGameCode() + "," + PlatformContext.getLoginType() + ",android";

		// the signature covers the current third-party account, the new credentials and the params
		String signature =  EfunStringUtil.toMd5(PlatformContext.getAppKey() + PlatformContext.getTimestamp()
				+ mMember.getAccountName()
				+ loginName
				+ loginPwd
				+ PlatformContext.getGameCode()
				+ params,true);
		Map<String, String> map = new HashMap<>();
		map.put("signature", signature);
		map.put("timestamp",PlatformContext.getTimestamp());
		map.put("thirdId",mMember.getAccountName());
		map.put("loginName", loginName);
		map.put("loginPwd", loginPwd);
		map.put("gameCode", PlatformContext.getGameCode());
		// Email is always sent empty. When called from checkLoginName, phone and code are empty
		// too.
		map.put("email","");
		map.put("phone", phone);
		map.put("code", code);
		map.put("appPlatform", "e00001");
		map.put("partner", "");
		map.put("params", params);
		EpdRequestClient.newCall(new EpdRequestBean.Builder()
				.url(PlatformContext.getPlatUrlMaps().get("efunLoginPreferredUrl") + "third_accountBind.shtml")
				.params(map)
				.callback(new EpdRequestCallback() {
					// A failed request only stops loading and logs; the user sees no message.
					@Override
					public void onError() {
						mView.stopLoading();
						EfunLogUtil.logI("返回值为null");
					}

					@Override
					public void onSuccess(String result) {
						mView.stopLoading();
						try {
							JSONObject object = new JSONObject(result);
							// Only "1000" counts as success; any other code stops loading without
							// a toast or view change.
							if (object.optString("code").equals("1000")) {
								EfunToast.showS(mContext, EfunResourceUtil.findStringByName(mContext, "epd_person_safe_account_remember_pwd"));
								// The view gets the login name, or the phone when the name is
								// empty (a phone bind).
								mView.switchToMemberSegment(TextUtils.isEmpty(loginName) ? phone : loginName);
								// Account B is "efun" for a name bind (phone empty) and "phone"
								// otherwise; account A is the current login type.
								onBindAccountEvent(PlatformContext.getLoginType(), TextUtils.isEmpty(phone) ? "efun" : "phone");
								// The member is refetched so that mMember, whose account name
								// signs and fills thirdId on the next bind, matches the server.
								PlatformContext.initMemberInfo(mContext, new EpdRequestCallback() {
									@Override
									public void onError() {

									}

									@Override
									public void onSuccess(String result) {
										// Gson parses the response straight into Member; a refetch
										// error is ignored and the old member stays.
										Member member = mGson.fromJson(result, Member.class);
										PlatformContext.setMember(member);
										mMember = member;
									}
								});

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).build(), mContext, EpdRequestClient.EnumRequest.POST).execute();
	}

	@Override
	public void checkLoginName(final String loginName, final String loginPwd) {
		mView.showLoading();
		Map<String, String> map = new HashMap<>();
		map.put("language", PlatformContext.getLanguage());
		map.put("signature", EfunStringUtil.toMd5(PlatformContext.getAppKey() + PlatformContext.getTimestamp()
						+ PlatformContext.getGameCode()
						+ loginName,
				true));
		map.put("timestamp",PlatformContext.getTimestamp());
		map.put("loginName",loginName);
		map.put("gameCode",PlatformContext.getGameCode());

		EpdRequestClient.newCall(new EpdRequestBean.Builder()
				.url(PlatformContext.getPlatUrlMaps().get("efunLoginPreferredUrl") + "standard_checkLoginName.shtml")
				.params(map)
				.callback(new EpdRequestCallback() {
					@Override
					public void onError() {
						mView.stopLoading();
						EfunLogUtil.logI("返回值为null");
					}

					@Override
					public void onSuccess(String result) {
						mView.stopLoading();
						try {
							JSONObject object = new JSONObject(result);
							// 1001: login name is still free, so it can be bound
							if ("1001".equals(object.optString("code"))) {
								// bindAccount calls showLoading again; stopLoading has already run
								// above, so the loading calls stay paired.
								bindAccount(loginName, loginPwd, "", "");
							} else {
								EfunToast.showS(mContext, EfunResourceUtil.findStringByName(mContext, "epd_person_safe_account_member_registered"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).build(), mContext, EpdRequestClient.EnumRequest.GET).execute();
	}

	@Override
	public void loadAreas() {
		mView.showLoading();
		EpdRequestClient.newCall(new EpdRequestBean.Builder()
				.url(PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "utils_getAreaCodeSelectData.shtml")
				.params("language", mMember.getLanguage())
				.params("platform",PlatformContext.getArea())
				.callback(new EpdRequestCallback() {
					@Override
					public void onError() {
						mView.stopLoading();
						EfunLogUtil.logI("返回值为null");
					}

					@Override
					public void onSuccess(String result) {
						// A body that fails to parse, or a code other than "1000", leaves the
						// view's areas unchanged, but loading is still stopped below.
						PersonSafeAreaBean been = CommonUtil.fromJsonOrNull(result, PersonSafeAreaBean.class);
						if (been != null && "1000".equals(been.getCode())) {
							mView.setAreaModuleBeen(been.getResult());
						}
						mView.stopLoading();
					}
				}).build(), mContext, EpdRequestClient.EnumRequest.GET).execute();
	}

	@Override
	public void loadVCode(String phone) {
		mView.showLoading();
		Map<String, String> map = new HashMap<>();
		map.put("language", PlatformContext.getLanguage());
		map.put("signature", EfunStringUtil.toMd5(PlatformContext.getAppKey() + PlatformContext.getTimestamp()
						+ PlatformContext.getGameCode()
						+ phone,
				true));
		map.put("timestamp",PlatformContext.getTimestamp());
		map.put("phone",phone);
		map.put("gameCode",PlatformContext.getGameCode());

		EpdRequestClient.newCall(new EpdRequestBean.Builder()
				.url(PlatformContext.getPlatUrlMaps().get("efunLoginPreferredUrl") + "assist_loadCode.shtml")
				.params(map)
				.callback(new EpdRequestCallback() {
					@Override
					public void onError() {
						mView.stopLoading();
						EfunLogUtil.logI("返回值为null");
					}

					@Override
					public void onSuccess(String result) {
						mView.stopLoading();
						try {
							JSONObject  object = new JSONObject(result);
							if (object.optString("code").equals("1000")) {
								// The view moves to the phone-binding step only on "1000", but the
								// server's message is shown as a toast for any parsable response.
								mView.switchToPhoneBindSegment();
							}
							EfunToast.showS(mContext,object.optString("message"));
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}).build(), mContext, EpdRequestClient.EnumRequest.GET).execute();

	}
}
