package com.dalsafen.game.window.util;

import android.content.Context;
import android.content.res.Configuration;

/** The screen's orientation. */
public class ResourceUtil {
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
