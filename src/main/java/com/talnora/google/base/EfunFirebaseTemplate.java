/*
 * Base class for Firebase push handlers. Subclasses supply login, logout and language-change
 * behaviour, and build on the helpers here. These helpers keep per-topic state in a
 * SharedPreferences file named by key, subscribe to or unsubscribe from FCM topics, and build
 * report URLs. Each write uses commit, which is synchronous, so a value saved is already visible
 * to the next read in the same call chain. getRequestUrl returns either a preferred and a spare
 * URL, a single fallback URL, or an empty list.
 */
package com.talnora.google.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.url.EfunDynamicUrl;
import com.talnora.google.EfunFirebaseInstanceIDService;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * firebase 模版
 * firebase FCM 订阅工具类
 */


public abstract class EfunFirebaseTemplate {


    /**
     * 登录
     */
    public abstract void loginIn(Context context, EfunFirebaseBean bean);

    /**
     * 登出
     */
    public abstract void loginOut(Context context, EfunFirebaseBean bean);

    /**
     * 语言变更
     *
     */
    public abstract void changeLanguage(Context context, EfunFirebaseBean bean);

    /**
     * 当前token是否存在
     */
    protected boolean hasToken(Context context){
        return EfunFirebaseInstanceIDService.hasToken(context);
    }

    /**
     * 获取本地缓存
     */
    protected Map<String, ?> getLocalCacheMap(Context context, String key){
        // Returns every entry in the named file; logout uses only the key set, which holds the
        // topic names.
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * 获取本地缓存
     * @param context
     * @param key
     * @param subKey
     * @return
     */
    protected String getLocalCacheByKey(Context context, String key, String subKey){
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // A missing subKey yields TYPE_DEFAULT's value instead of null, so callers compare the
        // result against TYPE_SUB.
        return sp.getString(subKey, EfunSharespaceValueEnum.TYPE_DEFAULT.getCurrentType());
    }

    protected void removeLocalCache(Context context, String key){
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Clears the whole file, dropping every topic state stored under this key at once.
        editor.clear();
        editor.commit();
    }


    protected void removeLocalCacheByKey(Context context,String key, String subKey){
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(subKey);
        editor.commit();
    }

    protected void saveLocalCache(Context context,String key,String subKey,String subValue){
        SharedPreferences sp = context.getSharedPreferences(key,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(subKey,subValue);
        editor.commit();
    }

    /**
     * topic 订阅
     * @param topicName
     */
    protected void subTopic(String topicName){
        // Null or empty names return early, so no subscribe request is sent for them.
        if( topicName == null || "".equals(topicName) ) return;
        EfunLogUtil.logI("sub topicName:"+topicName);
        FirebaseMessaging.getInstance().subscribeToTopic(topicName);
    }

    /**
     * topic 解除订阅
     * @param topicName
     */
    protected void unSubTopic(String topicName){
        // Same guard as subTopic: null or empty names return early and unsubscribe nothing.
        if( topicName == null || "".equals(topicName) ) return;
        EfunLogUtil.logI("unSub topicName:"+topicName);
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName);
    }

    /**
     * Firebase语言
     */
    protected String getLocalLanguage(Context context){
        return EfunFirebaseLanguageTools.efunLagFirebaseLanguage(context);
    }

    /**
     * 获取请求地址
     */
    protected List<String> getRequestUrl(Context context,String url){
        List<String> configuration = new ArrayList<String>();
        // Both dynamic URLs must be non-empty to be used; if either one is missing, only the
        // configured ADDRESS is used.
        String prefere = EfunDynamicUrl.getDynamicUrl(context, "efunDistributePreferredUrl");
        String spare = EfunDynamicUrl.getDynamicUrl(context,"efunDistributeSpareUrl");
        if( prefere != null && prefere.length() > 0 && spare != null && spare.length() > 0 ){
            // Joins with exactly one slash: a base of "host" and a base of "host/" both give
            // "host/firebase/" followed by url.
            configuration.add(prefere+(prefere.endsWith("/")?"firebase/":"/firebase/")+url);
            configuration.add(spare+(spare.endsWith("/")?"firebase/":"/firebase/")+url);
        }else{
            String address = EfunHttpInterfaceEnum.ADDRESS.getAddress(context);
            // An ADDRESS of exactly "/" returns the empty list, which leaves the caller with no
            // URL to request.
            if( address.equals("/") ) return configuration;
            // Appends "firebase/" only when the address does not already contain "firebase";
            // unlike the branch above, this adds no slash before it.
            address += address.contains("firebase")?"":"firebase/";
            configuration.add(address+url);
        }
        return configuration;
    }

}
