/*
 * Exposes one facade over the push modules. The notice, login, logout, group and guild methods
 * first call EfunFirebaseInstanceIDService.hasToken and return early, with false or nothing, when
 * no token exists. They then build an entity with a builder and pass it to a newly created module
 * object. efunChangeLanguage, the three local-notice methods, onCreate and onNewIntent skip the
 * token check. Two SharedPreferences helpers let efunLogin remember that the default topic was
 * dropped. Login runs in a fixed order: drop the default topic once, log out on a user change,
 * then start login init only when a token can be read.
 */
package com.talnora.google;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.google.base.EfunFirebaseCallback;
import com.talnora.google.base.EfunFirebaseLanguageTools;
import com.talnora.google.grouppush.EfunGroupEntity;
import com.talnora.google.grouppush.EfunGroupImpl;
import com.talnora.google.groupswitch.EfunGroupswitchEntity;
import com.talnora.google.groupswitch.EfunGroupswitchImpl;
import com.talnora.google.guildpush.EfunGuildEntity;
import com.talnora.google.guildpush.EfunGuildImpl;
import com.talnora.google.init.EfunInitImpl;
import com.talnora.google.language.EfunLanguageEntity;
import com.talnora.google.language.EfunLanguageImpl;
import com.talnora.google.localpush.EfunLocalPushEntity;
import com.talnora.google.localpush.EfunLocalPushImpl;
import com.talnora.google.localpush.EfunLocalReceiver;
import com.talnora.google.userpush.EfunUserpushImpl;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * 总的管理模块
 * 只要调用这个接口，就能完成当前接口 所有的想做的功能
 */

public class EfunFirebaseManager {

    /**
     * 保存本地缓存
     * @param context
     * @param keyName
     * @param dbName
     * @param localCache
     */
    private static void saveLocalCache(Context context,String keyName,String dbName,String localCache) {
        // 保存订阅
        SharedPreferences settings = context.getSharedPreferences(
                keyName, context.MODE_PRIVATE);
        // keyName is the preferences file and dbName the key; commit() blocks until written, and
        // its result is ignored.
        SharedPreferences.Editor editor = settings
                .edit();
        editor.putString(dbName, localCache);
        editor.commit();

    }

    /**
     * 读取本地缓存
     * @param keyName
     * @param dbName
     * @return
     */
    public static String getLocalCache(Context context,String keyName,String dbName) {

        // 读取订阅
        SharedPreferences settings = context.getSharedPreferences(
                keyName,
                context.MODE_PRIVATE);
        // Returns "" for a missing key, so callers test for empty to detect a first run.
        String localCache = settings.getString(dbName, "");
        return localCache;

    }

    /**
     * Runs at most one action: when getAllowDeviceRestar returns false (meta-data mode "app"), it
     * sends the app-start broadcast. In "device" mode or by default, nothing is sent.
     */
    public void onCreate(Context context, Bundle savedInstanceState){

        Log.i("efun", "firebase推送系统：onCreate");

        // 判断是否允许设备重启，以便进行开启广播接收器
        boolean allowDeviceRestar = getAllowDeviceRestar(context);
        if(!allowDeviceRestar){
            // setPackage keeps this explicit broadcast to EfunLocalReceiver inside the app's own
            // package.
            Intent intent = new Intent(context, EfunLocalReceiver.class);
            // 发送给自己，不需要向外发送
            intent.setPackage(context.getPackageName());
            intent.setAction("android.intent.push.appstart");
            context.sendBroadcast(intent);
        }

    }

    /**
     * Only logs; no push state changes here.
     */
    public void onNewIntent(Context context,Intent newIntent){

        Log.i("efun", "firebase推送系统：onNewIntent");


    }

    // Efun开关模块

    /**
     * 获取当前的累计开关
     * 所有接口管理的总开关
     * @return 如果没有，返回false
     */
    public boolean efunNoticeGetState(Context context){

        Log.i("efun", "firebase推送系统：efunNoticeGetState() ");

        // Returns false without a token, before any stored switch is read.
        boolean hasToken = EfunFirebaseInstanceIDService.hasToken(context);
        if(!hasToken){
            return false;
        }

        EfunGroupswitchImpl efunGroupswitchImpl = new EfunGroupswitchImpl();
        return efunGroupswitchImpl.getNoticeState(context);

    }

