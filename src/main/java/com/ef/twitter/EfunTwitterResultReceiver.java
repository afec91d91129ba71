/*
 * Turns tweet-composer broadcasts into one call on a single static TweetShareCallback. The caller
 * registers the callback with setCallback, and callback() reports success, cancel or failure. It
 * then clears the callback, so each registration receives at most one result.
 */
package com.ef.twitter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EfunTwitterResultReceiver extends BroadcastReceiver {
	private static TweetShareCallback sCallback;
	public static final int SHARE_RESULT_SUCCESS = 1;
	public static final int SHARE_RESULT_FAILED = 2;
	public static final int SHARE_RESULT_CANCELED = 3;

	public static TweetShareCallback getCallback() {
		return sCallback;
	}

	public static void setCallback(TweetShareCallback cb) {
		sCallback = cb;
	}

	public static void callback(int shareResult, long tweetId) {
		synchronized (EfunTwitterResultReceiver.class) {
			if (sCallback != null) {
				// Any code other than SUCCESS or CANCELED, including FAILED, reports
				// onShareFailed. The callback is cleared even when no callback was set.
				switch (shareResult) {
				case SHARE_RESULT_SUCCESS:
					sCallback.onShareSuccess(tweetId);
					break;
				case SHARE_RESULT_CANCELED:
					sCallback.onUserCanceled();
					break;
				default:
					sCallback.onShareFailed();
					break;
				}
			}
			sCallback = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			callback(SHARE_RESULT_FAILED, -1);
			return;
		}
		final String action = intent.getAction();
		if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(action)) {
			// Stays -1 only when the intent has no extras. If extras exist but lack the tweet id,
			// Bundle.getLong yields 0.
			Long tweetId = -1l;
			if (intent.getExtras() != null) {
				tweetId = intent.getExtras().getLong(
						"EXTRA_TWEET_ID");
			}
			callback(SHARE_RESULT_SUCCESS, tweetId);
		} else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(action)) {
			Intent retryIntent = intent.getExtras().getParcelable(
					"EXTRA_RETRY_INTENT");
			callback(SHARE_RESULT_FAILED, -1);

		} else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(action)) {
			callback(SHARE_RESULT_CANCELED, -1);
		}
	}

}
