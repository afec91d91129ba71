/*
 * Turns a login-screen request into a form POST and its answer into screen feedback.
 * repeatSdkRequest checks the server switch and then picks a path and parameters by request type.
 * send packs these into a map, post runs them as an asynchronous command, and answered handles the
 * reply. Third-party logins and binds go through signIn first, and only its success callback
 * reaches send or bind. bind adds the stored login's userid, sign and timestamp before sending.
 */
package com.talnora.os.control;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.efun.EfunFacebookProxy;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.task.EfunCommandExecute;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.core.tools.EfunToast;
import com.talnora.google.EfunGoogleLogin;
import com.talnora.os.login.entrance.EfunLoginPlatform;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.utils.EfunLoginHelper;
import com.talnora.vk.sdk.callback.VkLoginCallback;
import com.talnora.vk.sdk.entrance.VkManager;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sends the login screens' requests to the platform's login server (efunLoginPreferredUrl, else
 * efunLoginSpareUrl), one path per request type, with the game's parameters and passwords as MD5.
 * The answer's message is shown; a login answer (code 1000 or 1006) is kept (EfunLoginPlatform)
 * and goes to the game's login listener after the screens heard its code (sdkNotifyChange).
 * Third-party logins and binds first sign in with the provider; a login the server's switch
 * closes for this app version is refused here.
 */
public class EfunSdkManager extends SdkManager {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static final EfunSdkManager INSTANCE = new EfunSdkManager();

	public static EfunSdkManager getInstance() {
		return INSTANCE;
	}

	/** An answer of the login server, null when none came or it was no JSON. */
	public interface Answered {
		void answer(JSONObject answer);
	}

	/**
	 * Carries the provider's user id. It is called only on a successful sign-in, so an error or
	 * cancel ends the request without reaching the server.
	 */
	private interface SignedIn {
		void as(String thirdPlatId);
	}

	@Override
	public void sdkRequest(Context context, Request request) {
		// These inherited fields keep the latest request. repeatSdkRequest runs it without
		// touching them, so repeating a request does not overwrite what sdkRequest stored.
		tempContext = context;
		tempRequest = request;
		repeatSdkRequest(context, request);
	}

	@Override
	public void repeatSdkRequest(Context context, Request request) {
		// The context must be an Activity, or this cast throws a ClassCastException before
		// anything is sent.
		final Activity activity = (Activity) context;
		final int type = request.getRequestType();
		// Indexes read by type: efun login uses 0 and 1, register and guest bind use 0, 1 and 3,
		// password change uses 0 to 2, and the phone requests use 0 to 2. A shorter array throws
		// for those types only.
		String[] v = request.getContentValues();
		// The switch is checked before anything is built, so a closed way only shows a toast.
		// Types isOpen has no case for, such as binds, password and phone requests and
		// REQUEST_BACK, always pass.
		if (!isOpen(activity, type)) {
			EfunToast.showS(activity, EfunResourceUtil.findStringByName(activity, "toast_login_closed"));
			return;
		}
		switch (type) {
			case Request.REQUEST_LOGIN_MAC:
				send(activity, type, "login_macLogin.shtml", "mac", deviceId(activity));
				break;
			case Request.REQUEST_LOGIN_EFUN:
				send(activity, type, "login_login.shtml", "loginName", v[0].trim(), "loginPwd", md5(v[1]));
				break;
			case Request.REQUEST_REGISTER:
				send(activity, type, "login_register.shtml", "loginName", v[0].trim(), "loginPwd", md5(v[1]),
						"email", v[3].trim(), "vercode", Controls.instance().isRefresh() ? Controls.instance().getVerCode() : "");
				break;
			case Request.REQUEST_LOGIN_FACEBOOK:
			case Request.REQUEST_LOGIN_GOOGLE:
			case Request.REQUEST_LOGIN_TWITTER:
			case Request.REQUEST_LOGIN_VK:
				final String plate = plate(type);
				// The POST is sent from inside the sign-in callback, so it happens after, and only
				// after, the provider returns a user id.
				signIn(activity, plate, id -> send(activity, type, "login_thirdPartyLogin.shtml", "thirdPlate", plate, "thirdPlatId", id));
				break;
			case Request.REQUEST_RESET_PASSWORD:
				send(activity, type, "login_changePwd.shtml", "loginName", v[0].trim(), "oldPwd", md5(v[1]), "newPwd", md5(v[2]));
				break;
			case Request.REQUEST_RETRIEVE_PASSWORD:
				send(activity, type, "login_findPwd.shtml", "loginName", v[0].trim(), "email", v[1].trim());
				break;
			case Request.REQUEST_PHONE_GET_VERFICATION_CODE:
				send(activity, type, "login_phoneCode.shtml", "area", v[0], "phone", v[1]);
				break;
			case Request.REQUEST_PHONE_RETRIEVE_PWD:
				send(activity, type, "login_findPwdByPhone.shtml", "area", v[0], "phone", v[1], "vcode", v[2]);
				break;
			case Request.REQUEST_BIND_MAC:
				// Guest bind sends the same account fields as registration, minus the image code,
				// under bindType "mac".
				bind(activity, type, "bindType", "mac", "loginName", v[0].trim(), "loginPwd", md5(v[1]), "email", v[3].trim());
				break;
			case Request.REQUEST_BIND_FACEBOOK:
			case Request.REQUEST_BIND_GOOGLE:
			case Request.REQUEST_BIND_TWITTER:
			case Request.REQUEST_BIND_VK:
				final String bindPlate = plate(type);
				signIn(activity, bindPlate, id -> bind(activity, type, "bindType", bindPlate, "thirdPlatId", id));
				break;
			case Request.REQUEST_BACK:
				// The login page closed without a login.
				if (getEfunLoginListener() != null) {
					// Code 1101 with empty fields tells the game's listener that the flow was
					// cancelled. Nothing is posted.
					getEfunLoginListener().onFinishLoginProcess(new LoginParameters("1101", "cancel", "", "", ""));
				}
				break;
			default:
				// An unknown type is only logged: no toast, no request and no listener call.
				EfunLogUtil.logW("no login request of type " + type);
		}
	}

