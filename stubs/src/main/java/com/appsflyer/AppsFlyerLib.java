/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib). Nothing is sent: tracking starts
 * with the dev key, and each in-app event is kept as "name {values}" so a run or a test can read
 * it.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private final List<String> events = new ArrayList<>();
    private String devKey;
    private String androidId;
    private String gcmProjectNumber;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** The in-app events tracked so far. */
    public synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    public synchronized void startTracking(Application application, String devKey) {
        this.devKey = devKey;
    }

    public synchronized void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    public synchronized void setGCMProjectNumber(Context context, String projectNumber) {
        this.gcmProjectNumber = projectNumber;
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(eventName + " " + (eventValues == null ? "{}" : new TreeMap<>(eventValues)));
        System.out.println("APPSFLYER <- " + events.get(events.size() - 1));
    }
}
