package com.talnora.core.db;

import android.content.Context;
import android.content.SharedPreferences;

/** Simple stored values, one preferences file per name ("Efun.db", "platform.db"). */
public class EfunDatabase {
    private static SharedPreferences file(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getSimpleString(Context context, String file, String key) {
        return file(context, file).getString(key, "");
    }

    public static long getSimpleLong(Context context, String file, String key) {
        return file(context, file).getLong(key, 0);
    }

    public static int getSimpleInteger(Context context, String file, String key) {
        return file(context, file).getInt(key, 0);
    }

    public static void saveSimpleInfo(Context context, String file, String key, String value) {
        file(context, file).edit().putString(key, value).commit();
    }

    public static void saveSimpleInfo(Context context, String file, String key, long value) {
        file(context, file).edit().putLong(key, value).commit();
    }

    public static void saveSimpleInteger(Context context, String file, String key, int value) {
        file(context, file).edit().putInt(key, value).commit();
    }
}
