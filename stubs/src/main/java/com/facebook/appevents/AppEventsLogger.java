/*
 * Stand-in for the Facebook SDK's App Events logger (com.facebook.appevents.AppEventsLogger).
 * Nothing is sent: each event is kept, as "name" or "name value", with its parameters, in the
 * order logged, so a run or a test can read what the app would have reported.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.TreeSet;

public class AppEventsLogger {
    private static final List<String> EVENTS = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        if (!FacebookSdk.isInitialized()) {
            throw new IllegalStateException("The Facebook SDK has not been initialized");
        }
        return new AppEventsLogger();
    }

    /** The events logged so far. */
    public static synchronized List<String> events() {
        return new ArrayList<>(EVENTS);
    }

    public void logEvent(String eventName, Bundle parameters) {
        add(eventName, parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        add(eventName + " " + valueToSum, parameters);
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        add(AppEventsConstants.EVENT_NAME_PURCHASED + " " + amount.toPlainString() + " " + currency.getCurrencyCode(), null);
    }

    private static synchronized void add(String event, Bundle parameters) {
        StringBuilder line = new StringBuilder(event);
        if (parameters != null) {
            for (String key : new TreeSet<>(parameters.keySet())) {
                line.append(' ').append(key).append('=').append(parameters.get(key));
            }
        }
        EVENTS.add(line.toString());
        System.out.println("FACEBOOK EVENT <- " + line);
    }
}
