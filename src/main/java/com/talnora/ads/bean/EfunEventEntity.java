/*
 * Holds one analytics event that the event reporter queues, caches to disk with Java serialization
 * and sends to the server as JSON. Because the disk cache serializes whole instances, the generic
 * data payload must also be Serializable, or the cache write fails with an IOException that the
 * writer only logs.
 */
package com.talnora.ads.bean;

import java.io.Serializable;

public class EfunEventEntity<T> implements Serializable {
    private String gameCode;
    private String sessionId;
    private String src = "sdk"; //填写固定常量 sdk
    /**
     * efun帐号
     */
    private String userId;
    /**
     * 登陆返回的签名
     */
    private String sign;
    /**
     * 事件类型
     */
    private String event;
    /**
     * 角色等级
     */
    private String roleLevel;
    /**
     * 创建事件时的时间戳，单位秒
     */
    private long st;

    /**
     * Optional extra payload of any type; the four-argument constructor leaves it null.
     */
    private T data;

    /**
     * Delegates with a null payload, so st is still stamped at construction.
     */
    public EfunEventEntity(String userId, String sign, String event, String roleLevel) {
        this(userId, sign, event, roleLevel, null);
    }

    public EfunEventEntity(String userId, String sign, String event, String roleLevel, T data) {
        this.userId = userId;
        this.sign = sign;
        this.event = event;
        this.roleLevel = roleLevel;
        // Integer division truncates to whole seconds, e.g. 12,999 ms becomes 12; the session
        // bookkeeping in EfunEvent uses milliseconds instead.
        this.st = System.currentTimeMillis() / 1000L;
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public String getEvent() {
        return event;
    }

    public String getGameCode() {
        return gameCode;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSign() {
        return sign;
    }

    public String getSrc() {
        return src;
    }

    public long getSt() {
        return st;
    }

    public String getUserId() {
        return userId;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setSt(long st) {
        this.st = st;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
