/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId). No Firebase
 * server can be had here: the device's push token is made on the device (a random id kept in the
 * app's preferences) and, when it is new, handed to the app's INSTANCE_ID_EVENT service, as
 * Firebase does. deleteInstanceId drops it, so the next getToken makes a new one.
 */
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.UUID;

public class FirebaseInstanceId {
    /** The action Firebase starts the app's token service with. */
    public static final String TOKEN_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences store(Context app) {
        return app.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
    }

    public synchronized String getToken() {
        Application app = ActivityThread.currentApplication();
        String token = store(app).getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + ":" + app.getPackageName();
            store(app).edit().putString("token", token).commit();
            System.out.println("FIREBASE <- new token " + token);
            Intent event = new Intent(TOKEN_EVENT).setPackage(app.getPackageName());
            List<ResolveInfo> services = app.getPackageManager().queryIntentServices(event, 0);
            if (services != null && !services.isEmpty()) {
                event.setComponent(new ComponentName(app.getPackageName(), services.get(0).serviceInfo.name));
                app.startService(event);
            }
        }
        return token;
    }

    public synchronized void deleteInstanceId() {
        store(ActivityThread.currentApplication()).edit().remove("token").commit();
    }
}
