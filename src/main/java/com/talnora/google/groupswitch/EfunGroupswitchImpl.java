/*
 * Keeps a device's subscription to a game-wide push topic in step across logins, language changes
 * and user toggles. The topic is named from the game code and the current language, and an
 * optional per-channel store topic is derived from it. State lives in the Efun_fire_switch local
 * cache under four keys: topic, on/off console flag, user id and store topic. loginIn and the
 * two-argument setNoticeState both lead into the three-argument setNoticeState and differ only in
 * whether the server is told. loginOut leaves both cached topics and removes the store, and
 * changeLanguage rewrites the cached topics once the computed name no longer matches.
 */
package com.talnora.google.groupswitch;

import android.content.Context;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.google.base.EfunFirebaseBean;
import com.talnora.google.base.EfunFirebaseTemplate;
import com.talnora.google.base.EfunHttpInterfaceEnum;
import com.talnora.google.base.EfunHttpOperationEnum;
import com.talnora.google.base.EfunSharespaceValueEnum;
import com.talnora.google.http.EfunFirebaseHttp;
import com.talnora.google.http.FirebaseHttpEntity;
import com.talnora.google.utils.EfunReferenceObjectException;

/**
 * 此类用于官方全频道推送设置
 *
 */
public class EfunGroupswitchImpl extends EfunFirebaseTemplate {


    private final String DB_NAME = "Efun_fire_switch";
    private final String noticeConsole = "switchConsole";
    private final String noticeName = "switchName";
    private final String localUserId = "localUserId";
    private final String storeKey = "storeKey";
    /**
     * For game code abc and language en this gives efun_abc_en; a store topic appends an
     * underscore and the channel store, giving efun_abc_en_gp for store gp.
     */
    private String getTopicName(Context context) {
        return "efun_" + EfunResConfiguration.getGameCode(context) + "_" + getLocalLanguage(context);
    }

    /**
     * 当语言改变的时候，如果改变，则把本地存储的通知内容的topic移除，并且订阅新的语言下的topic内容
     *
     * @param bean
     */
    @Override
    public void changeLanguage(Context context, EfunFirebaseBean bean) {
        //首先判断是否之前存储过内容，如果存储了，则开始进行topic的修改，如果不存储，则不用进行存储直接退出
        String localCache = getLocalCacheByKey(context, DB_NAME, noticeName);
        // The topic key is written only by setNoticeState and by this method after it, so before
        // the first login there is nothing to move.
        if (EfunSharespaceValueEnum.TYPE_DEFAULT.getCurrentType().equals(localCache)) {
            //没有存储过，则不用进行存储
            return;
        }
        String localConsole = getLocalCacheByKey(context, DB_NAME, noticeConsole);
        // Comparing the cached name with a freshly built one is the language test; with an
        // unchanged language the names match and no topic is touched.
        if (!localCache.equals(getTopicName(context))) {
            //topic有改变
            unSubTopic(localCache);
            // The old topic is always left, but the new one is joined only when the cached console
            // flag is TYPE_SUB, so an opted-out user stays out after the switch.
            if (EfunSharespaceValueEnum.TYPE_SUB.getCurrentType().equals(localConsole)) {
                subTopic(getTopicName(context));
            }

            //刷新内存和本地存储
            saveLocalCache(context, DB_NAME, noticeName, getTopicName(context));
            String localStore = getLocalCacheByKey(context, DB_NAME, storeKey);
            if (!EfunSharespaceValueEnum.TYPE_DEFAULT.getCurrentType().equals(localStore)) {
                //存在储存区域
                unSubTopic(localStore);
                //改变储存区域
                String area = null;
                if (localStore.contains("_")) {
                    // The substring keeps the underscore: efun_abc_en_gp yields _gp, and the new
                    // store topic becomes efun_abc_fr_gp. A store value with no underscore leaves
                    // area null, so the store key keeps its old value.
                    area = localStore.substring(localStore.lastIndexOf("_"), localStore.length());
                }
                String topic = null;
                if (area != null && !"".equals(area)) {
                    topic = getTopicName(context) + area;
                }
                if (topic != null && !"".equals(topic)) {
                    if (EfunSharespaceValueEnum.TYPE_SUB.getCurrentType().equals(localConsole)) {
                        unSubTopic(localStore);
                        subTopic(topic);
                    }
                    // The store key is rewritten even for an opted-out user, so a later
                    // re-subscribe in setNoticeState derives the new language's store topic from
                    // it.
                    saveLocalCache(context, DB_NAME, storeKey, topic);
                }
            }
        }
    }

