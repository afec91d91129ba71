/*
 * Stand-in for Google Play services' task (com.google.android.gms.tasks.Task): the result of an
 * asynchronous call; its listeners are called on the main thread once it completes.
 */
package com.google.android.gms.tasks;

public abstract class Task<T> {
    public abstract boolean isSuccessful();

    public abstract Task<T> addOnCompleteListener(OnCompleteListener<T> listener);
}
