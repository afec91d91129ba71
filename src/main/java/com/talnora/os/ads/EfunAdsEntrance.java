/*
 * Sends app lifecycle notices and purchase, checkout and registration events to ad tracking. The
 * lifecycle hooks only log, except efunS2SRunEvery, which also calls two AdvertUtil helpers. Each
 * Facebook method builds its event data first. If the SDK is already initialized, it logs through
 * AppEventsLogger at once. If not, it starts SDK initialization and logs the same event from the
 * InitializeCallback, so an early call still reaches the SDK. One shared instance comes from
 * getInstance.
 */
package com.talnora.os.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.talnora.core.tools.EfunLogUtil;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class EfunAdsEntrance {

    /**
     * Holds the shared instance; it is created on the first getInstance call and kept for the life
     * of the process.
     */
    private static EfunAdsEntrance efunAdsEntrance;
    
    /**
     * It is passed to Currency.getInstance, so it must stay a valid ISO 4217 code, or that call
     * throws IllegalArgumentException.
     */
    public static final String DEFAULT_CURRENCY = "USD";
    public static final String DEFAULT_CONTENT_TYPE = "product";
    
    /**
     * The context argument is ignored. Every call after the first returns the same object.
     */
    public static  EfunAdsEntrance getInstance(Context context){
        if(null == efunAdsEntrance){
            efunAdsEntrance = new EfunAdsEntrance();
        }
        return efunAdsEntrance;
    }

    public void efunS2SRunEvery(Context context) {
        EfunLogUtil.logD("ads", "efunS2SRunEvery");
        
        // Runs the AppsFlyer helper and then the Facebook helper on every call, in that order.
        AdvertUtil.AdsAppflyer.appFlyer(context);
        
        AdvertUtil.AdsFacebook.facebook(context);
        
    }

    /**
     * 通知销毁
     * 
     */
    public void efunS2SonDestroy(Context context) {
        EfunLogUtil.logD("ads", "efunS2SonDestroy");

    }

    /**
     * 只执行一次的通知
     * 
     */
    public void efunS2SResultRunOnlyOne(Context context) {
        EfunLogUtil.logD("ads", "efunS2SResultRunOnlyOne");
        

    }

    public void efunGAonReceive(Context context, Intent intent) {
        EfunLogUtil.logD("ads", "efunGAonReceive");
        
        
    }

    public void efunOnlyOnceForADS(Context context, Intent finish2, int flag) {
        EfunLogUtil.logD("ads", "efunOnlyOnceForADS");
    }

    public void efunS22onStopServic(Context context, Intent intent) {
        Log.e("ads", "efunS22onStopServic");
        EfunLogUtil.logD("ads", "efunGAonReceive");
        

    }
   
    public void efunFbLogPurchase(final Context context,final String price){
    	EfunLogUtil.logD(" ===price:" + price);
    	// Returns quietly when the context is null or the price is empty. Otherwise the price must
    	// parse as a number, or Double.valueOf throws NumberFormatException.
    	if(null == context || TextUtils.isEmpty(price)){return;}
    	if(FacebookSdk.isInitialized()){
    		EfunLogUtil.logD("FacebookSdk.isInitialized()");
    		// The text price becomes a double and then a BigDecimal. For example, "4.99" is logged
    		// as a purchase of 4.99 USD.
    		AppEventsLogger.newLogger(context).logPurchase(BigDecimal.valueOf(Double.valueOf(price)), Currency.getInstance(DEFAULT_CURRENCY));
    	}else{
    		EfunLogUtil.logD("new FacebookSdk.isInitialized()");
    		// The application context is handed to initialization. The callback captures the final
    		// context and price, so the purchase is logged only after setup finishes.
    		FacebookSdk.sdkInitialize(context.getApplicationContext(), new FacebookSdk.InitializeCallback() {
                @Override
                public void onInitialized() {
                	AppEventsLogger.newLogger(context).logPurchase(BigDecimal.valueOf(Double.valueOf(price)), Currency.getInstance(DEFAULT_CURRENCY));
                }
            });
    	}
    	
    }
    /**
     * @param price 价格计量单位 美元
     */
    public void efunFbLogPurchase(final Context context,final String productID,final String price) {
    	EfunLogUtil.logD("productID:" + productID + " ===price:" + price);
    	// Both the product ID and the price are required; if either is empty, nothing is logged.
    	if(null == context || TextUtils.isEmpty(productID) || TextUtils.isEmpty(price)){return;}
    	// The bundle is built before the branch so that both the direct path and the callback path
    	// send the same parameters. It is final so the anonymous callback can capture it.
    	final Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, AppEventsConstants.EVENT_PARAM_VALUE_YES);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, DEFAULT_CURRENCY);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, DEFAULT_CONTENT_TYPE);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productID);

        if(FacebookSdk.isInitialized()){
        	EfunLogUtil.logD("FacebookSdk.isInitialized()");
        	// The parsed price is the event's value to sum, and the bundle carries the currency
        	// and product ID.
        	AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, Double.valueOf(price), parameters);
        }else{
        	EfunLogUtil.logD("new FacebookSdk.isInitialized()");
        	FacebookSdk.sdkInitialize(context.getApplicationContext(), new FacebookSdk.InitializeCallback() {
                @Override
                public void onInitialized() {
                	AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, Double.valueOf(price), parameters);
                }
            });
        }
       
    }
    public void efunFbLogInitiatedCheckoutEvent(final Context context,final String productCode, final double price) {
        // Unlike the purchase methods, this method checks neither the context nor the product code
        // before building the event.
        final Bundle parameters = new Bundle();

        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productCode);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, DEFAULT_CONTENT_TYPE);
        parameters.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, 1);
        // Marks payment info as available only for a positive price. For example, 0.0 gives 0 and
        // 2.5 gives 1.
        parameters.putInt(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, price > 0 ? 1 : 0);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, DEFAULT_CURRENCY);
        if(FacebookSdk.isInitialized()){
        	EfunLogUtil.logD("FacebookSdk.isInitialized()");
        	AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, price, parameters);
        }else{
        	EfunLogUtil.logD("new FacebookSdk.isInitialized()");
        	FacebookSdk.sdkInitialize(context.getApplicationContext(), new FacebookSdk.InitializeCallback() {
                @Override
                public void onInitialized() {
                	AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, price, parameters);
                }
            });
        }
    }
    public void efunFbLogRegistrationEvent(final Context context,final String method) {
        final Bundle params = new Bundle();
        // The registration method is stored exactly as passed.
        params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, method);
        if(FacebookSdk.isInitialized()){
        	EfunLogUtil.logD("FacebookSdk.isInitialized()");
        	// Logged without a numeric value; only the registration method is attached.
        	AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);
        }else{
        	EfunLogUtil.logD("new FacebookSdk.isInitialized()");
        	FacebookSdk.sdkInitialize(context.getApplicationContext(), new FacebookSdk.InitializeCallback() {
                @Override
                public void onInitialized() {
                	AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);
                }
            });
        }
      
    }
    
    
}
