/*
 * Reads channel, naming and Twitter settings from string resources found by name at runtime
 * through EfunResourceUtil. Each getter resolves a resource ID and then reads its string. The
 * enable flag is true for any non-empty value, and partner and pay source fall back to "efun" when
 * their resource is empty.
 */
package com.talnora.os.constant;

import android.content.Context;
import android.text.TextUtils;

import com.talnora.core.tools.EfunResourceUtil;

public class AppUiConfiguration {
    public static boolean getChannelEnable(Context context){
        int id = EfunResourceUtil.findStringIdByName(context,"efunChannelEnable");
        // If the lookup does not yield a valid string resource ID, getString throws
        // Resources.NotFoundException.
        String value = context.getResources().getString(id);
        // Any non-empty text enables the channel, even "false"; only an empty string disables it.
        return !TextUtils.isEmpty(value);
    }

    public static String getChannelAdvertiser(Context context){
        int id  = EfunResourceUtil.findStringIdByName(context,"efunChannelAdvertiser");
        String value = context.getResources().getString(id);
        return value;
    }

    public static String getChannelPartner(Context context){
        int id  = EfunResourceUtil.findStringIdByName(context,"efunChannelPartner");
        String value = context.getResources().getString(id);
        // An empty partner value becomes "efun"; for example, "" returns "efun" and "abc" returns
        // "abc".
        if(TextUtils.isEmpty(value)){
            return "efun";
        }else{
            return value;
        }
    }

    public static String getChannelPayFrom(Context context){
        // The resource is looked up under the name "efunChannelPayForm".
        int id  = EfunResourceUtil.findStringIdByName(context,"efunChannelPayForm");
        String value = context.getResources().getString(id);
        if(TextUtils.isEmpty(value)){
            return "efun";
        }else{
            return value;
        }
    }
    
    public static String getPrefixName(Context context){
        int id  = EfunResourceUtil.findStringIdByName(context,"efunPrefixName");
        String value = context.getResources().getString(id);
        return value;
    }
    public static String getTwitterId(Context context){
        int id  = EfunResourceUtil.findStringIdByName(context,"twitterId");
        String value = context.getResources().getString(id);
        return value;
    }
    public static String getTwitterSecret(Context context){
        int id  = EfunResourceUtil.findStringIdByName(context,"twitterSecret");
        String value = context.getResources().getString(id);
        return value;
    }
}
