/*
 * Tells whether this process, or the app calling it through IPC, holds a given permission.
 */
package com.talnora.core.tools;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {
    public static boolean hasSelfPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
