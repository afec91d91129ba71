/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib). Nothing is sent: starting tracking
 * and its settings have nothing to do here, and each in-app event is kept as "name {values}" so a
 * run or a test can read it.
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

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** The in-app events tracked so far. */
    public synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    public void startTracking(Application application, String devKey) {
    }

    public void setAndroidIdData(String androidId) {
    }

    public void setGCMProjectNumber(Context context, String projectNumber) {
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(eventName + " " + (eventValues == null ? "{}" : new TreeMap<>(eventValues)));
        System.out.println("APPSFLYER <- " + events.get(events.size() - 1));
    }
}
