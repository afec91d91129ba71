/*
 * Looks resources up by name in the app's own package through Resources.getIdentifier, and reads
 * manifest meta-data. Each find...IdByName helper fixes the resource type, so
 * findLayoutIdByName(ctx, "main") looks up layout/main. An id of 0 tells the caller the resource
 * is absent, and findStringByName turns that 0 into "" instead of calling getString.
 */
package com.talnora.core.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Resources of the app looked up by name. An id is 0 and a string "" when the name is missing.
 */
public class EfunResourceUtil {

    public static int getResourcesIdByName(Context context, String type, String name) {
        // A null context or an empty name returns 0 at once, without touching Resources.
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        // getIdentifier itself returns 0 for an unknown name or type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int findViewIdByName(Context context, String name) { return getResourcesIdByName(context, "id", name); }

    public static int findLayoutIdByName(Context context, String name) { return getResourcesIdByName(context, "layout", name); }

    public static int findDrawableIdByName(Context context, String name) { return getResourcesIdByName(context, "drawable", name); }

    public static int findColorIdByName(Context context, String name) { return getResourcesIdByName(context, "color", name); }

    public static int findStringIdByName(Context context, String name) { return getResourcesIdByName(context, "string", name); }

    public static int findDimenIdByName(Context context, String name) { return getResourcesIdByName(context, "dimen", name); }

    public static int findArrayIdByName(Context context, String name) { return getResourcesIdByName(context, "array", name); }

    public static String findStringByName(Context context, String name) {
        int id = findStringIdByName(context, name);
        return id == 0 ? "" : context.getString(id);
    }

    /** The application's manifest meta-data value as text, "" when absent. */
    public static String getApplicationMetaData(Context context, String key) {
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares no meta-data at all. A value of any
            // type, such as an integer, comes back through toString.
            Object value = data == null ? null : data.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
