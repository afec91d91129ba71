/*
 * Reads per-build SDK settings from the app's string resources by name, through EfunResourceUtil,
 * and turns them into plain strings or yes/no flags. Each method does its own lookup with no
 * caching or shared state, so a value changed in resources is seen on the next call. String
 * getters return the value as found, except the channel partner and pay source, which fall back to
 * "efun" when empty. Flags are true either for any non-empty value or only for one set literal,
 * and the literal and case handling differ from method to method. getContentUri is the one file
 * helper: it picks a file or content Uri by platform level.
 */
package com.talnora.interfaces.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;

import java.io.File;

/**
 * Efun配置
 */

public class EfunConfigUtil {
	private final static String TAG = "EfunConfigUtil";

    public static final String NAME_RESOURCE_MARKET_CODE = "efun_market_code";

    public static String KEY_TASK_COUNT = "task_count";

    public static String KEY_LOING_COUNT = "login_count";
    /**
     * 是否是快速登录 isFastLogin
     */
    public static final String KEY_EFUN_IS_AUTO_LOGIN = "isFastLogin";

    public static final String KEY_EFUN_VIOLATION = "EFUN_VIOLATION";

    /**
     * Compared after trimming and upper-casing, so " yes " and "Yes" both count in isAutoLogin and
     * isViolation.
     */
    public static final String CONFIG_YES = "YES";
    /**
     * Compared exactly, with no trimming or case change: "Y" counts but "y" and "Y " do not, in
     * isAliPay, hasAppComment and isCPUsed.
     */
    public static final String CONFIG_Y = "Y";
    
    
    /**
	 * get channelAdvertiser config
	 * @param context
	 * @return 默认为空
	 */
	public static String getChannelAdvertiser(Context context) {
		// There is no default here: whatever the lookup yields, empty included, is returned as is.
		String channelAdvertiser = EfunResourceUtil.findStringByName(context, "efunChannelAdvertiser");
		return channelAdvertiser;
	}
	/**
	 * get channelPartner config
	 * @param context
	 * @return 默认为efun
	 */
	public static String getChannelPartner(Context context) {
		String channelPartner = EfunResourceUtil.findStringByName(context, "efunChannelPartner");
        // TextUtils.isEmpty covers both null and "", so the partner returned is never empty; it is
        // "efun" when nothing is configured.
        if(TextUtils.isEmpty(channelPartner)){
        	channelPartner = "efun";
        }
		return channelPartner;
	}
	/**
	 * 获取渠道支付来源
	 * @param activity
	 * @return 默认为efun
	 */
	public static String getChannelPayFrom(Context activity){
		// Unlike the other getters, this resolves the resource id first and reads it through
		// Resources.getString rather than findStringByName. An empty value still falls back to
		// "efun".
		String channelPayFrom = activity.getResources().getString(EfunResourceUtil.findStringIdByName(activity,"efunChannelPayForm"));
		if(TextUtils.isEmpty(channelPayFrom)){
			channelPayFrom = "efun";
		}
		return channelPayFrom;
	}
	/**
	 * Get the Uri of the file.
	 */
	public static Uri getContentUri(Activity activity, String picPath) {
		if (TextUtils.isEmpty(picPath)) {
			EfunLogUtil.logE(TAG, "picPath is null, return");
			return null;
		}
		Uri uri;
		if (Build.VERSION.SDK_INT < 24) {
			uri = Uri.fromFile(new File(picPath));
		} else {
			//Android 7.0及以上通过FileProvider获取Uri
			uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(picPath));
		}
		if(uri!=null){
			EfunLogUtil.logD(TAG,"uriForFile --> "+uri);
		}else{
			EfunLogUtil.logD(TAG,"uriForFile --> null");
		}

