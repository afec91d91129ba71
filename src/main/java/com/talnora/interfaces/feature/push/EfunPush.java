/*
 * Forwards push work to a Firebase-backed manager: lifecycle hooks, login and role binding,
 * logout, language change, global and guild notice switches, local notifications and topic groups.
 * Every method builds a new EfunFirebaseManager and returns at once, so this class holds no state
 * between calls; anything that must persist lives behind the manager. Apart from the lifecycle,
 * logout and language methods, each call reads its user, server, role, guild, key or text from the
 * EfunPushEntity the caller filled in. That entity must be non-null, since its getters are called
 * without a check.
 */
package com.talnora.interfaces.feature.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talnora.google.EfunFirebaseManager;
import com.talnora.google.localpush.EfunLocalPushEntity;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.utils.EfunLoginHelper;
import com.talnora.sdk.entrance.entity.EfunPushEntity;

public class EfunPush implements IEfunPush {

	@Override
	public void onCreate(Context context,
						 Bundle savedInstanceState) {
		// A throwaway manager per call; onCreate and onNewIntent get separate instances, so
		// nothing is carried between them here.
		new EfunFirebaseManager().onCreate(context,savedInstanceState);
	}

	@Override
	public void onNewIntent(Context context,
							Intent intent) {
		new EfunFirebaseManager().onNewIntent(context,intent);
	}

	@Override
	public void onLogin(Context context, EfunPushEntity efunPushEntity) {
	    // Binds push to the logged-in account using the entity's user id and store value.
	    new EfunFirebaseManager().efunLogin(context, efunPushEntity.getUserId(), efunPushEntity.getStore());
	}

	@Override
	public void onLoginRole(Context context, EfunPushEntity efunPushEntity) {
	    // Role binding also needs the server code and role id, on top of the user id.
	    new EfunFirebaseManager().efunLoginRole(context, efunPushEntity.getUserId(), efunPushEntity.getServerCode(), efunPushEntity.getRoleId());
	}

	@Override
	public void onLogout(Context context) {
	    new EfunFirebaseManager().efunLogout(context);
	}

	@Override
	public void onChangeLanguage(Context context) {
	    // The user id is not taken from an entity here but parsed from the stored login response.
	    LoginParameters loginParameters = EfunLoginHelper.paresLoginResult(EfunLoginHelper.fetchLoginReponse(context));
	    // Stays empty when no login result can be parsed, so the manager is still called, with no
	    // user.
	    String userId = "";
	    if(loginParameters!=null) {
            // Concatenating with "" turns the id into a String whatever type getUserId returns.
            userId = loginParameters.getUserId()+"";
        }
	    new EfunFirebaseManager().efunChangeLanguage(context, userId);
	}

	@Override
	public boolean efunPushGlobalState(Context context) {
		return new EfunFirebaseManager().efunNoticeGetState(context);
	}

	@Override
	public void efunPushTriggerGlobal(Context context, EfunPushEntity efunPushEntity) {
	    // Sets the global notice switch for this user to the entity's notice state and reports
	    // through its callback.
	    new EfunFirebaseManager().efunNoticeResetState(context, efunPushEntity.getUserId(), efunPushEntity.getNoticeState(), efunPushEntity.getCallback());
	}

	@Override
	public void efunPushScheduleLocal(Context context, EfunPushEntity efunPushEntity) {
		EfunLocalPushEntity localPushEntity;
		// The wait time picks the builder. Zero or less, for example 0, builds an immediate push
		// with only title and body. Any positive value, for example 60, builds a delayed push
		// under the entity's key with the wait time and user, role and server targeting.
		if (efunPushEntity.getWaitTime() <= 0) {
			//立即发送
			localPushEntity = new EfunLocalPushEntity.BuilderImmediatelyPush()
					.setTitle(efunPushEntity.getTitle())//推送标题
					.setBody(efunPushEntity.getBody())//推送内容
					.build();
		} else {
			//延迟发送
			localPushEntity = new EfunLocalPushEntity.BuilderDelayedPush(efunPushEntity.getKey())
					.setTitle(efunPushEntity.getTitle())//推送标题
					.setBody(efunPushEntity.getBody())//推送内容
					.setWaitTime(efunPushEntity.getWaitTime())//延迟执行时间
					.setUserId(efunPushEntity.getUserId())//接收推送的userid
					.setRoleId(efunPushEntity.getRoleId())//接收推送的roleid
					.setServerCode(efunPushEntity.getServerCode())//接收推送的serverCode
					.build();
		}
		// Both branches pass the built entity to the same send call.
		new EfunFirebaseManager().efunLocalNoticeSendMessage(context, localPushEntity);
	}

	@Override
	public void efunPushCancelLocal(Context context, EfunPushEntity efunPushEntity) {
		EfunFirebaseManager efunFirebaseManager = new EfunFirebaseManager();
		// A null or empty key only logs an error and removes nothing, because a local push is
		// removed by the key it was scheduled with.
		if (efunPushEntity.getKey() == null || "".equals(efunPushEntity.getKey())) {
			Log.e("efun", "key为空，无法删除本地推送");
		} else {
			// Only the key is set; no title, body or wait time is needed to remove.
			EfunLocalPushEntity localPushEntity = new EfunLocalPushEntity.BuilderDelayedPush(efunPushEntity.getKey())
					.build();
			efunFirebaseManager.efunLocalNoticeRemoveByKey(context, localPushEntity)
			;
		}
	}

	@Override
	public boolean efunPushGuildState(Context context, EfunPushEntity efunPushEntity) {
		EfunFirebaseManager manager = new EfunFirebaseManager();
		// efunGuildInit returns a boolean for this user, server, role and guild, and that result
		// decides which branch runs.
		boolean hasKey = manager.efunGuildInit(context, efunPushEntity.getUserId(), efunPushEntity.getServerCode(),
				efunPushEntity.getRoleId(), efunPushEntity.getGuildId());
		// On false the guild state is reset with both flags false and no callback, and true is
		// returned without reading any stored state.
		if (!hasKey) {
			manager.efunGuildResetState(context, efunPushEntity.getUserId(), efunPushEntity.getServerCode(), efunPushEntity.getRoleId(),
					efunPushEntity.getGuildId(), false, false, null);
			return true;
		}
		// Otherwise the state stored for the same four ids is returned.
		return manager.efunGuildGetState(context, efunPushEntity.getUserId(), efunPushEntity.getServerCode(), efunPushEntity.getRoleId(),
				efunPushEntity.getGuildId());
	}

	@Override
	public void efunPushTriggerGuild(Context context, EfunPushEntity efunPushEntity) {
	    // Unlike the reset in efunPushGuildState, this passes the caller's notice state,
	    // quit-guild flag and callback.
	    new EfunFirebaseManager().efunGuildResetState(context, efunPushEntity.getUserId(), efunPushEntity.getServerCode(), efunPushEntity.getRoleId(),
                efunPushEntity.getGuildId(), efunPushEntity.getNoticeState(), efunPushEntity.getQuitGuild(), efunPushEntity.getCallback());
	}

	@Override
	public void efunPushActiveGroup(Context context, EfunPushEntity efunPushEntity) {
        // Joins the role's group under the entity's topic name.
        new EfunFirebaseManager().efunGroupJoin(context, efunPushEntity.getUserId(), efunPushEntity.getServerCode(), efunPushEntity.getRoleId(), efunPushEntity.getTopicName());
    }
}
