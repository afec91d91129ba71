/*
 * Sends tracking events to AppsFlyerLib through one shared instance. startTracking starts the
 * library with the Application and the dev key, and the event methods then call trackEvent. The
 * once-only events (next-day login, actionB and per-channel registration) keep their sent flags in
 * preferences through AFUtil and AFSharedPreferencesUtil, so they stay sent across launches.
 * Purchase and game events are sent on each call.
 */
package com.talnora.ads.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class EfunAF {
    private static EfunAF mInstance;
    private static final String TAG="efunAFLog";
    public static final String EVENT_REGISTRATION="registration";//不分渠道
    public static final String AF_FB_REGISTER="af_fb_register";
    public static final String AF_EFUN_REGISTER="af_efun_register";
    public static final String AF_GOOGLE_REGISTER="af_google_register";
    public static final String AF_VK_REGISTER="af_vk_register";
    public static final String AF_MC_REGISTER="af_mc_register";
    public static final String AF_TWITTER_REGISTER="af_twitter_register";
    public static final String EVENT_FINISH_GUIDE="newRole_finishguide";//通用事件
    public static final String EVENT_NEXTDAYLOGIN="next_day_login";
    public static final String EVENT_R1="rl";//事件R1
    public static final String EVENT_V1="V1";//事件V1
    public static final String EVENT_V5="V5";//事件V5
    public static final String EVENT_15M="15m";
    public static final String EVENT_30M="30m";
    public static final String EVENT_45M="45m";

    public static final String ACTION_B="actionB";

    public static synchronized EfunAF getInstance(){
        if(mInstance==null){
            mInstance=new EfunAF();
        }
        return  mInstance;
    }

    /**
     * Builds a one-entry map from eventName to eventValue. Every caller here passes "", so the map
     * is {eventName: ""}.
     */
    private void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put(eventName, eventValue);
        AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValues);
        EfunLogUtil.logI(TAG,"sendTrackingWithEvent:has been complete");
    }

    //---------------------------------------SDK回调添加事件用
    //1、登录：next_day_login---------->sendTrackingWithEvent
    public void addNextDayLoginEvent(Context context){
        // True means the event was already sent; nothing here resets it.
        boolean added = AFUtil.getNextDayLoginState(context);
        if(!added){//如果为首次接入则不管；如果有则判断时间并添加，与否
            long lastLogintime=AFUtil.getNextDayLoginTime(context);
            // 0 is the default for a missing key and marks the first login. That time is saved and
            // nothing is sent.
            if(lastLogintime==0){
                long currentTime=System.currentTimeMillis();
                AFUtil.setNextDayLoginTime(context,currentTime);
                EfunLogUtil.logI(TAG,"addNextDayLoginEvent:first save time success");
            }else{
                EfunLogUtil.logI(TAG,"addNextDayLoginEvent:time="+lastLogintime);
                // The saved time is never updated, so only a login 24 to 48 hours after the first
                // one sends the event. For example, with the first login at 0 h, a login at 10 h
                // sends nothing and one at 30 h sends the event and sets the flag. If the next
                // login came at 50 h instead, no later login could send it.
                boolean timeSatisfy = AFUtil.isTimeSatisfy(context,  lastLogintime);//符合事件，记录成功，不符合则什么也不管
                if(timeSatisfy){
                    sendTrackingWithEvent(context, EVENT_NEXTDAYLOGIN, "");
                    AFUtil.setNextDayLoginState(context,true);
                    EfunLogUtil.logI(TAG,"addNextDayLoginEvent:add success");
                }else{
                    EfunLogUtil.logI(TAG,"addNextDayLoginEvent:time not satisfy");
                }
            }
        }else{
            EfunLogUtil.logI(TAG,"addNextDayLoginEvent:has been added");
        }
    }
    //2、actionB：只发送一次
    public void addReTortTrackingEvent(Context context) {
    		// Any non-empty stored value marks actionB as sent.
    		boolean isactionB=!TextUtils.isEmpty(AFSharedPreferencesUtil.getInstance(context).getStringSp(ACTION_B));
    		if (!isactionB) {
			EfunLogUtil.logI(TAG,"addReTortTrackingEvent");
			// The marker is saved before tracking, so the event is attempted at most once.
			AFSharedPreferencesUtil.getInstance(context).setStringSp(ACTION_B, ACTION_B);
			sendTrackingWithEvent(context, ACTION_B, "");
		}
    }
    //3、注册事件：每个regKey只记录一次，统一发送registration
    public void addRegisterEvent(Context context, String regKey) {
    		// An empty or null regKey is ignored. Each regKey is checked separately, but every one
    		// sends the same EVENT_REGISTRATION, so each new channel adds one more registration
    		// event.
    		if(!TextUtils.isEmpty(regKey)){
        		boolean addRegState = AFUtil.getAddRegState(context, regKey);
        		if(addRegState){
        			EfunLogUtil.logI(TAG,"addRegisterEvent:has been added--"+regKey);
        		}else{
        			sendTrackingWithEvent(context, EVENT_REGISTRATION, "");
			    		AFUtil.setAddRegState(context,regKey, true);
			    		EfunLogUtil.logI(TAG,"addRegisterEvent:add success--"+regKey);
        		}
        }
    }

    //---------------------------------------SDK自带事件添加使用

    public  void sendPurchaseEvent(Context context,String productId,String price){
        // The price String goes in unchanged as af_revenue, with the currency fixed to USD and a
        // fixed content type.
        EfunLogUtil.logI(TAG,"sendPurchaseEvent==productID:"+productId + "==price:"+price);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue",price );
        eventValue.put("af_content_type", "category_a");
        eventValue.put("af_content_id", productId);
        eventValue.put("af_currency", "USD");
        AppsFlyerLib.getInstance().trackEvent(context, "af_purchase",
                eventValue);
    }

    /**
     * 游戏方游戏事件添加使用
     */
    @Deprecated
    public void addGameTrackingEvent(Context context,String eventName){
        // An empty or null name sends nothing and only logs an error.
        if(!TextUtils.isEmpty(eventName)){
            sendTrackingWithEvent(context,eventName,"");
        }else{
            try {
                throw new NullPointerException();
            }catch (Exception e){
                EfunLogUtil.logE("efunAFLog"+"event value is null");
            }
        }
    }
    public void addGameTrackingEvent(Context context,String eventName,Map<String,Object> eventValues){
        if(!TextUtils.isEmpty(eventName)){
            AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValues);
        }else{
            try {
                throw new NullPointerException();
            }catch (Exception e){
                EfunLogUtil.logE("efunAFLog"+"event name is null");
            }
        }

    }



    public boolean isAppsflyer(Context context){
        // True only when the dev key string resource is non-empty; startTracking reads the same
        // resource.
        String appsflyerKey = EfunResourceUtil.findStringByName(context, "efunAppsflyerDevKey");
        return !TextUtils.isEmpty(appsflyerKey);
    }




    public void startTracking(Context context) {
        final String GCM_KEY = EfunResourceUtil.findStringByName(context, "efunGcmProjectNumber");
        // The GCM project number is set before tracking starts, and skipped when the resource is
        // empty.
        if (!TextUtils.isEmpty(GCM_KEY)) {
            AppsFlyerLib.getInstance().setGCMProjectNumber(context, GCM_KEY);
            EfunLogUtil.logI(TAG,"efunGcmProjectNumber:" + GCM_KEY);
        }
        String devKey = EfunResourceUtil.findStringByName(context, "efunAppsflyerDevKey");
        if (context != null && !TextUtils.isEmpty(devKey)) {
            Application application = null;
            // Only an Activity or a Service yields the Application here. An Application or any
            // other Context leaves application null, so tracking is not started.
            if (context instanceof Activity) {
                application = ((Activity) context).getApplication();
            } else if (context instanceof Service) {
                application = ((Service) context).getApplication();
            }
            if (application != null) {
                // The Android id is set ahead of startTracking.
                AppsFlyerLib.getInstance().setAndroidIdData(EfunLocalUtil.getLocalAndroidId(context));
                AppsFlyerLib.getInstance().startTracking(application, devKey);
            }
        }
    }


}
