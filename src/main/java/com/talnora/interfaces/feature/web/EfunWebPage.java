/*
 * Front for web-page features. Each openWebView or getUrlWidthSwitch call asks EfunWebPageFactory
 * for a market-specific delegate, stores it and forwards the call. onResume then forwards to
 * whichever delegate was stored last.
 */
package com.talnora.interfaces.feature.web;

import android.app.Activity;

import com.talnora.interfaces.common.EfunBaseDelegate;
import com.talnora.sdk.entrance.entity.EfunGetURLBySwitchEntity;
import com.talnora.sdk.entrance.entity.EfunWebPageEntity;

/**
 * @description: 按市场选择Web页实现并转发调用
 */

public class EfunWebPage extends EfunBaseDelegate implements IEfunWebPage {

    /**
     * Replaced on every forwarded call, so lifecycle events reach only the most recently created
     * delegate. It is null until the first call.
     */
    private IEfunWebPage mEfunWebDelegate;

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void getUrlWidthSwitch(Activity activity, EfunGetURLBySwitchEntity efunGetURLBySwitchEntity) {
        mEfunWebDelegate = EfunWebPageFactory.getInstance().create(activity, efunGetURLBySwitchEntity);
        mEfunWebDelegate.getUrlWidthSwitch(activity,efunGetURLBySwitchEntity);
    }
    @Override
    public void openWebView(Activity activity, EfunWebPageEntity efunWebPageEntity) {
        // Off the main thread, showMsg is called and no page opens.
        if(!isMainThread()){
            showMsg(activity);
            return;
        }
        mEfunWebDelegate = EfunWebPageFactory.getInstance().create(activity, efunWebPageEntity);
        mEfunWebDelegate.openWebView(activity, efunWebPageEntity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        if (null !=mEfunWebDelegate){
            mEfunWebDelegate.onResume(activity);
        }
    }
}
