/*
 * Stand-in for Firebase Cloud Messaging's topics (com.google.firebase.messaging.FirebaseMessaging).
 * Nothing is sent: the topics this device is subscribed to are kept as a set, so a run or a test
 * can read them.
 */
package com.google.firebase.messaging;

import java.util.Set;
import java.util.TreeSet;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new TreeSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** The topics subscribed to. */
    public synchronized Set<String> topics() {
        return new TreeSet<>(topics);
    }

    public synchronized void subscribeToTopic(String topic) {
        if (topics.add(topic)) {
            System.out.println("FCM <- subscribe " + topic);
        }
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        if (topics.remove(topic)) {
            System.out.println("FCM <- unsubscribe " + topic);
        }
    }
}
