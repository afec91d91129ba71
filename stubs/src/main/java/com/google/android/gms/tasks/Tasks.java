/*
 * Stand-in for Google Play services' task factory (com.google.android.gms.tasks.Tasks): a task
 * already completed with its result; each listener is posted to the main thread.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> forResult(final T result) {
        return new Task<T>() {
            @Override
            public boolean isSuccessful() {
                return true;
            }

            @Override
            public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
                final Task<T> task = this;
                new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(task));
                return this;
            }
        };
    }
}
