package epd.utils.tracke;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.talnora.google.EfunGoogleProxy;

/**
 * The platform centre's click tracking (category, action, label), sent through the SDK's
 * analytics as "platform_track" events between init and destory.
 */
public class TrackingUtils {
    private static Context context;

    public static void init(Activity activity) {
        context = activity.getApplicationContext();
    }

    public static void track(String category, String action, String label) {
        if (context == null) {
            return;
        }
        Bundle hit = new Bundle();
        hit.putString("category", category);
        hit.putString("action", action);
        hit.putString("label", label);
        EfunGoogleProxy.EfunFirebaseAnalytics.logEvent(context, "platform_track", hit);
    }

    public static void destory() {
        context = null;
    }
}
