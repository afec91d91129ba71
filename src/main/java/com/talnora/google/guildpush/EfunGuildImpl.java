/*
 * Keeps a device subscribed to two topics per guild member: the guild topic built from the game
 * code and guild id, and a shared language topic. It records who owns them in the
 * Efun_firebase_guild cache. The cached user, role and server code form an identity, and loginIn
 * and getGuildNoticeState clear the cached topics when that identity changes. loginIn restores
 * subscriptions without contacting the server, while setGuildNoticeState applies a user's choice
 * or a guild exit and always reports it. changeLanguage moves the language topic only while the
 * cached state is TYPE_SUB.
 */
package com.talnora.google.guildpush;

import android.content.Context;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.google.base.EfunFirebaseBean;
import com.talnora.google.base.EfunFirebaseTemplate;
import com.talnora.google.base.EfunHttpInterfaceEnum;
import com.talnora.google.base.EfunHttpOperationEnum;
import com.talnora.google.base.EfunSharespaceValueEnum;
import com.talnora.google.http.EfunFirebaseHttp;
import com.talnora.google.http.FirebaseHttpEntity;
import com.talnora.google.utils.EfunReferenceObjectException;

public class EfunGuildImpl extends EfunFirebaseTemplate {

	private final String DB_NAME = "Efun_firebase_guild";
	private final String User_Id = "userId";
	private final String Role_Id = "roleId";
	private final String Server_Code = "serverCode";
	private final String Guild_Id = "guildId";
	private final String Guild_State = "guildState";
	private final String Guild_Language = "guildLanguage";

	/**
	 * Only cached values other than the TYPE_DEFAULT marker are unsubscribed, and then the whole
	 * store is removed; callers use this to drop both topics before a different owner or guild
	 * takes over.
	 */
	private void clearUser(Context context) {

		//需要清空所有订阅，并且要删除所有用户数据
		String localGuildId = getLocalCacheByKey(context, DB_NAME, Guild_Id);
		if (!EfunSharespaceValueEnum.TYPE_DEFAULT.getCurrentType().equals(localGuildId)) {
			unSubTopic(localGuildId);
		}
		String localLanguage = getLocalCacheByKey(context, DB_NAME, Guild_Language);
		if (!EfunSharespaceValueEnum.TYPE_DEFAULT.getCurrentType().equals(localLanguage)) {
			unSubTopic(localLanguage);
		}
		removeLocalCache(context, DB_NAME);
	}

	private String getGuildLanguage(Context context) {

		// Unlike the guild topic, this topic carries no game code: language en gives
		// efun_guild_en.
		return "efun_guild_" + getLocalLanguage(context);
	}

	/**
	 * For game abc and guild 42 this gives efun_abc_42; this full topic name, not the raw guild
	 * id, is what the Guild_Id key stores.
	 */
	private String getGuildName(Context context, EfunGuildEntity entity) {

		//效果：efun_游戏代码_公会ID
		return "efun_" + EfunResConfiguration.getGameCode(context) + "_" + entity.getGuildId();
	}

	/**
	 * 将userId+roleId+severCode组成唯一字符串，作为 唯一用户标识
	 *
	 * @param context
	 * @return
	 */
	private String getLocalUser(Context context) {

		// Joins the three cached values with no separator, in the same order getUser_Role joins
		// the entity's fields, so the two strings can be compared directly.
		return getLocalCacheByKey(context, DB_NAME, User_Id) + getLocalCacheByKey(context, DB_NAME, Role_Id) + getLocalCacheByKey(context, DB_NAME, Server_Code);
	}

	private String getUser_Role(EfunGuildEntity entity) {

		return entity.getUserId() + entity.getRoleId() + entity.getServerCode();
	}

	/**
	 * 删除原来的语言，重新订阅新的
	 *
	 * @param bean
	 */
	@Override
	public void changeLanguage(Context context, EfunFirebaseBean bean) {

		String localState = getLocalCacheByKey(context, DB_NAME, Guild_State);
		// Anything but TYPE_SUB, including nothing cached, returns at once, because an
		// unsubscribed or cleared user has no language topic to move.
		if (!EfunSharespaceValueEnum.TYPE_SUB.getCurrentType().equals(localState)) {
			//如果现在是非订阅模式，则不处理
			return;
		}

		//如果是订阅状态，则修改订阅的语言
		String localLanguage = getLocalCacheByKey(context, DB_NAME, Guild_Language);
		if (!EfunSharespaceValueEnum.TYPE_DEFAULT.getCurrentType().equals(localLanguage)) {
			//取消已订阅的
			unSubTopic(localLanguage);
		}
		String guildLanguage = getGuildLanguage(context);
		// When the language has not changed, the same topic is left above and joined again here.
		subTopic(guildLanguage);
		saveLocalCache(context, DB_NAME, Guild_Language, guildLanguage);
	}

