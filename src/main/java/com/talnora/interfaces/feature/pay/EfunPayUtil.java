/*
 * Static helpers that gate purchase analytics and read pay-related switches from the app's string
 * resources. Each tracking method checks its own switch first and does nothing when it is off, so
 * callers can invoke them unconditionally. The switch readers trim and upper-case the resource
 * value before comparing it. getPayItemKr finds a product code in a named string array. It then
 * uses that position to pick entries from three parallel arrays of amounts, stone counts and
 * picture names.
 */
package com.talnora.interfaces.feature.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.talnora.ads.adjust.EfunAdjustProxy;
import com.talnora.ads.appsflyer.EfunAF;
import com.talnora.ads.performad.PerforMadUtil;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.os.ads.EfunAdsEntrance;

import java.util.Arrays;
import java.util.List;

/**
 * 
 * @ClassName: EfunPayUtil
 * @desc: 支付工具类，项目内所有调用支付相关的工具方法都在本类中
 * 
 */
public class EfunPayUtil {

	/**
	 * Unlike the other switches, this one is on only when its value reads YES.
	 */
	public static final String KEY_EFUN_PAY_DIALOG = "isShowPayDialog";
	/**
	 * 是否追踪AF.purchase事件的配置键。
	 */
	public static final String KEY_EFUN_AF_PURCHASE_TRACK = "efunAppsflyerPurchase";
	/**
	 * 是否追踪FB.InitiatedCheckout及purchase事件的配置键。
	 */
	public static final String KEY_EFUN_FB_PURCHASE_TRACK = "efunFbPurchase";
	/**
	 * 是否开启推荐充值方式的配置键。
	 */
	public static final String KEY_EFUN_INDUCE_PAY = "efun_induce_pay";

	/**
	 * Length of the array returned by getPayItemKr; the INDEX_ constants below give its positions
	 * in order: money, stone count, picture name.
	 */
	public static final int PAY_CONFIG_ARRAY_LENGTH_KR = 3;// 韩国充值配置的数组长度

	/**
	 * 韩国充值配置数组中各项的下标.
	 */
	public static final int INDEX_PAY_MONEY = 0;
	public static final int INDEX_PAY_STONE = 1;
	public static final int INDEX_PIC_RES_ID = 2;

	/**
	 * 
	 * @ClassName: appsflyerPurchaseTrack
	 * @Description: 追踪AF的purchase事件
	 * @param @param context
	 * @param @param currency
	 * @param @param Amount
	 * @return void
	 */
	public static void appsflyerPurchaseTrack(Context context, String currency,
			String Amount) {
		if (isAFPurchaseTrack(context)) {
			EfunAF.getInstance().sendPurchaseEvent(context, currency, Amount);
		}
	}

	/**
	 * 
	 * @param context
	 * @param currency
	 * @param amount
	 *            purchase的额度
	 */
	public static void facebookPurchaseTrack(Context context, String currency,
			String amount) {
		if (isFBPurchaseTrack(context)) {
			EfunAdsEntrance.getInstance(context).efunFbLogPurchase(context,
					currency, amount);
		}
	}

	/**
	 * 
	 * @param context
	 * @param currency
	 * @param amount
	 *            InitiatedCheckout的额度
	 */
	public static void efunFbLogInitiatedCheckoutEvent(Context context,
			String currency, String amount) {
		if (isFBPurchaseTrack(context)) {
			// For example "4.99" is logged as 4.99, while "4,99" fails to parse and is logged as
			// 0.
			double Amount = 0;
			try {
				Amount = Double.valueOf(amount);
			} catch (NumberFormatException e) {
				// 消去异常处理，但会导致Amount因为格式问题默认为0。
			}
			EfunAdsEntrance.getInstance(context)
					.efunFbLogInitiatedCheckoutEvent(context, currency, Amount);
		}
	}

	/**
	 * 是否追踪AF的purchase事件
	 * 
	 * @param context
	 * @return true or false
	 */

	public static boolean isAFPurchaseTrack(Context context) {
		// Because the value is trimmed and upper-cased, " y " or "y" turns tracking on; anything
		// else, including "YES", leaves it off.
		String isAF = EfunResourceUtil.findStringByName(context,
				KEY_EFUN_AF_PURCHASE_TRACK).trim().toUpperCase();
		return "Y".equals(isAF);
	}

	/**
	 * 是否追踪FB的purchase事件
	 * 
	 * @param context
	 * @return true or false
	 */
	public static boolean isFBPurchaseTrack(Context context) {
		String isFB = EfunResourceUtil.findStringByName(context,
				KEY_EFUN_FB_PURCHASE_TRACK).trim().toUpperCase();
		return "Y".equals(isFB);
	}

	/**
	 * 是否开启推荐功能
	 * 
	 * @param context
	 * @return true or false
	 */
	public static boolean isInducePay(Context context) {
		String isInduce = EfunResourceUtil.findStringByName(context,
				KEY_EFUN_INDUCE_PAY).trim().toUpperCase();
		return "Y".equals(isInduce);
	}

