// Stand-in for Firebase JobDispatcher's Trigger (library not served): a window, in seconds from now,
// in which a job should run.
package com.firebase.jobdispatcher;

public class Trigger {
    private final int windowStart;
    private final int windowEnd;

    private Trigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    public static Trigger executionWindow(int windowStart, int windowEnd) {
        return new Trigger(windowStart, windowEnd);
    }
}
