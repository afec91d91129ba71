/*
 * Lazily builds one shared factory. On each create call it picks an implementation class by a
 * market code from config and instantiates it by class path through the inherited invoke. Once a
 * code matches, mPlatformType stays fixed for the life of the singleton.
 */
package com.talnora.interfaces.feature.platform;

import android.app.Activity;
import android.content.Context;

import com.talnora.interfaces.common.BaseFactory;
import com.talnora.interfaces.util.EfunConfigUtil;

/**
 * 平台接口工厂类
 * Class description:
 * 1.由EfunPlatform进行调用
 */
public class EfunPlatformFactroy extends BaseFactory {
	
	private static EfunPlatformFactroy instance;
	
	public static EfunPlatformFactroy getInstance(){
		if(instance == null){
			instance = new EfunPlatformFactroy();
		}
		return instance;
	}

	private EfunPlatformFactroy() {
	};

	public IEfunPlatform create(Activity context) {
		initPlatformType(context);
		// PlatformConfig turns the chosen type into a class path.
		String classPath = PlatformConfig.getPlatformClassName(mPlatformType);
		Object product = invoke(classPath);
		if (product instanceof IEfunPlatform) {
			return (IEfunPlatform) product;
		} else {
			// Any product that is not an IEfunPlatform, null included, ends in a RuntimeException
			// that names the class path.
			throw new RuntimeException("Class not found!!" + "ClassName:" + classPath);
		}
	}

	private void initPlatformType(Context context){
		// Runs only while the type is unset. A code that matches none of the cases leaves it null,
		// and the config is read again on the next create.
		if(mPlatformType == null) {
			String mark = EfunConfigUtil.getMarketCodeConfig(context);
			switch (mark) {
				case "AE":
					mPlatformType = PlatformType.AE;
					break;
				// Market code "HT" maps to TW; the other three codes map to the type with the same
				// name.
				case "HT":
					mPlatformType = PlatformType.TW;
					break;
				case "GB":
					mPlatformType = PlatformType.GB;
					break;
				case "KR":
					mPlatformType = PlatformType.KR;
					break;
			}
		}
	}
	
	private PlatformType mPlatformType;

	/**
	 * 平台渠道的区分
	 */
	public enum PlatformType{
		AE,
		TW,
		KR,
		GB
	}



}