		return uri;
	}
	
	/**
	 * get  gameCurrency
	 */
	public static String getGameCurrency(Context context) {
		String sign = EfunResourceUtil.findStringByName(context, "efunGameCurrency");
		return sign;
	}

	/**
	 * 返回市场码（大写）
	 */
	public static String getMarketCodeConfig(Context context) {
		String marketCodeStr = EfunResourceUtil.findStringByName(context, NAME_RESOURCE_MARKET_CODE);
		// Upper-cases and then trims, so " abc " is returned as "ABC".
		return marketCodeStr.toUpperCase().trim();
	}

	/**
	 * 是否是amazon
	 * @return
	 */
	public static boolean isAmazon(Context context) {
		boolean isAmazon = false;
		String platformType = EfunResourceUtil.findStringByName(context, "efunAppPlatform");
		// The flag is true only when the platform value equals the literal exactly, case included.
		if (!TextUtils.isEmpty(platformType)) {
			if ("e00002".equals(platformType)) {
				isAmazon = true;
			}
		}
		return isAmazon;
	}

	/**
	 * 是否支持微信支付（是否配置了efunWechatPayPartnerId）
	 */
    public static boolean isWxPay(Context context) {
        // Any non-empty partner id counts as enabled; its content is not checked.
        String wechatPayPartnerId = EfunResourceUtil.findStringByName(context, "efunWechatPayPartnerId");
        if(TextUtils.isEmpty(wechatPayPartnerId)){
        	return false;
        }
        return true;
    }

    /**
     * 是否支持支付宝
     * @param context
     * @return
     */
    public static boolean isAliPay(Context context) {
        boolean isFlag = false;
        String value = EfunResourceUtil.findStringByName(context, "efunAliPay");
        if (!TextUtils.isEmpty(value) && value.equals(CONFIG_Y)) {
            isFlag = true;
        }
        return isFlag;
    }

	/**
	 * get efunUPayCountry
	 */
    public static String getUPayContry(Context context) {
        String upayCountry = EfunResourceUtil.findStringByName(context, "efunUPayCountry");
        return upayCountry;
    }

    public static boolean isAdjust(Context context) {
        // A non-empty app token is the whole test.
        String adjustToken = EfunResourceUtil.findStringByName(context, "efunAdjustAppToken");
        if(TextUtils.isEmpty(adjustToken)){
            return false;
        }
        return true;
    }

    public static boolean isAutoLogin(Activity activity) {
        boolean isFlag = false;
        if (CONFIG_YES.equals(EfunResourceUtil.findStringByName(activity, KEY_EFUN_IS_AUTO_LOGIN).trim().toUpperCase())) {
            isFlag = true;
        }
        return isFlag;
    }

    public static boolean isViolation(Activity activity) {
        boolean isFlag = false;
        if (CONFIG_YES.equals(EfunResourceUtil.findStringByName(activity, KEY_EFUN_VIOLATION).trim().toUpperCase())) {
            isFlag = true;
        }
        return isFlag;
    }

    public static boolean hasAppComment(Context context) {
        boolean isFlag = false;
        String efunAppComment = EfunResourceUtil.findStringByName(context, "efunAppComment");
        if (TextUtils.isEmpty(efunAppComment))
            return isFlag;
        if (CONFIG_Y.equals(efunAppComment)) {
            isFlag = true;
        }
        return isFlag;
    }

    /**
     * CP 是否使用了
     *
     * @param context
     * @return
     */
    public static boolean isCPUsed(Context context) {
        boolean isFlag = false;
        String value = EfunResourceUtil.findStringByName(context, "efunCpUsed");
        if (TextUtils.isEmpty(value))
            return isFlag;
        if (CONFIG_Y.equals(value)) {
            isFlag = true;
        }
        return isFlag;
    }

    /**
     * 是否支持firebase
     * @param context
     * @return
     */
    public static boolean isFirebase(Context context){
    	String isFirebase = EfunResourceUtil.findStringByName(context, "IS_FIREBASE");
    	// Needs "true" exactly, lowercase and untrimmed; "TRUE" or " true" gives false.
    	if ("true".equals(isFirebase)) {
			return true;
		}
    	return false;
    }
    
    /**
     * 是否支持madads
     * @param context
     * @return
     */
    public static boolean isMadAds(Context context){
    	// Reads application meta-data from the manifest rather than a string resource; any
    	// non-empty value enables it.
    	String conversionID = EfunResourceUtil.getApplicationMetaData(context, "PM_CONVERSION_ID");
    	EfunLogUtil.logD("madhouse conversionID:"+conversionID);
    	if (TextUtils.isEmpty(conversionID)) {
			return false;
		}
    	return true;
    }
    
    /**
     * FB事件
     * @param context
     * @return
     */
    public static boolean isFbEvent(Context context){
    	boolean isFlag = false;
    	String efunFbEvent = EfunResourceUtil.findStringByName(context, "efunFbEvent");
        // Applies the same exact "Y" rule as CONFIG_Y, written here as a literal.
        if (!TextUtils.isEmpty(efunFbEvent) && efunFbEvent.equals("Y")) {
            isFlag = true;
        }
        return isFlag;
    }
    /**
     * 是否配置了渠道广告商，未配置时返回false
     * @param context
     * @return
     */
    public static boolean hasChannelAdverstingId(Context context){
    	// Starts true and drops to false only on an empty value, so it tells whether
    	// getChannelAdvertiser would return something non-empty.
    	boolean isFlag = true;
    	String str = EfunResourceUtil.findStringByName(context, "efunChannelAdvertiser");
    	if(TextUtils.isEmpty(str)){
    		isFlag = false;
    	}
    	return isFlag;
    }
    
    /**
     * 是否支持appsflyer
     * @param context
     * @return
     */
    public static boolean isAppsflyer(Context context){
    	// Any non-empty dev key enables it.
    	String appsflyerKey = EfunResourceUtil.findStringByName(context, "efunAppsflyerDevKey");
    	if (TextUtils.isEmpty(appsflyerKey)) {
			return false;
		}
    	return true;
    }

}
