/*
 * Tests tournament search from the home screen. fill() drives the search form, search() waits for
 * the first page of SearchFragment's results, and titles() reads the card titles back in list
 * order. setUp empties the Tournament collection and stores an M_12 criteria and the last query
 * time. seed() takes its times from a static counter, so each later seed gets a larger
 * lastModified. The tests cover location, title words, age choices, paging by scrolling, retrying
 * a failed page, and the toast for a blank value.
 */
package veltavo.tennis.Fragment;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import android.database.Cursor;

import org.bson.Document;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import veltavo.tennis.ContentProvider.CacheContents;
import veltavo.tennis.MainActivity;
import veltavo.tennis.R;
import veltavo.tennis.ServerTest;
import veltavo.tennis.Utils.Info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Home "search": the form, SearchFragment and SearchAdapter against the stand-in's tournaments. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ServerTest {

    /**
     * Replaced on every fill(), so it always refers to the latest search's activity.
     */
    private MainActivity activity;
    /**
     * Set by search() to the results list that titles() reads.
     */
    private RecyclerView list;
    /**
     * A static counter that survives across test methods. Each seed takes the next value, so
     * lastModified strictly increases in seed order throughout the run.
     */
    private static long seeded = System.currentTimeMillis();

    @Before
    public void setUp() {
        // An empty filter matches every document, so each test sees only the tournaments it seeds
        // itself.
        server.collection("Tournament").deleteMany(new Document());
        Info info = new Info(RuntimeEnvironment.getApplication());
        // The criteria list holds M_12 only.
        info.storeCriteria("[\"M_12\"]");
        info.setLastQueryTime();
    }

    /** Seeds a tournament, later ones with a later lastModified (the order search lists them in). */
    private static void seed(String title, String address, String... categories) {
        // Post-increment returns the old value. If the counter is T, the first seed gets T and the
        // second gets T + 1.
        long now = seeded++;
        // week_end is set one day after week_start. Only M_12-style codes in categories decide the
        // age searches below.
        server.collection("Tournament").insertOne(new Document("title", title).append("address", address)
                .append("tor_week", new Document("week_start", now).append("week_end", now + 86400000L))
                .append("categories", Arrays.asList(categories)).append("match_selection", Arrays.asList("U_12_M_S"))
                .append("lastModified", now).append("organizers", Arrays.asList("org@example.com"))
                .append("contact", Arrays.asList(new Document("title", "Phone").append("value", "12345")))
                .append("info", Arrays.asList()).append("extra", Arrays.asList()));
    }

    /** Seeds "Cup 1" to "Cup 11", searches titles for "Cup" and returns the titles in order. */
    private List<String> searchElevenCups() throws Exception {
        // Eleven tournaments are enough for the results to run past the first page, as the scroll
        // test shows when the count grows beyond 12.
        List<String> all = new ArrayList<>();
        for (int i = 1; i <= 11; i++) {
            seed("Cup " + i, "Pune", "M_12");
            all.add("Cup " + i);
        }
        search("TOURNAMENT TITLE", "Cup");
        return all;
    }

    /** Opens the form from the home, fills it as a person does and presses search. */
    private void fill(String option, String value) {
        // A new activity is built for every search, so a second search in one test starts again
        // from the home screen.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.search).performClick();
        idle();
        Spinner options = activity.findViewById(R.id.main_spinner);
        // The option is chosen by the position of its text in search_options. Text that is not
        // there gives index -1.
        options.setSelection(Arrays.asList(activity.getResources().getStringArray(R.array.search_options)).indexOf(option));
        idle();
        // AGE uses a second spinner filled from age_array. Every other option types its value into
        // a text field.
        if (option.equals("AGE")) {
            ((Spinner) activity.findViewById(R.id.ans_spinner)).setSelection(
                    Arrays.asList(activity.getResources().getStringArray(R.array.age_array)).indexOf(value));
        } else {
            ((EditText) activity.findViewById(R.id.ans_textView)).setText(value);
        }
        activity.findViewById(R.id.search_button).performClick();
        idle();
    }

    /** Searches and waits for the first page. */
    private void search(String option, String value) throws Exception {
        fill(option, value);
        // list is taken from this search's fragment, so titles() never reads an earlier search's
        // results.
        final SearchFragment results = (SearchFragment) activity.getFragmentByTag(SearchFragment.class.getName());
        list = results.simple_recycler;
        // The adapter's progress dialog closing is the sign that the first page has arrived.
        waitFor(() -> !((SearchAdapter) list.getAdapter()).alertDialog.isShowing());
    }

    /** The titles of the result cards, scrolling down the list as a person does. */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A RecyclerView only binds rows near the visible area. Scrolling to each position
            // first ensures its view holder exists before it is read.
            list.scrollToPosition(i);
            idle();
            View card = list.findViewHolderForAdapterPosition(i).itemView;
            // Rows without a title view are skipped, so only tournament cards are counted.
            if (card.findViewById(R.id.title) != null)
                titles.add(String.valueOf(((TextView) card.findViewById(R.id.title)).getText()));
        }
        return titles;
    }

    @Test
    public void searchByLocationFindsTheTournamentsThere() throws Exception {
        seed("Spring Open", "Pune", "M_12");
        seed("Winter Cup", "Delhi", "M_12");
        // Only the tournament whose address is Pune matches; Delhi is left out.
        search("LOCATION", "Pune");
        assertEquals(Arrays.asList("Spring Open"), titles());

        // Opening a card shows the tournament view and stores the tournament's JSON in the cache
        // provider's result column.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertTrue(activity.getFragmentByTag(TournamentViewFragment.class.getName()).isVisible());
        Cursor cached = activity.getContentResolver().query(CacheContents.Entries.CONTENT_URI, null, null, null, null);
        assertTrue(cached.moveToFirst());
        assertTrue(cached.getString(cached.getColumnIndex("result")).contains("Spring Open"));
        cached.close();
    }

    @Test
    public void oneWordMatchesTheTitleSeveralWordsAnyWordOfTitleOrAddress() throws Exception {
        seed("Spring Open", "Pune", "M_12");
        seed("Winter Cup", "Delhi", "M_12");
        seed("Autumn Cup", "Mumbai", "M_12");
        // The lower-case word matches both Cup titles. They come back in seed order, that is, in
        // ascending lastModified.
        search("TOURNAMENT TITLE", "cup");
        assertEquals(Arrays.asList("Winter Cup", "Autumn Cup"), titles());
        // With two words, Spring Open matches by its title and Winter Cup by its address, Delhi.
        search("TOURNAMENT TITLE", "spring delhi");
        assertEquals(Arrays.asList("Spring Open", "Winter Cup"), titles());

        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // The drawer's home item must bring MainFragment back into view.
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.home));
        idle();
        assertTrue(activity.getFragmentByTag(MainFragment.class.getName()).isVisible());
    }

    @Test
    public void eachAgeFormFindsItsCategory() throws Exception {
        // Kids Cup has two age categories but must still be listed only once for Under 12.
        seed("Kids Cup", "Pune", "M_12", "F_12");
        seed("Open Cup", "Pune", "F_19");
        seed("Veterans Cup", "Pune", "M_35");
        search("AGE", "Under 12");
        assertEquals(Arrays.asList("Kids Cup"), titles());
        // The test expects "18 +" to find the F_19 tournament and "35 +" the M_35 one.
        search("AGE", "18 +");
        assertEquals(Arrays.asList("Open Cup"), titles());
        search("AGE", "35 +");
        assertEquals(Arrays.asList("Veterans Cup"), titles());
        search("AGE", "Under 8");
        TextView message = activity.getFragmentByTag(SearchFragment.class.getName()).getView().findViewById(R.id.errormsg);
        // An age with no tournaments shows "No Data" in errormsg instead of cards.
        assertEquals("No Data", String.valueOf(message.getText()));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilAShortOne() throws Exception {
        List<String> all = searchElevenCups();
        final SearchFragment results = (SearchFragment) activity.getFragmentByTag(SearchFragment.class.getName());
        // The first page gives 12 adapter items.
        assertEquals(12, list.getAdapter().getItemCount());
        // Showing the last row, position 11, triggers loading of the next page.
        list.scrollToPosition(11);
        waitFor(() -> list.getAdapter().getItemCount() > 12);
        assertEquals(all, titles());
        // Once a short page has loaded, the progress bar stays hidden.
        assertEquals(View.GONE, results.progress_bar.getVisibility());
    }

    @Test
    public void aFailedPageIsRetriedNotSkippedWhenTheLastRowIsShownAgain() throws Exception {
        List<String> all = searchElevenCups();
        TextView retry = activity.getFragmentByTag(SearchFragment.class.getName()).getView().findViewById(R.id.errormsg);
        // The scroll happens while the server cannot answer, so the next-page request fails and
        // the retry text appears.
        whileServerDown(() -> { // the next page fails
            list.scrollToPosition(11);
            waitFor(() -> retry.getVisibility() == View.VISIBLE);
        });
        titles(); // scrolled up and down to the last row again
        // After retrying, all eleven titles in order show that the failed page was loaded once,
        // with nothing skipped and nothing repeated.
        click(retry);
        waitFor(() -> list.getAdapter().getItemCount() > 12);
        assertEquals(all, titles());
    }

    @Test
    public void blankTextAsksForAValue() {
        // Whitespace alone counts as blank. A toast asks for a value and no results fragment is
        // added.
        fill("LOCATION", "  ");
        assertEquals("Enter a Value", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getFragmentByTag(SearchFragment.class.getName()));
    }
}
