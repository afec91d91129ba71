/*
 * Wraps Firebase Remote Config in a singleton that fetches values asynchronously and returns them
 * through a listener. The instance is built when the class loads. Its constructor turns on
 * developer mode whenever the SDK test flag is set. getValue fetches with a cache age and, on
 * success, activates the fetched values. It then reads the key as the requested type and calls the
 * listener once with that value, or with null.
 */
package com.talnora.google.config;

import android.support.annotation.NonNull;
import android.util.Log;

import com.talnora.core.tools.EfunTestConfig;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

/**
 * Firebase Remote Config
 */
public class EfunConfigClz {

    /**
     * Created when the class loads, so getInstance normally returns this object without building a
     * new one.
     */
    private static EfunConfigClz clz = new EfunConfigClz();

    FirebaseRemoteConfig mFirebaseRemoteConfig;

    private EfunConfigClz(){
        configInit();
    }

    private void configInit(){
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // If no Remote Config instance is available, settings are skipped, and getValue later
        // reports null to every listener.
        if( mFirebaseRemoteConfig == null ) return;

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(EfunTestConfig.isEfunTest())
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
    }

    public static synchronized EfunConfigClz getInstance(){
        // Being synchronized stops two threads from each building a separate instance.
        if( clz == null ) clz = new EfunConfigClz();
        return clz;
    }

    /**
     * 获取对应的值,没有获取到值的时候value为null
     * @param key 获取的key
     * @param cacheTime 缓存时间（开发者模式下为0）
     * @param resutType
     */
    public void getValue(final String key,long cacheTime, final EfunConfigTypeEnum resutType, final EfunConfigListener listener){
        if( mFirebaseRemoteConfig == null ){
            listener.result(null);
            return;
        }

        // A zero or negative cache time defaults to 60*60*12 = 43200 seconds, the age passed to
        // fetch.
        if( cacheTime <= 0 ){
            cacheTime = 60*60*12;
        }
        // Developer mode overrides any argument with 0, so each call fetches fresh values.
        if(mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()){
            cacheTime = 0;
        }
        mFirebaseRemoteConfig.fetch(cacheTime)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Activation must run before the reads below, or the getters would
                            // return the previously active values.
                            mFirebaseRemoteConfig.activateFetched();
                            Object result = null;
                            // A type that matches no branch, null included, leaves result null,
                            // the same as a failed fetch.
                            if( resutType == EfunConfigTypeEnum.TYPE_BOOLEAN ){
                                result = mFirebaseRemoteConfig.getBoolean(key);
                            }else if( resutType == EfunConfigTypeEnum.TYPE_BYTEARRAY ){
                                result = mFirebaseRemoteConfig.getByteArray(key);
                            }else if( resutType == EfunConfigTypeEnum.TYPE_DOUBLE ){
                                result = mFirebaseRemoteConfig.getDouble(key);
                            }else if( resutType == EfunConfigTypeEnum.TYPE_LONG ){
                                result = mFirebaseRemoteConfig.getLong(key);
                            }else if( resutType == EfunConfigTypeEnum.TYPE_STRING ) {
                                result = mFirebaseRemoteConfig.getString(key);
                            }
                            listener.result(result);
                        }else{
                            Log.i("EfunConfigClz","isError");
                            listener.result(null);
                        }
                    }
                });
    }

}
