/*
 * Stand-in for the Firebase wrapper module (com.talnora.google.EfunGoogleProxy): Firebase
 * Analytics and FCM topics. Nothing is sent: each analytics event is kept as "name {params}" and
 * the subscribed topics as a set (string efunGameCode is the default topic), so a run or a test
 * can read them.
 */
package com.talnora.google;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class EfunGoogleProxy {
    public static class EfunFirebaseAnalytics {
        private static final List<String> EVENTS = new ArrayList<>();

        /** The events logged so far. */
        public static synchronized List<String> events() {
            return new ArrayList<>(EVENTS);
        }

        public static synchronized void logEvent(Context context, String name, Bundle params) {
            TreeMap<String, Object> values = new TreeMap<>();
            if (params != null) {
                for (String key : params.keySet()) {
                    values.put(key, params.get(key));
                }
            }
            EVENTS.add(name + " " + values);
            System.out.println("FIREBASE <- " + name + " " + values);
        }
    }

    public static class EfunFcmHelper {
        private static final Set<String> TOPICS = new TreeSet<>();

        /** The topics subscribed to. */
        public static synchronized Set<String> topics() {
            return new TreeSet<>(TOPICS);
        }

        public static void subscribeToTopic(Context context) {
            subscribeToTopic(context, gameCode(context));
        }

        public static synchronized void subscribeToTopic(Context context, String topic) {
            TOPICS.add(topic);
        }

        public static void unsubscribeToTopic(Context context) {
            unsubscribeToTopic(context, gameCode(context));
        }

        public static synchronized void unsubscribeToTopic(Context context, String topic) {
            TOPICS.remove(topic);
        }

        private static String gameCode(Context context) {
            int id = context.getResources().getIdentifier("efunGameCode", "string", context.getPackageName());
            return id == 0 ? "" : context.getString(id);
        }
    }
}
