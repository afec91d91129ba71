/*
 * Holds the user ID, language and callback for the login initialization request;
 * EfunInitImpl.createLoginBean builds it, and initLogin reads its user ID and callback. Values are
 * set only through the nested Builder and are fixed once build() copies them into the private
 * constructor.
 */
package com.talnora.google.init;

import com.talnora.google.base.EfunFirebaseBean;
import com.talnora.google.base.EfunFirebaseCallback;

public class EfunLoginInitEntity extends EfunFirebaseBean {

    private String language;
    private EfunFirebaseCallback callback;
    private String userId;

    private EfunLoginInitEntity(Builder builder) {
        this.language = builder.language;
        this.userId = builder.userId;
        this.callback = builder.callback;
    }

    public EfunFirebaseCallback getCallback() {
        return callback;
    }

    public String getLanguage() {
        return language;
    }

    public String getUserId() {
        return userId;
    }

    public static class Builder {

        private String language;

        private String userId;

        private EfunFirebaseCallback callback;

        /**
         * Each call returns a new entity from the builder's current values; any field left unset
         * is null.
         */
        public EfunLoginInitEntity build() {
            return new EfunLoginInitEntity(this);
        }

        public Builder setCallback(EfunFirebaseCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
