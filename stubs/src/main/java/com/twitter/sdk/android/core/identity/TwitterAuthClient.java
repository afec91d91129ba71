/*
 * Stand-in for the Twitter Kit's login (com.twitter.sdk.android.core.identity.TwitterAuthClient).
 * It signs in the device's own identity (stubs.signin.LocalIdentity) at once, without the
 * authorisation page, when the app has its Twitter API key (string twitter_API_KEY); else the
 * callback gets an error.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import stubs.signin.LocalIdentity;

public class TwitterAuthClient {
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        int key = activity.getResources().getIdentifier("twitter_API_KEY", "string", activity.getPackageName());
        if (key == 0 || activity.getString(key).isEmpty()) {
            callback.failure(new TwitterException("Twitter is not configured: no API key"));
        } else {
            callback.success(new Result<>(new TwitterSession(Long.parseLong(LocalIdentity.id(activity, "twitter")))));
        }
    }
}
