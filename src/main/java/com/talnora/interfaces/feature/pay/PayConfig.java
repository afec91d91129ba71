/*
 * Maps each EfunPayType to the fully qualified name of the class in the impl package that handles
 * it. Related types share one handler, such as both Google types or every BM type. The method only
 * returns a name; it neither loads nor checks the class. A null type, or any type without a case,
 * fails with a RuntimeException, so each new EfunPayType needs a case here.
 */
package com.talnora.interfaces.feature.pay;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.sdk.entrance.constant.EfunPayType;

public class PayConfig {

	private static final String TAG = "PayConfig";
	/**
	 * The prefix ends in a dot, so each constant below is a full class name, such as
	 * com.talnora.interfaces.feature.pay.impl.EfunPayGoogle.
	 */
	private static final String CLASS_PACKAGE_NAME = "com.talnora.interfaces.feature.pay.impl.";//包名
	private static final String CLASS_NAME_AMAZON = CLASS_PACKAGE_NAME + "EfunPayAma";//亚马逊支付类名
	private static final String CLASS_NAME_GOOGLE_PAY = CLASS_PACKAGE_NAME + "EfunPayGoogle";
	private static final String CLASS_NAME_TSTORE = CLASS_PACKAGE_NAME + "EfunPayTstore";
	private static final String CLASS_NAME_CULTRUELAND = CLASS_PACKAGE_NAME + "EfunPayCulstore";
	private static final String CLASS_NAME_THIRD_PLATFORM = CLASS_PACKAGE_NAME + "EfunPayThirdPlatform";//第三方平台支付类名
	private static final String CLASS_NAME_MIMO_PAY = CLASS_PACKAGE_NAME + "EfunPayMP";
	private static final String CLASS_NAME_FORTUMO = CLASS_PACKAGE_NAME + "EfunPayFTM";
	private static final String CLASS_NAME_BLUE_MOBILE = CLASS_PACKAGE_NAME + "EfunPayBM";
	private static final String CLASS_NAME_TH_PLUS = CLASS_PACKAGE_NAME + "EfunPayThPlus";
	private static final String CLASS_NAME_UPAY = CLASS_PACKAGE_NAME + "EfunPayUP";
	private static final String CLASS_NAME_ALIPAY = CLASS_PACKAGE_NAME + "EfunPayAli";
	private static final String CLASS_NAME_NGAN= CLASS_PACKAGE_NAME + "EfunPayNgan";
	private static final String CLASS_NAME_WX = CLASS_PACKAGE_NAME + "EfunPayWx";
	private static final String CLASS_NAME_SAMS = CLASS_PACKAGE_NAME + "EfunPaySams";


	public static String getPayClassName(EfunPayType payType) {
		// A null type logs an uninitialised-payType message before throwing, while the default
		// branch throws the same configuration-error message without logging.
		if (payType == null) {
			EfunLogUtil.logE(TAG + ":payType 没有初始化！！！");
			throw new RuntimeException("配置有误！！");
		}
		switch (payType) {
		case PAY_GOOGLE:
		case PAY_GOOGLE_WEB:
			return CLASS_NAME_GOOGLE_PAY;
		case PAY_AMAZON:
			return CLASS_NAME_AMAZON;
		case PAY_CULTURELAND:
			return CLASS_NAME_CULTRUELAND;
		case PAY_TSTROE:
			return CLASS_NAME_TSTORE;
		case PAY_MP_UPOINT:
		case PAY_MP_ATM_BCA:
		case PAY_MP_ATM_BERSAMA:
		case PAY_MP_XL_AIRTIME:
			return CLASS_NAME_MIMO_PAY;
			
		case PAY_THIRD_PLATFORM:
			return CLASS_NAME_THIRD_PLATFORM;
			
		case PAY_FTM:
			return CLASS_NAME_FORTUMO;
		// Every BM channel, from the SMS and card types to offline ATM and OTC, resolves to the
		// single EfunPayBM name.
		case PAY_BM_SMS:
		case PAY_BM_CARD_VTC:
		case PAY_BM_SMS_XL:
		case PAY_BM_HAPPY:
		case PAY_BM_CARD_HOPE:
		case PAY_BM_CARD_VINAFONE:
		case PAY_BM_SMS_VN:
		case PAY_BM_CARD_VIETTEL:
		case PAY_BM_CARD_MOBIFONE:
		case PAY_BM_BANK_VN:
		case PAY_BM_12CALL:
		case PAY_BM_SMS_TELKOMSEL:
		case PAY_BM_TRUEMONEY:
		case PAY_BM_CARD_TELKOMSEL:
		case PAY_BM_OFFLINE_ATM:
		case PAY_BM_OFFLINE_OTC:
		case PAY_BM_CARD_MOGPLAY:
			return CLASS_NAME_BLUE_MOBILE;
		case PAY_THPLUS_SMS:
		case PAY_THPLUS_CARD_12CALL:
		case PAY_THPLUS_CARD_MOLPOINTS:
		case PAY_THPLUS_CARDS:
		case PAY_THPLUS_CARD_HAPPY:
		case PAY_THPLUS_CARD_TRUEMONEY:
			return CLASS_NAME_TH_PLUS;
			
		case PAY_UP_SMS:
		case PAY_UP_BANK:
		case PAY_UP_CARD:
			return CLASS_NAME_UPAY;
			
		case PAY_ALI:
			return  CLASS_NAME_ALIPAY;
			
		case PAY_NGAN_BANK:
		case PAY_NGAN_CARD_MOBIFONE:
		case PAY_NGAN_CARD_VIETTEL:
		case PAY_NGAN_CARD_VINAPHONE:
			return CLASS_NAME_NGAN;
			
		case PAY_WX:
			return CLASS_NAME_WX;
		case PAY_SAMS:
			return CLASS_NAME_SAMS;		
		// Any enum constant not listed above lands here and fails at runtime instead of falling
		// back to a default handler.
		default:
			throw new RuntimeException("配置有误！！");

		}
	}
}
