package com.talnora.interfaces.feature.share.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talnora.core.tools.ApkUtil;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunToast;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.share.EfunShare;
import com.talnora.interfaces.feature.share.IEfunShare;
import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

/**
 * LINE分享
 */
public class EfunShareLine extends EfunBaseProduct implements IEfunShare {
    private static final int SHARE_LINE = 1116;
    private EfunShareCallback efunShareLineCallback = null;

    @Override
    public void share(Activity activity, EfunShareEntity efunShareEntity) {
        String shareDescription = efunShareEntity.getShareDescription();
        String shareLinkUrl = efunShareEntity.getShareLinkUrl();
        String shareLocalPictureUrl = efunShareEntity.getShareLocalPictureUrl();
        if (ApkUtil.isInstallApp(activity, "jp.naver.line.android")) {
            // The callback is stored only when LINE is installed, which is the only case where a
            // result can arrive.
            efunShareLineCallback = efunShareEntity.getEfunShareCallback();
            if (!TextUtils.isEmpty(shareLocalPictureUrl)) {
                activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("line://msg/image/" + efunShareEntity.getShareLocalPictureUrl())),
                        EfunShare.SHARE_LINE);
            } else if (!TextUtils.isEmpty(shareDescription)) {
                // The link is joined with a space, so "Hi" plus link L becomes "Hi L". If both
                // image and description are empty, nothing is started and the callback is not
                // called.
                shareDescription = !TextUtils.isEmpty(shareLinkUrl) ? shareDescription + " " + shareLinkUrl : shareDescription;
                activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("line://msg/text/" + shareDescription)), EfunShare.SHARE_LINE);
            }
        } else {
            // Fixed English toast, shown along with a debug log.
            EfunToast.showS(activity, "The app is not installed");
            EfunLogUtil.logD("没有安装line");
        }
    }

    @Override
    public boolean shouldShareWithType(Activity activity,EfunShareType efunShareType) {
        // Availability depends only on the LINE package being installed.
        if (!ApkUtil.isInstallApp(activity, "jp.naver.line.android")) {
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // EfunShare.SHARE_LINE, not the local field, is the code this class starts with, and any
        // result with it is reported as success.
        if (requestCode == EfunShare.SHARE_LINE) {// 分享到line
            efunShareLineCallback.onShareSuccess(null);
        }
    }

}
