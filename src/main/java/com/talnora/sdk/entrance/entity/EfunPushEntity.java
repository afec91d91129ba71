/*
 * Holds the parameters for push-related requests. The constructors are private, so an entity can
 * be made only through one of the seven static nested builders, and each builder fills only its
 * own subset of fields. Fields a builder does not cover keep their Java defaults: null, false or
 * 0. Each build call copies the builder's current values into a new entity, so a builder can be
 * changed and reused without affecting entities it already built.
 */
package com.talnora.sdk.entrance.entity;

import com.talnora.google.base.EfunFirebaseCallback;
import com.talnora.sdk.entrance.constant.EfunLanguageEnum;

public class EfunPushEntity extends EfunBaseEntity {


    private String topicName;
    private String guildId;
    private boolean noticeState;
    private boolean isQuitGuild;
    private EfunLanguageEnum firebaseLanguage;
    private String store;

    private String key;
    private String title;
    private String body;
    private long waitTime;

    private EfunFirebaseCallback callback;

    private EfunPushEntity(String userId){
        super(userId);
    }

    /**
     * For a group or topic: only the user ID, server code, role ID and topic name are set.
     */
    private EfunPushEntity(BuildActiveGroup build){
        super(build.userId);
        setServerCode(build.serverCode);
        setRoleId(build.roleId);
        this.topicName = build.topicName;
    }

    /**
     * For a global trigger: the notice flag and callback are set, but no server or role.
     */
    private EfunPushEntity(BuildTriggerGlobal build){
        super(build.userId);
        this.noticeState = build.noticeState;
        this.callback = build.callback;
    }

    /**
     * For a guild trigger: copies all seven builder fields, so isQuitGuild is false unless
     * setQuitGuild was called.
     */
    private EfunPushEntity(BuildPushTriggerGuild build){
       super(build.userId);
       setServerCode(build.serverCode);
       setRoleId(build.roleId);
       this.guildId = build.guildId;
       this.noticeState = build.noticeState;
       this.isQuitGuild = build.isQuitGuild;
       this.callback = build.callback;
    }

    private EfunPushEntity(BuildLanguage build){
        super(build.userId);
        this.firebaseLanguage = build.firebaseLanguage;
    }

    private EfunPushEntity(BuildLogin build){
        super(build.userId);
        this.store = build.store;
    }

    private EfunPushEntity(BuildLoginRole build){
        super(build.userId);
        setServerCode(build.serverCode);
        setRoleId(build.roleId);

    }

    /**
     * The only constructor that sets key, title, body and waitTime; with any other builder, those
     * stay null or 0.
     */
    private EfunPushEntity(BuildPushScheduleLocal build){
        super(build.userId);
        setServerCode(build.serverCode);
        setRoleId(build.roleId);
        this.key = build.key;
        this.title = build.title;
        this.body = build.body;
        this.waitTime = build.waitTime;
    }

    public String getTopicName(){
        return topicName;
    }

    public String getGuildId(){
        return guildId;
    }

    /**
     * Stays false unless the entity came from the global or guild trigger builder.
     */
    public boolean getNoticeState(){
        return noticeState;
    }

    public boolean getQuitGuild(){
        return isQuitGuild;
    }

    public EfunLanguageEnum getFirebaseLanguage(){
        return firebaseLanguage;
    }

    public String getStore(){
        return store;
    }

    public String getKey(){
        return key;
    }

    public String getTitle(){
        return title;
    }

    /**
     * Returns 0 unless the entity was built with BuildPushScheduleLocal and a wait time was set.
     */
    public long getWaitTime(){
        return waitTime;
    }

    public String getBody(){
        return body;
    }

    /**
     * Only the two trigger builders set a callback; for all others it is null.
     */
    public EfunFirebaseCallback getCallback(){
        return callback;
    }


    /**
     * Collects the data for a locally scheduled notification: identity, title, body, a key, and
     * the wait before it is shown.
     */
    public static class BuildPushScheduleLocal{
        private String userId;
        private String serverCode;
        private String roleId;
        private String title;
        private String body;
        private String key;
        private long waitTime;

        public BuildPushScheduleLocal setUserId(String userId){
            this.userId = userId;
            return this;
        }

        public BuildPushScheduleLocal setServerCode(String serverCode){
            this.serverCode = serverCode;
            return this;
        }

        public BuildPushScheduleLocal setRoleId(String roleId){
            this.roleId = roleId;
            return this;
        }

        public BuildPushScheduleLocal setTitle(String title){
            this.title = title;
            return this;
        }

        public BuildPushScheduleLocal setBody(String body){
            this.body = body;
            return this;
        }