    /**
     * 重新设置开关信息
     */
    public void efunNoticeResetState(Context context,String userId,boolean switchOnOrOff,EfunFirebaseCallback callback){

        Log.i("efun", "firebase推送系统：efunNoticeResetState() ");

        boolean hasToken = EfunFirebaseInstanceIDService.hasToken(context);
        // Without a token it returns without building the entity, so the callback is never
        // invoked.
        if(!hasToken){
            return ;
        }

        EfunGroupswitchEntity efunGroupswitchEntity = new EfunGroupswitchEntity.Builder()
                .setUserId(userId)
                .setSwitchOnOrOff(switchOnOrOff)
                .setCallback(callback)
                .build();
        EfunGroupswitchImpl efunGroupswitchImpl = new EfunGroupswitchImpl();
        efunGroupswitchImpl.setNoticeState(context, efunGroupswitchEntity);

    }

    // Efun账号模块

    /**
     * 登陆url+参数 进行登陆  和 登出 操作
     *
     */
    public void efunLogin(Context context, String userId, String store) {

        Log.i("efun", "firebase推送系统：efunLogin()  store:" + store);

        // 需要有token才能进行登录处理
        boolean hasToken = EfunFirebaseInstanceIDService.hasToken(context);
        // Without a token, none of the steps below run, including the default-topic removal and
        // the user-change logout.
        if(!hasToken){
            return ;
        }

        // 首次登陆时，取消默认topic的订阅并记录下来
        String local_key = getLocalCache(context,"local_chach","local_key");
        if(local_key==null|| "".equals(local_key)){

            try {
                // Recomputes the same name onTokenRefresh subscribed, then unsubscribes it. The
                // marker is saved only after unsubscribe returns, so a thrown failure leaves the
                // marker empty and the step is retried on the next login.
                local_key = EfunFirebaseInstanceIDService.getLocalTopicName(context);
                // 取消缓存的订阅
                FirebaseMessaging.getInstance().unsubscribeFromTopic(local_key);
                // 更新取消的订阅
                saveLocalCache(context, "local_chach", "local_key", local_key);
            } catch ( Exception ex) {}
            catch ( Error er) {}

        }

        // 判断是否是同一个用户
        EfunGroupswitchImpl groupswitch = new EfunGroupswitchImpl();
        // A different user triggers efunLogout before login init, so the previous user's module
        // state is cleared first.
        boolean sameUser = groupswitch.isSameUser(context, userId);
        if(!sameUser){
            EfunLogUtil.logI("两次登陆账号不同");
            // 如果不是同一个用户，就进行登出处理
            efunLogout(context);

        }else{
            EfunLogUtil.logI("两次登陆账号相同");
        }

        // 得找到token --- 不进行异步处理了
        String token = EfunFirebaseInstanceIDService.getToken_2(context);
        if(token==null || "".equals(token)){
            // 这个就不执行了。需要等待token
            return ;
        }else{
            EfunInitImpl efunInitImpl = new EfunInitImpl();
            // createLoginBean builds the request from the user id and store, then initLogin sends
            // it.
            efunInitImpl.initLogin(context,efunInitImpl.createLoginBean(context,userId,store));
        }

    }

    /**
     * 进行单独的登录 事件 通知
     * @param context
     */
    public void efunLoginRole(Context context,String userId,String serverCode,String roleId) {

        Log.i("efun", "firebase推送系统：efunLoginRole() ");

        boolean hasToken = EfunFirebaseInstanceIDService.hasToken(context);
        if(!hasToken){
            return ;
        }

        // 传递登陆信息
        EfunLocalPushEntity efunLocalPushEntity = new EfunLocalPushEntity.BuilderDelayedPush("")
                .setUserId(userId)
                .setRoleId(roleId)  // 设置角色id
                .setServerCode(serverCode)// 设置服务器id
                .build();
        EfunLocalPushImpl efunLocalPushImpl = new EfunLocalPushImpl();
        efunLocalPushImpl.loginIn(context, efunLocalPushEntity);

        // 得找到token --- 不进行异步处理了
        String token = EfunFirebaseInstanceIDService.getToken_2(context);
        if(token==null || "".equals(token)){
            // 这个就不执行了。需要等待token
            return ;
        }else{
            EfunInitImpl efunInitImpl = new EfunInitImpl();
            // Runs only with a non-empty token, using a bean built from the user, server and role.
            efunInitImpl.initGuild(context,efunInitImpl.createLoginRoleBean(context,userId,serverCode,roleId));
        }

    }

