/*
 * Queues game events in a shared static list, mirrors that list to a serialized file in the app
 * cache dir, and uploads it to a log server under a server-issued session id. Every public entry
 * point only starts an EfunEventLogTask on the serial AsyncTask executor; all real work happens in
 * its doInBackground under a fair static lock. Each task reloads the file when memory is empty,
 * appends its event, rewrites the file, then creates or renews the session. It uploads only when
 * asked to flush, when more than 50 events wait, or when 30 minutes have passed since the last
 * successful upload. A successful upload clears both the list and the file, so events survive
 * failures and process restarts until the server accepts them.
 */
package com.talnora.ads.event;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talnora.ads.bean.EfunEventEntity;
import com.talnora.core.http.HttpRequest;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.core.url.EfunDynamicUrl;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点类，用于将游戏中的事件上报到服务端。
 */
public class EfunEvent {
    private static final String TAG = "EfunEvent";

    /**
     * 创建sessionId 或者 续约 以及创建 url地址的key: 首选地址
     */
    public static final String EFUN_LOG_PREFERRED_URL = "efunLogPreferredUrl";
    /**
     * 创建sessionId 或者 续约以及上传日志 url地址的key: 备用地址
     */
    public static final String EFUN_LOG_SPARE_URL = "efunLogSpareUrl";

    /**
     * 缓存事件文件的路径：
     * 应用内部缓存目录/efunEventLog.dat
     */
    private static final String EVENT_CACHE_FILE_PATH = "/efunEventLog.dat";


    /**
     * getCachedEvents deletes a cache file larger than this (10,485,760 bytes) instead of reading
     * it.
     */
    private static final int MAX_MOBILE_UPLOAD_SIZE = 1024 * 1024 * 10;// 事件日志缓存文件的最大字节：10M

    /**
     * 上传事件数量超过设定的数量后，立即上传
     */
    private static final int UPLOAD_EVENTS_MIN_COUNTS = 50;
    /**
     * 超过所给的时间间隔，sdk重新连接服务端上传事件日志的时间间隔：30分钟
     */
    private static final int UPLOAD_EVENTS_TIME_INTERVAL = 30 * 60 * 1000;

    /**
     * Shared by all tasks: logEvent stamps it onto new events, and it stays null until
     * createSessionId succeeds, which also blocks uploading.
     */
    private static String mSessionId;// 标识用户的sesssion
    /**
     * sessionId 有效时间
     */
    private static long mSessionIdExpire = -1;
    /**
     * 创建或续约sessionId时的时间戳，单位毫秒
     */
    private static long mSessionIdTimestamp = -1;

    /**
     * 可重入锁，保证任务执行的顺序
     */
    private static final ReentrantLock REENTRANT_LOCK = new ReentrantLock(true);
    /**
     * 内存中存在的事件日志
     */
    private static final List<EfunEventEntity> sEfunEvents = new ArrayList<>();//缓存待保存和上传的事件

