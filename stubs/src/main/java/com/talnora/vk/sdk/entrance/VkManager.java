/*
 * Stand-in for the VK share module (com.talnora.vk.sdk.entrance.VkManager) over the VK SDK. The
 * app id is integer com_vk_sdk_AppId. A share is printed as a post (no dialog, no network) and
 * answered at once: success for a post with content, an error before vkInit or for
 * an empty post. Login signs in the device's own identity (stubs.signin.LocalIdentity) at once,
 * without the login page, once vkInit found the app id.
 */
package com.talnora.vk.sdk.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.talnora.vk.sdk.callback.VkLoginCallback;
import com.talnora.vk.sdk.callback.VkShareCallback;

import stubs.signin.LocalIdentity;

public class VkManager {
    private static final VkManager INSTANCE = new VkManager();
    private int appId;

    public static VkManager getInstance() {
        return INSTANCE;
    }

    public synchronized void vkInit(Context context) {
        int id = context.getResources().getIdentifier("com_vk_sdk_AppId", "integer", context.getPackageName());
        appId = id == 0 ? 0 : context.getResources().getInteger(id);
    }

    public void vkShare(Activity activity, Bitmap photo, String text, String description, String link,
            VkShareCallback callback) {
        post(photo != null, "photo " + (photo == null ? "" : photo.getWidth() + "x" + photo.getHeight()) + " " + text
                + " " + description + " " + link, callback);
    }

    public void vkShare(Activity activity, String photoUrl, String text, String description, String link,
            VkShareCallback callback) {
        post(photoUrl != null || text != null || link != null, "post " + photoUrl + " " + text + " " + description
                + " " + link, callback);
    }

    public void vkLogin(Activity activity, VkLoginCallback callback) {
        if (appId == 0) {
            callback.loginError("VK is not initialised: no app id");
        } else {
            callback.loginSuccess(LocalIdentity.id(activity, "vk"));
        }
    }

    public void vkOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void post(boolean hasContent, String post, VkShareCallback callback) {
        if (appId == 0 || !hasContent) {
            callback.shareError();
        } else {
            System.out.println("VK SHARE <- " + post);
            callback.shareSuccess();
        }
    }
}
