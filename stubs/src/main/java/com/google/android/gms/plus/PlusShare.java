/*
 * Stand-in for Google+ sharing in Google Play services (com.google.android.gms.plus.PlusShare):
 * the builder makes the ACTION_SEND intent the Google+ app answers.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {
    public static final String GOOGLE_PLUS_PACKAGE = "com.google.android.apps.plus";

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND).setPackage(GOOGLE_PLUS_PACKAGE);

        public Builder(Activity activity) {
        }

        public Builder addStream(Uri stream) {
            intent.putExtra(Intent.EXTRA_STREAM, stream);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return this;
        }

        public Builder setType(String type) {
            intent.setType(type);
            return this;
        }

        public Builder setText(CharSequence text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Builder setContentUrl(Uri url) {
            intent.putExtra("com.google.android.apps.plus.CONTENT_URL", url.toString());
            return this;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
