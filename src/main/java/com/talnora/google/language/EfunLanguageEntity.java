/*
 * Carries a language choice together with a user ID and a request callback. The values are
 * assembled through the nested Builder and read back only through getters, so they are fixed after
 * build().
 */
package com.talnora.google.language;

import com.talnora.google.base.EfunFirebaseBean;
import com.talnora.google.base.EfunFirebaseCallback;

/**
 * 语言设置实体类
 */
public class EfunLanguageEntity extends EfunFirebaseBean {
    private String language;
    private EfunFirebaseCallback callback;
    private String userId;

    /**
     * Copies each builder field as it is; a setter that was never called leaves its field null.
     */
    private EfunLanguageEntity(Builder builder) {
        language = builder.language;
        callback = builder.callback;
        userId = builder.userId;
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

        public EfunLanguageEntity build() {
            return new EfunLanguageEntity(this);
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }


        /**
         * Sets the same callback that getCallback() returns, though it is named differently from
         * the setCallback of the other entities.
         */
        public Builder setLanguageCallback(EfunFirebaseCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
