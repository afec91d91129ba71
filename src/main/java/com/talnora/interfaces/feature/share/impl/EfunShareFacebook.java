/*
 * Facebook share implementation. When the SDK language is ko_KR it first records a share event
 * with the Korean ads tracker. It then shares either local bitmaps or a captioned link post
 * through a new EfunFacebookProxy. The proxy's success maps to onShareSuccess; both error and
 * cancel map to onShareFail. The proxy is kept so that activity results and destroy can be
 * forwarded to it.
 */
package com.talnora.interfaces.feature.share.impl;

import android.app.Activity;
import android.content.Intent;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.share.IEfunShare;
import com.talnora.kr.adsutil.EfunKrAdsUtils;
import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunShareEntity;
import com.facebook.efun.EfunFacebookProxy;

public class EfunShareFacebook extends EfunBaseProduct implements IEfunShare {
    private EfunFacebookProxy efunFacebookProxy;

    @Override
    public void share(final Activity activity, final EfunShareEntity efunShareEntiy) {
        // Only the exact language tag "ko_KR" triggers the event, and it is logged before the
        // share starts.
        if("ko_KR".equals(EfunResConfiguration.getSDKLanguage(activity))) {
            EfunKrAdsUtils.getInstance().trackEvent(activity, "fb_share","fb_share", "",
                    "", "", "", "", null);
        }
        // Each share creates a new proxy, so later results and destroy calls reach only the newest
        // one.
        efunFacebookProxy = new EfunFacebookProxy(activity);
        // The local-picture flag decides the path: bitmaps from the entity, or caption,
        // description, link and picture URL.
        if (efunShareEntiy.isLocalPicture()) {
        	efunFacebookProxy.shareLocalPhotos(activity,new EfunFacebookProxy.EfunFbShareCallBack(){
					@Override
					public void onSuccess() {
						efunShareEntiy.getEfunShareCallback().onShareSuccess(null);
					}

					@Override
					public void onError(String errMsg) {
            		  // The error message is dropped; the caller gets onShareFail with null.
            		  efunShareEntiy.getEfunShareCallback().onShareFail(null);
					}

					@Override
					public void onCancel() {
            		  // Cancel is reported exactly like an error, so the caller cannot tell the
            		  // two apart.
            		  efunShareEntiy.getEfunShareCallback().onShareFail(null);
					}
				},efunShareEntiy.getLocalPictureBitmaps());
		
        } else {
        	efunFacebookProxy.fbShare(activity, new EfunFacebookProxy.EfunFbShareCallBack(){

					@Override
					public void onSuccess() {
						efunShareEntiy.getEfunShareCallback().onShareSuccess(null);
					}

					@Override
					public void onError(String errMsg) {
            		  // The link-post path uses the same failure mapping as the bitmap path.
            		  efunShareEntiy.getEfunShareCallback().onShareFail(null);
					}

					@Override
					public void onCancel() {
            		  efunShareEntiy.getEfunShareCallback().onShareFail(null);
					}
        		
        	}, efunShareEntiy.getShareCaption(), efunShareEntiy.getShareDescription(), efunShareEntiy.getShareLinkUrl(), efunShareEntiy.getSharePictureUrl());
        }
    }

    @Override
    public boolean shouldShareWithType(Activity activity,EfunShareType efunShareType) {
        // Always true: no installed-app or service check is made.
        return true;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Before the first share there is no proxy, so results are ignored.
        if (efunFacebookProxy != null)
            efunFacebookProxy.onActivityResult(activity, requestCode, resultCode, data);
    }

	@Override
	public void onDestroy(Activity activity) {
		// Destroy is forwarded only to the proxy from the latest share.
		if (efunFacebookProxy != null)
			efunFacebookProxy.onDestroy(activity);
	}

	
}
