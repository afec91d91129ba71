package epd.utils.log;

import android.util.Log;

/** The platform centre's log lines, under the tag "platform". */
public class PlatformLogUtil {
    public static void logI(String msg) {
        Log.i("platform", String.valueOf(msg));
    }
}
