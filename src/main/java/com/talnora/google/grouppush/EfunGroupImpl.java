/*
 * Implements group push. Login subscribes the entity's topics as given, while joinGroup adds a
 * prefix to each group name and also reports it to the server. Both paths record "sub" for each
 * topic in the Efun_fire_groups preferences file, and a topic already marked is skipped on later
 * calls. Both also consume the entity's topic queue. Logout unsubscribes every topic recorded in
 * the file and then clears the file.
 */
package com.talnora.google.grouppush;

import android.content.Context;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.google.base.EfunFirebaseBean;
import com.talnora.google.base.EfunFirebaseTemplate;
import com.talnora.google.base.EfunHttpInterfaceEnum;
import com.talnora.google.base.EfunHttpOperationEnum;
import com.talnora.google.base.EfunSharespaceValueEnum;
import com.talnora.google.http.EfunFirebaseHttp;
import com.talnora.google.http.FirebaseHttpEntity;
import com.talnora.google.utils.EfunReferenceObjectException;

import java.util.Iterator;

public class EfunGroupImpl extends EfunFirebaseTemplate {

    /**
     * exp: kingName：efun_group10
     * exp value：sub/unsub
     */
    private final String DB_NAME = "Efun_fire_groups";
    private final String DEFAULT_NAME = "efun_";

    /**
     * 登录只是订阅消息，and 本地缓存
     * @param context
     * @param bean
     */
    @Override
    public void loginIn(Context context, EfunFirebaseBean bean) {
        // Any other bean type is rejected with an exception instead of being ignored.
        if( !(bean instanceof EfunGroupEntity) ){
            throw new EfunReferenceObjectException(EfunGroupEntity.class, bean);
        }

        EfunGroupEntity entity = (EfunGroupEntity)bean;

        while (entity.hasNextTopic()){
            String topicName = entity.getNextTopicName();
            String value = getLocalCacheByKey(context, DB_NAME, topicName);
            EfunLogUtil.logI("订阅名："+topicName+" 订阅状态:"+EfunSharespaceValueEnum.TYPE_SUB.getCurrentType().equals(value));
            // Topics already marked as subscribed are skipped, so repeating login sends no
            // duplicate subscription.
            if( EfunSharespaceValueEnum.TYPE_SUB.getCurrentType().equals(value) ){
                continue;
            }
            // The cache lookup above runs even for an empty name; this check only keeps such a
            // name out of the cache and Firebase.
            if( topicName == null || "".equals(topicName) ) continue;
            // The flag is saved before subscribing and records that the request was made, not
            // whether Firebase's asynchronous subscribe succeeded.
            saveLocalCache(context, DB_NAME, topicName,EfunSharespaceValueEnum.TYPE_SUB.getCurrentType());
            subTopic(topicName);
        }
    }

    /**
     * 退出所有的订阅
     * @param context
     * @param bean
     */
    @Override
    public void loginOut(Context context, EfunFirebaseBean bean) {
        // The keys are topic names, so this loop covers topics stored by both loginIn and
        // joinGroup.
        Iterator<String> iterator = getLocalCacheMap(context, DB_NAME).keySet().iterator();
        while (iterator != null && iterator.hasNext()){
            String topicName = iterator.next();
            unSubTopic(topicName);
        }
        // Clearing after unsubscribing lets a later login or join subscribe the same topics again.
        removeLocalCache(context, DB_NAME);
    }

    @Override
    public void changeLanguage(Context context, EfunFirebaseBean bean) {}


    /**
     * 加入群组
     * 该接口用于提交用户加入的群组。可多次反复提交。
     * 如果提交的是新加入的，就执行订阅，如果已经订阅过就不执行
     */
    public void joinGroup(Context context,EfunGroupEntity entity) {
        while (entity.hasNextTopic()){
            // Group topics get the "efun_" prefix, so group "10" becomes "efun_10", and the
            // prefixed name is also the cache key.
            String topicName = DEFAULT_NAME + entity.getNextTopicName();
            String value = getLocalCacheByKey(context, DB_NAME, topicName);
            if( EfunSharespaceValueEnum.TYPE_SUB.getCurrentType().equals(value) ){
                EfunLogUtil.logI("已经订阅:"+topicName);
                continue;
            }
            subTopic(topicName);
            saveLocalCache(context, DB_NAME, topicName, EfunSharespaceValueEnum.TYPE_SUB.getCurrentType());
            // Each newly subscribed topic is reported separately as GROUP_JOIN; topics skipped as
            // already cached send no report.
            FirebaseHttpEntity httpEntity = new FirebaseHttpEntity.Builder(context, entity.getUserId())
                    .setLanguage(entity.getLanguage())
                    .setRoleId(entity.getRoleId())
                    .setServerCode(entity.getServerCode())
                    .setOperationType(EfunHttpOperationEnum.GROUP_JOIN)
                    .setTopicName(topicName)
                    .build();
            EfunFirebaseHttp http = new EfunFirebaseHttp();
            // Builds a new HTTP helper for each topic and posts to whatever list getRequestUrl
            // returns for the report endpoint.
            http.requestHttp(context,getRequestUrl(context,EfunHttpInterfaceEnum.REPORT_TOPIC.getValue()),httpEntity);
        }
    }
}
