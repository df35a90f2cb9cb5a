/*
 * Exercises the app's background jobs and push handling end to end under Robolectric, against the
 * server that ServerTest starts. Each test seeds a Tournament document and triggers work the way
 * the app does: through JobDispatcherUtilities, a MainActivity launch, a push handed to
 * NotificationReceiver, or a tapped intent. runJob then takes the matching started-service intent
 * and runs BgJobDispatcher with it, and waitFor polls the main looper until the result shows. That
 * result is read from the cache, pending or Bracket tables, the Info preferences, or the server's
 * collections. setUp resets the shared state the tests depend on: the Tournament collection, the
 * Firebase session, the static MainActivity.currentUser, and the stored criteria and query time.
 */
package veltavo.tennis.Job;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationPayload;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;
import org.bson.types.ObjectId;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNotificationManager;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import veltavo.tennis.ContentProvider.BracketContents;
import veltavo.tennis.ContentProvider.CacheContents;
import veltavo.tennis.ContentProvider.PendingContract;
import veltavo.tennis.DrawActivity;
import veltavo.tennis.Fragment.TournamentViewFragment;
import veltavo.tennis.MainActivity;
import veltavo.tennis.R;
import veltavo.tennis.ServerTest;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.Info;
import veltavo.tennis.notification.NotificationReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** BgJobDispatcher's three jobs as the app starts them, and pushes from receipt to the screen they open. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest extends ServerTest {

    /**
     * One day in milliseconds, 86,400,000. Seeded week ends sit a whole number of days from now,
     * so eight days back is 691,200,000 ms before the current time.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    /**
     * JUnit makes a fresh instance for each test, so app and info are created again every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Info info = new Info(app);
    /**
     * The last BgJobDispatcher that runJob started. It stays null until runJob finds a matching
     * intent, so read it only after a successful runJob.
     */
    private BgJobDispatcher service;

    @Before
    public void setUp() {
        // Emptying the collection leaves each test's seeds as the only tournaments, which later
        // find().first() reads rely on.
        server.collection("Tournament").deleteMany(new Document());
        FirebaseAuth.getInstance().signOut();
        // currentUser is static and survives between tests, so it is cleared along with the
        // Firebase session.
        MainActivity.currentUser = null;
        // Criteria M_12 match the category that every seeded tournament carries.
        info.storeCriteria("[\"M_12\"]");
        // A query recorded just now is what stops a fresh MainActivity from starting the daily
        // job, as the three-hour test relies on.
        info.setLastQueryTime();
    }

    /** Stores a tournament on the stand-in and returns its id. */
    private String seed(String title, long lastModified, long weekEnd) {
        // Each call makes a new ObjectId, so seeding twice gives two distinct tournaments. The
        // week starts two days before weekEnd, so a weekEnd of now plus one day gives a week_start
        // of now minus one day.
        ObjectId id = new ObjectId();
        server.collection("Tournament").insertOne(new Document("_id", id).append("title", title).append("address", "Pune")
                .append("tor_week", new Document("week_start", weekEnd - 2 * DAY).append("week_end", weekEnd))
                .append("categories", Arrays.asList("M_12")).append("match_selection", Arrays.asList("U_12_M_S"))
                .append("lastModified", lastModified).append("organizers", Arrays.asList("org@example.com"))
                .append("contact", Arrays.asList(new Document("title", "Phone").append("value", "12345")))
                .append("info", Arrays.asList()).append("extra", Arrays.asList())
                .append("clay", "4").append("hard", "").append("grass", "").append("other", "").append("ball", "Slazenger")
                .append("fl", false));
        // The 24-character hex form is the key that cache rows carry in m_lab_id.
        return id.toHexString();
    }

    /** Puts the stand-in's tournament in the cache as the app stores a fetched one. */
    private void cache(String id) {
        // Reads the document back from the server, so the cached copy includes the generated _id
        // exactly as stored.
        Document document = server.collection("Tournament").find(new Document("_id", new ObjectId(id))).first();
        Bundle bundle = new Bundle();
        // RELAXED mode writes long fields such as lastModified as plain numbers. The one-element
        // array under result is the shape storeTournamentInfo is given.
        bundle.putString("result", "[" + document.toJson(JsonWriterSettings.builder().outputMode(JsonMode.RELAXED).build()) + "]");
        Constants.storeTournamentInfo(app, bundle);
    }

    private String cached(String id, String column) {
        // Looks up the cache row by the tournament's hex id and returns null when no row exists
        // yet, so a waitFor condition can poll before the job has written anything.
        Cursor cursor = app.getContentResolver().query(CacheContents.Entries.CONTENT_URI, null, "m_lab_id=?", new String[]{id}, null);
        String value = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(column)) : null;
        cursor.close();
        return value;
    }

    private int rows(Uri uri) {
        // Counts every row of the given provider table, with no selection.
        Cursor cursor = app.getContentResolver().query(uri, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** Runs the job the dispatcher stand-in was asked to start under this tag; false if none was. */
    private boolean runJob(String tag) {
        // Drains the queue of started-service intents in order. Any non-matching intent ahead of
        // the match is consumed and lost, so a later runJob cannot find it.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (tag.equals(intent.getStringExtra("tag"))) {
                // Creates the service and starts it with flags 0 and start id 1. Its work carries
                // on after this returns, which is why the tests wait afterwards.
                service = Robolectric.buildService(BgJobDispatcher.class, intent).create().startCommand(0, 1).get();
                return true;
            }
        }
        // Reached when the queue empties without a match, meaning nothing asked for that job.
        return false;
    }

    private void push(JSONObject data, String title) {
        // Builds the OneSignal notification by hand and calls the receiver's notificationReceived
        // directly, so the test covers the app's handling from the payload onward.
        OSNotification notification = new OSNotification();
        notification.payload = new OSNotificationPayload();
        notification.payload.additionalData = data;
        notification.payload.title = title;
        new NotificationReceiver().notificationReceived(notification);
    }

    @Test
    public void dailyJobFillsTheCacheAndKeepsTheWatermarkWhenNothingIsNew() throws Exception {
        long lastModified = System.currentTimeMillis();
        String id = seed("Spring Open", lastModified, lastModified + DAY);
        JobDispatcherUtilities.scheduleforDaily(app);
        assertTrue(runJob(JobDispatcherUtilities.REMINDER_JOB_TAG));
        // The service stays up while its task runs, and stops when the task finishes the job.
        assertFalse(shadowOf(service).isStoppedBySelf());
        waitFor(() -> shadowOf(service).isStoppedBySelf() && cached(id, "result") != null);
        assertTrue(cached(id, "result").contains("Spring Open"));
        waitFor(() -> info.getLastQueryValue() == lastModified);

        info.storeCriteria("[\"M_12\"]");
        // The query time before the second run. The 5 ms sleep ensures a stamp taken by the job
        // differs from it.
        long before = info.getLastQueryTime();
        Thread.sleep(5);
        JobDispatcherUtilities.scheduleforDaily(app);
        assertTrue(runJob(JobDispatcherUtilities.REMINDER_JOB_TAG));
        waitFor(() -> info.getLastQueryTime() != before);
        // Nothing on the server is newer, so the value stays at the first run's lastModified even
        // though the time moved on.
        assertEquals(lastModified, info.getLastQueryValue());
    }

    @Test
    public void weeklyCleanUpUnfollowsWhatEndedMoreThanAWeekAgo() throws Exception {
        long now = System.currentTimeMillis();
        String old = seed("Old Open", now, now - 8 * DAY);
        String recent = seed("Recent Open", now, now - 6 * DAY);
        cache(old);
        cache(recent);
        ContentValues fav = new ContentValues();
        fav.put("fav", true);
        // A null selection updates every cache row, marking both tournaments as followed. SQLite
        // stores true as 1, which getString reads back as "1".
        app.getContentResolver().update(CacheContents.Entries.CONTENT_URI, fav, null, null);
        JobDispatcherUtilities.scheduleforDaily(app);
        assertTrue(runJob(JobDispatcherUtilities.REMINDER_JOB_TAG));
        // The daily job also runs the weekly clean-up, and the weekly query data leaving zero
        // shows that it has run.
        waitFor(() -> info.getWeelyQueryData() != 0);
        assertEquals("0", cached(old, "fav"));
        assertEquals("1", cached(recent, "fav"));
    }

    @Test
    public void mainActivityStartsTheDailyJobOnlyAfterThreeHours() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(runJob(JobDispatcherUtilities.REMINDER_JOB_TAG));
        // Writes straight into the preferences file named after the Info class, under the key the
        // three-hour check goes by.
        app.getSharedPreferences(Info.class.getName(), 0).edit()
                .putLong("last_u_t", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(3) - 60000).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(runJob(JobDispatcherUtilities.REMINDER_JOB_TAG));
    }

    @Test
    public void aFailedMessagePostIsQueuedAndReplayed() throws Exception {
        String id = seed("Spring Open", System.currentTimeMillis(), System.currentTimeMillis() + DAY);
        // Signs in as one of the seeded organizers before MainActivity is built, so the activity
        // starts with that user.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("org@example.com", "secret");
        cache(id);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((RecyclerView) activity.findViewById(R.id.my_recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.view_3);
        idle();
        activity.findViewById(R.id.write).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Chooser");
        ((EditText) dialog.getView().findViewById(R.id.edit_text)).setText("Courts open at 8");
        int closedPort;
        // Opening a socket on port 0 gets a free port from the system. try-with-resources closes
        // it at once, so nothing listens there when the post goes out.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Only the data address is switched; the push address set by ServerTest stays as it was.
        System.setProperty("tennis.server", "http://127.0.0.1:" + closedPort + "/api/1/databases/tennis/collections/");
        dialog.getView().findViewById(R.id.ok_button).performClick();
        idle();
        // The address is restored before waiting, so only the post from the click above went to
        // the closed port.
        System.setProperty("tennis.server", server.dataUrl());
        waitFor(() -> rows(PendingContract.Entries.CONTENT_URI) == 1);

        assertTrue(runJob("pending_job"));
        // Replays the queued post. The wait ends once the message array appears on the tournament.
        waitFor(() -> server.collection("Tournament").find().first().get("message") != null);
        List<?> messages = (List<?>) server.collection("Tournament").find().first().get("message");
        assertEquals("Courts open at 8", ((Document) messages.get(0)).getString("msg"));
        assertEquals(0, rows(PendingContract.Entries.CONTENT_URI));

        // The newest push the server received must target the tournament's id through its first
        // filter, with the action tor_msg.
        Document sent = server.pushes().get(server.pushes().size() - 1);
        assertEquals(id, ((Document) sent.getList("filters", Document.class).get(0)).getString("key"));
        assertEquals("tor_msg", sent.get("data", Document.class).getString("action"));
    }

    @Test
    public void aTorUpdatePushFetchesTheCachedTournamentAgain() throws Exception {
        long lastModified = System.currentTimeMillis();
        String id = seed("Spring Open", lastModified, lastModified + DAY);
        cache(id);
        server.collection("Tournament").updateOne(new Document("_id", new ObjectId(id)),
                new Document("$set", new Document("title", "Spring Open 2").append("lastModified", lastModified + 1000)));
        push(new JSONObject().put("action", "tor_update").put("tor_id", id).put("lastModified", lastModified + 1000),
                "New Draw Inserted - Spring Open");
        assertTrue(runJob("tor_update"));
        // Waits for the new title. The old title, Spring Open, does not contain Spring Open 2, so
        // the old row cannot end the wait early.
        waitFor(() -> cached(id, "result").contains("Spring Open 2"));
    }

    @Test
    public void aTorMsgNotificationOpensTheTournamentAtItsMessages() throws Exception {
        String id = seed("Spring Open", System.currentTimeMillis(), System.currentTimeMillis() + DAY);
        cache(id);
        push(new JSONObject().put("action", "tor_msg").put("b_id", id)
                .put("message", new JSONObject().put("DATE", System.currentTimeMillis()).put("msg", "Courts open at 8")),
                "Message from Spring Open");
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The receiver's notification is expected under id 0. Once the activity has handled the
        // tap, nothing may remain under that id.
        Notification shown = notifications.getNotification(0);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        idle();
        // The tap must open the tournament view on its view_3 tab, with the pushed message text
        // shown.
        assertTrue(activity.getFragmentByTag(TournamentViewFragment.class.getName()).isVisible());
        assertEquals(R.id.view_3, ((BottomNavigationView) activity.findViewById(R.id.navigation)).getSelectedItemId());
        assertEquals("Courts open at 8", ((TextView) activity.findViewById(R.id.message)).getText().toString());
        assertNull(notifications.getNotification(0));
    }

    @Test
    public void aBracketPushOpensTheFetchedDrawWhichCanBeFollowed() throws Exception {
        ObjectId id = new ObjectId();
        String tournament = new ObjectId().toHexString();
        // b_id joins the tournament's hex id, a number and an email with underscores. The cached
        // row must later hold just the tournament hex as parent_id.
        server.collection("Bracket").insertOne(new Document("_id", id).append("b_id", tournament + "_1500000000000_org@example.com")
                .append("info", new Document("last_day", System.currentTimeMillis() + DAY).append("sod", 1).append("final_count", 1)
                        .append("total_palyers", 4).append("file_name", "Men Singles A").append("title", "Spring Open").append("address", "Pune"))
                .append("details", Arrays.asList()));
        // The push's JSON goes in as a string extra named data, with only the action and the
        // bracket's id.
        Intent tap = new Intent(app, MainActivity.class).putExtra("data", "{\"action\":\"bracket\",\"b_id\":\"" + id.toHexString() + "\"}");
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        // The start of DrawActivity comes after asynchronous work, so the test polls for it rather
        // than reading it at once.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        DrawActivity draw = Robolectric.buildActivity(DrawActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        draw.onOptionsItemSelected(new RoboMenuItem(R.id.follow).setTitle(draw.getString(R.string.follow)));

        // The row is read straight away with no wait, so following must have written it by the
        // time onOptionsItemSelected returns.
        Cursor row = app.getContentResolver().query(BracketContents.Entries.CONTENT_URI, null, "m_lab_id=?", new String[]{id.toHexString()}, null);
        assertTrue(row.moveToFirst());
        // The row's name comes from the bracket's info.file_name.
        assertEquals("Men Singles A", row.getString(row.getColumnIndex("name")));
        assertEquals(tournament, row.getString(row.getColumnIndex("parent_id")));
        row.close();
    }
}
