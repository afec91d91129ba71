package com.talnora.os.login.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.os.control.EfunLoginUtil;
import com.talnora.os.control.SdkManager;
import com.talnora.os.uicallback.EfunUICallBack;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.bean.SwitchLoginBean;
import com.talnora.platform.login.comm.callback.OnEfunLoginListener;
import com.talnora.platform.login.comm.utils.EfunLoginHelper;

import org.json.JSONObject;

/**
 * Entrance of the AE login platform (the os login screens). init logs the addresses of the
 * dynamic-URL service it is given (the login requests take theirs from EfunResConfiguration) and
 * asks the server's login switch.
 * login shows the login page (EfunLoginActivity); asked to log in by itself, it reports the kept
 * login of a player who has not logged out instead. accountSetting shows the account screen, where
 * the player may log out. The current login is kept in Efun.db ("efunLoginResponse", the server's
 * answer) and in the plat_* fields.
 */
public class EfunLoginPlatform {

	public static String plat_uid = "", plat_sign = "", plat_timeStamp = "", plat_loginType = "";

	private static EfunLoginPlatform instance;

	private EfunUICallBack.EfunUiLogoutCallBack logoutCallBack;
	private String roleUid = "", roleName = "";

	public static synchronized EfunLoginPlatform getInstance() {
		if (instance == null) {
			instance = new EfunLoginPlatform();
		}
		return instance;
	}

	private EfunLoginPlatform() {
	}

	public void init(Activity activity, String preferredUrl, String spareUrl) {
		EfunLogUtil.logI("efun", "login platform init: " + preferredUrl + " / " + spareUrl);
		EfunLoginUtil.getInstance().initLoginSwitch(activity);
	}

	public void login(Activity activity, boolean autoLogin, OnEfunLoginListener listener) {
		SdkManager.setEfunLoginListener(listener);
		String kept = EfunLoginHelper.fetchLoginReponse(activity);
		LoginParameters login = EfunLoginHelper.paresLoginResult(kept);
		if (autoLogin && login != null && EfunLoginUtil.getInstance().getLoginStatus(activity) == EfunLoginUtil.ALREADY_LOGIN) {
			keep(activity, kept);
			if (listener != null) {
				listener.onFinishLoginProcess(login);
			}
			return;
		}
		// The block lists and orders of the server's login switch, or the defaults without one.
		SwitchLoginBean switches = EfunLoginUtil.getInstance().getLoginBean(activity);
		EfunLoginUtil.getInstance().efunJsonForLoginParas(activity, switches == null ? null : switches.getRawdata(),
				System.currentTimeMillis());
		activity.startActivity(new Intent(activity, EfunLoginActivity.class));
	}

	/** Forgets the login, then tells the game. */
	public void logout(Activity activity, EfunUICallBack.EfunUiLogoutCallBack callBack) {
		loggedOut(activity);
		callBack.callback();
	}

	/** The account screen; the callback hears when the player logs out there. */
	public void accountSetting(Activity activity, EfunUICallBack.EfunUiLogoutCallBack callBack) {
		logoutCallBack = callBack;
		activity.startActivity(new Intent(activity, EfunLoginActivity.class).putExtra(EfunLoginActivity.EXTRA_ACCOUNT, true));
	}

	/** The role the account screen names, for the user of the id while that user is logged in. */
	public void setShowRoldeParams(Activity activity, String uid, String roleName) {
		this.roleUid = uid == null ? "" : uid;
		this.roleName = roleName;
	}

	public String getRoleName() {
		return !plat_uid.isEmpty() && plat_uid.equals(roleUid) ? roleName : "";
	}

	public EfunUICallBack.EfunUiLogoutCallBack getLogoutCallBack() {
		return logoutCallBack;
	}

	/** Keeps a login answer of the server as the current login. */
	public static void keep(Context context, String answer) {
		EfunDatabase.saveSimpleInfo(context, "Efun.db", "efunLoginResponse", answer);
		EfunLoginUtil.getInstance().setLoginStatus(context, EfunLoginUtil.ALREADY_LOGIN);
		try {
			JSONObject login = new JSONObject(answer);
			plat_uid = login.optString("userid");
			plat_sign = login.optString("sign");
			plat_timeStamp = login.optString("timestamp");
			plat_loginType = login.optString("loginType");
			if (!login.optString("loginName").isEmpty()) {
				EfunDatabase.saveSimpleInfo(context, "Efun.db", "LOGIN_USERNAME", login.optString("loginName"));
			}
		} catch (Exception e) {
			EfunLogUtil.logE("efun", "login answer is no JSON: " + answer);
		}
	}

	/** Forgets the current login. */
	private static void loggedOut(Context context) {
		EfunDatabase.saveSimpleInfo(context, "Efun.db", "efunLoginResponse", "");
		EfunLoginUtil.getInstance().setLoginStatus(context, EfunLoginUtil.ALREADY_LOGINOUT);
		plat_uid = plat_sign = plat_timeStamp = plat_loginType = "";
	}
}
