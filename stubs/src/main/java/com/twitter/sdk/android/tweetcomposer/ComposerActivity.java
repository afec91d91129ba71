/*
 * Stand-in for the Twitter Kit tweet composer (com.twitter.sdk.android.tweetcomposer
 * .ComposerActivity). It shows the tweet's text and image for the player to send or cancel. Nothing
 * goes to Twitter: a sent tweet is kept here with a new id, and the outcome is broadcast to the app
 * with the Kit's actions (UPLOAD_SUCCESS with EXTRA_TWEET_ID, UPLOAD_FAILURE for an empty tweet,
 * TWEET_COMPOSE_CANCEL), as the Kit's upload service does.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ComposerActivity extends Activity {
    public static final String UPLOAD_SUCCESS = "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS";
    public static final String UPLOAD_FAILURE = "com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE";
    public static final String TWEET_COMPOSE_CANCEL = "com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL";
    static final String EXTRA_TEXT = "EXTRA_TEXT";
    static final String EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI";

    private static final List<String> TWEETS = new ArrayList<>();

    public static class Builder {
        private final Intent intent;

        public Builder(Context context) {
            intent = new Intent(context, ComposerActivity.class);
        }

        public Builder text(String text) {
            intent.putExtra(EXTRA_TEXT, text);
            return this;
        }

        public Builder image(Uri imageUri) {
            intent.putExtra(EXTRA_IMAGE_URI, imageUri);
            return this;
        }

        /**
         * The intent is returned with no session set, unlike the Twitter Kit, whose Builder also
         * takes a TwitterSession and whose createIntent throws IllegalStateException when none was
         * given.
         */
        public Intent createIntent() {
            return intent;
        }
    }

    private EditText text;
    private boolean done;

    /** The tweets sent so far, as "id text image". */
    public static synchronized List<String> tweets() {
        return new ArrayList<>(TWEETS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        text = new EditText(this);
        text.setText(getIntent().getStringExtra(EXTRA_TEXT));
        layout.addView(text);
        Uri image = getIntent().getParcelableExtra(EXTRA_IMAGE_URI);
        if (image != null) {
            TextView attached = new TextView(this);
            attached.setText(image.getLastPathSegment());
            layout.addView(attached);
        }
        Button tweet = new Button(this);
        tweet.setText("Tweet");
        tweet.setOnClickListener(v -> send(image));
        layout.addView(tweet);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> cancel());
        layout.addView(cancel);
        setContentView(layout);
    }

    private void send(Uri image) {
        String tweet = text.getText().toString().trim();
        if (tweet.isEmpty() && image == null) {
            Intent retry = new Intent(getIntent());
            finishWith(new Intent(UPLOAD_FAILURE).putExtra("EXTRA_RETRY_INTENT", retry), RESULT_CANCELED);
            return;
        }
        long id;
        synchronized (ComposerActivity.class) {
            // Ids count up from 1 in the order tweets are sent in this process (the first tweet
            // gets 1, the second 2), rather than being ids that Twitter gives.
            id = TWEETS.size() + 1;
            TWEETS.add(id + " " + tweet + (image == null ? "" : " " + image));
            System.out.println("TWEET <- " + TWEETS.get(TWEETS.size() - 1));
        }
        finishWith(new Intent(UPLOAD_SUCCESS).putExtra("EXTRA_TWEET_ID", id), RESULT_OK);
    }

    private void cancel() {
        finishWith(new Intent(TWEET_COMPOSE_CANCEL), RESULT_CANCELED);
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    private void finishWith(Intent outcome, int resultCode) {
        if (done) {
            return;
        }
        done = true;
        sendBroadcast(outcome.setPackage(getPackageName()));
        setResult(resultCode);
        finish();
    }
}
