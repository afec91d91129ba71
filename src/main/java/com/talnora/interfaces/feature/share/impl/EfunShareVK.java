/*
 * Shares content through the VK library, choosing the first local bitmap when the entity has one
 * and the remote picture URL otherwise. Both paths wrap the entity's own callback the same way: VK
 * success becomes onShareSuccess(null), and VK cancel or error become onShareFail(null).
 * onActivityResult hands results to VkManager, which the VK share flow depends on to finish.
 * shouldShareWithType returns true whatever the activity or type.
 */
package com.talnora.interfaces.feature.share.impl;

import android.app.Activity;
import android.content.Intent;

import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.share.IEfunShare;
import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunShareEntity;
import com.talnora.vk.sdk.callback.VkShareCallback;
import com.talnora.vk.sdk.entrance.VkManager;

public class EfunShareVK extends EfunBaseProduct implements IEfunShare {
    @Override
    public void share(final Activity activity, final EfunShareEntity entity) {
        // All three checks must pass for the bitmap path, so isLocalPicture true with a null or
        // empty array still falls through to the URL branch. Only element 0 is shared, so a second
        // bitmap is never sent.
        if (entity.isLocalPicture() && entity.getLocalPictureBitmaps() != null && entity.getLocalPictureBitmaps().length > 0) {
            VkManager.getInstance().vkShare(activity, entity.getLocalPictureBitmaps()[0], entity.getShareContent(), entity.getShareDescription(), entity.getShareLinkUrl(), new VkShareCallback() {
                @Override
                public void shareSuccess() {
                    entity.getEfunShareCallback().onShareSuccess(null);
                }

                @Override
                public void shareCancel() {
                    // Cancel and error both report onShareFail(null), so the caller cannot tell a
                    // user cancel from a VK error.
                    entity.getEfunShareCallback().onShareFail(null);
                }

                @Override
                public void shareError() {
                    entity.getEfunShareCallback().onShareFail(null);
                }
            });
        } else {
            VkManager.getInstance().vkShare(activity, entity.getSharePictureUrl(), entity.getShareContent(), entity.getShareDescription(), entity.getShareLinkUrl(), new VkShareCallback() {
                @Override
                public void shareSuccess() {
                    entity.getEfunShareCallback().onShareSuccess(null);
                }

                @Override
                public void shareCancel() {
                    entity.getEfunShareCallback().onShareFail(null);
                }

                @Override
                public void shareError() {
                    entity.getEfunShareCallback().onShareFail(null);
                }
            });
        }

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // requestCode is not filtered here, so VkManager receives every result that reaches this
        // product.
        VkManager.getInstance().vkOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public boolean shouldShareWithType(Activity baseActivity, EfunShareType shareWithFacebook) {
        // VK is offered for every share type; nothing is checked on the device.
        return true;
    }
}
