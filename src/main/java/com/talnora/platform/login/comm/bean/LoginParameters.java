/*
 * Holds one login answer as immutable strings; EfunLoginHelper.paresLoginResult builds it only for
 * an answer with a non-empty user id.
 */
package com.talnora.platform.login.comm.bean;

/** A login result: code, message, user id, sign and timestamp of the platform's login answer. */
public class LoginParameters {
    private final String code;
    private final String message;
    private final String userId;
    private final String sign;
    private final String timestamp;

    /**
     * Takes the values as given; none is checked for null or emptiness here.
     */
    public LoginParameters(String code, String message, String userId, String sign, String timestamp) {
        this.code = code;
        this.message = message;
        this.userId = userId;
        this.sign = sign;
        this.timestamp = timestamp;
    }

    public String getCode() { return code; }

    public String getMessage() { return message; }

    public String getUserId() { return userId; }

    public String getSign() { return sign; }

    public String getTimestamp() { return timestamp; }
}
