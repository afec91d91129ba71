/*
 * Stand-in for a Firebase Performance trace (com.google.firebase.perf.metrics.Trace): it times
 * itself and counts its counters; nothing is sent, the trace prints itself when it stops.
 */
package com.google.firebase.perf.metrics;

import java.util.Map;
import java.util.TreeMap;

public class Trace {
    private final String name;
    private final Map<String, Long> counters = new TreeMap<>();
    private long started;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        started = System.currentTimeMillis();
    }

    public synchronized void incrementCounter(String counter) {
        counters.merge(counter, 1L, Long::sum);
    }

    public synchronized void stop() {
        System.out.println("FIREBASE PERF <- " + name + " " + (System.currentTimeMillis() - started) + " ms " + counters);
    }
}
