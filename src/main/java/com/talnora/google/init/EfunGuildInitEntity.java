/*
 * Carries the user ID, role ID, server code, language and request callback for a guild
 * initialization call. EfunInitImpl.createLoginRoleBean fills one through the nested Builder, and
 * initGuild reads it back through the getters. The fields have no setters, so the values are fixed
 * once build() copies them out of the builder.
 */
package com.talnora.google.init;

import com.talnora.google.base.EfunFirebaseCallback;

public class EfunGuildInitEntity {

    private String language;
    private EfunFirebaseCallback callback;
    private String userId;
    private String roleId;
    private String serverCode;

    /**
     * Private, so instances come only from Builder.build(); any builder field that was never set
     * arrives here as null.
     */
    private EfunGuildInitEntity(Builder builder) {
        this.language = builder.language;
        this.userId = builder.userId;
        this.callback = builder.callback;
        this.roleId = builder.roleId;
        this.serverCode = builder.serverCode;
    }

    public EfunFirebaseCallback getCallback() {
        return callback;
    }

    public String getLanguage() {
        return language;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getUserId() {
        return userId;
    }

    public static class Builder {

        private String language;

        private String userId;

        private EfunFirebaseCallback callback;
        private String roleId;
        private String serverCode;

        /**
         * Creates a new entity from the builder's current values on each call, so later setter
         * calls don't change entities already built.
         */
        public EfunGuildInitEntity build() {
            return new EfunGuildInitEntity(this);
        }

        public Builder setCallback(EfunFirebaseCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setServerCode(String serverCode) {
            this.serverCode = serverCode;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
