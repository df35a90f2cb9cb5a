// Stand-in for Firebase JobDispatcher's GooglePlayDriver (library not served; Google Play's scheduler
// is a host service): runs a job at once by starting its JobService with an Intent of action
// ACTION_EXECUTE that carries the job's tag (extra "tag") and extras (extra "extras", a Bundle).
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public class GooglePlayDriver implements Driver {
    static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";
    static final String EXTRA_TAG = "tag";
    static final String EXTRA_EXTRAS = "extras";

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    @Override
    public int schedule(Job job) {
        Intent intent = new Intent(ACTION_EXECUTE).setClass(context, job.getService());
        intent.putExtra(EXTRA_TAG, job.getTag());
        intent.putExtra(EXTRA_EXTRAS, job.getExtras());
        context.startService(intent);
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }
}