    /**
     * 删除事件文件:上传成功后，删除事件文件
     */
    private static boolean deleteEventFile(Context context) {
        // Returns false when there is no cache dir, no file, or the delete fails or throws.
        String filePath = getEventLogFilePath(context);
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {//文件不存在
            return false;
        } else {
            try {
                return file.delete();
            } catch (Exception e) {
                EfunLogUtil.logE(TAG, "删除事件日志文件失败！！！");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 将事件缓存上传到服务器
     */
    public static void flushEventCache(Context context) {
        // Unlike the other entry points, a null context throws here instead of returning quietly.
        if (context == null) {
            EfunLogUtil.logE(TAG, "上下文为空！！！");
            throw new RuntimeException("uploadEvent方法传入的Context不能为空！");
        }
        // A task with no event and uploadImmediately set uploads whatever is queued as soon as a
        // session exists, bypassing the count and time thresholds.
        new EfunEventLogTask(context).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * 获取缓存的事件
     */
    private static List<EfunEventEntity> getCachedEvents(Context context) {
        // Returns a new empty list on every failure path, so the caller can always addAll the
        // result.
        String filePath = getEventLogFilePath(context);
        if (filePath != null) {
            File eventFile = new File(filePath);
            // The file holds the whole list as one serialized object, so one readObject call is
            // enough.
            if (eventFile.exists() && eventFile.length() > 0) {//文件存在，且有内容
                if (eventFile.length() <= MAX_MOBILE_UPLOAD_SIZE) {
                    ObjectInputStream inputStream = null;
                    try {
                        inputStream = new ObjectInputStream(new FileInputStream(eventFile));
                        Object object = inputStream.readObject();
                        // Only the first element's type is checked; an empty or foreign object is
                        // treated as corrupt and the file is removed. A read exception, by
                        // contrast, leaves the file in place.
                        if (object instanceof List && ((List) object).size() > 0
                                && ((List) object).get(0) instanceof EfunEventEntity) {
                            return (List<EfunEventEntity>) object;
                        } else {
                            //数据不合法，删除缓存
                            deleteEventFile(context);
                        }
                    } catch (IOException | ClassNotFoundException e) {
                        EfunLogUtil.logE("读取事件日志失败。。。");
                        e.printStackTrace();
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // Oversized caches are dropped whole, so those events are lost rather than
                    // partly loaded.
                    deleteEventFile(context);//文件太大，sdk不保存，删除
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * 获取事件文件的路径
     */
    private static String getEventLogFilePath(Context context) {
        // The path is in the internal cache dir, which needs no storage permission. Without a
        // context or cache dir, events live only in memory.
        if (context != null) {//应用内部缓存目录无需存储权限
            File sdRootPath = context.getCacheDir();
            if (sdRootPath != null) {
                return sdRootPath.getAbsolutePath() + EVENT_CACHE_FILE_PATH;
            }
        }
        return null;
    }

    /**
     * Null until a session has been created.
     */
    public static String getSessionId() {
        return mSessionId;
    }

    /**
     * @param eventEntity 日志事件，为空的userId、sign、gameCode使用默认值补全
     */
    public static void logEvent(Context context, EfunEventEntity eventEntity) {
        //提交日志、事件
        //初始化日志信息
        if (context == null) {
            EfunLogUtil.logE(TAG, "上下文为空！！！");
            return;
        }
        // Each empty field is filled from configuration; a lookup that throws is swallowed and
        // leaves the field as it was.
        if (EfunStringUtil.isEmpty(eventEntity.getUserId())) {
            try {
                eventEntity.setUserId(EfunResConfiguration.getCurrentEfunUserId(context));
            } catch (Exception e) {
            }
        }
        if (EfunStringUtil.isEmpty(eventEntity.getSign())) {
            try {
                eventEntity.setSign(EfunResConfiguration.getLoginSign());
            } catch (Exception e) {
                EfunLogUtil.logE("日志获取登陆sign出错！！", e);
            }
        }
        if (EfunStringUtil.isEmpty(eventEntity.getGameCode())) {
            try {
                eventEntity.setGameCode(EfunResConfiguration.getGameCode(context));
            } catch (Exception e) {
                EfunLogUtil.logE("日志获取gamecode出错！！", e);
            }
        }
        // May stamp null if no session exists yet; the task's checkSession fills the id in on a
        // later run.
        eventEntity.setSessionId(mSessionId);

        uploadEvent(context, eventEntity);

    }

    /**
     * 日志采集
     *
     * @param context
     * @param userId    用户id
     * @param eventType 事件类型
     */
    public static void logEvent(Context context, String userId, String eventType) throws RuntimeException {
        // Passes an empty role level rather than null.
        logEvent(context, userId, eventType, "");
    }

    /**
     * 日志采集
     *
     * @param context
     * @param userId    用户id
     * @param eventType 事件类型
     * @param roleLevel 角色等级
     */
    public static void logEvent(Context context, String userId, String eventType, String roleLevel) throws RuntimeException {
        if (context == null) {
            EfunLogUtil.logE(TAG, "上下文为空！！！");
            return;
        }
        // Sign is null here so the entity overload fills it from the login configuration.
        EfunEventEntity eventEntity = new EfunEventEntity(userId, null, eventType, roleLevel);
        logEvent(context, eventEntity);

    }

    /**
     * 上传事件日志
     *
     * @param context     上下文
     * @param eventEntity 事件实体类
     */
    public static void uploadEvent(Context context, EfunEventEntity eventEntity) throws RuntimeException {
        // Null context returns without queuing; the event is dropped.
        if (context == null) {
            EfunLogUtil.logE(TAG, "上下文为空！！！");
            return;
        }
        // Without the immediate flag, this event is only stored and uploaded once a threshold is
        // met.
        new EfunEventLogTask(context, eventEntity).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * 写入事件文件
     *
     * @param efunEvents 事件队列
     */
    private static void writeEventFile(Context context, Object efunEvents) {
        // Without a path nothing is written, but the events remain in sEfunEvents and are uploaded
        // from memory.
        if (context == null) {
            return;
        }
        EfunLogUtil.logD(TAG, "开始写入事件日志文件。。。");
        String filePath = getEventLogFilePath(context);
        //没有可用的存储路径时不写文件，事件仍保留在内存sEfunEvents中
        if (filePath == null) {
            return;
        }
        File eventFile = new File(filePath);
        ObjectOutputStream outputStream = null;
        try {
            // FileOutputStream truncates, so each write replaces the file with the complete
            // current list rather than appending.
            outputStream = new ObjectOutputStream(new FileOutputStream(eventFile));
            outputStream.writeObject(efunEvents);
        } catch (IOException e) {
            EfunLogUtil.logE(TAG, "写入事件日志文件失败。。。");
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 事件日志上传线程
     */
    private static class EfunEventLogTask extends AsyncTask<Void, Integer, Void> {
        //----------------------interface url------------------------------
        private static final String INTERFACE_LOG_CREATE_SESSION = "userEvent/createSession.shtml";
        private static final String INTERFACE_LOG_RENEW_SESSION = "userEvent/refreshSession.shtml";
        private static final String INTERFACE_LOG_UPLOAD = "userEvent/uploadWithSession.shtml";

        //----------------------Response code------------------------------
        private static final String RESPONSE_CODE_EXPIRE = "eaj0001";

        /**
         * One task handles one enqueue or flush request; domains are per-task fields, but session
         * state and the event list are the shared statics of the outer class.
         */
        private final Context mContext;

        private final EfunEventEntity mEventEntity;

        /**
         * True only for flushEventCache; lets a non-empty queue upload without waiting for the
         * count or time thresholds.
         */
        private final boolean mUploadImmediately;

        /**
         * Resolved lazily by initLogInterfaceDomain; a new task starts empty and looks them up
         * again.
         */
        private String mLogPrefferedDomain;
        private String mLogSpareDomain;

        EfunEventLogTask(Context context) {
            this(context, null, true);
        }

        EfunEventLogTask(Context context, EfunEventEntity eventEntity) {
            this(context, eventEntity, false);
        }

        EfunEventLogTask(Context context, EfunEventEntity eventEntity, boolean uploadImmediately) {
            mContext = context;
            mEventEntity = eventEntity;
            mUploadImmediately = uploadImmediately;
        }

        /**
         * 为缺少sessionId的事件补上当前的sessionId
         */
        private void checkSession(List<EfunEventEntity> eventList) {
            // Only empty ids are replaced, so events keep the session they were logged under. This
            // runs before session creation in the same task, so events queued before the first
            // session get their id on a later task; the upload header still carries the id.
            if (!TextUtils.isEmpty(mSessionId)) {
                for (EfunEventEntity eventEntity : eventList) {
                    if (TextUtils.isEmpty(eventEntity.getSessionId())) {
                        eventEntity.setSessionId(mSessionId);
                    }
                }
            }
        }

        /**
         * 创建SessionId
         */
        private void createSessionId(long currentTimestamp) {
            //设置基础域名：通过现有的配置文件获取
            initLogInterfaceDomain();
            // The request body is the device info map serialized to JSON; the Accept-Language
            // header carries the SDK language.
            Map<String, String> deviceInfos = EfunEventUtil.getDeviceInfo(mContext);
            String mJsonObject = new Gson().toJson(deviceInfos);
            EfunLogUtil.logD(TAG, "事件上报创建session的JsonObject：" + mJsonObject);
            Map<String, String> header = new HashMap<>();
            header.put("Accept-Language", EfunResConfiguration.getSDKLanguage(mContext));
            String result = doRequest(INTERFACE_LOG_CREATE_SESSION, mJsonObject, header);
            if (!TextUtils.isEmpty(result)) {
                try {
                    // getString and getJSONObject throw when a key is missing, so a response
                    // without code, message or data ends in the catch and no session is stored.
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    String message = object.getString("message");
                    JSONObject extraData = object.getJSONObject("data");
                    if ("e1000".equals(code)) {//请求成功,取出data中的session信息
                        EfunLogUtil.logD(TAG, "日志创建session成功！！！");
                        if (extraData != null) {
                            mSessionId = extraData.getString("sessionId");
                            // The expiry is later added straight to a millisecond timestamp, so
                            // the renew check treats it as milliseconds.
                            mSessionIdExpire = extraData.getLong("expired");
                            // The local start time of this task is recorded, not the server's
                            // time.
                            mSessionIdTimestamp = currentTimestamp;
                        }
                    } else {
                        EfunLogUtil.logD(TAG, "日志创建session失败！！" + (message == null ? "" : message));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    EfunLogUtil.logD(TAG, "日志创建session失败！！json解析失败。。。" + e.getMessage());
                }
            } else {
                EfunLogUtil.logD(TAG, "日志创建session失败！！服务端请求失败。。。");
            }
        }

        /**
         * Tries the preferred domain first and the spare only if the first result is empty; with
         * neither domain set it returns the empty string, which callers treat as a failed request.
         */
        private String doRequest(String url, String jsonString, Map<String, String> extraHeaders) {
            //优先使用首选地址
            String urlResult = "";
            if (EfunStringUtil.isNotEmpty(mLogPrefferedDomain)) {
                EfunLogUtil.logD("upload log preferredUrl:" + mLogPrefferedDomain);
                urlResult = HttpRequest.postJsonString(mLogPrefferedDomain + url, jsonString, extraHeaders);
                EfunLogUtil.logD("upload log preferredUrl response: " + (urlResult == null ? "null" : urlResult));
            }
            //首选地址为空或请求失败，请求备选地址
            if (EfunStringUtil.isEmpty(urlResult) && EfunStringUtil.isNotEmpty(mLogSpareDomain)) {
                EfunLogUtil.logD("upload log spareUrl Url: " + mLogSpareDomain);
                urlResult = HttpRequest.postJsonString(mLogSpareDomain + url, jsonString, extraHeaders);
                EfunLogUtil.logD("upload log spareUrl response: " + (urlResult == null ? "null" : urlResult));
            }
            return urlResult;
        }

        /**
         * 上传事件
         */
        private void doUpload(long currentTimestamp) {
            // The session travels in a header; the body is the whole queued list, not just this
            // task's event.
            Map<String, String> header = new HashMap<>();
            header.put("sessionId", mSessionId);
            //上传
            String mJsonObject = new Gson().toJson(sEfunEvents);
            EfunLogUtil.logD(TAG, "事件上报的JsonObject：" + mJsonObject);
            // On success both the memory list and the file are cleared and the upload time saved,
            // which resets the 30-minute window.
            String result = doRequest(INTERFACE_LOG_UPLOAD, mJsonObject, header);
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    String message = object.getString("message");
                    if ("e1000".equals(code)) {//请求成功
                        EfunLogUtil.logD(TAG, "上传事件日志成功！！！");
                        //上传成功后，删除内存中的事件
                        sEfunEvents.clear();
                        //删除文件中的事件
                        deleteEventFile(mContext);
                        //成功上传后，最后一次上传时间戳
                        EfunEventUtil.saveTimestamp(mContext, currentTimestamp);
                    } else if (RESPONSE_CODE_EXPIRE.equals(code)) {//sessionId失效
                        //重置时间戳
                        mSessionIdExpire = -1;
                        // With both values at -1 their sum is -2, so the next task's
                        // currentTimestamp always exceeds it and renewSessionId runs. Events stay
                        // queued for that retry.
                        mSessionIdTimestamp = -1;
                    } else {
                        EfunLogUtil.logD(TAG, "上传事件日志失败！！" + (message == null ? "" : message));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    EfunLogUtil.logD(TAG, "上传事件日志失败！！json解析失败。。。");
                }
            } else {
                EfunLogUtil.logD(TAG, "上传事件日志失败！！服务端请求失败。。。");
            }
        }

        /**
         * 初始化接口访问域名
         */
        private void initLogInterfaceDomain() {
            //未设置基础域名
            if (TextUtils.isEmpty(mLogPrefferedDomain) || TextUtils.isEmpty(mLogSpareDomain)) {
                //先从动态的url中获取地址
                String preferredUrlByProperties = EfunDynamicUrl.getDynamicUrl(mContext, EFUN_LOG_PREFERRED_URL);
                // Dynamic URLs take priority; the string resources are consulted only when both
                // dynamic values are empty.
                String spareUrlByProperties = EfunDynamicUrl.getDynamicUrl(mContext, EFUN_LOG_SPARE_URL);
                //未从动态url获取到地址
                if (TextUtils.isEmpty(preferredUrlByProperties) && TextUtils.isEmpty(spareUrlByProperties)) {
                    //从资源文件中获取
                    preferredUrlByProperties = EfunResourceUtil.findStringByName(mContext, EFUN_LOG_PREFERRED_URL);
                    spareUrlByProperties = EfunResourceUtil.findStringByName(mContext, EFUN_LOG_SPARE_URL);
                }
                // If every source is empty the domains stay unset and doRequest returns an empty
                // result.
                if (TextUtils.isEmpty(preferredUrlByProperties) && TextUtils.isEmpty(spareUrlByProperties)) {
                    EfunLogUtil.logE(TAG, "没有找到日志上报地址！！！");
                    return;
                }
                //使用获取到的地址
                if (!TextUtils.isEmpty(preferredUrlByProperties)) {
                    // Only non-empty values are assigned, so one found domain does not clear the
                    // other.
                    mLogPrefferedDomain = preferredUrlByProperties;
                }
                if (!TextUtils.isEmpty(spareUrlByProperties)) {
                    mLogSpareDomain = spareUrlByProperties;
                }
            }
        }

        /**
         * 续期SessionId
         */
        private void renewSessionId(long currentTimestamp) {
            //设置基础域名：通过现有的配置文件获取
            initLogInterfaceDomain();
            // Uses the same body and language header as creation plus the current session id; the
            // session id itself is kept, and only the expiry and timestamp change.
            Map<String, String> deviceInfos = EfunEventUtil.getDeviceInfo(mContext);
            String mJsonObject = new Gson().toJson(deviceInfos);
            EfunLogUtil.logD(TAG, "事件上报续约session的JsonObject：" + mJsonObject);
            Map<String, String> header = new HashMap<>();
            header.put("Accept-Language", EfunResConfiguration.getSDKLanguage(mContext));
            header.put("sessionId", mSessionId);
            String result = doRequest(INTERFACE_LOG_RENEW_SESSION, mJsonObject, header);
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    String message = object.getString("message");
                    JSONObject extraData = object.getJSONObject("data");
                    if ("e1000".equals(code)) {//请求成功,取出data中的有效期
                        EfunLogUtil.logD(TAG, "日志session续约成功！！！");
                        if (extraData != null) {
                            // A failed renewal leaves the old timestamp, so the next task tries
                            // again while the upload still goes ahead with the existing id.
                            mSessionIdExpire = extraData.getLong("expired");
                            mSessionIdTimestamp = currentTimestamp;
                        }
                    } else {
                        EfunLogUtil.logD(TAG, "日志session续约失败！！" + (message == null ? "" : message));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    EfunLogUtil.logD(TAG, "日志session续约失败！！json解析失败。。。" + e);
                }
            } else {
                EfunLogUtil.logD(TAG, "日志session续约失败！！服务端请求失败。。。");
            }
        }

        /**
         * Holding the lock across reading, writing, session calls and upload keeps tasks from
         * interleaving on the shared list, file and session fields.
         */
        @Override
        protected Void doInBackground(Void... params) {
            if (mContext == null) {
                return null;
            }
            try {
                //进入临界区
                REENTRANT_LOCK.lock();

                // One millisecond timestamp drives the session expiry check, the upload interval
                // and the saved upload time.
                long currentTimestamp = System.currentTimeMillis();
                //1.将文件中的事件缓存读取先，添加到当前待上传的事件队列中并且更新文件
                if (sEfunEvents.size() == 0) {
                    // The file is reloaded only when memory is empty; because the file is always a
                    // full copy of the list, loading it when the list is non-empty would duplicate
                    // events.
                    sEfunEvents.addAll(getCachedEvents(mContext));
                }

                //2.把传入的事件添加到当前待上传的事件队列中
                if (mEventEntity != null) {
                    // The event joins the queue before any network step, so it is kept even if the
                    // session or upload fails.
                    sEfunEvents.add(mEventEntity);
                }
                //保存文件
                if (sEfunEvents.size() > 0) {
                    checkSession(sEfunEvents);
                    // Rewriting after each add lets queued events survive a process kill before
                    // upload.
                    writeEventFile(mContext, sEfunEvents);
                }

                //无sessionId标识会话
                initLogInterfaceDomain();//create session第一次协议必须保证地址正确
                if (TextUtils.isEmpty(mSessionId)) {
                    // Example: created at 1,000,000 ms with expired 600,000, the session is
                    // renewed by the first task whose timestamp exceeds 1,600,000.
                    createSessionId(currentTimestamp);
                } else if (currentTimestamp > (mSessionIdTimestamp + mSessionIdExpire)) {
                    //续期sessionId
                    renewSessionId(currentTimestamp);
                }
                if (TextUtils.isEmpty(mSessionId)) {
                    // Without a session nothing is uploaded; the events wait in memory and in the
                    // file.
                    return null;
                }

                //最后一次成功上传的时间戳
                long lastTimestamp = EfunEventUtil.getLastUploadTimestamp(mContext);
                //符合上传条件
                if ((mUploadImmediately && sEfunEvents.size() > 0)
                        || sEfunEvents.size() > UPLOAD_EVENTS_MIN_COUNTS
                        || (currentTimestamp - lastTimestamp) > UPLOAD_EVENTS_TIME_INTERVAL
                        ) {
                    //设置基础域名
                    initLogInterfaceDomain();
                    // Reached with a flush request and at least one event, with 51 or more events
                    // (50 does not qualify), or when more than 1,800,000 ms have passed since the
                    // last successful upload.
                    doUpload(currentTimestamp);
                }
            } finally {
                // Unlock sits in finally, so an exception in any step cannot leave later tasks
                // blocked.
                REENTRANT_LOCK.unlock();
            }
            return null;
        }
    }
}
