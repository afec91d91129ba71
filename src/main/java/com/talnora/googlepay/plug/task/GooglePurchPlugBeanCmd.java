/*
 * Downloads a JSON configuration from the URL given to setGooglePurchPlugUrl and turns it into a
 * GooglePurchPlugBean, which getResult and getGooglePurchPlugBean both return. The URL must be set
 * before execute runs; if it is null or blank, execute only logs an error. A response is used only
 * when its code field is 1000. In that case the string field buttonControlJson is parsed as an
 * array of entries, and each entry's buttonKey picks the bean property that gets its remark value.
 */
package com.talnora.googlepay.plug.task;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.talnora.core.http.HttpRequest;
import com.talnora.core.task.command.abstracts.EfunCommonCmd;
import com.talnora.googlepay.plug.beans.GooglePurchPlugBean;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class GooglePurchPlugBeanCmd extends EfunCommonCmd<GooglePurchPlugBean> {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays null until a response with code 1000 arrives; a failed or rejected download keeps the
	 * earlier value, including one given through the setter.
	 */
	private GooglePurchPlugBean googlePurchPlugBean = null;
	private String googlePurchPlugUrl = null;
	private Activity activity;
	private String saveFilePath = null;
	private String efunUserName;

	@Override
	public String getResponse() {
		return "";
	}

	@Override
	public void execute() throws Exception {
		if (googlePurchPlugUrl != null
				&& !"".equals(googlePurchPlugUrl.trim())) {
			Log.i("efun", "开始下载：" + googlePurchPlugUrl);
			String result = HttpRequest.get(googlePurchPlugUrl);
			if (!TextUtils.isEmpty(result)) {
				Log.i("efun", "googlePurchPlug result:" + result);
				// Besides the emptiness test above, this also rejects a body of only whitespace,
				// so a response of "  " returns without touching the bean.
				if (result != null && !"".equals(result.trim())) {
					JSONObject jsonObj = new JSONObject(result);
					if (jsonObj.optInt("code") == 1000) {
						// The bean exists before the array is parsed. If buttonControlJson is
						// missing, optString gives an empty string, the JSONArray constructor
						// throws, and execute returns a bean with all fields at their defaults.
						googlePurchPlugBean = new GooglePurchPlugBean();
						JSONArray buttonControlJson = null;
						try {
							String jsonConfig = jsonObj
									.optString("buttonControlJson");
							buttonControlJson = new JSONArray(jsonConfig);
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						if (buttonControlJson != null) {
							for (int i = 0; i < buttonControlJson.length(); i++) {
								JSONObject obj = buttonControlJson
										.getJSONObject(i);
								// An entry with an unknown or missing buttonKey matches no branch
								// and is ignored; a key that appears again later in the array
								// overwrites the earlier value.
								String buttonKey = obj.optString("buttonKey")
										.toString();
								if (buttonKey.equals("whiteListNames")) {
									googlePurchPlugBean
											.setWhiteListNames(obj.optString(
													"remark", ""));
								} else if (buttonKey.equals("plugPackageName")) {
									googlePurchPlugBean
											.setPlugPackageName(obj.optString(
													"remark", ""));
								} else if (buttonKey.equals("plugActionName")) {
									googlePurchPlugBean
											.setPlugActionName(obj.optString(
													"remark", ""));
								} else if (buttonKey.equals("plugVersionCode")) {
									// optInt also converts a numeric string, so a remark of "3"
									// gives 3, while a missing or non-numeric remark gives 0.
									googlePurchPlugBean.setPlugVersionCode(obj
											.optInt("remark", 0));
								} else if (buttonKey.equals("plugUrl")) {
									googlePurchPlugBean.setPlugUrl(obj
											.optString("remark", ""));
								}
							}
						}
					} else {
						return;
					}
				} else {
					return;
				}
			} else {
				Log.i("efun", "googlePurchPlug result: 为空");
			}
		} else {
			Log.e("efun", "googlePurchPlugUrl is empty");
		}
	}

	/**
	 * @return the googlePurchPlugBean
	 */
	public GooglePurchPlugBean getGooglePurchPlugBean() {
		return googlePurchPlugBean;
	}

	/**
	 * @param googlePurchPlugBean
	 *            the googlePurchPlugBean to set
	 */
	public void setGooglePurchPlugBean(GooglePurchPlugBean googlePurchPlugBean) {
		this.googlePurchPlugBean = googlePurchPlugBean;
	}

	@Override
	public GooglePurchPlugBean getResult() {
		return googlePurchPlugBean;
	}

	public String getGooglePurchPlugUrl() {
		return googlePurchPlugUrl;
	}

	public void setGooglePurchPlugUrl(String googlePurchPlugUrl) {
		this.googlePurchPlugUrl = googlePurchPlugUrl;
	}

	public String getSaveFilePath() {
		return saveFilePath;
	}

	public void setSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
	}

	/**
	 * @return the activity
	 */
	public Activity getActivity() {
		return activity;
	}

	/**
	 * @param activity
	 *            the activity to set
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @return the efunUserName
	 */
	public String getEfunUserName() {
		return efunUserName;
	}

	/**
	 * @param efunUserName
	 *            the efunUserName to set
	 */
	public void setEfunUserName(String efunUserName) {
		this.efunUserName = efunUserName;
	}

}