    /**
     * 获取本地存储的信息
     *
     * @param context
     * @return
     */
    public String getLocalNotice(Context context) {
        // Returns the cached topic name, or the TYPE_DEFAULT marker if setNoticeState has never
        // run.
        return getLocalCacheByKey(context, DB_NAME, noticeName);
    }

    /**
     * 获取订阅信息
     *
     * @param context
     * @return
     */
    public boolean getNoticeState(Context context) {
        //获取本地存储的订阅状态
        String localStatus = getLocalCacheByKey(context, DB_NAME, noticeConsole);
        //备注：localStatus本地存储没有，则返回默认值，为default

        if (EfunSharespaceValueEnum.TYPE_SUB.getCurrentType().equals(localStatus)) {
            // Only an explicit TYPE_SUB counts as on; TYPE_UNSUB and an uncached value both read
            // as off.
            return true;
        }
        return false;
    }

    /**
     * True only when a user id is cached and equals the given one; a null userId gives false
     * because equals is called on the cached string.
     */
    public boolean isSameUser(Context context, String userId) {
        String localUser = getLocalCacheByKey(context, DB_NAME, localUserId);
        if (EfunSharespaceValueEnum.TYPE_DEFAULT.getCurrentType().equals(localUser)) {
            //必定不同
            return false;
        }
        if (localUser.equals(userId)) {
            return true;
        }
        return false;
    }

    /**
     * 设置本地订阅及存储，需要userId
     *
     * @param context
     * @param bean
     */
    @Override
    public void loginIn(Context context, EfunFirebaseBean bean) {
        // Any other bean type is rejected with EfunReferenceObjectException before any cache or
        // topic work.
        if (!(bean instanceof EfunGroupswitchEntity)) {
            throw new EfunReferenceObjectException(EfunGroupswitchEntity.class, bean);
        }
        // Passing false refreshes subscriptions and the cache at login without sending a server
        // report.
        setNoticeState(context, (EfunGroupswitchEntity) bean, false);
    }

    /**
     * 退出游戏，从服务器取消订阅，且清空用户的所有信息
     */
    @Override
    public void loginOut(Context context, EfunFirebaseBean bean) {
        //需要清空所有订阅，并且要删除所有用户数据
        unSubTopic(getLocalCacheByKey(context, DB_NAME, noticeName));
        //取消所有分区已订阅的
        unSubTopic(getLocalCacheByKey(context, DB_NAME, storeKey));
        // Called with the store name and no key, unlike the key-level reads above, so the console
        // flag and user id go along with both topics.
        removeLocalCache(context, DB_NAME);
    }

    /**
     * 设置服务器及本地存储，需要userId
     *
     * @param context
     * @param bean
     */
    public void setNoticeState(Context context, EfunFirebaseBean bean) {
        if (!(bean instanceof EfunGroupswitchEntity)) {
            throw new EfunReferenceObjectException(EfunGroupswitchEntity.class, bean);
        }
        // Passing true marks this as the user-toggle path, which also reports the new state to the
        // server.
        setNoticeState(context, (EfunGroupswitchEntity) bean, true);
    }

