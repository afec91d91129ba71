/*
 * Converts the SDK's configured language code into the spelling Firebase expects: both forms of
 * zh_CH become zh-CN, and every other code has its underscores swapped for hyphens.
 */
package com.talnora.google.base;

import android.content.Context;

import com.talnora.core.res.EfunResConfiguration;

/**
 * Firebase语言转化工具类
 * 由于sdk 与Firebase语言写法有些不一致，所以需要转化，以firebase的书写方式为准
 */
public class EfunFirebaseLanguageTools {

    public static String efunLagFirebaseLanguage(Context context){
        return efunLagFromSdkToFirebase(EfunResConfiguration.getSDKLanguage(context));
    }

    //将sdk写法转化为firebase，其他语种一样
    private static String efunLagFromSdkToFirebase(String lag){
        // Example: "zh_TW" becomes "zh-TW", and "zh_CH" or "zh-CH" becomes "zh-CN". A null code
        // fails both checks and throws on replace.
        if( "zh_CH".equals(lag) || "zh-CH".equals(lag)){
            lag = "zh-CN";
        }else{
            lag = lag.replace("_","-");
        }
        return lag;
    }

}
