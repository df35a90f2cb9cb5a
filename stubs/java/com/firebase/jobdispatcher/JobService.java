// Stand-in for Firebase JobDispatcher's JobService (library not served): a Service that turns the
// Intent GooglePlayDriver starts it with into onStartJob(JobParameters); jobFinished stops it, as
// does onStartJob returning false (no work left running).
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && GooglePlayDriver.ACTION_EXECUTE.equals(intent.getAction())) {
            if (!onStartJob(new JobParameters(intent.getStringExtra(GooglePlayDriver.EXTRA_TAG),
                    intent.getBundleExtra(GooglePlayDriver.EXTRA_EXTRAS), startId)))
                stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        stopSelf(job.startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