	public boolean getGuildNoticeState(Context context, EfunGuildEntity entity) {

		{
			//判断本次获取公会状态的角色是否有改变，这种情况不应该存在，但也要进行判断
			String localUser = getLocalUser(context);
			String nowUser = getUser_Role(entity);
			// A different identity means the cached topics belong to someone else, so they are
			// dropped and the state reads as off.
			if (!localUser.equals(nowUser)) {
				EfunLogUtil.logI("登陆账号角色或服务器与之前不同");
				clearUser(context);
				return false;
			}
		}

		//先判断已订阅的公会是不是就是该公会
		String localGuildId = getLocalCacheByKey(context, DB_NAME, Guild_Id);
		String nowGuildId = getGuildName(context, entity);
		// The stored guild must exist and match this entity's topic name; only then does the
		// cached state decide the answer.
		if (!EfunSharespaceValueEnum.TYPE_DEFAULT.getCurrentType().equals(localGuildId) && localGuildId.equals(nowGuildId)) {
			//已订阅的公会id和现在的一样
			String guildState = getLocalCacheByKey(context, DB_NAME, Guild_State);
			if (EfunSharespaceValueEnum.TYPE_SUB.getCurrentType().equals(guildState)) {
				//已订阅
				return true;
			} else {
				return false;
			}
		} else {
			//没有订阅，或者订阅的不是这个公会，则需要清除角色信息
			if (!localGuildId.equals(nowGuildId)) {
				// A cached guild other than this one makes the stored identity and topics stale,
				// so they are cleared before returning false.
				clearUser(context);
			}
			return false;
		}
	}

	public boolean hasInit(Context context) {

		String localUser = getLocalUser(context);
		return !EfunSharespaceValueEnum.TYPE_DEFAULT.getCurrentType().equals(localUser);
	}

	/**
	 * userId + roleId + severCode以及公会Id，如果中任意一项有改变，则需要重新订阅
	 *
	 * @param context
	 * @param bean
	 */
	@Override
	public void loginIn(Context context, EfunFirebaseBean bean) {

		if (!(bean instanceof EfunGuildEntity)) {
			throw new EfunReferenceObjectException(EfunGuildEntity.class, bean);
		}
		EfunGuildEntity entity = (EfunGuildEntity) bean;

		//获取唯一用户标识，如果和本地存储的一致，则不删除之前的订阅，如果有改变，则删除之前的订阅
		String localUser = getLocalUser(context);
		String nowUser = getUser_Role(entity);
		EfunLogUtil.logI("localUser:" + localUser + "  " + "nowUser:" + nowUser);
		// A first login or a changed user, role or server leaves the old guild and language topics
		// before the new identity is cached.
		if (EfunSharespaceValueEnum.TYPE_DEFAULT.getCurrentType().equals(localUser) || !localUser.equals(nowUser)) {
			//和本地存储的不一致，则删除所有订阅，再重新订阅这个
			clearUser(context);
		}

		//将改变或者第一次登陆的信息存到本地
		saveLocalCache(context, DB_NAME, User_Id, entity.getUserId());
		saveLocalCache(context, DB_NAME, Role_Id, entity.getRoleId());
		saveLocalCache(context, DB_NAME, Server_Code, entity.getServerCode());

		//此时，如果localUser和nowUser是相同的，则localGuildId也是相同的
		//但如果localUser和nowUser是不同的，则则需要判断localGuildId和nowGuildId
		String nowGuildId = getGuildName(context, entity);
		String localGuildId = getLocalCacheByKey(context, DB_NAME, Guild_Id);
		// Under the same identity but a different guild, the old guild topic is left before the
		// new one is handled below.
		if (!localGuildId.equals(nowGuildId)) {
			unSubTopic(localGuildId);
		}

		String guildLanguage = getGuildLanguage(context);
		//如果是订阅状态，则订阅新的公会
		if (entity.getGuildState()) {
			// Subscribing caches the guild topic, the language topic and TYPE_SUB together;
			// changeLanguage and getGuildNoticeState later read these keys.
			subTopic(nowGuildId);
			//更新本地存储的订阅id
			saveLocalCache(context, DB_NAME, Guild_Id, nowGuildId);

			//同时订阅公会的语言区域
			subTopic(guildLanguage);
			saveLocalCache(context, DB_NAME, Guild_Language, guildLanguage);

			saveLocalCache(context, DB_NAME, Guild_State, EfunSharespaceValueEnum.TYPE_SUB.getCurrentType());
		} else {
			//如果是非订阅，只是将id保存下来，以备通知服务器
			unSubTopic(nowGuildId);
			// When off, the guild topic is still cached so getGuildNoticeState can match this
			// guild and answer false. The language key is removed, so changeLanguage has nothing
			// to move.
			saveLocalCache(context, DB_NAME, Guild_Id, nowGuildId);

			//取消公会的语言订阅
			unSubTopic(guildLanguage);
			removeLocalCacheByKey(context, DB_NAME, Guild_Language);

			saveLocalCache(context, DB_NAME, Guild_State, EfunSharespaceValueEnum.TYPE_UNSUB.getCurrentType());
		}
	}

