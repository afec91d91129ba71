/*
 * Builds signed request parameters for Firebase-related server operations, posts them
 * asynchronously and reports the outcome through the entity's callback. requestHttp picks a
 * parameter builder by the entity's operation type. Each builder collects userId, the gameCode
 * from EfunResConfiguration and a fresh millisecond timestamp, adds its operation-specific fields,
 * and passes the map through EfunSignature.signaturMap. The signed map is sent to every URL in the
 * list on a background thread via EfunFirebaseAsync. httpResult then interprets the chosen
 * response on the thread that started the request. The map field is instance state written on each
 * call before the async task captures it in a final local.
 */
package com.talnora.google.http;

import android.content.Context;
import android.util.Log;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.google.base.EfunFirebaseCallback;
import com.talnora.google.http.encrypt.EfunSignature;
import com.talnora.google.http.tools.EfunFirebaseAsync;
import com.talnora.google.http.tools.FirebaseHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FirebaseHttp请求逻辑
 */
public class EfunFirebaseHttp {

    /**
     * 服务器反馈字段
     */
	private final static String RESULT_CODE = "resultCode";
	/**
	 * Read only when the result code is not a success code; a reply lacking this key makes
	 * getString throw JSONException, which is reported as error 10001.
	 */
	private final static String RESULT_MESSAGE = "message";

    /**
     * requestHttp's parameter of the same name shadows this list, so requests go to the caller's
     * list, not to this one.
     */
    List<String> urls = new ArrayList<>();

	/**
	 * 请求参数
	 */
	Map<String, String> map = null;
    /**
     * firebase加入主题
     * @param context 上下文
     * @param entity 请求实体
     * @return Map
     */
    private Map<String, String> createAddTopic(Context context, FirebaseHttpEntity entity) {
        // topiceType is fixed to "topice" here, which sets a topic join apart from the group
        // switch that sends the same topiceName key with type "notice".
        Map<String, String> parms = new HashMap<>();
        parms.put("userId", entity.getUserId());
        parms.put("topiceType","topice");
        parms.put("gameCode", EfunResConfiguration.getGameCode(context));
        parms.put("topiceName", entity.getTopicName());
        parms.put("language", entity.getLanguage());
        // The timestamp is taken when the map is built, not from the entity's timestamp field, so
        // every request signs a new value.
        parms.put("timestamp", System.currentTimeMillis() + "");
        // requestHttp sends whatever map signaturMap returns, not parms itself.
        return EfunSignature.signaturMap(context, parms);
    }

    /**
     * firebase设备加入或移除的参数处理
     * @param context 上下文
     * @param entity firebase实体
     * @param isAdd  设备操作类型，增加或者删除分为true和false
     * @return Map
     */
    private Map<String, String> createDeviceAction(Context context, FirebaseHttpEntity entity, boolean isAdd) {
        Map<String, String> parms = new HashMap<>();
        parms.put("userId", entity.getUserId());
        parms.put("timestamp", System.currentTimeMillis() + "");
        parms.put("gameCode", EfunResConfiguration.getGameCode(context));
        parms.put("language", entity.getLanguage());
        // One builder serves DEVICE_JION (true sends "add") and DEVICE_REMOVE (false sends
        // "remove"); all other keys are the same for both.
        parms.put("action", isAdd ? "add" : "remove");
        parms.put("deviceToken", entity.getToken());
        parms.put("deviceType", EfunLocalUtil.getDeviceType());
        parms.put("systemVersion", EfunLocalUtil.getOsVersion());
        parms.put("deviceName", EfunLocalUtil.getDeviceType());
        return EfunSignature.signaturMap(context, parms);
    }

    /**
     * firebase组开关
     * @param context 上下文
     * @param entity 请求实体
     * @return Map
     */
    private Map<String, String> createGroupSwitch(Context context, FirebaseHttpEntity entity) {
        Map<String, String> parms = new HashMap<>();
        parms.put("userId", entity.getUserId());
        parms.put("topiceType","notice");
        parms.put("gameCode", EfunResConfiguration.getGameCode(context));
        parms.put("language", entity.getLanguage());
        parms.put("topiceName", entity.getTopicName());
        // The boolean is appended as text, so the server receives "true" or "false"; a builder
        // that never set it sends "false".
        parms.put("topiceState", entity.getNoticeState() + "");
        parms.put("timestamp", System.currentTimeMillis() + "");
        return EfunSignature.signaturMap(context, parms);
    }

    /**
     * firebase公会初始化参数
     * @param context 上下文
     * @param entity 解耦实体
     * @return Map
     */
    private Map<String, String> createGuildInitMap(Context context, FirebaseHttpEntity entity) {
        Map<String, String> parms = new HashMap<>();
        parms.put("userId", entity.getUserId());
        parms.put("timestamp", System.currentTimeMillis() + "");
        parms.put("gameCode", EfunResConfiguration.getGameCode(context));
        parms.put("language", entity.getLanguage());
        // roleId and serverCode are sent only by this request and by GUILD_STATE.
        parms.put("roleId", entity.getRoleId());
        parms.put("serverCode", entity.getServerCode());
        return EfunSignature.signaturMap(context, parms);
    }

    /**
     * firebase是否显示公会
     * @param context 上下文
     * @param entity 请求实体
     * @return Map
     */
    private Map<String, String> createGuildState(Context context, FirebaseHttpEntity entity) {
        Map<String, String> parms = new HashMap<>();
        parms.put("userId", entity.getUserId());
        parms.put("gameCode", EfunResConfiguration.getGameCode(context));
        parms.put("roleId", entity.getRoleId());
        parms.put("serverCode", entity.getServerCode());
        parms.put("guildId", entity.getGuildId());
        // getGuildState true sends "open" and false, the builder default, sends "close"; unlike
        // every other builder here, this one sends no language key.
        parms.put("action", entity.getGuildState()?"open":"close");
        parms.put("timestamp", System.currentTimeMillis() + "");
        return EfunSignature.signaturMap(context, parms);
    }

