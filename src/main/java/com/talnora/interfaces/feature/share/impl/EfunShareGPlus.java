/*
 * Google+ share implementation. It checks that Google Play services are available, then builds a
 * PlusShare intent with an image stream, a link or plain text. It starts that intent for result
 * under SHARE_GPLUS. The callback saved during share is told of success when a result with that
 * code returns.
 */
package com.talnora.interfaces.feature.share.impl;

import static com.talnora.interfaces.feature.share.EfunShare.SHARE_GPLUS;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talnora.core.tools.ApkUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunToast;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.share.IEfunShare;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunShareEntity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusShare;

public class EfunShareGPlus extends EfunBaseProduct implements IEfunShare {
    /**
     * Saved in share and read in onActivityResult, so it belongs to the latest share.
     */
    private EfunShareCallback efunShareCallback = null;

    @Override
    public void share(Activity activity, EfunShareEntity efunShareEntiy) {
    	// Stored before the availability check, so an aborted share still replaces the previous
    	// callback.
    	efunShareCallback = efunShareEntiy.getEfunShareCallback();
        // Determine whether or not Google services are avilable
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS) {
        	// A localized string resource is preferred; the hard-coded text is used only when that
        	// resource is missing or empty.
        	if (!TextUtils.isEmpty(EfunResourceUtil.findStringByName(activity, "efun_toast_msg_google_service_error"))) {
				EfunToast.showS(activity, EfunResourceUtil.findStringByName(activity, "efun_toast_msg_google_service_error"));
			}else {
				EfunToast.showS(activity, "Google Play 服務缺失");
			}
            // Returns after the toast without calling the callback, so the caller hears nothing
            // back.
            return;
        }
        String shareDescription = efunShareEntiy.getShareDescription();
        String shareLocalPictureUrl=efunShareEntiy.getShareLocalPictureUrl();
        String shareLinkUrl = efunShareEntiy.getShareLinkUrl();
        PlusShare.Builder plusShare = new PlusShare.Builder(activity);
        // The image path needs both a non-empty local path and the Google+ app installed;
        // otherwise it falls back to link or text.
        if (!TextUtils.isEmpty(shareLocalPictureUrl) && ApkUtil.isInstallApp(activity, "com.google.android.apps.plus")) {
            plusShare.addStream(EfunConfigUtil.getContentUri(activity,shareLocalPictureUrl)).setType("image/*");
            // A link is appended after a space, so description "Play now" with link L becomes the
            // text "Play now L".
            shareDescription = !TextUtils.isEmpty(shareLinkUrl) ? shareDescription + " " + shareLinkUrl : shareDescription;
            plusShare.setText(shareDescription);
        } else if (!TextUtils.isEmpty(shareLinkUrl)) {
            // With a link and no usable image, the link becomes the content URL and the
            // description stays separate.
            plusShare.setContentUrl(Uri.parse(shareLinkUrl)).setText(shareDescription).setType("text/plain");
        } else {
            // With neither an image nor a link, only the description is sent as plain text.
            plusShare.setText(shareDescription).setType("text/plain");
        }

        // SHARE_GPLUS lets onActivityResult recognise this result.
        activity.startActivityForResult(plusShare.getIntent(), SHARE_GPLUS);
    }

    @Override
    public boolean shouldShareWithType(Activity activity,EfunShareType efunShareType) {
    	GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
    	// Only Play services availability is checked; the share type argument is not used.
    	if (googleApiAvailability.isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS) {
			return false;
		}else {
			return true;
		}
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // resultCode is not inspected, so any return carrying this request code is reported
        // through onShareSuccess.
        if (requestCode == SHARE_GPLUS) {// 分享到G+
            if (efunShareCallback != null) {
                efunShareCallback.onShareSuccess(null);
            }
        }

    }
}
