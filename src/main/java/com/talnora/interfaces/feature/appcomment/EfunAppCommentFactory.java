/*
 * Picks an app-comment type from the market code config, turns it into a class name through
 * AppCommentConfig, and creates that class with the inherited invoke. The result is returned only
 * if it implements IEfunAppComment. The singleton caches the type, so once it is set the config is
 * not read again.
 */
package com.talnora.interfaces.feature.appcomment;

import android.app.Activity;
import android.content.Context;

import com.talnora.interfaces.common.BaseFactory;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.sdk.entrance.entity.EfunEntity;

public class EfunAppCommentFactory extends BaseFactory {

    public enum AppCommentType {
        DEFAULT
    }

    private static EfunAppCommentFactory instance;

    private AppCommentType appCommentType;

    private EfunAppCommentFactory() {
    }



    public static EfunAppCommentFactory getInstance() {
        if (instance == null) {
            instance = new EfunAppCommentFactory();
        }
        return instance;
    }

    /*
    * 初始化 AppCommentType
    * */
    private void initAppCommentType(final Context context) {
        // This runs only while the type is unset; a market code outside the listed cases leaves it
        // null, so the next create call reads the config again.
        if(appCommentType == null) {
            String currAC = EfunConfigUtil.getMarketCodeConfig(context);
            switch (currAC) {
                //以下的AC使用默认的评分接口
                case "AE":
                case "GB":
                case "HT":
                case "JP":
                case "KR":
                    //使用默认的评分接口
                    appCommentType = AppCommentType.DEFAULT;
                    break;
                default:
                    break;
            }
        }
    }

    public IEfunAppComment create(Activity activity, EfunEntity efunEntity) {
        //初始化 AppCommentType
        initAppCommentType(activity);

        String className = AppCommentConfig.getAppCommentClassName(appCommentType);
        Object tempObj = invoke(className);
        // A null result also fails instanceof, so any object that does not implement the interface
        // ends in a RuntimeException that names the class.
        if (tempObj instanceof IEfunAppComment) {
            return (IEfunAppComment) tempObj;
        } else {
            throw new RuntimeException("Class not found!!ClassName:" + className);
        }
    }
}
