/*
 * Holds the inputs for one Firebase HTTP request. These are the operation type that selects the
 * parameter set, identifiers for user, role, server and guild, the device token, language, topic,
 * two on/off flags, and the callback that receives the outcome. Instances are created only through
 * the nested Builder, whose build copies every builder field into the private constructor. The
 * entity exposes getters and no setters, so its values are fixed once built. EfunFirebaseHttp
 * reads the operation type to choose which fields go into the request, and reads the callback when
 * the task starts and again when the reply arrives.
 */
package com.talnora.google.http;

import android.content.Context;

import com.talnora.google.base.EfunFirebaseBean;
import com.talnora.google.base.EfunFirebaseCallback;
import com.talnora.google.base.EfunHttpOperationEnum;

/**
 * EfunFirebaseHttp请求实体对象
 */
public class FirebaseHttpEntity extends EfunFirebaseBean {

    /**
     * Available through getContext; EfunFirebaseHttp uses its own Context argument rather than
     * this one.
     */
    private Context context;
    /**
     * Holds whatever string was set on the builder, or null; the request maps in EfunFirebaseHttp
     * stamp their own current time instead.
     */
    private String timestamp;
    /**
     * 操作类型
     */
    private EfunHttpOperationEnum operationType;
    /**
     * 用户ID
     */
    private String userId;
    /**
     * 角色ID
     */
    private String roleId;
    /**
     * 服务器ID
     */
    private String serverCode;
    /**
     * 公会Id
     */
    private String guildId;
    /**
     * 设备token
     */
    private String token;
    /**
     * 语言
     */
    private String language;
    /**
     * 公会开关
     */
    private boolean guildState;

	/**
	 * 主题名称
	 */
	private String topicName;
	/**
	 * 是否接收
	 */
	private boolean noticeState;
    /**
     * 请求回调
     */
    private EfunFirebaseCallback callback;

	private String message;
	private String gmtTime;

    /**
     * Private, so Builder.build is the only way to create an entity; builder changes made after
     * build do not reach an entity already built.
     */
    private FirebaseHttpEntity(Builder builder) {
        this.callback = builder.callback;
        this.operationType = builder.operationType;
        this.context = builder.context;
        this.noticeState = builder.noticeState;
        this.topicName = builder.topicName;
        this.guildState = builder.guildState;
        this.guildId = builder.guildId;
        this.userId = builder.userId;
        this.roleId = builder.roleId;
        this.token = builder.token;
        this.language = builder.language;
		this.message = builder.message;
		this.gmtTime = builder.gmtTime;
        this.serverCode = builder.serverCode;
        this.timestamp = builder.timestamp;
    }

    /**
     * 获取回调
     * @return EfunFirebaseCallback回调
     */
    public EfunFirebaseCallback getCallback() {
        // May be null; each use in EfunFirebaseHttp checks for null before calling it.
        return callback;
    }


    public Context getContext() {
        return context;
    }

    public String getGmtTime() {
        return gmtTime;
    }

    /**
     * 请求实体的构建器
     */
    public static class Builder{
        private Context context;
        private EfunFirebaseCallback callback;
        private EfunHttpOperationEnum operationType;
        private String roleId;
        private String serverCode;
        private String guildId;
        private String token;
        private String language;
        private String userId;
        private String topicName;
        private String message;
        private String gmtTime;
        /**
         * Unset strings stay null and both flags stay false; EfunFirebaseHttp sends a false
         * guildState as "close" and a false noticeState as "false".
         */
        private boolean noticeState;
        private boolean guildState;
        private String timestamp;

