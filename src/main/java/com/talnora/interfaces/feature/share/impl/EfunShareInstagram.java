/*
 * Instagram share implementation. It sends a local image to the Instagram app with an ACTION_SEND
 * intent started for result under SHARE_INSTARRAM. It reports success when a result with that code
 * comes back. Only local images are supported; without the app or a local path it just logs and
 * returns.
 */
package com.talnora.interfaces.feature.share.impl;

import static com.talnora.interfaces.feature.share.EfunShare.SHARE_INSTARRAM;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talnora.core.tools.ApkUtil;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.share.IEfunShare;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

public class EfunShareInstagram extends EfunBaseProduct implements IEfunShare {
    private EfunShareCallback efunShareCallback = null;

    @Override
    public void share(Activity activity, EfunShareEntity efunShareEntity) {
        // Saved before any check, so a share that goes nowhere still replaces the earlier
        // callback.
        efunShareCallback = efunShareEntity.getEfunShareCallback();
        String shareLocalPictureUrl = efunShareEntity.getShareLocalPictureUrl();
        // The Instagram package must be installed, otherwise no intent is sent.
        if (ApkUtil.isInstallApp(activity, "com.instagram.android")) {
            if (!TextUtils.isEmpty(shareLocalPictureUrl)) {
                Intent i = new Intent(Intent.ACTION_SEND);
                // Setting the package sends the intent only to Instagram rather than to a chooser.
                i.setPackage("com.instagram.android");
                i.setType("image/*");
                // The local path is turned into a content URI by EfunConfigUtil before it is
                // attached as the stream.
                i.putExtra(Intent.EXTRA_STREAM, EfunConfigUtil.getContentUri(activity, shareLocalPictureUrl));
                activity.startActivityForResult(i, SHARE_INSTARRAM);
            } else {
                // Text and links are ignored; with no local image nothing is shared and the
                // callback is not called.
                EfunLogUtil.logE("Instagram分享,没有本地图片路径");
            }
        } else {
            EfunLogUtil.logE("Instagram分享,没有安装 Instagram app");
        }
    }

    @Override
    public boolean shouldShareWithType(Activity activity,EfunShareType efunShareType) {
        // Availability depends only on the Instagram package being installed.
        if (!ApkUtil.isInstallApp(activity, "com.instagram.android")) {
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Any result with this request code counts as success; resultCode is not read.
        if (requestCode == SHARE_INSTARRAM) {// 分享到instagram
            if (efunShareCallback != null) {
                efunShareCallback.onShareSuccess(null);
            }
        }

    }

}
