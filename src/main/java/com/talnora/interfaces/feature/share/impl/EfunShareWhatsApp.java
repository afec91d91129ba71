/*
 * Shares text and/or a local image to WhatsApp by sending an ACTION_SEND intent limited to the
 * com.whatsapp package and started for result with request code 3683. share() saves the entity's
 * callback in a field, and onActivityResult reports success when that request code comes back.
 * When WhatsApp is not installed, a toast from string resources is shown if that string exists and
 * an error is logged; the callback is not called on that path.
 */
package com.talnora.interfaces.feature.share.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talnora.core.tools.ApkUtil;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunToast;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.share.IEfunShare;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

public class EfunShareWhatsApp extends EfunBaseProduct implements IEfunShare {
    private static final String TAG = "EfunShareWhatsApp";
    /**
     * Written on every share() and read in onActivityResult, so a second share before the first
     * result replaces the callback that gets notified.
     */
    private EfunShareCallback efunShareCallback = null;

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // resultCode is not checked, so any return with code 3683, including a back press, is
        // reported as onShareSuccess(null).
        if (requestCode == 3683) {
            if (efunShareCallback != null) {
                efunShareCallback.onShareSuccess(null);
                return;
            }
        }
    }

    @Override
    public void share(Activity activity, EfunShareEntity entity) {
        efunShareCallback = entity.getEfunShareCallback();
        boolean isInstallWhatsApp = ApkUtil.isInstallApp(activity, "com.whatsapp");
        if (isInstallWhatsApp) {
            String shareContent = entity.getShareDescription();
            String shareUrl = entity.getShareLinkUrl();
            String sharePicture = entity.getShareLocalPictureUrl();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage("com.whatsapp");
            if (!TextUtils.isEmpty(shareContent)) {
                String sendMsg = null;
                // The link is appended after one space; for example description "Hi" with link "L"
                // sends "Hi L". With no description the link is not sent at all.
                if (!TextUtils.isEmpty(shareUrl)) {
                    sendMsg = shareContent + " " + shareUrl;
                } else {
                    sendMsg = shareContent;
                }
                intent.putExtra(Intent.EXTRA_TEXT, sendMsg);
                intent.setType("text/plain");
            }
            if (!TextUtils.isEmpty(sharePicture)) {
                Uri uri = EfunConfigUtil.getContentUri(activity, sharePicture);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/*");
            }
            activity.startActivityForResult(intent, 3683);
        } else {
            // The toast appears only when the resource name resolves to non-empty text; the log
            // line is written either way.
            if (!TextUtils.isEmpty(EfunResourceUtil.findStringByName(activity, "efun_toast_msg_app_not_install"))) {
                EfunToast.showS(activity, EfunResourceUtil.findStringByName(activity, "efun_toast_msg_app_not_install"));
            }
            EfunLogUtil.logE(TAG, "没有安装whatsapp");
        }
    }

    @Override
    public boolean shouldShareWithType(Activity baseActivity, EfunShareType shareWithWhatsapp) {
        // The share type is ignored; availability depends only on WhatsApp being installed.
        return ApkUtil.isInstallApp(baseActivity, "com.whatsapp");
    }
}
