package com.ef.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnora.interfaces.feature.share.EfunShare;
import com.talnora.sdk.callback.EfunShareCallback;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.io.File;

/**
 * Shares to Twitter through the tweet composer. The composer's outcome arrives as a broadcast at
 * EfunTwitterResultReceiver, which passes it to the share callback once: success with the tweet id
 * ("tweetId"), failure for a failed upload or a cancel.
 */
public class EfTwitterProxy {

	private static final int REQUEST_TWEET = EfunShare.SHARE_TWITTER;

	public void twitterShare(Activity activity, String description, String localPicturePath, String linkUrl,
			final EfunShareCallback callback) {
		String text = TextUtils.isEmpty(linkUrl) ? description
				: TextUtils.isEmpty(description) ? linkUrl : description + " " + linkUrl;
		ComposerActivity.Builder builder = new ComposerActivity.Builder(activity).text(text);
		if (!TextUtils.isEmpty(localPicturePath)) {
			builder.image(Uri.fromFile(new File(localPicturePath)));
		}
		EfunTwitterResultReceiver.setCallback(new TweetShareCallback() {
			@Override
			public void onShareSuccess(long tweetId) {
				Bundle bundle = new Bundle();
				bundle.putLong("tweetId", tweetId);
				callback.onShareSuccess(bundle);
			}

			@Override
			public void onUserCanceled() {
				callback.onShareFail(null);
			}

			@Override
			public void onShareFailed() {
				callback.onShareFail(null);
			}
		});
		activity.startActivityForResult(builder.createIntent(), REQUEST_TWEET);
	}

	/**
	 * A composer closed without sending counts as canceled, in case its broadcast never comes; the
	 * receiver reports only the first outcome.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_TWEET && resultCode != Activity.RESULT_OK) {
			EfunTwitterResultReceiver.callback(EfunTwitterResultReceiver.SHARE_RESULT_CANCELED, -1);
		}
	}
}
