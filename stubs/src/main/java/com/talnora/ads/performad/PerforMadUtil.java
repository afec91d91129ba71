/*
 * Stand-in for the MAD performance-ads tracker module (com.talnora.ads.performad.PerforMadUtil).
 * Nothing is sent: each event tracked after onCreate is kept as "type event" so a run or a test
 * can read it.
 */
package com.talnora.ads.performad;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PerforMadUtil {
    private static final PerforMadUtil INSTANCE = new PerforMadUtil();
    private final List<String> events = new ArrayList<>();
    private boolean created;

    public static PerforMadUtil getInstance() {
        return INSTANCE;
    }

    /** The events tracked so far. */
    public synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    public synchronized void onCreate(Activity activity, boolean debug) {
        created = true;
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public synchronized void trackEvent(Activity activity, String type, String event) {
        if (created) {
            events.add(type + " " + event);
            System.out.println("MAD <- " + type + " " + event);
        }
    }

    /** A payment: kept as "type product price". */
    public synchronized void paymentEvent(Activity activity, String type, String product, double price) {
        trackEvent(activity, type, product + " " + price);
    }
}
