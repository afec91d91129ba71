/*
 * Coordinates the game's payment providers for one host activity. init starts each provider whose
 * configuration check passes and loads an optional purchase plugin by reflection. pay and
 * checkPayOrderPurchase ask EfunPayFactory for a delegate and hand the entity to it. The lifecycle
 * callbacks forward to the provider singletons under the same kinds of checks. The delegate from
 * the latest accepted call is kept in mEfunPay so that onActivityResult reaches it. init should
 * run before pay, because pay attaches the plugin only when init has loaded one.
 */
package com.talnora.interfaces.feature.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talnora.alipay.entrance.EfunAlipay;
import com.talnora.amazon.pay.impl.EAmazonPayImpl;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.googlepay.EfunGooglePay;
import com.talnora.interfaces.common.EfunBaseDelegate;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.os.extra.IGoolgePruch;
import com.talnora.pay.bluepay.EfunBluePayEntrance;
import com.talnora.pay.molseaplus.EfunMOLSEAPlusEntrance;
import com.talnora.pay.upay.impl.EfunUPayImpl;
import com.talnora.sdk.entrance.entity.EfunBaseEntity;
import com.talnora.sdk.entrance.entity.EfunCheckPayOrdersEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.talnora.sdk.entrance.util.EfunSDKUtil;

public class EfunPay extends EfunBaseDelegate implements IEfunPay {
	/**
	 * Delegate from the last pay or checkPayOrderPurchase that passed the user-id check; until
	 * then it is null, so onActivityResult does nothing.
	 */
	private IEfunPay mEfunPay;
	/**
	 * Plugin loaded by initGooglePurchase; null when no class name is configured or loading
	 * failed, and then pay leaves the entity's plugin unset.
	 */
	private IGoolgePruch googlePruch ;

	public EfunPay(){
		googlePruch = null;
	}
	
	private void initGooglePurchase(Activity activity){
	    // The plugin class is named in a string resource, and an empty value skips the plugin
	    // entirely.
	    String googlePurchaseClsName = EfunResourceUtil.findStringByName(activity, "efungooglepruch_clsname");
	    if(!TextUtils.isEmpty(googlePurchaseClsName)){
	    	try {
				Class<?> clazz = Class.forName(googlePurchaseClsName);
				if(clazz != null){
					// The class needs a public no-argument constructor and must implement
					// IGoolgePruch; a missing class, a failed construction or a failed cast ends
					// in the catch below and leaves googlePruch null.
					googlePruch = (IGoolgePruch) clazz.newInstance();
					if(googlePruch != null){
						// The plugin is set up with a callback that ignores every result, plus the
						// game code and preferred URL read from EfunResConfiguration.
						googlePruch.initGooglePurchPlugBean(new EfunCommandCallBack() {
							@Override
							public void cmdCallBack(EfunCommand command) {
							}
						},  activity, EfunResConfiguration.getGameCode(activity), EfunResConfiguration.getGamePreferredUrl(activity),"");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	}
	
	@Override
	public void init(Activity activity) {
		// Each provider starts only when its own check holds, so several can be active at once;
		// the lifecycle methods repeat the checks rather than remember them.
		if (EfunSDKUtil.isBluemobileImp(activity)) {
			EfunBluePayEntrance.getInstance().init(activity);
		}
		if(EfunConfigUtil.isAmazon(activity)){
			EAmazonPayImpl.getInstance().init(activity);
		}
		if(EfunSDKUtil.isUPayImp(activity)){
			EfunUPayImpl.getInstatnce().init(activity);
		}
		if(EfunConfigUtil.isAliPay(activity)){
			EfunAlipay.getInstance().init(activity);
		}
		
		// Plugin loading runs last and does not depend on the provider checks above.
		initGooglePurchase(activity);
	}

	@Override
	public void pay(Activity activity, EfunPayEntity efunPayEntity) {
		// Without a user id the request is dropped after logging a message asking the user to log
		// in first, and mEfunPay keeps whatever an earlier call left.
		if (EfunStringUtil.isEmpty(efunPayEntity.getUserId())) {
			EfunLogUtil.logE("efun", "请先进行登录操作");
			return;
		}
		if(googlePruch != null)
			efunPayEntity.setGoolgePruch(googlePruch);

		// Each accepted call replaces the previous delegate, so a result that arrives later for an
		// older request goes to the newest delegate.
		mEfunPay = EfunPayFactory.getInstance().create(activity, efunPayEntity);
		mEfunPay.pay(activity, efunPayEntity);

	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (mEfunPay != null) {
			mEfunPay.onActivityResult(activity, requestCode, resultCode, data);
		}

	}

	@Override
	public void onDestroy(Activity activity) {
		if (EfunSDKUtil.isBluemobileImp(activity)) {
			EfunBluePayEntrance.getInstance().blueExit();
		}
		if(EfunConfigUtil.isAmazon(activity)){
			EAmazonPayImpl.getInstance().onDestroy(activity);
		}
		
		if (EfunSDKUtil.isUPayImp(activity)) {
			EfunUPayImpl.getInstatnce().onDestroy(activity);
		}
	}

	@Override
	public void onPause(Activity activity) {
		// Pause and resume pair the Amazon check with the THPlus check, which init does not use.
		if (EfunSDKUtil.isTHPlusImp(activity)) {
			EfunMOLSEAPlusEntrance.getInstance().onPause();
		}
		if (EfunConfigUtil.isAmazon(activity)) {
			EAmazonPayImpl.getInstance().onPause(activity);
		}
	}

	@Override
	public void onStop(Activity activity) {
		super.onStop(activity);
		if(EfunConfigUtil.isAmazon(activity)){
			EAmazonPayImpl.getInstance().onStop(activity);
		}
	}

	@Override
	public void onResume(Activity activity) {
		if (EfunSDKUtil.isTHPlusImp(activity)) {
			EfunMOLSEAPlusEntrance.getInstance().onResume();
		}
		if(EfunConfigUtil.isAmazon(activity)){
			EAmazonPayImpl.getInstance().onResume(activity);
		}
	}

	@Override
	public void checkPayOrderPurchase(Activity activity,EfunCheckPayOrdersEntity efunCheckPayOrdersEntity) {
		// The same user-id rule as pay applies here, and a rejected check leaves mEfunPay
		// unchanged.
		if (EfunStringUtil.isEmpty(efunCheckPayOrdersEntity.getUserId())) {
			EfunLogUtil.logE("efun", "请先进行登录操作");
			return;
		}
		// 具体渠道处理
		mEfunPay = EfunPayFactory.getInstance().create(activity, efunCheckPayOrdersEntity);
		mEfunPay.checkPayOrderPurchase(activity,efunCheckPayOrdersEntity);

	}
	
	public void setRoleInfo(Activity activity, EfunBaseEntity base){
		String gameCode = EfunResConfiguration.getGameCode(activity);
		// Role details go straight to EfunGooglePay with the configured game code; this touches
		// neither mEfunPay nor the loaded plugin.
		EfunGooglePay.setUpGooglePay(activity, base.getUserId(), gameCode, base.getServerCode(), 
				base.getRoleId(), base.getRoleName(), base.getRoleLevel());
	}

}