	/**
	 * 切换语言参数
	 */
	private Map<String, String> createLanguage(Context context,FirebaseHttpEntity entity) {
		Map<String, String> parms = new HashMap<>();
		// Sends the same keys as createLoginInitMap below.
		parms.put("userId", entity.getUserId());
        parms.put("timestamp", System.currentTimeMillis() + "");
        parms.put("gameCode", EfunResConfiguration.getGameCode(context));
        parms.put("language", entity.getLanguage());
		return EfunSignature.signaturMap(context, parms);
	}

	/**
	 * 登录Firebase参数整理
	 */
	private Map<String, String> createLoginInitMap(Context context,FirebaseHttpEntity entity) {
		Map<String, String> parms = new HashMap<>();
		parms.put("userId", entity.getUserId());
		parms.put("timestamp", System.currentTimeMillis() + "");
		parms.put("gameCode", EfunResConfiguration.getGameCode(context));
		parms.put("language", entity.getLanguage());
		return EfunSignature.signaturMap(context, parms);
	}

	/**
	 * Firebase接口返回结果处理
	 */
	private void httpResult(String result, EfunFirebaseCallback callback) {
		// A null or empty reply is reported as error 10000 with no message. EfunFirebaseAsync
		// turns an empty string into null, and doBackground returns null when no URL gives a
		// non-empty answer.
		if (null == result || "".equals(result)) {
			if (null != callback)
				callback.requestError("10000", null);
			return;
		}
		try {
			JSONObject object = new JSONObject(result);
			// getString throws JSONException when resultCode is missing, so a JSON reply without
			// it ends up as error 10001.
			String code = object.getString(RESULT_CODE);
			// Both "1000" and "0000" count as success. For example, {"resultCode":"0000"} calls
			// requestSuccess and then success with the raw reply text.
			// {"resultCode":"2001","message":"x"} calls requestError("2001","x").
			if("1000".equals(code) || "0000".equals(code)) {
				if (null != callback) {
                    callback.requestSuccess();
					callback.success(result);
                }
			} else {
				if (null != callback)
					callback.requestError(code, object.getString(RESULT_MESSAGE));
			}
		}
		catch (JSONException e) {
			// Text that is not JSON, or an error reply without a message key, lands here.
			e.printStackTrace();
			if (null != callback)
				callback.requestError("10001", null);
		}
	}

	/**
	 * 请求处理类
	 * @param context 上下文
	 * @param urls 请求地址列表
	 * @param entity 请求解耦实体
	 */

	public void requestHttp(final Context context,final List<String> urls , final FirebaseHttpEntity entity) {

        // Only a null list reaches the error log below. An empty list still builds and signs the
        // map and fires beforeRequest. doBackground then sends nothing and returns null, which is
        // reported as error 10000.
        if(urls != null && urls.size() >= 0){
            // The operation type must be set, since switching on a null enum throws
            // NullPointerException. Each case fills the map field, copied for doBackground below.
            switch (entity.getOperationType()) {
                case LOGIN_INIT:
                    map = createLoginInitMap(context, entity);
                    break;
                case GUILD_INIT:
                    map = createGuildInitMap(context,entity);
                    break;
                case GUILD_STATE:
                    map = createGuildState(context,entity);
                    break;
                case DEVICE_REMOVE:
                    map = createDeviceAction(context,entity,false);
                    break;
                case DEVICE_JION:
                    map = createDeviceAction(context,entity,true);
                    break;
                case LANGUAGE_CHANGE:
                    map = createLanguage(context,entity);
                    break;
                case GROUP_SWITCH:
                    map = createGroupSwitch(context,entity);
                    break;
                case GROUP_JOIN:
                    map = createAddTopic(context,entity);
                    break;
            }
            if (null != map) {
                // Copied into a final local because the anonymous task needs an effectively final
                // reference, and a later requestHttp call on this instance may reassign the shared
                // field before the task runs.
                final Map<String, String> requestMap = map;
                // EfunFirebaseAsync binds its handler to the constructing thread's Looper, so
                // requestHttp must be called on such a thread; onPreExecute and onPostExcute run
                // there.
                new EfunFirebaseAsync() {
                    @Override
                    public void onPostExcute(String result) {
                        // The callback is read from the entity when the reply arrives; httpResult
                        // handles a null callback by skipping every notification.
                        httpResult(result, entity.getCallback());
                    }

                    @Override
                    public String doBackground() {
                        String result = null;
                        // Every URL is requested in order, even after one has answered, and the
                        // result is the last non-empty response. With replies "A", "", "B" the
                        // result is "B"; with "A", null it is "A".
                        for (int i = 0; i < urls.size(); i++) {
                            String url = urls.get(i);
                            // Requests run one after another on this worker thread, each through a
                            // new FirebaseHttpRequest.
                            String temp = new FirebaseHttpRequest().request(url,requestMap);

                            if (temp != null && temp.length() > 0) {
                                result = temp;
                            }
                        }

                        return result;
                    }

                    @Override
                    public void onPreExecute() {
                        // Runs on the looper thread through the handler while doBackground already
                        // runs, so beforeRequest is not guaranteed to finish before the first
                        // request is sent.
                        if (null != entity.getCallback())
                            entity.getCallback().beforeRequest();
                    }

                }.excute();
            }
        } else{
            // Reached only when urls is null; no callback is invoked in this case.
            Log.e("efun", "sdk本地和动态域名未配置firebase的域名[string.xml efunFirebaseUrl  动态域名efunDistributePreferredUrl]");
        }
	}
}
