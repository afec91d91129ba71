/*
 * Stores key-value settings in a private preferences file through one shared instance from
 * getInstance. One Editor, created in the constructor, is reused by every setter, and each put is
 * committed synchronously before the setter returns. Getters without a default return "" for
 * strings, false for booleans and -1 for numbers. A stored -1 therefore cannot be told apart from
 * a missing key.
 */
package com.talnora.ads.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

public class AFSharedPreferencesUtil {
    private static final String SP_NAME="efun_game_af";
    /**
     * Built from the first Context passed to getInstance; later contexts are ignored.
     */
    private static AFSharedPreferencesUtil instance;
    private SharedPreferences sp;
    /**
     * Shared by all setters. Each put is committed at once, so no change waits for a later call.
     */
    private SharedPreferences.Editor editor;
    /**
     * Calling the constructor directly makes a separate instance with its own Editor on the same
     * file.
     */
    public AFSharedPreferencesUtil(Context context){
        sp = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public static AFSharedPreferencesUtil getInstance(Context context){
        if(instance==null){
            instance = new AFSharedPreferencesUtil(context);
        }
        return instance;
    }

    public void setStringSp(String key,String value){
        if(editor!=null){
            editor.putString(key,value).commit();
        }
    }

    public String getStringSp(String key){
        if(sp!=null){
            return sp.getString(key,"");
        }
        return "";
    }

    public String getStringSp(String key,String value){
        if(sp!=null){
            return sp.getString(key,value);
        }
        return value;
    }

    public void setIntegerSp(String key,int value){
        if(editor!=null){
            editor.putInt(key,value).commit();
        }
    }

    public int getIntegerSp(String key){
        if(sp!=null){
            return sp.getInt(key,-1);
        }
        return -1;
    }

    public int getIntegerSp(String key,int value){
        if(sp!=null){
            return sp.getInt(key,value);
        }
        return value;
    }

    public void setBooleanSp(String key,boolean value){
        if(editor!=null){
            editor.putBoolean(key,value).commit();
        }
    }

    public boolean getBooleanSp(String key){
        if(sp!=null){
            return sp.getBoolean(key,false);
        }
        return false;
    }

    public boolean getBooleanSp(String key,boolean value){
        if(sp!=null){
            return sp.getBoolean(key,value);
        }
        return value;
    }

    public void setLongSp(String key,long value){
        if(editor!=null){
            editor.putLong(key,value).commit();
        }
    }

    public long getLongSp(String key){
        if(sp!=null){
            return sp.getLong(key,-1);
        }
        return -1;
    }

    public long getLongSp(String key,long value){
        if(sp!=null){
            return sp.getLong(key,value);
        }
        return value;
    }

    public void setFloatSp(String key,float value){
        if(editor!=null){
            editor.putFloat(key,value).commit();
        }
    }

    /**
     * Like the int and long getters, a missing key yields -1, here as -1.0f.
     */
    public float getFloatSp(String key){
        if(sp!=null){
            return sp.getFloat(key,-1);
        }
        return -1;
    }

    public float getFloatSp(String key,float value){
        if(sp!=null){
            return sp.getFloat(key,value);
        }
        return value;
    }
}
