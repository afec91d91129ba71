/*
 * Adapts the library Logger interface to android.util.Log, sending trace to verbose, debug to
 * debug, warn to warn, inform to info and error to error, all under the one tag given at
 * construction.
 */
package com.zenviro.arcvoice.client;

import android.util.Log;

import mobi.normerio.lib.log.Logger;

/**
 * implement Logger interface for android log
 */
public class AndroidLogger implements Logger {
    private String TAG;

    public AndroidLogger(String TAG) {
        this.TAG = TAG;
    }

    @Override
    public boolean isTraceEnabled() {
        // Reports false whatever the tag, so callers that check this first skip trace output,
        // although the trace methods still write to the verbose level.
        return (false);
    }

    @Override
    public void trace(String s) {
        Log.v(TAG, s);
    }

    @Override
    public void trace(String s, String ss) {
        // ss is the only format argument, so s should hold at most one specifier; for example
        // "id=%s" with "7" logs "id=7", while two specifiers make String.format throw.
        Log.v(TAG, String.format(s, ss));
    }

    @Override
    public void debug(String s) {
        Log.d(TAG, s);
    }

    @Override
    public void debug(String s, String ss) {
        Log.d(TAG, String.format(s, ss));
    }

    @Override
    public void debug(String s, Throwable throwable) {
        Log.d(TAG, s, throwable);
    }

    @Override
    public void warn(String s) {
        Log.w(TAG, s);
    }

    @Override
    public void warn(String s, Throwable throwable) {
        Log.w(TAG, s, throwable);
    }

    @Override
    public void inform(String s) {
        Log.i(TAG, s);
    }

    @Override
    public void inform(String s, Throwable throwable) {
        Log.i(TAG, s, throwable);
    }

    @Override
    public void error(String s) {
        Log.e(TAG, s);
    }

    @Override
    public void error(String s, Throwable throwable) {
        Log.e(TAG, s, throwable);
    }
}
