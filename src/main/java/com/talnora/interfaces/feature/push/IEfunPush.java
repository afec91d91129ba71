package com.talnora.interfaces.feature.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talnora.sdk.entrance.entity.EfunPushEntity;

/**
 * Push notices: FCM registration of the user and role, the global and guild switches, groups and
 * local notices scheduled on the device.
 */
public interface IEfunPush {
	void onCreate(Context context, Bundle bundle);

	void onNewIntent(Context context, Intent intent);

	void onLogin(Context context, EfunPushEntity efunPushEntity);

	void onLoginRole(Context context, EfunPushEntity efunPushEntity);

	void onLogout(Context context);

	void onChangeLanguage(Context context);

	boolean efunPushGlobalState(Context context);

	void efunPushTriggerGlobal(Context context, EfunPushEntity efunPushEntity);

	void efunPushScheduleLocal(Context context, EfunPushEntity efunPushEntity);

	void efunPushCancelLocal(Context context, EfunPushEntity efunPushEntity);

	boolean efunPushGuildState(Context context, EfunPushEntity efunPushEntity);

	void efunPushTriggerGuild(Context context, EfunPushEntity efunPushEntity);

	void efunPushActiveGroup(Context context, EfunPushEntity efunPushEntity);
}
