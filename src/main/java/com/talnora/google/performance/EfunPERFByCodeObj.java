/*
 * Runs a unit of work inside a Firebase Performance trace. The constructor creates and starts the
 * trace, runs the subclass's doWork, then stops it. If creating the trace throws, tracing is
 * skipped but doWork still runs.
 */
package com.talnora.google.performance;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

public abstract class EfunPERFByCodeObj {

    private Trace myTrace = null;

    public EfunPERFByCodeObj(String traceName){
        try {
            myTrace = FirebasePerformance.getInstance().newTrace(traceName);
        } catch (Exception | Error e) {
        }

        if(myTrace != null){
            myTrace.start();
        }

        doWork();

        if(myTrace != null){
            myTrace.stop();
        }
    }

    public abstract void doWork();

    /**
     * Counters only work when a trace was created, and a call from inside doWork lands in the
     * started trace.
     */
    public void subResultType(String resultType){
        if(myTrace != null){
            myTrace.incrementCounter(resultType);
        }
    }

}