        /**
         * @param context 上下文
         * @param userId 用户ID
         */
        public Builder(Context context, String userId){
            // Context and userId are the only values the constructor takes; setUserId can replace
            // the userId later.
            this.context = context;
            this.userId = userId;
        }
        /**
         * 设置公会开关
         * @param guildState 公会开关
         * @return Builder
         */
        public Builder setGuildState(boolean guildState){
            // Read only by GUILD_STATE requests, where it chooses the action "open" or "close".
            this.guildState = guildState;
            return this;
        }
        /**
         * 设置组开关
         * @param noticeState 组开关
         * @return Builder
         */
        public Builder setNoticeState(boolean noticeState){
            // Sent only by GROUP_SWITCH requests, as the topiceState text.
            this.noticeState = noticeState;
            return this;
        }
        /**
         * 设置主题
         * @param topicName 主题
         * @return Builder
         */
        public Builder setTopicName(String topicName){
            // Sent as topiceName by GROUP_JOIN and GROUP_SWITCH requests.
            this.topicName = topicName;
            return this;
        }
        /**
         * 设置时间
         * @param timestamp 时间
         * @return Builder
         */
        public Builder setTimestamp(String timestamp){
            this.timestamp = timestamp;
            return this;

        }
        /**
         * 设置服务器编码
         * @param serverCode 服务器编码
         * @return Builder
         */
        public Builder setServerCode(String serverCode){
            // Sent by GUILD_INIT and GUILD_STATE requests.
            this.serverCode = serverCode;
            return this;
        }
        /**
         * 设置GMT时间
         * @param gmtTime GMT时间
         * @return Builder
         */
        public Builder setGmtTime(String gmtTime){
            this.gmtTime = gmtTime;
            return this;
        }
        /**
         * 设置消息
         * @param message 消息
         * @return Builder
         */
        public Builder setMessage(String message){
            this.message = message;
            return this;
        }
        /**
         * 设置公会Id
         * @param guildId 公会Id
         * @return Builder
         */
        public Builder setGuildId(String guildId){
            // Sent only by GUILD_STATE requests.
            this.guildId = guildId;
            return this;
        }
        /**
         * 构建请求实体
         * @return FirebaseHttpEntity
         */
        public FirebaseHttpEntity build(){
            // Each call makes a new entity from the builder's current values, so one builder can
            // produce several entities with different settings.
            return new FirebaseHttpEntity(this);
        }
        /**
         * 设置角色ID
         * @param roleId 角色ID
         * @return Builder
         */
        public Builder setRoleId(String roleId){
            this.roleId = roleId;
            return this;
        }
        /**
         * 设置语言
         * @param language 语言
         * @return Builder
         */
        public Builder setLanguage(String language){
            // Sent by every operation except GUILD_STATE.
            this.language = language;
            return this;
        }
        /**
         * 设置操作类型
         * @param operationType 操作类型
         * @return Builder
         */
        public Builder setOperationType(EfunHttpOperationEnum operationType){
            // Must be set before the entity reaches requestHttp, which chooses the parameter set
            // from this value.
            this.operationType = operationType;
            return this;
        }
        /**
         * 设置设备token
         * @param token token值
         * @return Builder
         */
        public Builder setToken(String token){
            // Sent as deviceToken only by DEVICE_JION and DEVICE_REMOVE requests.
            this.token = token;
            return this;
        }
        /**
         * 设置用户ID
         * @param userId Id
         * @return Builder
         */
        public Builder setUserId(String userId){
            // Replaces the userId given to the constructor.
            this.userId = userId;
            return this;
        }
        /**
         * 设置回调
         * @param  callback EfunFirebaseCallback回调
         * @return Builder
         */
        public Builder setCallback(EfunFirebaseCallback callback){
            this.callback = callback;
            return this;
        }
    }


    public String getGuildId() {
        return guildId;
    }

    public boolean getGuildState() {
        return guildState;
    }

    public String getLanguage() {
        return language;
    }

    public String getMessage() {
        return message;
    }

    public boolean getNoticeState() {
        return noticeState;
    }

    public EfunHttpOperationEnum getOperationType() {
        return operationType;
    }


    public String getRoleId() {
        return roleId;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getUserId() {
        return userId;
    }

}
