// Stand-in for Firebase JobDispatcher's Driver (library not served): what runs scheduled jobs.
package com.firebase.jobdispatcher;

public interface Driver {
    int schedule(Job job);
}
