/*
 * Schedules the three one-off jobs that BgJobDispatcher serves, each named by the tag it switches
 * on. Every job needs a network, survives reboots (Lifetime.FOREVER), runs once and replaces any
 * pending job with the same tag, so scheduling again before the job runs still leaves a single
 * job.
 */
package veltavo.tennis.Job;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.Driver;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;

public class JobDispatcherUtilities {
    private static boolean sInitialized;
    public static final String REMINDER_JOB_TAG = "daily_reminder";

    /**
     * Starts the reminder job within 0 to 2 seconds once a network is available; the window is
     * given in seconds.
     */
    public static void scheduleforDaily(@NonNull final Context context){
        Driver driver=new GooglePlayDriver(context);
        FirebaseJobDispatcher dispatcher=new FirebaseJobDispatcher(driver);

        Job constraintReminderJob = dispatcher.newJobBuilder()
                .setService(BgJobDispatcher.class)
                .setTag(REMINDER_JOB_TAG)
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .setLifetime(Lifetime.FOREVER)
                .setRecurring(false)
                .setTrigger(Trigger.executionWindow(0, 2))
                .setReplaceCurrent(true)
                .build();
        dispatcher.schedule(constraintReminderJob);
        sInitialized = true;
    }

    /**
     * Called after a failed request is stored. Several stored requests need only one job, because
     * doPendingAction drains the whole table.
     */
    public static void schedulePendingAction(@NonNull final Context context){
        Driver driver=new GooglePlayDriver(context);
        FirebaseJobDispatcher dispatcher=new FirebaseJobDispatcher(driver);

        Job pendingJob = dispatcher.newJobBuilder()
                .setService(BgJobDispatcher.class)
                .setTag("pending_job")
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .setLifetime(Lifetime.FOREVER)
                .setRecurring(false)
                .setTrigger(Trigger.executionWindow(0, 5))
                .setReplaceCurrent(true)
                .build();
        dispatcher.schedule(pendingJob);
        sInitialized = true;
    }

    /**
     * data must carry the "data" string that tournamentUpdate parses. The tag is fixed and the
     * current job is replaced, so a second call before the first job runs keeps only the latest
     * extras.
     */
    public static void scheduleTournamentAction(@NonNull final Context context,Bundle data){
        Driver driver=new GooglePlayDriver(context);
        FirebaseJobDispatcher dispatcher=new FirebaseJobDispatcher(driver);

        Job tournamentJob = dispatcher.newJobBuilder()
                .setService(BgJobDispatcher.class)
                .setTag("tor_update")
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .setLifetime(Lifetime.FOREVER)
                .setRecurring(false)
                .setTrigger(Trigger.executionWindow(0, 5))
                .setReplaceCurrent(true)
                .setExtras(data)
                .build();
        dispatcher.schedule(tournamentJob);
        sInitialized = true;
    }
}
