/*
 * Default web-page delegate: opens the given URL in the WebClient activity and does nothing for
 * the switch-based URL lookup.
 */
package com.talnora.interfaces.feature.web.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.web.IEfunWebPage;
import com.talnora.os.sdk.google.WebClient;
import com.talnora.sdk.entrance.entity.EfunGetURLBySwitchEntity;
import com.talnora.sdk.entrance.entity.EfunWebPageEntity;

/**
 * @description: 用WebClient页面打开地址
 */

public class EfunWebPageDefault extends EfunBaseProduct implements IEfunWebPage {

    @Override
    public void openWebView(Activity activity, EfunWebPageEntity efunWebPageEntity){
        EfunLogUtil.logD("webUrl:"+efunWebPageEntity.getWebUrl());
        // A null or empty URL opens nothing and gives the caller no signal. Otherwise the URL
        // travels in the "activityUrl" extra for WebClient to read.
        if (!TextUtils.isEmpty(efunWebPageEntity.getWebUrl()) ){
            Intent intent = new Intent(activity, WebClient.class);
            intent.putExtra("activityUrl",efunWebPageEntity.getWebUrl());
            activity.startActivity(intent);
        }
    }

    /**
     * Nothing is looked up here, so any callback carried by the entity is never invoked.
     */
    @Override
    public void getUrlWidthSwitch(Activity activity, EfunGetURLBySwitchEntity efunGetURLBySwitchEntity) {
        // DO nothing
    }
}