    /**
     * 设置本地存储，需要时通知服务器，需要userId
     *
     * @param context
     * @param entity
     * @param notifyServer 是否通知服务器
     */
    public void setNoticeState(Context context, EfunGroupswitchEntity entity, boolean notifyServer) {
        //从本地获取topic，如果存在，则用本地中的，如果没有，则用当前语言
        String localTopic = getLocalCacheByKey(context, DB_NAME, noticeName);
        // Reusing the cached name aims subscribe and unsubscribe at the topic that was actually
        // joined before, instead of one rebuilt from the current language.
        if (EfunSharespaceValueEnum.TYPE_DEFAULT.getCurrentType().equals(localTopic)) {
            localTopic = getTopicName(context);
        }

        //设置订阅状态
        if (entity.getSwitch()) {
            //订阅
            subTopic(localTopic);

            // A non-empty channel store gives the store topic localTopic_store, for example
            // efun_abc_en_gp. That topic is joined and replaces any store topic already cached.
            if (entity.getChannelStore() != null && !"".equals(entity.getChannelStore())) {
                //有渠道存储区域时，同时订阅分渠道topic
                String storeTopic = localTopic + "_" + entity.getChannelStore();
                String localStoreTopic = getLocalCacheByKey(context, DB_NAME, storeKey);
                if (!EfunSharespaceValueEnum.TYPE_DEFAULT.getCurrentType().equals(localStoreTopic)
                        || !storeTopic.equals(localStoreTopic)) {
                    //先取消原来的存储区域订阅
                    unSubTopic(localStoreTopic);
                }
                subTopic(storeTopic);
                //保存储存区域
                saveLocalCache(context, DB_NAME, storeKey, storeTopic);
            } else {
                //如果获取不到，则看是否曾经获取过，如果是则按当前topic更新原来的存储区域订阅
                String localStoreTopic = getLocalCacheByKey(context, DB_NAME, storeKey);
                if (!EfunSharespaceValueEnum.TYPE_DEFAULT.getCurrentType().equals(localStoreTopic)) {
                    //存在订阅
                    if (localStoreTopic.contains("_")) {
                        // With no store given, a cached store topic is moved under the current
                        // topic by swapping its prefix. For example, cached efun_abc_en_gp with
                        // topic efun_abc_fr becomes efun_abc_fr_gp.
                        String area = localStoreTopic.substring(localStoreTopic.lastIndexOf("_"), localStoreTopic.length());
                        String storeTopic = localTopic + area;
                        if (!storeTopic.equals(localStoreTopic)) {
                            unSubTopic(localStoreTopic);

                            subTopic(storeTopic);
                            saveLocalCache(context, DB_NAME, storeKey, storeTopic);
                        } else {
                            // The derived name equals the cached one, so the same store topic is
                            // joined again.
                            subTopic(localStoreTopic);
                        }
                    }
                }
            }
        } else {
            //取消订阅
            unSubTopic(localTopic);
            // Turning off leaves the store key cached, so switching back on without a store
            // re-derives it in the branch above.
            unSubTopic(getLocalCacheByKey(context, DB_NAME, storeKey));
        }

        //设置本地存储
        saveLocalCache(context, DB_NAME, localUserId, entity.getUserId());
        saveLocalCache(context, DB_NAME, noticeName, localTopic);
        saveLocalCache(context, DB_NAME, noticeConsole, entity.getSwitch() ? EfunSharespaceValueEnum.TYPE_SUB.getCurrentType() : EfunSharespaceValueEnum.TYPE_UNSUB.getCurrentType());

        //上传订阅状态至服务器
        if (notifyServer) {
            //第一次进入不需要通知服务器，只有点击更改状态，才去通知服务器
            FirebaseHttpEntity.Builder builder = new FirebaseHttpEntity.Builder(context, entity.getUserId())
                    .setCallback(entity.getCallback())
                    .setOperationType(EfunHttpOperationEnum.GROUP_SWITCH)
                    .setTopicName(localTopic)
                    .setLanguage(getLocalLanguage(context))
                    .setNoticeState(entity.getSwitch());
            // The report carries the main topic, not the store topic, together with the switch and
            // the current language; the entity's callback is handed to the HTTP entity.
            new EfunFirebaseHttp().requestHttp(context, getRequestUrl(context, EfunHttpInterfaceEnum.REPORT_TOPIC.getValue()), builder.build());
        }
    }

}
