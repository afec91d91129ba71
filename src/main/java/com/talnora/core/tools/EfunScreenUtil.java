/*
 * Keeps one shared instance whose width and height are refreshed from the context's display
 * metrics on each getInStance call, so later reads reflect the last fetch.
 */
package com.talnora.core.tools;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size in pixels, measured again each time the instance is fetched. */
public class EfunScreenUtil {
    private static EfunScreenUtil instance;
    private int pxWidth;
    private int pxHeight;

    /**
     * Synchronized so callers cannot interleave the creation and field updates.
     */
    public static synchronized EfunScreenUtil getInStance(Context context) {
        if (instance == null) {
            instance = new EfunScreenUtil();
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        instance.pxWidth = metrics.widthPixels;
        instance.pxHeight = metrics.heightPixels;
        return instance;
    }

    public int getPxWidth() {
        return pxWidth;
    }

    public int getPxHeight() {
        return pxHeight;
    }
}