    /**
     * 登录的时候可能会需要进行登出操作
     */
    public void efunLogout(Context context) {

        Log.i("efun", "firebase推送系统：efunLogout");
        // 需要有token才能进行登录处理
        boolean hasToken = EfunFirebaseInstanceIDService.hasToken(context);
        if(!hasToken){
            return ;
        }

        // 开关模块
        EfunGroupswitchImpl groupswitch = new EfunGroupswitchImpl();

        // 群组推送模块
        EfunGroupImpl efunGroupImpl = new EfunGroupImpl();

        // 公会推送模块
        EfunGuildImpl efunGuildImpl = new EfunGuildImpl();

        // 用户推送模块
        EfunUserpushImpl efunUserpushImpl = new EfunUserpushImpl();

        // 本地推送模块
        EfunLocalPushImpl efunLocalPushImpl = new EfunLocalPushImpl();

        // The five modules log out in this order, each with null as the second argument; nothing
        // here catches exceptions, so a throw stops the modules after it.
        groupswitch.loginOut(context,null);
        efunGroupImpl.loginOut(context,null);
        efunGuildImpl.loginOut(context,null);
        efunUserpushImpl.loginOut(context,null);
        efunLocalPushImpl.loginOut(context,null);

    }

    // Efun 语言切换模块

    /**
     * 进行改变语言
     */
    public void efunChangeLanguage(Context context,String userId) {

        // Reads the language twice, for the log and for the entity. No token check is made, so the
        // change is passed on even without a token.
        Log.i("efun", "firebase推送系统：efunChangeLanguage："+EfunFirebaseLanguageTools.efunLagFirebaseLanguage(context));
        // 订阅本地语言的列表，切换
        EfunLanguageEntity efunLanguageEntity = new EfunLanguageEntity.Builder()
                            .setLanguage(EfunFirebaseLanguageTools.efunLagFirebaseLanguage(context))
                            .setUserId(userId)
                            .build();
        EfunLanguageImpl efunLanguageImpl = new EfunLanguageImpl();
        efunLanguageImpl.changeLanguage(context, efunLanguageEntity);

    }

    // Efun 群组模块

    /**
     * 参加群组
     */
    public void efunGroupJoin(Context context,String userId,String serverCode,String roleId,String topice) {

        Log.i("efun", "firebase推送系统：efunGroupJoin() " +
                "topicName:"+topice);

        boolean hasToken = EfunFirebaseInstanceIDService.hasToken(context);
        if(!hasToken){
            return ;
        }

        // The current language is read from the context and sent with the group entity.
        EfunGroupEntity efunGroupEntity = new EfunGroupEntity.Builder()
                    .setUserId(userId)
                    .setServerCode(serverCode)// 服务器id
                    .setRoleId(roleId)
                    .setTopice(topice)// 组群id做区分,例如守护大厅;老兵基地...
                    .setLanguage(EfunFirebaseLanguageTools.efunLagFirebaseLanguage(context))
                    .build();
        EfunGroupImpl efunGroupImpl = new EfunGroupImpl();
        efunGroupImpl.joinGroup(context, efunGroupEntity);

    }

    // Efun 公会模块

    /**
     * 初始化推送服务，并将开关设置为默认的开关即可
     * 返回推送的开关
     * @return 返回是否成功 true 成功;false 失败
     */
    public boolean efunGuildInit(Context context,String userId,String serverCode,String roleId,String guildId) {

        Log.i("efun", "firebase推送系统：efunGuildInit() ");

        // Returns false when there is no token.
        boolean hasToken = EfunFirebaseInstanceIDService.hasToken(context);
        if(!hasToken){
            return false;
        }

        EfunGuildEntity efunGuildEntity = new EfunGuildEntity.Builder()
                            .setUserId(userId)
                            .setRoleId(roleId)  // 设置角色id
                            .setServerCode(serverCode)// 设置服务器id
                            .setGuildId(guildId)// 公会推送id
                            .build();
        EfunGuildImpl efunGuildImpl = new EfunGuildImpl();
        // The result is whatever hasInit reports for this context.
        return efunGuildImpl.hasInit(context);

    }

    /**
     * 获取推送公会开关
     * @return 返回是否成功 true 打开;false关闭
     */
    public boolean efunGuildGetState(Context context,String userId,String serverCode,String roleId,String guildId) {

        Log.i("efun", "firebase推送系统：efunGuildGetState() ");

        boolean hasToken = EfunFirebaseInstanceIDService.hasToken(context);
        if(!hasToken){
            return false;
        }

        EfunGuildEntity efunGuildEntity = new EfunGuildEntity.Builder()
                            .setUserId(userId)
                            .setServerCode(serverCode)// 服务器id
                            .setRoleId(roleId)
                            .setGuildId(guildId)// 公会推送id
                            .build();

        EfunGuildImpl efunGuildImpl = new EfunGuildImpl();
        // Returns the guild module's stored state for this entity; false when there is no token.
        return efunGuildImpl.getGuildNoticeState(context, efunGuildEntity);

    }

