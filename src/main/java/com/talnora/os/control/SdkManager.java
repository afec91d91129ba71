/*
 * Base for an SDK request flow that shares static, process-wide state with its subclasses.
 * Constructing a Request or Response makes it the current one. sdkNotifyChange then reports to the
 * latest Response, using the latest Request's type and values, and wakes its java.util.Observable
 * observers. Subclasses implement the requests; startSdkRequest replays whatever tempContext and
 * tempRequest were last stored, and the third-party login listener is held in one static slot too.
 */
package com.talnora.os.control;

import android.content.Context;

import com.talnora.os.uicallback.RequestCallBack;
import com.talnora.platform.login.comm.callback.OnEfunLoginListener;

import java.util.Observable;

public abstract class SdkManager {

    /**
     * Stored for startSdkRequest to replay; until set, repeatSdkRequest receives null.
     */
    protected static Request tempRequest;
    protected static Context tempContext;

    /**
     * Assigned in the Response and Request constructors, so each new instance replaces the
     * previous one.
     */
    private static Response mResponse;

    private static Request mRequest;

    private static OnEfunLoginListener mEfunLoginListener;

    /**
     * 获取第三方登陆监听器
     */
    public static OnEfunLoginListener getEfunLoginListener() {
        return mEfunLoginListener;
    }

    /**
     * 设置第三方登录监听器
     *
     * @param listener 第三方登录监听器
     */
    public static void setEfunLoginListener(OnEfunLoginListener listener) {
        mEfunLoginListener = listener;
    }

    public void startSdkRequest() {
        repeatSdkRequest(tempContext, tempRequest);
    }

    public abstract void sdkRequest(Context context, Request request);

    public abstract void repeatSdkRequest(Context context, Request request);

    /**
     * Does nothing until both a Request and a Response have been constructed. The code is set
     * before setStatus so observers it wakes can already read it.
     */
    public void sdkNotifyChange(String code) {
        if (mResponse != null && mRequest != null) {
            mResponse.setCode(code);
            mResponse.setStatus(mRequest.requestType, mRequest.getContentValues());
        }
    }

    public abstract String sdkClauseContent(Context context);

    public static class Request {
        public static final int REQUEST_LOGIN_MAC = 1;
        public static final int REQUEST_LOGIN_GOOGLE = 2;
        public static final int REQUEST_LOGIN_FACEBOOK = 3;
        public static final int REQUEST_LOGIN_TWITTER = 4;
        public static final int REQUEST_LOGIN_VK = 5;
        public static final int REQUEST_LOGIN_EFUN = 6;
        public static final int REQUEST_PHONE_LOGIN = 7;
        public static final int REQUEST_RETRIEVE_PASSWORD = 8;
        public static final int REQUEST_BIND_MAC = 9;
        public static final int REQUEST_REGISTER = 10;
        public static final int REQUEST_BIND_FACEBOOK = 11;
        public static final int REQUEST_PHONE_REGISTER = 13;
        public static final int REQUEST_BIND_GOOGLE = 14;
        public static final int REQUEST_BIND_TWITTER = 15;
        public static final int REQUEST_BIND_VK = 16;
        public static final int REQUEST_ACTIVITY_DESTROY = 20;
        public static final int REQUEST_BACK = 30;
        public static final int REQUEST_PHONE_BIND = 22;
        public static final int REQUEST_GET_VERCODE_BITMAP = 23;
        public static final int REQUEST_PHONE_RETRIEVE_PWD = 24;
        public static final int REQUEST_PHONE_RESET_PWD = 25;
        public static final int REQUEST_PHONE_GET_VERFICATION_CODE = 26;
        public static final int REQUEST_RESET_PASSWORD = 21;
        private String language;

        private String[] contentValues;
        private int requestType;
        private RequestCallBack requestCallBack;

        public Request() {
            mRequest = this;
        }

        public int getRequestType() {
            return requestType;
        }

        public String[] getContentValues() {
            return contentValues;
        }

        public String getLanguage() {
            return language;
        }

        /**
         * Returns this so type and values can be chained; setRequestCallBack does not.
         */
        public Request setRequestType(int requestType) {
            this.requestType = requestType;
            return this;

        }

        public Request setContentValues(String[] contentValues) {
            this.contentValues = contentValues;
            return this;
        }

        public RequestCallBack getRequestCallBack() {
            return requestCallBack;
        }

        public void setRequestCallBack(RequestCallBack requestCallBack) {
            this.requestCallBack = requestCallBack;
        }
    }

    public static class Response extends Observable {

        /**
         * Stays -1 until the first setStatus call.
         */
        private int status = -1;

        private String[] inputs;

        private String code;

        public Response() {
            mResponse = this;
        }

        public int getStatus() {
            return status;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String[] getInputs() {
            return inputs;
        }

        public Response newstance() {
            return this;
        }

        public void setStatus(int status, String[] inputs) {
            this.status = status;
            this.inputs = inputs;
            // Without setChanged, notifyObservers would skip every observer.
            this.setChanged();
            this.notifyObservers();
        }
    }
}
