/*
 * Stand-in for a Firebase Cloud Messaging message (com.google.firebase.messaging.RemoteMessage),
 * read from the extras FCM delivers it in: "gcm.notification.title" and "gcm.notification.body"
 * make its notification part, every other key not reserved by FCM ("gcm.", "google.", from,
 * collapse_key) its data.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Notification notification;
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        Bundle b = extras == null ? new Bundle() : extras;
        String title = b.getString("gcm.notification.title");
        String body = b.getString("gcm.notification.body");
        notification = title == null && body == null ? null : new Notification(title, body);
        for (String key : b.keySet()) {
            if (!key.startsWith("gcm.") && !key.startsWith("google.") && !key.equals("from")
                    && !key.equals("collapse_key") && b.get(key) != null) {
                data.put(key, String.valueOf(b.get(key)));
            }
        }
    }

    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