    /**
     * 设置推送公会开关，回调中返回值
     * 然后 需要真实的处理订阅功能
     */
    public void efunGuildResetState(Context context,String userId,String serverCode,String roleId,String guildId,boolean isJoin,boolean switchOnOrOff,EfunFirebaseCallback callback) {

        Log.i("efun", "firebase推送系统：efunGuildResetState() ");

        boolean hasToken = EfunFirebaseInstanceIDService.hasToken(context);
        if(!hasToken){
            return ;
        }

        // isJoin goes into the entity as guild state, while switchOnOrOff is passed to
        // setGuildNoticeState as a separate argument; without a token the callback is never
        // invoked.
        EfunGuildEntity efunGuildEntity = new EfunGuildEntity.Builder()
                            .setUserId(userId)
                            .setServerCode(serverCode)// 服务器id
                            .setRoleId(roleId)// 角色id
                            .setGuildId(guildId)// 公会推送id
                            .setGuildState(isJoin)// 游戏是否已经申请进入公会
                            .setCallback(callback)// 开关状态改变
                            .build();

        EfunGuildImpl efunGuildImpl = new EfunGuildImpl();
        efunGuildImpl.setGuildNoticeState(context, efunGuildEntity, switchOnOrOff);

    }

    // Efun 本地推送模块

    /**
     * 由于只会接收到status，所以需要本地管理推送，这时候使用特定的方法即可
     * 创建并发送一个本地通知
     */
    public void efunLocalNoticeSendMessage(Context context,EfunLocalPushEntity efunLocalPushEntity) {

        Log.i("efun", "firebase推送系统：efunLocalNoticeSendMessage() ");
        // No token check, so local notices can be pushed right away even when Firebase has no
        // token.
        EfunLocalPushImpl efunLocalPushImpl = new EfunLocalPushImpl();
        // 立即在本地进行推送
        efunLocalPushImpl.push(context,efunLocalPushEntity);

    }

    /**
     * 判断该通知的key是否存在
     */
    public boolean efunLocalNoticeCheckByKey(Context context,EfunLocalPushEntity efunLocalPushEntity){

        Log.i("efun", "firebase推送系统：efunLocalNoticeCheckByKey() ");

        EfunLocalPushImpl efunLocalPushImpl = new EfunLocalPushImpl();
        // Only the entity's key is used for the lookup; its other fields are ignored.
        return efunLocalPushImpl.hasKey(context,efunLocalPushEntity.getKey());

    }

    /**
     * 通过key,进行移除
     */
    public void efunLocalNoticeRemoveByKey(Context context,EfunLocalPushEntity efunLocalPushEntity){

        Log.i("efun", "firebase推送系统：efunLocalNoticeRemoveByKey() ");
        EfunLocalPushImpl efunLocalPushImpl = new EfunLocalPushImpl();
        // Removal is by the entity's key alone, with the third argument fixed to true.
        efunLocalPushImpl.destoryNoticeByKey(context,efunLocalPushEntity.getKey(),true);

    }

    /**
     *  检查当前模式
     * @param context
     * @return 是否允许设备重启
     */
    public static boolean getAllowDeviceRestar(Context context){

        // Reads the "efun_localpush_mode" meta-data: "app" gives false, and "device", any other
        // value or a missing entry gives true. NameNotFoundException also gives true, and any
        // other Throwable, such as a NullPointerException when the app has no meta-data bundle, is
        // caught by the outer handler and the method falls through to return true.
        boolean result = true;
        try{

            ApplicationInfo appInfo = null;
            try {

                appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);

                String efun_localpush_mode = appInfo.metaData.getString("efun_localpush_mode");

                if("app".equals(efun_localpush_mode)){
                    // 应用程序模式
                    result=false;
                    return result;
                }else if("device".equals(efun_localpush_mode)){
                    // 设备重启模式
                    result=true;
                    return result;
                }else{
                    // 默认不执行特殊动作
                    result=true;
                    return result;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Log.e("efun", "error:"+e.getMessage());
                result=true;
                return result;
            }

        }catch(Throwable th){

        }

        return result;
    }


}
