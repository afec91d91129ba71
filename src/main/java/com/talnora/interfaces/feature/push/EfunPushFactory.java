/*
 * Singleton factory that picks a push implementation type once and builds it by class name through
 * BaseFactory.invoke.
 */
package com.talnora.interfaces.feature.push;

import android.content.Context;

import com.talnora.interfaces.common.BaseFactory;
import com.talnora.interfaces.util.EfunConfigUtil;

public class EfunPushFactory extends BaseFactory {

	private PushType type;
	private static EfunPushFactory instance;
	private EfunPushFactory(){

	}

	private void initPushType(Context context){
		// The type is resolved once and cached for later calls.
		if(type==null){
			String marketCode = EfunConfigUtil.getMarketCodeConfig(context);
			// The switch has only a default branch, so every market code maps to PushType.DEFAULT.
			switch (marketCode){
				default:
					type = PushType.DEFAULT;
					break;
			}
		}
	}

	public IEfunPush create(Context context){
		initPushType(context);
		String className = PushConfig.getPushClassName(type);
		Object object = invoke(className);
		// Any result that is not an IEfunPush, including null, ends in a RuntimeException that
		// names the class.
		if(object instanceof IEfunPush){
			return (IEfunPush)object;
		}else{
			throw new RuntimeException("Class not found!!"+"ClassName:"+className);
		}
	}

	public static EfunPushFactory getInstance(){
		// The instance is created on the first call and reused after that.
		if(instance==null){
			instance = new EfunPushFactory();
		}
		return instance;
	}

	public enum PushType {
		DEFAULT
	}

}
