package com.talnora.googlepay.efuntask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talnora.core.http.HttpRequest;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.googlepay.bean.WebOrderBean;
import com.talnora.sdk.entrance.entity.EfunPayEntity;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The platform pay server's tasks: the web wallet page, and the orders behind a store purchase
 * (created before the store is asked, credited once the store's receipt is shown). The server
 * calls block; the preferred pay URL is tried first, then the spare one.
 */
public class EfunPayUtil {

	/** The intent extra that carries the page's address to the web wallet screen. */
	public static final String EXTRA_URL = "url";

	/** Opens the web wallet for the order in the screen the intent names. */
	public static void startGWWallet(Activity activity, WebOrderBean order, Intent intent) {
		intent.putExtra(EXTRA_URL, walletUrl(activity, order));
		activity.startActivity(intent);
	}

	/** The web wallet page's address for the order, signed. */
	public static String walletUrl(Context activity, WebOrderBean order) {
		String time = String.valueOf(System.currentTimeMillis());
		String gameCode = EfunResConfiguration.getGameCode(activity);
		Uri.Builder url = Uri.parse(EfunResConfiguration.getEfunPayPreferredUrl(activity)
				+ "payForward_toPayByPlatform.shtml").buildUpon()
				.appendQueryParameter("gameCode", gameCode)
				.appendQueryParameter("userId", order.getUserId())
				.appendQueryParameter("creditId", order.getCreditId())
				.appendQueryParameter("serverCode", order.getServerCode())
				.appendQueryParameter("efunRole", order.getEfunRole())
				.appendQueryParameter("efunLevel", order.getEfunLevel())
				.appendQueryParameter("payFrom", order.getPayFrom())
				.appendQueryParameter("remark", order.getRemark())
				.appendQueryParameter("language", order.getLanguage())
				.appendQueryParameter("sign", EfunResConfiguration.getLoginSign())
				.appendQueryParameter("time", time)
				.appendQueryParameter("md5Str", EfunStringUtil.toMd5(gameCode + order.getServerCode()
						+ order.getEfunLevel() + order.getCreditId() + order.getUserId() + order.getPayFrom() + time
						+ EfunResConfiguration.getAppKey(activity), true));
		return url.build().toString();
	}

	/** Creates the platform's order for the product in the store; its id, or null when refused. */
	public static String createOrder(Context context, String store, EfunPayEntity entity, String productId) {
		Map<String, String> params = new LinkedHashMap<>();
		params.put("store", store);
		params.put("gameCode", EfunResConfiguration.getGameCode(context));
		params.put("userId", entity.getUserId());
		params.put("sign", EfunResConfiguration.getLoginSign());
		params.put("serverCode", entity.getServerCode());
		params.put("roleId", entity.getRoleId());
		params.put("roleName", entity.getRoleName());
		params.put("roleLevel", entity.getRoleLevel());
		params.put("productId", productId);
		params.put("money", entity.getPayMoney());
		params.put("payFrom", entity.getPayFrom());
		params.put("remark", entity.getRemark());
		params.put("language", EfunResConfiguration.getSDKLanguage(context));
		return orderOf(context, "pay_createOrder.shtml", params);
	}

	/**
	 * Shows the store's receipt of a paid purchase to the pay server, which credits the order (the
	 * one named, or with none the user's oldest open order of that product); the order's id, or
	 * null when the server refused the receipt.
	 */
	public static String deliver(Context context, String store, String userId, String efunOrderId, String receipt) {
		Map<String, String> params = new LinkedHashMap<>();
		params.put("store", store);
		params.put("gameCode", EfunResConfiguration.getGameCode(context));
		params.put("userId", userId);
		params.put("sign", EfunResConfiguration.getLoginSign());
		params.put("efunOrderId", efunOrderId);
		params.put("receipt", receipt);
		return orderOf(context, "pay_verifyReceipt.shtml", params);
	}

	private static String orderOf(Context context, String path, Map<String, String> params) {
		String answer = HttpRequest.post(EfunResConfiguration.getEfunPayPreferredUrl(context) + path, params);
		if (EfunStringUtil.isEmpty(answer)) {
			answer = HttpRequest.post(EfunResConfiguration.getEfunPaySpareUrl(context) + path, params);
		}
		try {
			JSONObject json = new JSONObject(answer);
			if ("1000".equals(json.optString("code")) && EfunStringUtil.isNotEmpty(json.optString("efunOrderId"))) {
				return json.optString("efunOrderId");
			}
			EfunLogUtil.logE("efunPay", path + " refused: " + json.optString("message"));
		} catch (Exception e) {
			EfunLogUtil.logE("efunPay", path + " answered no JSON: " + answer);
		}
		return null;
	}
}
