/*
 * A single lazily created factory that picks the ads implementation class from the configured
 * market code and creates it through BaseFactory.invoke.
 */
package com.talnora.interfaces.feature.ads;

import android.app.Activity;
import android.content.Context;

import com.talnora.interfaces.common.BaseFactory;
import com.talnora.interfaces.util.EfunConfigUtil;

public class EfunAdsFactory extends BaseFactory {

    private static EfunAdsFactory instance;

	public static EfunAdsFactory getInstance() {
		if (instance == null) {
			instance = new EfunAdsFactory();
		}
		return instance;
	}

	private AdsType mAdsType;

	private void initAdsType(Context context) {
		// The market code is read only once per factory, and later calls reuse the first mapping.
		// A code outside the listed cases leaves the type null, so the code is read again on the
		// next call.
		if (mAdsType == null) {
			String marketCode = EfunConfigUtil.getMarketCodeConfig(context);
			switch (marketCode) {
			case "AE":
			case "GB":
				mAdsType = AdsType.DEFAULT;
				break;
			case "KR":
				mAdsType = AdsType.KR;
				break;
			case "HT":
				mAdsType = AdsType.TW;
				break;
			case "JP":
				mAdsType = AdsType.JP;
				break;
			}
		}
	}

	public IEfunAds create(Activity context) {
		initAdsType(context);
		String className = AdsConfig.getAdsClassName(mAdsType);
		Object object = invoke(className);
		if (object instanceof IEfunAds) {
			return (IEfunAds) object;
		} else {
			throw new RuntimeException("Class not found!!" + "ClassName:"
					+ className);
		}
	}

	public static enum AdsType {
		DEFAULT,KR, TW,JP
	}
}
