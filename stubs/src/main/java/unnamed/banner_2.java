/*
 * Stand-in for the banner library that MainActivity starts before anything else. The real one
 * can't be had; this one shows nothing and only notes that the banner was asked for.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

public class banner_2 {
    public static void showBanner(Activity activity) {
        Log.i("banner_2", "banner requested by " + activity.getClass().getName());
    }
}
