/*
 * Counts SDK usage events in memory. Each public tracking method builds a key from its arguments:
 * direction and message type with user or group, speaker, or call direction. It passes that key to
 * count, which bumps the key's counter in one shared concurrent map and logs the new value.
 * initMetricsSystem empties the map, so every count restarts from zero.
 */
package com.zenviro.arcvoice.utils;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Usage counters of the SDK (chat messages by type and direction, speaker use, calls ended),
 * kept in memory and logged as they change.
 */
public enum MetricsManager {
    INSTANCE;

    private static final String TAG = "MetricsManager";
    private final ConcurrentHashMap<String, AtomicInteger> counters = new ConcurrentHashMap<String, AtomicInteger>();

    public void initMetricsSystem() {
        counters.clear();
    }

    private void count(String key) {
        // computeIfAbsent makes one counter per key even under concurrent first calls; two group
        // messages of type "text" log "received.text.group = 2".
        AtomicInteger c = counters.computeIfAbsent(key, k -> new AtomicInteger());
        Log.v(TAG, key + " = " + c.incrementAndGet());
    }

    /**
     * senderId and senderName do not enter the key, so counts are per type and chat kind only.
     */
    public void chatMsgReceived(String type, boolean isChatroom, int senderId, String senderName) {
        count("received." + type + (isChatroom ? ".group" : ".user"));
    }

    public void chatMsgSent(String type, boolean isChatroom) {
        count("sent." + type + (isChatroom ? ".group" : ".user"));
    }

    public void trackSpeakerOn() {
        count("speakerOn");
    }

    public void callDisconnected(boolean incoming) {
        count(incoming ? "call.incoming.ended" : "call.outgoing.ended");
    }
}
