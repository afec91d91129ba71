/*
 * Shows a short or long Android toast with the given text, as a thin wrapper over Toast.makeText.
 */
package com.talnora.core.tools;

import android.content.Context;
import android.widget.Toast;

public class EfunToast {
    public static void showS(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showL(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
