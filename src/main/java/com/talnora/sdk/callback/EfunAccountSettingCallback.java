package com.talnora.sdk.callback;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.callback.EfunSystemSettingCallback;

/**
 * A settings callback that also hears what the player did in the account menu.
 */
public interface EfunAccountSettingCallback extends EfunSystemSettingCallback {
	void onCancel();

	void onBind();

	void onLogin(LoginParameters loginParameters);

	void onSwitchServer();
}
