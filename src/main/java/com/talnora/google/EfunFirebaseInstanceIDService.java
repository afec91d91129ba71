/*
 * Receives Firebase instance-ID token refreshes and reacts to each one. onTokenRefresh saves the
 * new token in the private preferences file DB_NAME, subscribes to the game-code topic, and on the
 * first run subscribes a default topic built from the game code and language, unless a notice
 * switch is already stored. It then calls the flush manager. Each of these three later steps sits
 * in its own try block that also catches Error, so a failure in one does not stop the next. Static
 * helpers build the default topic name, report whether a token exists, and read the token with
 * every failure turned into null.
 */
package com.talnora.google;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.google.base.EfunFirebaseLanguageTools;
import com.talnora.google.groupswitch.EfunGroupswitchImpl;
import com.talnora.google.tokenmanager.EfunFirebaseFlushManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Service for Firebase
 * firebase功能的基础类，用以监听网络令牌。
 * 该类可以直接由外部进行调用
 * 需要注意的是，调用该类的getToken函数时，有可能会出现异常或报错，需要自己捕获处理一下
 */

public class EfunFirebaseInstanceIDService extends FirebaseInstanceIdService  {

    private static final String TAG                     = "efun";
    /**
     * Preference key under DB_NAME that holds the last refreshed token.
     */
    public static final String Firebase_Token           ="Efun_Firebase_Token";
    /**
     * Preference key under DB_NAME used as a run-once marker for the default-topic step; an empty
     * value means that step has not run yet.
     */
    public static final String Firebase_Version3_HasInit ="version3_hasInit" ;
    public static final String DB_NAME                  ="Efun_Firebase_DB" ;

    // 构造方法
    public EfunFirebaseInstanceIDService() {

    }

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when
     * the InstanceID token is initially generated so this is where you would
     * retrieve the token.
     */
    @Override
    public void onTokenRefresh() {

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        EfunLogUtil.logI("Refreshed token: " + refreshedToken);
        // The second argument is the preferences file name and the third is the key, so this
        // stores the token under Firebase_Token in the DB_NAME file.
        saveLocalCache(this,DB_NAME,Firebase_Token,refreshedToken);
        Log.i(TAG, "firebase成功获取token");

        // 获取到首个令牌后，进行默认打开功能
        // 直接订阅游戏代码对应的topic
        try {

            // If reading the game code or subscribing throws, the catch below drops the failure
            // and skips only this subscription.
            String gameCode = EfunResConfiguration.getGameCode(this);
            FirebaseMessaging.getInstance().subscribeToTopic(gameCode);

        } catch ( Exception ex) {}
        catch ( Error er) {}

        // 第三期默认打开，直接在这里订阅默认key
        // 记住已经打开过一次了
        try{

            // getLocalCache returns "" for a missing key, so on the first refresh this value is
            // empty.
            String version3_hasInit = getLocalCache(this,DB_NAME,Firebase_Version3_HasInit);
            if(version3_hasInit==null|| "".equals(version3_hasInit)){
                // 判断下是不是已经关闭开关了，有的话不需要打开功能
                EfunGroupswitchImpl groupswitch = new EfunGroupswitchImpl();
                // An empty stored notice means no switch has been saved, so the default topic is
                // subscribed. Any non-empty value means a switch was already set, and the default
                // subscription is skipped.
                String notice = groupswitch.getLocalNotice(this);
                if(notice==null || "".equals(notice)){
                    // 没有关闭通知开关，需要默认打开
                    String topicName = getLocalTopicName(this);
                    FirebaseMessaging.getInstance().subscribeToTopic(topicName);
                    Log.i(TAG, "第三期默认打开功能:关注默认topic["+topicName+"]");
                    // Storing the topic name makes the marker non-empty, so later token refreshes
                    // skip this whole block.
                    version3_hasInit=topicName;
                    saveLocalCache(this, DB_NAME, Firebase_Version3_HasInit, version3_hasInit);
                }else{
                    // 关闭了，不需要进行唤起了
                    Log.i(TAG, "第三期默认打开功能:已经存在通知开关了");
                    // Stores the existing notice value as the marker, so this branch also runs
                    // only once.
                    saveLocalCache(this, DB_NAME, Firebase_Version3_HasInit, notice);
                }
            }

        } catch ( Exception ex) {}
        catch ( Error er) {}

        // Runs after caching and subscriptions; its failures are swallowed like those of the
        // earlier steps.
        try{

            // 进行可能的时间校正
            EfunFirebaseFlushManager.getInstance().firebaseReflush(this);

        } catch ( Exception ex) {}
        catch ( Error er) {}

    }

    /**
     * 空实现，当前不向服务器发送令牌
     *
     * @param token 新令牌
     */
    private void sendRegistrationToServer(String token) {

    }

    /**
     * KEY_NAME names the preferences file and db_name names the key, despite the parameter names.
     * commit() writes synchronously, and its success result is ignored.
     */
    private void saveLocalCache(Context context,String KEY_NAME,String db_name,String localCache) {
        // 保存订阅
        SharedPreferences settings = context.getSharedPreferences(
                KEY_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings
                .edit();
        editor.putString(db_name, localCache);
        editor.commit();
    }

    private String getLocalCache(Context context,String KEY_NAME,String db_name) {

        // 读取订阅
        SharedPreferences settings = context.getSharedPreferences(
                KEY_NAME,
                context.MODE_PRIVATE);
        // Returns "" when the key has never been written.
        String localCache = settings.getString(db_name, "");
        return localCache;

    }


    /**
     * 生成topic名字
     * @return
     */
    public static String getLocalTopicName(Context context){

        // Builds "efun_" + game code + "_" + language; for a game code "abc" and language "en" the
        // result is "efun_abc_en". It returns null if either lookup throws an Exception.
        try {

            StringBuilder sb = new StringBuilder("efun_");
            String gameCode = EfunResConfiguration.getGameCode(context);
            sb.append(gameCode);
            sb.append("_");
            sb.append(EfunFirebaseLanguageTools.efunLagFirebaseLanguage(context));

            return sb.toString();

        } catch(Exception ex){
            return null;
        }

    }


    /**
     * 判断是否有token
     * @param context
     * @return
     */
    public static boolean hasToken(Context context){

        // Unlike getToken_2, this call is not wrapped in a try, so exceptions from the Firebase
        // instance propagate to the caller. A null or empty token gives false with an error log.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if(refreshedToken==null||"".equals(refreshedToken)){
            Log.e(TAG,"firebase没有获取到token，请确认该设备是否有google框架和google商店");
            return false;
        }else{
            return true;
        }

    }

    /**
     * 获取直接执行的命令
     * @param context
     * @return
     */
    public static synchronized String getToken_2(Context context){

        // 获取token
        String token = null;
        // Synchronized on the class. Any Exception or Error becomes a null return, so callers must
        // check for both null and empty.
        try{
            token = FirebaseInstanceId.getInstance().getToken();
            EfunLogUtil.logI("Refreshed token: " + token);
        } catch ( Exception ex) {
            Log.e(TAG,"获取token失败，确认该手机是否支持firebase");
            token = null;
        } catch ( Error er) {
            Log.e(TAG,"获取token失败，确认该手机是否支持firebase");
            token = null;
        }
        return token;

    }

}