	@Override
	public String sdkClauseContent(Context context) {
		return EfunResourceUtil.findStringByName(context, "efun_user_agreement_content");
	}

	/** POSTs the params and the game's to the path of the login server; the answer comes on the main thread. */
	public static void post(Context context, final String path, final Map<String, String> params, final Answered then) {
		// The command works with the application context, so the running POST holds no activity
		// reference; only the then callback may.
		final Context app = context.getApplicationContext();
		EfunCommand command = new EfunCommand() {
			// Starts empty until execute assigns it. An empty, null or non-JSON response makes the
			// JSONObject constructor below throw, and that becomes a null answer.
			private String response = "";

			@Override
			public void execute() {
				response = EfunLoginHelper.postToLoginServer(app, path, params);
			}

			@Override
			public String getResponse() {
				return response;
			}
		};
		// Any parse failure, including a NullPointerException on a null response, is caught, so
		// then always receives either a JSONObject or null.
		command.setCallback(done -> {
			JSONObject answer;
			try {
				answer = new JSONObject(done.getResponse());
			} catch (Exception e) {
				answer = null;
			}
			then.answer(answer);
		});
		EfunCommandExecute.getInstance().asynExecute(app, command);
	}

	private void send(final Activity activity, final int type, String path, String... pairs) {
		Map<String, String> params = new HashMap<>();
		// Keys sit at even indexes and values at the odd index after them. Example: ("mac", id)
		// gives {mac=id}. An odd count throws ArrayIndexOutOfBoundsException, and a repeated key
		// keeps its last value.
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
		}
		post(activity, path, params, answer -> answered(activity, type, answer));
	}

	/** A bind request, signed with the current login. */
	private void bind(Activity activity, int type, String... pairs) {
		// The login comes from the stored login response. With none, a "log in first" toast is
		// shown and nothing is sent.
		LoginParameters login = EfunLoginHelper.paresLoginResult(EfunLoginHelper.fetchLoginReponse(activity));
		if (login == null) {
			EfunToast.showS(activity, EfunResourceUtil.findStringByName(activity, "toast_login_first"));
			return;
		}
		// Appends six entries after the caller's pairs. Example: a third-party bind passes 4
		// entries (bindType, plate, thirdPlatId, id), and the array grows to 10 with userid, sign
		// and timestamp and their values.
		String[] signed = new String[pairs.length + 6];
		System.arraycopy(pairs, 0, signed, 0, pairs.length);
		System.arraycopy(new String[]{"userid", login.getUserId(), "sign", login.getSign(), "timestamp", login.getTimestamp()},
				0, signed, pairs.length, 6);
		// Every bind type, guest or third-party, posts to the same path and is told apart by
		// bindType.
		send(activity, type, "login_bind.shtml", signed);
	}

	private void answered(Activity activity, int type, JSONObject answer) {
		// With no answer, the code is "" and the toast shows the network-error text. optString
		// gives "" for a missing code or message.
		String code = answer == null ? "" : answer.optString("code");
		String message = answer == null ? EfunResourceUtil.findStringByName(activity, "toast_network_error") : answer.optString("message");
		EfunToast.showS(activity, message);
		// Counts success codes only for request types numbered at or below REQUEST_LOGIN_EFUN,
		// plus registration. The numbering of the Request constants therefore decides which
		// answers count as a login.
		boolean loggedIn = ("1000".equals(code) || "1006".equals(code))
				&& (type <= Request.REQUEST_LOGIN_EFUN || type == Request.REQUEST_REGISTER);
		if (loggedIn) {
			// The answer is stored before the screens and the listener hear of it. Failed and
			// empty answers are not stored.
			EfunLoginPlatform.keep(activity, answer.toString());
		}
		// Runs for every answer, failures too, with code "" when no answer came.
		sdkNotifyChange(code);
		if (loggedIn && getEfunLoginListener() != null) {
			// The listener gets the same answer, parsed again from its string form.
			getEfunLoginListener().onFinishLoginProcess(EfunLoginHelper.paresLoginResult(answer.toString()));
		}
	}

	/** The server's switch may close a way of logging in for this app's platform, version or package. */
	private static boolean isOpen(Context context, int type) {
		EfunLoginUtil util = EfunLoginUtil.getInstance();
		// The same three values (platform, version name, package name) go to every check, always
		// in this order.
		String platform = EfunResConfiguration.getAppPlatform(context);
		String version = EfunLocalUtil.getVersionName(context);
		String packageName = context.getPackageName();
		switch (type) {
			case Request.REQUEST_LOGIN_MAC: return util.isMacLogin(platform, version, packageName);
			case Request.REQUEST_LOGIN_EFUN: return util.isLoginOpen(platform, version, packageName);
			case Request.REQUEST_REGISTER: return util.isRegisterOpen(platform, version, packageName);
			case Request.REQUEST_LOGIN_FACEBOOK: return util.isFbLoginOpen(platform, version, packageName);
			case Request.REQUEST_LOGIN_GOOGLE: return util.isGoogleLogin(platform, version, packageName);
			case Request.REQUEST_LOGIN_TWITTER: return util.isTwitterLogin(platform, version, packageName);
			case Request.REQUEST_LOGIN_VK: return util.isVKLogin(platform, version, packageName);
			// Only the seven login and register types can be closed; every other type is treated
			// as open.
			default: return true;
		}
	}

	/**
	 * Only the third-party login and bind cases call this, so any type reaching the default case
	 * is a VK one.
	 */
	private static String plate(int type) {
		switch (type) {
			case Request.REQUEST_LOGIN_FACEBOOK:
			case Request.REQUEST_BIND_FACEBOOK:
				return "fb";
			case Request.REQUEST_LOGIN_GOOGLE:
			case Request.REQUEST_BIND_GOOGLE:
				return "google";
			case Request.REQUEST_LOGIN_TWITTER:
			case Request.REQUEST_BIND_TWITTER:
				return "twitter";
			default:
				return "vk";
		}
	}

	/** Signs in with the provider; its user id goes on, a failure is shown. */
	private static void signIn(final Activity activity, String plate, final SignedIn then) {
		switch (plate) {
			case "fb":
				new EfunFacebookProxy(activity).fbLogin(activity, new EfunFacebookProxy.EfunFbLoginCallBack() {
					@Override
					public void onSuccess(EfunFacebookProxy.User user) {
						then.as(user.getUserId());
					}

					@Override
					public void onError(String errMsg) {
						EfunToast.showS(activity, errMsg);
					}

					// A cancelled Facebook login does nothing: no toast and no request.
					@Override
					public void onCancel() {
					}
				});
				break;
			case "google":
				EfunGoogleLogin.signIn(activity, new EfunGoogleLogin.GoogleLoginCallback() {
					@Override
					public void onSuccess(String userId, String name) {
						then.as(userId);
					}

					@Override
					public void onError(String message) {
						EfunToast.showS(activity, message);
					}
				});
				break;
			case "twitter":
				new TwitterAuthClient().authorize(activity, new Callback<TwitterSession>() {
					@Override
					public void success(Result<TwitterSession> result) {
						// Twitter's numeric user id is sent as its decimal string.
						then.as(String.valueOf(result.data.getUserId()));
					}

					@Override
					public void failure(TwitterException exception) {
						EfunToast.showS(activity, exception.getMessage());
					}
				});
				break;
			default:
				// VK is initialised on every sign-in, right before the login call.
				VkManager.getInstance().vkInit(activity);
				VkManager.getInstance().vkLogin(activity, new VkLoginCallback() {
					@Override
					public void loginSuccess(String userId) {
						then.as(userId);
					}

					@Override
					public void loginError(String message) {
						EfunToast.showS(activity, message);
					}
				});
		}
	}

	/** The device's id: ANDROID_ID, else one made once and kept (Efun.db "efunDeviceId"). */
	private static String deviceId(Context context) {
		// The Android id is used first. Otherwise a random UUID is made once and saved under
		// "efunDeviceId" in Efun.db, so later calls return the same id; TextUtils.isEmpty treats
		// null and "" alike.
		String id = EfunLocalUtil.getLocalAndroidId(context);
		if (TextUtils.isEmpty(id)) {
			id = EfunDatabase.getSimpleString(context, "Efun.db", "efunDeviceId");
			if (TextUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString();
				EfunDatabase.saveSimpleInfo(context, "Efun.db", "efunDeviceId", id);
			}
		}
		return id;
	}

	private static String md5(String password) {
		// Every password field, old and new alike, goes through this before it is sent.
		return EfunStringUtil.toMd5(password, false);
	}
}
