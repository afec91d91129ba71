/* Stand-in for the Twitter Kit's session (com.twitter.sdk.android.core.TwitterSession): the user signed in. */
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final long userId;

    public TwitterSession(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