	/**
	 * 在内存和本地存储中删除订阅信息
	 *
	 * @param context
	 * @param bean
	 */
	@Override
	public void loginOut(Context context, EfunFirebaseBean bean) {

		//根据本地存储的用户信息构建实体，然后清除订阅
		new EfunGuildEntity.Builder().setUserId(getLocalCacheByKey(context, DB_NAME, User_Id)).setRoleId(getLocalCacheByKey(context, DB_NAME, Role_Id)).setGuildId(getLocalCacheByKey(context, DB_NAME, Guild_Id)).setServerCode(getLocalCacheByKey(context, DB_NAME, Server_Code)).build();

		// Unsubscribes the cached guild and language topics and removes the store, so the next
		// loginIn starts without a cached identity.
		clearUser(context);
	}

	/**
	 * 设置公会订阅
	 *
	 * @param context
	 * @param entity
	 * @param quit    是否需要退出公会，如果为true，则不需要依据 entity.getGuildState()判断订阅状态，需要取消公会订阅
	 */
	public void setGuildNoticeState(Context context, EfunGuildEntity entity, boolean quit) {

		String info = entity.getGuildId();
		String guildName = getGuildName(context, entity);
		String guildLanguage = getGuildLanguage(context);
		// quit ignores the entity's state: the cache is cleared, both computed topics are left,
		// and info becomes empty so the report carries a blank guild id.
		if (quit) {
			EfunLogUtil.logI("退出公会");
			//清空所有内存和本地存储内容
			clearUser(context);
			info = "";
			//取消公会的topic订阅
			unSubTopic(guildName);
			//取消公会语言订阅
			unSubTopic(guildLanguage);
		} else {
			EfunLogUtil.logI("设置公会状态：" + entity.getGuildState());
			String localGuildId = getLocalCacheByKey(context, DB_NAME, Guild_Id);
			// Only a cached topic that differs from the new one is left, so re-applying the same
			// guild or language does not drop it here.
			if (!EfunSharespaceValueEnum.TYPE_DEFAULT.getCurrentType().equals(localGuildId) && !localGuildId.equals(guildName)) {
				unSubTopic(localGuildId);
			}
			String localLanguage = getLocalCacheByKey(context, DB_NAME, Guild_Language);
			if (!EfunSharespaceValueEnum.TYPE_DEFAULT.getCurrentType().equals(localLanguage) && !localLanguage.equals(guildLanguage)) {
				unSubTopic(localLanguage);
			}
			//本地存储当前的用户及公会数据
			saveLocalCache(context, DB_NAME, User_Id, entity.getUserId());
			saveLocalCache(context, DB_NAME, Role_Id, entity.getRoleId());
			saveLocalCache(context, DB_NAME, Server_Code, entity.getServerCode());
			saveLocalCache(context, DB_NAME, Guild_Id, guildName);
			saveLocalCache(context, DB_NAME, Guild_Language, guildLanguage);

			if (entity.getGuildState()) {
				//订阅
				subTopic(guildName);
				//同时订阅公会的语言区域
				subTopic(guildLanguage);

				saveLocalCache(context, DB_NAME, Guild_State, EfunSharespaceValueEnum.TYPE_SUB.getCurrentType());
			} else {
				//取消订阅
				unSubTopic(guildName);
				//取消语言区域的订阅
				unSubTopic(guildLanguage);

				saveLocalCache(context, DB_NAME, Guild_State, EfunSharespaceValueEnum.TYPE_UNSUB.getCurrentType());
			}
		}
		//向服务器上传信息--退出公会时上传的公会id为空
		//总是会去通知服务器，不做服务器的修改判断。
		FirebaseHttpEntity httpEntity = new FirebaseHttpEntity.Builder(context, entity.getUserId()).setCallback(entity.getCallback()).setGuildId(info).setGuildState(entity.getGuildState()).setRoleId(entity.getRoleId()).setUserId(entity.getUserId()).setServerCode(entity.getServerCode()).setOperationType(EfunHttpOperationEnum.GUILD_STATE).build();

		// The report always goes out: info is the raw guild id (not the topic name), or empty on
		// quit, and guildState comes from the entity even when quitting.
		new EfunFirebaseHttp().requestHttp(context, getRequestUrl(context, EfunHttpInterfaceEnum.REPORT_GUILD.getValue()), httpEntity);
	}
}
