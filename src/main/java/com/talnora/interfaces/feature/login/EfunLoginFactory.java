/*
 * Turns the configured market code into a login implementation. The single lazily created instance
 * caches the market as a LoginType on first use and looks up a class name for it in LoginConfig.
 * It then obtains an object through the inherited invoke. The three create overloads perform the
 * same steps and ignore their entity argument.
 */
package com.talnora.interfaces.feature.login;

import android.app.Activity;
import android.content.Context;

import com.talnora.interfaces.common.BaseFactory;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunLogoutEntity;

public class EfunLoginFactory extends BaseFactory {
    private static EfunLoginFactory instance;

    public static EfunLoginFactory getInstance() {
        if (null == instance) {
            instance = new EfunLoginFactory();
        }
        return instance;
    }

    /**
     * Once set, it is never re-read from configuration, so this instance does not see a changed
     * market code. It stays null when the code matches no case.
     */
    private LoginType mLoginType;

    private void initLoginType(Context context) {
        if (null == mLoginType) {
            switch (EfunConfigUtil.getMarketCodeConfig(context)) {
                case "AE":
                    mLoginType = LoginType.AE;
                    break;
                case "KR":
                    mLoginType = LoginType.KR;
                    break;
                case "HT":
                    mLoginType = LoginType.HT;
                    break;
                case "GB":
                    mLoginType = LoginType.GB;
                    break;
                case "JP":
                    mLoginType = LoginType.JP;

                    break;
            }
        }
    }

    public IEfunLogin create(Activity activity) {
        initLoginType(activity);
        String className = LoginConfig.getLoginClassName(mLoginType);
        Object object = invoke(className);
        // Anything that is not an IEfunLogin, null included, ends in a RuntimeException naming the
        // class, so a missing or wrong class fails on the first call.
        if (object instanceof IEfunLogin) {
            return (IEfunLogin) object;
        }
        throw new RuntimeException("Class not found!!ClassName:" + className);
    }

    public IEfunLogin create(Activity activity, EfunLoginEntity info) {
        initLoginType(activity);
        String className = LoginConfig.getLoginClassName(mLoginType);
        Object object = invoke(className);
        if (object instanceof IEfunLogin) {
            return (IEfunLogin) object;
        }
        throw new RuntimeException("Class not found!!ClassName:" + className);
    }

    public IEfunLogin create(Activity activity, EfunLogoutEntity info) {
        initLoginType(activity);
        String className = LoginConfig.getLoginClassName(mLoginType);
        Object object = invoke(className);
        if (object instanceof IEfunLogin) {
            return (IEfunLogin) object;
        }
        throw new RuntimeException("Class not found!!ClassName:" + className);
    }

    public enum LoginType {
        AE, KR, HT, JP, GB
    }
}
