// Stand-in for Google Play services' Task (sign-in service not served here): an already finished
// result; a listener added to it is called at once.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult> {
    private final Exception exception;

    /** A successful task when exception is null, a failed one otherwise. */
    public Task(Exception exception) {
        this.exception = exception;
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }
}
