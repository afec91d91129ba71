/*
 * Singleton factory that maps the configured market code to a WebType, asks WebPageConfig for the
 * matching class name and obtains the object through BaseFactory.invoke. Anything that is not an
 * IEfunWebPage is rejected.
 */
package com.talnora.interfaces.feature.web;

import android.app.Activity;
import android.content.Context;

import com.talnora.interfaces.common.BaseFactory;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.sdk.entrance.entity.EfunEntity;

/**
 * @description: 创建不同的Web页
 */

public class EfunWebPageFactory extends BaseFactory {

    public enum WebType{
        DEFAULT,
        KR}

    ;

    private WebType mWebType;

    private static EfunWebPageFactory instance;

    private EfunWebPageFactory() {
    }

    public static EfunWebPageFactory getInstance() {
        if (instance == null){
            instance = new EfunWebPageFactory();
        }
        return instance;
    }

    private void initWebPageType(Context context){
        // Once a type is chosen it is cached. A market code outside these cases leaves it null, so
        // the lookup repeats on the next create call.
        if(null == mWebType){
            String marketCode = EfunConfigUtil.getMarketCodeConfig(context);
            switch (marketCode){
                case "KR":
                    mWebType = EfunWebPageFactory.WebType.KR;
                    break;
                // These four markets share the DEFAULT page; only KR maps to its own type.
                case "JP":
                case "AE":
                case "GB":
                case "HT":
                    mWebType = WebType.DEFAULT;
                    break;
                default:
                    break;
            }

        }
    }

    public IEfunWebPage create(Activity activity, EfunEntity delegateEntity) {
        initWebPageType(activity);
        String serviceName = WebPageConfig.getWebClassName(mWebType);
        Object result = invoke(serviceName);
        // A name that yields no IEfunWebPage ends in a RuntimeException rather than a null
        // delegate.
        if (result instanceof IEfunWebPage) {
            return (IEfunWebPage) result;
        } else {
            throw new RuntimeException("Class not found!!ClassName:" + serviceName);
        }
    }
}
