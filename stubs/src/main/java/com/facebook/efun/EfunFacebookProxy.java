/*
 * Stand-in for the Facebook wrapper module (com.facebook.efun.EfunFacebookProxy) over the Facebook
 * SDK. Events go to the App Events logger stand-in; a share is printed as a post (no dialog, no
 * network) and answered at once: success for a post with content, an error for an empty one or
 * before the SDK was initialised. Login signs in the device's own identity
 * (stubs.signin.LocalIdentity) at once, without the login dialog.
 */
package com.facebook.efun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import stubs.signin.LocalIdentity;

public class EfunFacebookProxy {
    public interface EfunFbShareCallBack {
        void onSuccess();

        void onError(String errMsg);

        void onCancel();
    }

    public interface EfunFbLoginCallBack {
        void onSuccess(User user);

        void onError(String errMsg);

        void onCancel();
    }

    /** The Facebook user signed in. */
    public static class User {
        private final String userId, name;

        User(String userId, String name) {
            this.userId = userId;
            this.name = name;
        }

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }
    }

    public EfunFacebookProxy(Activity activity) {
    }

    public static void init(Context context) {
        FacebookSdk.sdkInitialize(context.getApplicationContext(), null);
    }

    public static void trackingEvent(Context context, String eventName, Bundle parameters) {
        if (FacebookSdk.isInitialized()) {
            AppEventsLogger.newLogger(context).logEvent(eventName, parameters);
        }
    }

    public static void activateApp(Context context) {
        trackingEvent(context, AppEventsConstants.EVENT_NAME_ACTIVATED_APP, null);
    }

    public static void deactivateApp(Context context) {
        trackingEvent(context, AppEventsConstants.EVENT_NAME_DEACTIVATED_APP, null);
    }

    public void shareLocalPhotos(Activity activity, EfunFbShareCallBack callBack, Bitmap[] bitmaps) {
        StringBuilder post = new StringBuilder("photos");
        for (Bitmap bitmap : bitmaps == null ? new Bitmap[0] : bitmaps) {
            if (bitmap == null) {
                callBack.onError("no photo");
                return;
            }
            post.append(' ').append(bitmap.getWidth()).append('x').append(bitmap.getHeight());
        }
        post(bitmaps != null && bitmaps.length > 0, post.toString(), callBack);
    }

    public void fbShare(Activity activity, EfunFbShareCallBack callBack, String caption, String description,
            String link, String pictureUrl) {
        post(!TextUtils.isEmpty(link), "link " + link + " " + caption + " " + description + " " + pictureUrl, callBack);
    }

    private static void post(boolean hasContent, String post, EfunFbShareCallBack callBack) {
        if (!FacebookSdk.isInitialized()) {
            callBack.onError("The Facebook SDK has not been initialized");
        } else if (!hasContent) {
            callBack.onError("nothing to share");
        } else {
            System.out.println("FACEBOOK SHARE <- " + post);
            callBack.onSuccess();
        }
    }

    public void fbLogin(Activity activity, EfunFbLoginCallBack callBack) {
        if (!FacebookSdk.isInitialized()) {
            callBack.onError("The Facebook SDK has not been initialized");
        } else {
            callBack.onSuccess(new User(LocalIdentity.id(activity, "facebook"), LocalIdentity.name()));
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy(Activity activity) {
    }
}