        public BuildPushScheduleLocal setWaitTime(long waitTime){
            this.waitTime = waitTime;
            return this;
        }

        public BuildPushScheduleLocal setKey(String key){
            this.key = key;
            return this;
        }

        /**
         * Each call makes a new entity from the values set so far; unset fields pass through as
         * null or 0.
         */
        public EfunPushEntity build(){
            return new EfunPushEntity(this);
        }

    }

    /**
     * Identifies the user, server and role with nothing else attached.
     */
    public static class BuildLoginRole{
        private String userId;
        private String serverCode;
        private String roleId;

        public BuildLoginRole setUserId(String userId){
            this.userId = userId;
            return this;
        }

        public BuildLoginRole setServerCode(String serverCode){
            this.serverCode = serverCode;
            return this;
        }

        public BuildLoginRole setRoleId(String roleId){
            this.roleId = roleId;
            return this;
        }

        public EfunPushEntity build(){
            return new EfunPushEntity(this);
        }
    }

    /**
     * Carries only a user ID and a store value.
     */
    public static class BuildLogin{
        private String userId;
        private String store;

        public BuildLogin setUserId(String userId){
            this.userId = userId;
            return this;
        }

        public BuildLogin setStore(String store){
            this.store = store;
            return this;
        }


        public EfunPushEntity build(){
            return new EfunPushEntity(this);
        }

    }

    /**
     * Carries a user ID and a language; the setter is named setLanguage, while the field it fills
     * is firebaseLanguage.
     */
    public static class BuildLanguage{
        private String userId;
        private EfunLanguageEnum firebaseLanguage;

        public BuildLanguage setUserId(String userId){
            this.userId = userId;
            return this;
        }

        public BuildLanguage setLanguage(EfunLanguageEnum firebaseLanguage){
            this.firebaseLanguage = firebaseLanguage;
            return this;
        }

        public EfunPushEntity build(){
            return new EfunPushEntity(this);
        }
    }

    public static class BuildPushTriggerGuild {
        private String userId;
        private String serverCode;
        private String roleId;
        private String guildId;
        private boolean noticeState;
        /**
         * The explicit false is the same as the default, so the quit flag is set only through
         * setQuitGuild(true).
         */
        private boolean isQuitGuild = false;
        private EfunFirebaseCallback callback;

        public BuildPushTriggerGuild setUserId(String userId){
            this.userId = userId;
            return this;
        }

        public BuildPushTriggerGuild setServerCode(String serverCode){
            this.serverCode = serverCode;
            return this;
        }

        public BuildPushTriggerGuild setRoleId(String roleId){
            this.roleId = roleId;
            return this;
        }

        public BuildPushTriggerGuild setGuildId(String guildId){
            this.guildId = guildId;
            return this;
        }

        public BuildPushTriggerGuild setNoticeState(boolean isNoticeState){
            this.noticeState = isNoticeState;
            return this;
        }

        public BuildPushTriggerGuild setQuitGuild(boolean isQuitGuild){
            this.isQuitGuild = isQuitGuild;
            return this;
        }

        public BuildPushTriggerGuild setCallback(EfunFirebaseCallback callback){
            this.callback = callback;
            return this;
        }

        public EfunPushEntity build(){
            return new EfunPushEntity(this);
        }
    }

    /**
     * Carries no server or role; only the user ID, notice state and callback reach the entity.
     */
    public static class BuildTriggerGlobal {
        private String userId;
        private boolean noticeState;
        private EfunFirebaseCallback callback;

        public BuildTriggerGlobal setUserId(String userId){
            this.userId = userId;
            return this;
        }

        public BuildTriggerGlobal setNoticeState(boolean noticeState){
            this.noticeState = noticeState;
            return this;
        }

        public BuildTriggerGlobal setCallback(EfunFirebaseCallback callback){
            this.callback = callback;
            return this;
        }

        public EfunPushEntity build(){
            return new EfunPushEntity(this);
        }
    }

    /**
     * Carries identity plus a topic name; the entity exposes the topic through getTopicName.
     */
    public static class BuildActiveGroup{
        private String userId;
        private String serverCode;
        private String roleId;
        private String topicName;

        public BuildActiveGroup setUserId(String userId){
            this.userId = userId;
            return this;
        }

        public BuildActiveGroup setServerCode(String serverCode){
            this.serverCode = serverCode;
            return this;
        }

        public BuildActiveGroup setRoleId(String roleId){
            this.roleId = roleId;
            return this;
        }

        public BuildActiveGroup setTopicName(String topicName){
            this.topicName = topicName;
            return this;
        }

        public EfunPushEntity build(){
            return new EfunPushEntity(this);
        }
    }
}
