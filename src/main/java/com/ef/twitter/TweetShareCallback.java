package com.ef.twitter;

/**
 * The outcome of one tweet composed through the Twitter composer.
 */
public interface TweetShareCallback {
	void onShareSuccess(long tweetId);

	void onUserCanceled();

	void onShareFailed();
}
