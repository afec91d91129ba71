/*
 * Stand-in for the Adjust wrapper module (com.talnora.ads.adjust.EfunAdjustProxy) over the Adjust
 * SDK. The app token is string efunAdjustAppToken; nothing is sent: each event token tracked while
 * the session is started is kept so a run or a test can read it.
 */
package com.talnora.ads.adjust;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EfunAdjustProxy {
    private static final EfunAdjustProxy INSTANCE = new EfunAdjustProxy();
    private final List<String> events = new ArrayList<>();
    private String appToken;

    public static EfunAdjustProxy getInstance() {
        return INSTANCE;
    }

    /** The event tokens tracked so far. */
    public synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    public synchronized void initAdjust(Activity activity) {
        int id = activity.getResources().getIdentifier("efunAdjustAppToken", "string", activity.getPackageName());
        appToken = id == 0 ? "" : activity.getString(id);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public synchronized void adjustEventTracking(Context context, String eventToken) {
        if (appToken != null && !appToken.isEmpty()) {
            events.add(eventToken);
            System.out.println("ADJUST <- " + eventToken);
        }
    }

    /** A revenue event: kept as "token amount" (the last argument, a currency, may be null: USD). */
    public synchronized void adjustRevenueTracking(Context context, String eventToken, String amount, String currency) {
        if (appToken != null && !appToken.isEmpty()) {
            events.add(eventToken + " " + amount + " " + (currency == null ? "USD" : currency));
            System.out.println("ADJUST <- " + events.get(events.size() - 1));
        }
    }
}
