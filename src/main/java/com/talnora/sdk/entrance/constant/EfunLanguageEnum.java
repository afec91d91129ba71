package com.talnora.sdk.entrance.constant;

/**
 * The SDK languages, named as the locale strings EfunSDK.efunSetLanguage takes.
 */
public enum EfunLanguageEnum {
	zh_CH, en_US, en_ID, vi_VN, th_TH
}
