package com.talnora.core.tools;

import android.util.Log;

/**
 * Test (developer) mode of the SDK: on when the log tag "efun" is loggable at DEBUG, which a
 * developer turns on with "setprop log.tag.efun DEBUG".
 */
public class EfunTestConfig {
    public static boolean isEfunTest() {
        return Log.isLoggable("efun", Log.DEBUG);
    }
}
