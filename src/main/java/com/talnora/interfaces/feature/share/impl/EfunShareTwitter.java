/*
 * Twitter share implementation. It passes the description, local picture path, link and callback
 * to a new EfTwitterProxy, which handles the whole share and its callback. Activity results go to
 * the proxy from the latest share.
 */
package com.talnora.interfaces.feature.share.impl;

import android.app.Activity;
import android.content.Intent;

import com.ef.twitter.EfTwitterProxy;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.share.IEfunShare;
import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

/**
 * Twitter分享
 */
public class EfunShareTwitter extends EfunBaseProduct implements IEfunShare {

    private EfTwitterProxy mTwitterProxy;

    @Override
    public void share(final Activity activity, final EfunShareEntity efunShareEntiy) {
        // A new proxy per share replaces the previous one, so only the latest share receives
        // results.
        mTwitterProxy = new EfTwitterProxy();
        mTwitterProxy.twitterShare(activity, efunShareEntiy.getShareDescription(), efunShareEntiy.getShareLocalPictureUrl(), efunShareEntiy.getShareLinkUrl(), efunShareEntiy.getEfunShareCallback());
    }

    @Override
    public boolean shouldShareWithType(Activity activity,EfunShareType efunShareType) {
        // Always true: no app or service check is made.
        return true;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Before the first share there is no proxy, so results are ignored.
        if (mTwitterProxy != null) {
            mTwitterProxy.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
