/*
 * Exercises the home screen: the first-run category dialog, the settings dialog, the nearby strip,
 * card styling, the drawer's lists and sharing a followed tournament. Each test seeds the server's
 * Tournament collection with documents from tournament, launches MainActivity (often through home,
 * which stores M_12 and waits for the strip), then drives the views. Results are checked in the
 * stored criteria and last-query value in Info, in OneSignal's tags read by reflection, and in
 * rows written to the cache and bracket content providers. reset clears the sign-in,
 * MainActivity.currentUser, the tags map and the collection before each test.
 */
package veltavo.tennis;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.onesignal.OneSignal;

import org.bson.Document;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import veltavo.tennis.ContentProvider.BracketContents;
import veltavo.tennis.ContentProvider.CacheContents;
import veltavo.tennis.Utils.Info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: the home, its first run, settings and the drawer, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest extends ServerTest {

    /**
     * Milliseconds in one day: 24 × 3600 × 1000 = 86,400,000.
     */
    static final long DAY = 24L * 3600 * 1000;
    /**
     * Read once when the class loads, so every document's lastModified and the lastQueryValue
     * assertion refer to the same instant.
     */
    static final long NOW = System.currentTimeMillis();

    @Before
    public void reset() throws Exception {
        FirebaseAuth.getInstance().signOut();
        MainActivity.currentUser = null;
        // The tags map is static inside OneSignal and survives between tests, so it is emptied
        // here.
        tags().clear();
        // An empty filter matches every document, so the collection starts empty.
        server.collection("Tournament").deleteMany(new Document());
    }

    /** A tournament in the shape the creation wizard posts, for one category ("M_12"), its week starting at start. */
    static Document tournament(String title, String category, long start) {
        // "M_12" splits into ["M", "12"], giving the match selection "U_12_M_S"; a category
        // without an underscore would throw ArrayIndexOutOfBoundsException.
        String[] c = category.split("_");
        return new Document("title", title).append("address", "Club Road 1")
                .append("loc", Arrays.asList(12.9, 77.6))
                .append("contact", Arrays.asList(new Document("title", "Phone").append("value", "123")))
                .append("tor_week", new Document("week_start", start).append("week_end", start + 6 * DAY))
                .append("categories", Arrays.asList(category))
                .append("match_selection", Arrays.asList("U_" + c[1] + "_" + c[0] + "_S"))
                .append("info", Arrays.asList(new Document("title", "Prize Details").append("value", "Cup")))
                .append("extra", new ArrayList<>())
                .append("lastModified", NOW)
                .append("organizers", Arrays.asList("org@example.com"));
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> tags() throws Exception {
        // Reads OneSignal's private static "tags" field by reflection; get(null) works because the
        // field is static.
        Field field = OneSignal.class.getDeclaredField("tags");
        field.setAccessible(true);
        return (Map<String, String>) field.get(null);
    }

    /**
     * Searches depth-first and returns the first TextView whose trimmed text matches, or null;
     * callers click the result directly, so a missing label fails the test with a
     * NullPointerException.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The home launched with M_12 stored, once its nearby strip has the stand-in's tournaments. */
    static MainActivity home() throws Exception {
        new Info(RuntimeEnvironment.getApplication()).storeCriteria("[\"M_12\"]");
        // Criteria are stored before launch, so the strip fills with M_12 tournaments.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView strip = (RecyclerView) activity.findViewById(R.id.my_recycler_view);
        waitFor(() -> strip.getVisibility() == View.VISIBLE && strip.getChildCount() > 0);
        return activity;
    }

    @Test
    public void firstRunChoosingMaleUnder12ListsItsTournamentInTheNearbyStrip() throws Exception {
        // Two tournaments in different categories; only the one matching the dialog's choice
        // should reach the strip.
        server.collection("Tournament").insertOne(tournament("Boys Open", "M_12", NOW + 10 * DAY));
        server.collection("Tournament").insertOne(tournament("Girls Cup", "F_14", NOW + 10 * DAY));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        DialogFragment first = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // The first-run dialog cannot be dismissed without choosing, and the drawer is already
        // open behind it.
        assertFalse(first.isCancelable());
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        int[] items = {R.id.home, R.id.create, R.id.nav_tournaments, R.id.nav_brackets, R.id.nav_share, R.id.nav_info};
        // Checks both how many items the drawer has and their order.
        assertEquals(items.length, menu.size());
        for (int i = 0; i < items.length; i++) assertEquals(items[i], menu.getItem(i).getItemId());
        View dialog = first.getView();
        // Male plus Under 12 is the M_12 category.
        withText(dialog, "Male").performClick();
        withText(dialog, "Under 12").performClick();
        dialog.findViewById(R.id.done).performClick();
        final RecyclerView strip = (RecyclerView) activity.findViewById(R.id.my_recycler_view);
        waitFor(() -> strip.getVisibility() == View.VISIBLE && strip.getChildCount() > 0);

        assertTrue(texts(strip).contains("Boys Open"));
        assertFalse(texts(strip).contains("Girls Cup"));
        // Choosing criteria subscribes to exactly one tag per chosen category.
        assertEquals(new HashSet<>(Arrays.asList("M_12")), tags().keySet());
        // the next query asks only for what changed after this download
        assertEquals(NOW, new Info(activity).getLastQueryValue());
    }

    @Test
    public void settingsShowsTheStoredCriteriaAndReplacesThemWithEveryGenderAgePair() throws Exception {
        server.collection("Tournament").insertOne(tournament("Boys Open", "M_12", NOW + 10 * DAY));
        MainActivity activity = home();
        // published before the home's download, in a category chosen below
        server.collection("Tournament").insertOne(tournament("Ladies Open", "F_19", NOW + 10 * DAY).append("lastModified", NOW - DAY));
        // An old tag that the new choice must replace.
        OneSignal.sendTag("M_12", "c");
        ((RecyclerView) activity.findViewById(R.id.my_recycler_view)).getChildAt(0).performClick();
        idle();
        // Opening a tournament and coming back leaves the home in front before settings opens.
        activity.onBackPressed();
        idle();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        idle();
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        View done = dialog.findViewById(R.id.done);
        // Alpha 1 marks a stored choice and 0.5 one that is not chosen.
        assertEquals(1f, withText(dialog, "Male").getAlpha(), 0);
        assertEquals(1f, withText(dialog, "Under 12").getAlpha(), 0);
        assertEquals(0.5f, withText(dialog, "Female").getAlpha(), 0);
        // Done stays disabled while nothing has changed.
        assertFalse(done.isEnabled());

        withText(dialog, "Under 12").performClick();
        // With no age chosen, Done remains disabled.
        assertFalse(done.isEnabled());
        withText(dialog, "Female").performClick();
        withText(dialog, "18+").performClick();
        withText(dialog, "35+").performClick();
        // Genders {Male, Female} and ages {18+, 35+} now form four pairs, which enables Done.
        assertTrue(done.isEnabled());
        done.performClick();
        idle();

        // Each gender–age pair becomes one criterion, males first: 18+ is stored as _19 and 35+ as
        // _35.
        assertEquals("[\"M_19\",\"M_35\",\"F_19\",\"F_35\"]", new Info(activity).getCriteria());
        // The tag set is replaced, so the M_12 tag sent above is gone.
        assertEquals(new HashSet<>(Arrays.asList("M_19", "M_35", "F_19", "F_35")), tags().keySet());
        final RecyclerView strip = (RecyclerView) activity.findViewById(R.id.my_recycler_view);
        // Ladies Open appears only if the new criteria trigger a query that is not limited to
        // changes since the last download.
        waitFor(() -> texts(strip).contains("Ladies Open"));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void cardsAreStyledByTheirWeekAndOfferDeleteOnceEndedAndShareUntilThen() throws Exception {
        // Weeks run six days: Ended covers NOW−20 to NOW−14 days, Running NOW−2 to NOW+4, and
        // Coming starts NOW+10.
        server.collection("Tournament").insertOne(tournament("Ended", "M_12", NOW - 20 * DAY));
        server.collection("Tournament").insertOne(tournament("Running", "M_12", NOW - 2 * DAY));
        server.collection("Tournament").insertOne(tournament("Coming", "M_12", NOW + 10 * DAY));
        MainActivity activity = home();
        activity.findViewById(R.id.more_tour).performClick();
        idle();
        RecyclerView list = (RecyclerView) activity.getFragmentByTag("veltavo.tennis.Fragment.BracketListViewFragment")
                .getView().findViewById(R.id.simple_recycler);
        // Counts laid-out children, which the tall screen makes equal to all three tournaments.
        assertEquals(3, list.getChildCount());

        card(list, "Ended", R.drawable.style_main_screen_2, true);
        card(list, "Running", R.drawable.style_main_screen, false);
        card(list, "Coming", R.drawable.style_main_screen_3, false);
    }

    @Test
    public void anUnverifiedAccountIsSignedOutAtTheStart() throws Exception {
        // Builds a user through the private three-argument constructor and plants it as
        // FirebaseAuth's currentUser, so the launch starts with an unverified account already
        // signed in.
        Constructor<FirebaseUser> user = FirebaseUser.class.getDeclaredConstructor(String.class, String.class, boolean.class);
        user.setAccessible(true);
        Field signedIn = FirebaseAuth.class.getDeclaredField("currentUser");
        signedIn.setAccessible(true);
        signedIn.set(FirebaseAuth.getInstance(), user.newInstance("new", "new@example.com", false));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(MainActivity.currentUser);
    }

    @Test
    public void theMoreListsNextPageJoinsTheListOnTheMainThread() throws Exception {
        // Eleven tournaments; the first page holds ten, as checked below.
        for (int i = 1; i <= 11; i++) server.collection("Tournament").insertOne(tournament("Cup " + i, "M_12", NOW + 10 * DAY));
        MainActivity activity = home();
        List<Runnable> worker = new ArrayList<>();
        // Background tasks are collected instead of run, so the test controls when the next page
        // loads.
        ShadowPausedAsyncTask.overrideExecutor(worker::add);
        activity.findViewById(R.id.more_tour).performClick();
        idle();
        RecyclerView list = (RecyclerView) activity.getFragmentByTag("veltavo.tennis.Fragment.BracketListViewFragment")
                .getView().findViewById(R.id.simple_recycler);
        // Reaching row 9, the last of the first page, queues exactly one load of the next page.
        list.scrollToPosition(9);
        idle();
        assertEquals(1, worker.size());
        worker.get(0).run(); // the next page's task, on its worker: the list the screen reads stays as it is
        // Running the task alone leaves the adapter unchanged; its rows join only when the main
        // looper runs below, giving 11.
        assertEquals(10, list.getAdapter().getItemCount());
        idle();
        assertEquals(11, list.getAdapter().getItemCount());
    }

    /** Checks the card's week colour, and that it offers delete once ended and share until then. */
    private static void card(RecyclerView list, String title, int style, boolean ended) {
        View card = withText(list, title);
        while (card.getParent() != list) card = (View) card.getParent();
        // Compares background colours because drawables cannot be compared directly; the title is
        // the failure message.
        assertEquals(title, color(list.getContext(), style), color(card.findViewById(R.id.styleable_layout).getBackground()));
        assertEquals(title, ended, card.findViewById(R.id.delete_button).getVisibility() == View.VISIBLE);
        assertEquals(title, !ended, card.findViewById(R.id.share).getVisibility() == View.VISIBLE);
    }

    private static int color(Context context, int drawable) {
        return color(context.getResources().getDrawable(drawable));
    }

    private static int color(Drawable drawable) {
        // Assumes a GradientDrawable and throws ClassCastException on any other drawable.
        return ((GradientDrawable) drawable).getColor().getDefaultColor();
    }

    /**
     * Reads only children that have been laid out, not every adapter item.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        return titles;
    }

    @Test
    public void drawerListsFollowedTournamentsMyTournamentsAndStoredDraws() throws Exception {
        server.collection("Tournament").insertOne(tournament("Followed", "M_12", NOW + 10 * DAY));
        server.collection("Tournament").insertOne(tournament("Mine", "M_12", NOW + 10 * DAY)
                .append("organizers", Arrays.asList("me@example.com")));
        // This address is the organiser of "Mine", so "Mine" alone appears under the create entry.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("me@example.com", "secret");
        MainActivity activity = home();
        ContentValues fav = new ContentValues();
        fav.put("fav", true); // as following it on its screen does
        // Marks as favourite every cache row whose stored result contains "Followed".
        activity.getContentResolver().update(CacheContents.Entries.CONTENT_URI, fav, "result LIKE '%Followed%'", null);
        // One draw whose last day has passed and one still running.
        storeDraw(activity, "Old draw", NOW - 5 * DAY);
        storeDraw(activity, "Live draw", NOW + DAY);

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Opens without animation; back must then close the drawer rather than finish the
        // activity.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        // Robolectric draws nothing, so the drawer's slide never runs: close it at once
        drawer.closeDrawer(GravityCompat.START, false);

        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        assertEquals(Arrays.asList("Followed"), listTitles(activity, nav, R.id.nav_tournaments));
        assertEquals(Arrays.asList("Mine"), listTitles(activity, nav, R.id.create));
        RecyclerView draws = list(activity, nav, R.id.nav_brackets);
        // The running draw is listed before the past one.
        assertEquals(Arrays.asList("Live draw", "Old draw"), Arrays.asList(
                texts(draws.getChildAt(0)).get(0), texts(draws.getChildAt(1)).get(0)));
        // Only the past draw can be deleted.
        assertEquals(View.GONE, draws.getChildAt(0).findViewById(R.id.delete).getVisibility());
        assertEquals(View.VISIBLE, draws.getChildAt(1).findViewById(R.id.delete).getVisibility());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the list's refill after a delete runs at once
        // Deletes the past draw, leaving one row after the refill.
        draws.getChildAt(1).findViewById(R.id.delete).performClick();
        idle();
        assertEquals(1, draws.getAdapter().getItemCount());

        // Back leaves the drawer's list and returns to the home fragment.
        activity.onBackPressed();
        idle();
        assertTrue(activity.getFragmentByTag("veltavo.tennis.Fragment.MainFragment").isVisible());
        // the home's following strip shares its tournament's text
        ((RecyclerView) activity.findViewById(R.id.following_recycle)).getChildAt(0).findViewById(R.id.share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text begins with a header line followed by the tournament's title.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("TOURNAMENT TITLE :\nFollowed\n"));
    }

    /**
     * Writes one bracket row straight through the content provider, with lastStored equal to
     * last_day.
     */
    private static void storeDraw(Context context, String name, long lastDay) {
        ContentValues draw = new ContentValues();
        draw.put("name", name);
        draw.put("parent_id", "t");
        draw.put("bracket_id", name);
        draw.put("m_lab_id", name);
        draw.put("fav", false);
        draw.put("last_day", lastDay);
        draw.put("lastStored", lastDay);
        draw.put("result", "{}");
        context.getContentResolver().insert(BracketContents.Entries.CONTENT_URI, draw);
    }

    /**
     * Each drawer entry used here shows a BracketListViewFragment, so its simple_recycler is
     * returned after idle lets the entry load.
     */
    private static RecyclerView list(MainActivity activity, NavigationView nav, int item) {
        activity.onNavigationItemSelected(nav.getMenu().findItem(item));
        idle();
        return (RecyclerView) activity.getFragmentByTag("veltavo.tennis.Fragment.BracketListViewFragment")
                .getView().findViewById(R.id.simple_recycler);
    }

    private static List<String> listTitles(MainActivity activity, NavigationView nav, int item) {
        return titles(list(activity, nav, item));
    }
}
