package com.talnora.sdk.entrance.util;

import android.content.Context;
import android.text.TextUtils;

import com.talnora.core.tools.EfunResourceUtil;

/**
 * Feature switches read from string resources by name; a switch is on only when its value is
 * exactly "Y".
 */
public class EfunSDKUtil {
	/**
	 * 是否实现EFUNBLUEPAY
	 * @param context {@link Context}                    :扩展性
	 * @return boolean
	 */
	public static boolean isBluemobileImp(final Context context){
		String isBluemobilePay=EfunResourceUtil.findStringByName(context, "efunbluepay");
		// The comparison is case-sensitive, so "y" or "Yes" reads as not implemented.
		return isBluemobilePay.equals("Y")?true:false;
	}

	/**
	 * TH PLUS是否实现
	 * @param context {@link Context}
	 * @return boolean
	 */
	public static boolean isTHPlusImp(final Context context){
		final String isTHPlus = EfunResourceUtil.findStringByName(context, "efunthplus");
		// A missing or empty resource value counts as not implemented.
		return !TextUtils.isEmpty(isTHPlus)?isTHPlus.equals("Y")?true:false:false;
	}

	/**
	 * Twitter分享是否实现
	 * @param context {@link Context}                    :扩展性
	 * @return boolean
	 */
	public static boolean isTwitterShareImp(final Context context){
		final String isTwitterShare = EfunResourceUtil.findStringByName(context, "efuntwittershare");
		return !TextUtils.isEmpty(isTwitterShare)?isTwitterShare.equals("Y")?true:false:false;
	}

	/**
	 * U付支付是否实现
	 * @param context {@link Context}                    :扩展性
	 * @return boolean
	 */
	public static boolean isUPayImp(final Context context){
		final String isTwitterShare = EfunResourceUtil.findStringByName(context, "efunUpay");
		// Putting the constant first means a null lookup gives false instead of calling equals on
		// null.
		return "Y".equals(isTwitterShare) ? true:false;
	}


	/**
	 * VK分享是否实现
	 * @param context {@link Context}                    :扩展性
	 * @return boolean
	 */
	public static boolean isVKImp(final Context context){
		final String isVKImp = EfunResourceUtil.findStringByName(context, "efunvkshare");
		return !TextUtils.isEmpty(isVKImp)?isVKImp.equals("Y")?true:false:false;
	}

}
