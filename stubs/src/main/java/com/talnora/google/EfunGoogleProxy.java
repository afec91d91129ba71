/*
 * Stand-in for the Firebase wrapper module (com.talnora.google.EfunGoogleProxy): Firebase
 * Analytics and FCM topics. Nothing is sent: each analytics event is kept as "name {params}", so
 * a run or a test can read them; topics go to the FirebaseMessaging stand-in (string efunGameCode
 * is the default topic).
 */
package com.talnora.google;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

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
        public static void subscribeToTopic(Context context) {
            subscribeToTopic(context, gameCode(context));
        }

        public static void subscribeToTopic(Context context, String topic) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }

        public static void unsubscribeToTopic(Context context) {
            unsubscribeToTopic(context, gameCode(context));
        }

        public static void unsubscribeToTopic(Context context, String topic) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }

        private static String gameCode(Context context) {
            int id = context.getResources().getIdentifier("efunGameCode", "string", context.getPackageName());
            return id == 0 ? "" : context.getString(id);
        }
    }
}
