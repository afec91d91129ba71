/*
 * Keeps the next-day-login flag, the first-login time and per-channel registration flags in the
 * shared preferences instance. It also tests whether a saved time falls within the second day
 * after it.
 */
package com.talnora.ads.appsflyer;

import android.content.Context;

import com.talnora.core.tools.EfunLogUtil;

public class AFUtil {
    private static final String TAG="efunAFLog";
    private static final String AF_NEXTDAYLOGIN="af_nextdaylogin";
    private static final String AF_NEXTDAYLOGIN_TIME="af_nextdaylogin_time";
    public static boolean getNextDayLoginState(Context context){
        return AFSharedPreferencesUtil.getInstance(context).getBooleanSp(AF_NEXTDAYLOGIN,false);
    }
    public static void setNextDayLoginState(Context context,boolean present){
        AFSharedPreferencesUtil.getInstance(context).setBooleanSp(AF_NEXTDAYLOGIN,present);
    }
    public static long getNextDayLoginTime(Context context){
        return AFSharedPreferencesUtil.getInstance(context).getLongSp(AF_NEXTDAYLOGIN_TIME,0);
    }
    public static void setNextDayLoginTime(Context context,long currentTime){
        AFSharedPreferencesUtil.getInstance(context).setLongSp(AF_NEXTDAYLOGIN_TIME,currentTime);
    }

    public static boolean isTimeSatisfy(Context context,long lastTime){
        // Milliseconds since lastTime. Both bounds are exclusive, so the window runs from just
        // over 24 hours (86,400,000) to just under 48 hours (172,800,000). For example, a time
        // saved 30 hours ago gives 108,000,000 and returns true; exactly 24 hours gives false.
        long result = System.currentTimeMillis() - lastTime;
        EfunLogUtil.logI(TAG,"time result:"+result);
        if(result>86400000&&result<172800000){
            return true;
        }else{
            return false;
        }
    }

    /**
     * regKey is used directly as the preferences key, so each distinct key keeps its own flag in
     * the same file as the login data.
     */
    public static boolean getAddRegState(Context context, String regKey){
        return AFSharedPreferencesUtil.getInstance(context).getBooleanSp(regKey,false);
    }
    public static void setAddRegState(Context context,String regKey,boolean state){
        AFSharedPreferencesUtil.getInstance(context).setBooleanSp(regKey,state);
    }
}