	/**
	 * 是否开启弹窗功能
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isShowPayDialog(Context context) {
		// This switch is compared against YES rather than Y, so " yes " enables the dialog but "Y"
		// does not.
		String isShow = EfunResourceUtil.findStringByName(context,
				KEY_EFUN_PAY_DIALOG).trim().toUpperCase();
		return "YES".equals(isShow);
	}

	/**
	 * 马豪支付流程追踪
	 * 
	 * @param context
	 * @param productName
	 *            产品名称
	 * @param price
	 *            产品价格
	 */
	public static void madhousePurchaseTrack(Context context,
			String productName, String price) {
		if (!EfunConfigUtil.isMadAds(context)) {
			// 后台不配，则不执行
			return;
		}
		if (TextUtils.isEmpty(productName) || TextUtils.isEmpty(price)) {
			// 产品名称或产品价格为空，则不执行
			return;
		}
		// price must be a decimal string such as "4.99" and context must be an Activity, because
		// the price is parsed and the context cast directly.
		PerforMadUtil.getInstance().paymentEvent((Activity) context, "user",
				productName, Double.parseDouble(price));
	}

	public static void adjustPurchaseTrack(Context context, String totalAmount) {
		if (EfunConfigUtil.isAdjust(context)) {
			// 若开启了Adjust,追踪purchase事件
			EfunAdjustProxy.getInstance().adjustRevenueTracking(context,
					"finish_purchase", totalAmount, null);
		}
	}

	/**
	 * 推荐充值使用
	 * 
	 * @ClassName: getPayItemKr
	 * @Description: 解析渠道返回的充值项信息，并组成对应钻石信息的数组，若渠道返回充值值不在配置范围内，则返回null。
	 * @param @param context
	 * @param @param payItem
	 * @param @param arrayName
	 * @param @return
	 * @return String[]
	 */
	public static String[] getPayItemKr(Context context, String payItem,
			String arrayName) {
		// A null or empty code returns null before any resource lookup.
		if (payItem == null || "".equals(payItem)) {
			EfunLogUtil.logE("efun", "原厂输入储值品项为null或空字符串");
			return null;
		}
		// arrayName is resolved as an array resource in the app's own package, and the codes it
		// holds are the only valid inputs.
		String[] payItems = context.getResources().getStringArray(
				context.getResources().getIdentifier(arrayName, "array",
						context.getPackageName()));
		List<String> payItemList = Arrays.asList(payItems);
		if (!payItemList.contains(payItem)) {
			EfunLogUtil.logE("efun", "储值项没找到:" + payItem
					+ "  储值品项列表:" + Arrays.toString(payItems));
			return null; // 不做操作
		}
		// With duplicate codes the first match wins, and this one position indexes all three
		// parallel arrays, so they must line up item by item with the code list.
		int indexOfPayitem = payItemList.indexOf(payItem);
		String[] efunPayMoneys = context.getResources().getStringArray(
				context.getResources().getIdentifier("efun_payMoneys", "array",
						context.getPackageName()));// 充值金额的数组
		String[] efunPayStones = context.getResources().getStringArray(
				context.getResources().getIdentifier("efun_payStones", "array",
						context.getPackageName()));// 砖石数量
		String[] efunPicRes = context.getResources().getStringArray(
				context.getResources().getIdentifier("efun_payPictures",
						"array", context.getPackageName()));// 图片资源
		String temp = efunPicRes[indexOfPayitem];
		// Names without a dot pass unchanged. For example "gem_1.png" and "gem_1.jpeg" both become
		// "gem_1", while "gem_1.gif" logs a request to list names without an extension and returns
		// null.
		if (temp.contains(".")) {// 若图片名字中包含后缀名.
			if (temp.toLowerCase().endsWith(".png")
					|| temp.toLowerCase().endsWith(".jpg")
					|| temp.toLowerCase().endsWith(".bpm")) {// 去掉4个字符的后缀名如.png
				temp = temp.substring(0, temp.length() - 4);
			} else if (temp.toLowerCase().endsWith(".jpeg")) {
				temp = temp.substring(0, temp.length() - 5);
			} else {
				EfunLogUtil.logE("efun",
						"请在String.xml的efun_payPictures数组中写入储值品项的图片名，不要后缀；例如aa.png应该写成aa");
				return null;
			}
		}
		// The catch covers the money or stone arrays being shorter than the code list; the picture
		// lookup above sits outside it.
		try {
			// For codes [a, b], moneys [10, 20], stones [100, 220] and pictures [p1, p2.png],
			// input b yields [20, 220, p2].
			return new String[] { efunPayMoneys[indexOfPayitem],
					efunPayStones[indexOfPayitem], temp };
		} catch (Exception e) {
			EfunLogUtil.logI("efun", "创建储值品项出错在第:"
					+ (indexOfPayitem + 1) + "项(从1到leng+1)" + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}
}
