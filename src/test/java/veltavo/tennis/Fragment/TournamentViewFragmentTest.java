/*
 * Drives the tournament screen through the app the way a person reaches it, under Robolectric.
 * Each test puts one tournament document into the server's Tournament collection, launches
 * MainActivity, waits for the home's nearby strip to fill, and clicks the first card to open
 * TournamentViewFragment. The helpers feed into each other: tournament builds the JSON, start
 * inserts it and launches, openFromHome clicks the card and finds the fragment by its class-name
 * tag, and select switches bottom-navigation tabs. The collection, the Firebase sign-in, the
 * static MainActivity.currentUser and the stored criteria are shared between tests, so reset
 * clears them before each one.
 */
package veltavo.tennis.Fragment;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.bson.Document;
import org.bson.types.ObjectId;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import veltavo.tennis.MainActivity;
import veltavo.tennis.R;
import veltavo.tennis.ServerTest;
import veltavo.tennis.Utils.Info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The tournament screen, opened as a person opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TournamentViewFragmentTest extends ServerTest {
    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86400000L;
    private static final String ORGANIZER = "org@example.com";

    /** A tournament as the creation wizard posts it, for M_12; extra fields go before "organizers". */
    private static String tournament(String extra) {
        // The week is placed relative to the clock, from now + 864,000,000 ms (10 days) to now +
        // 1,382,400,000 ms (16 days), so the tournament lies in the future whenever the test runs.
        long now = System.currentTimeMillis();
        // extra is pasted in just before "organizers" with no comma of its own, so a caller must
        // end it with a comma; an empty string leaves a valid document.
        return "{\"title\":\"Summer Open\",\"address\":\"12 Court Road\",\"loc\":[18.52,73.85],"
                + "\"contact\":[{\"title\":\"Phone\",\"value\":\"98200\"}],"
                + "\"tor_week\":{\"week_start\":" + (now + 10 * DAY) + ",\"week_end\":" + (now + 16 * DAY) + "},"
                + "\"categories\":[\"M_12\"],\"match_selection\":[\"U_12_M_S\"],\"entry_details\":\"By mail\","
                + "\"info\":[{\"title\":\"Prize Details\",\"value\":\"Cups\"}],\"extra\":[],"
                + "\"entry\":{\"singles_head\":[],\"doubles_head\":[]},\"is_reg_en\":true,"
                + "\"clay\":\"2\",\"hard\":\"\",\"grass\":\"\",\"other\":\"\",\"ball\":\"Head\",\"fl\":true,"
                + "\"lastModified\":" + now + "," + extra + "\"organizers\":[\"" + ORGANIZER + "\"]}";
    }

    /**
     * Runs before every test so no test depends on what an earlier one left behind.
     */
    @Before
    public void reset() {
        server.collection("Tournament").drop();
        FirebaseAuth.getInstance().signOut();
        // The static field outlives any one activity, so it must be cleared by hand as well as
        // signing out.
        MainActivity.currentUser = null;
        // Storing M_12 makes the home's nearby query match the category that tournament() always
        // uses.
        new Info(RuntimeEnvironment.getApplication()).storeCriteria("[\"M_12\"]");
    }

    /** Starts the app with the tournament on the server and waits for the home's nearby strip. */
    private static RecyclerView start(MainActivity[] activity, String json) throws Exception {
        server.collection("Tournament").insertOne(Document.parse(json));
        activity[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView strip = activity[0].findViewById(R.id.my_recycler_view);
        // A child exists only once the download has finished and the card has been bound, so
        // clicks made after this reach a real card.
        waitFor(() -> strip.getChildCount() > 0);
        return strip;
    }

    /** As start, then opens the tournament from its card. */
    private TournamentViewFragment openFromHome(MainActivity[] activity, String json) throws Exception {
        // Each test that opens from home inserts a single tournament, so the first card is the one
        // under test.
        start(activity, json).getChildAt(0).performClick();
        idle();
        return (TournamentViewFragment) activity[0].getFragmentByTag(TournamentViewFragment.class.getName());
    }

    /**
     * idle lets the navigation listener swap the page before tournament_layout, whose contents
     * depend on the chosen tab, is read back.
     */
    private static View select(TournamentViewFragment tvf, int tab) {
        ((BottomNavigationView) tvf.getView().findViewById(R.id.navigation)).setSelectedItemId(tab);
        idle();
        return tvf.getView().findViewById(R.id.tournament_layout);
    }

    /**
     * tab is a menu item id; its view in the fragment is VISIBLE only while that tab is offered.
     */
    private static boolean shown(TournamentViewFragment tvf, int tab) {
        return tvf.getView().findViewById(tab).getVisibility() == View.VISIBLE;
    }

    /**
     * Throws if id is missing or is not a TextView, which fails the test.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void organiserPostsAMessageAndFollowsTheTournament() throws Exception {
        // Signs in with the address listed under organizers, which is what makes the write button
        // and the organiser tab appear.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(ORGANIZER, "secret");
        MainActivity[] activity = new MainActivity[1];
        TournamentViewFragment tvf = openFromHome(activity, tournament(""));
        // The _id is assigned by the insert, so it is read back to compare with the push's b_id.
        String id = server.collection("Tournament").find().first().getObjectId("_id").toHexString();

        View page = select(tvf, R.id.view_3);
        page.findViewById(R.id.write).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity[0].getSupportFragmentManager().findFragmentByTag("Chooser");
        // Pressing OK on an empty field only shows the toast; nothing is posted.
        dialog.getDialog().findViewById(R.id.ok_button).performClick();
        assertEquals("Please Enter a value", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.getDialog().findViewById(R.id.edit_text)).setText("Draws out tomorrow");
        dialog.getDialog().findViewById(R.id.ok_button).performClick();
        // Both the push and the stored message list arrive asynchronously, so the test waits for
        // both before checking either.
        waitFor(() -> server.pushes().size() == 1 && server.collection("Tournament").find().first().get("message") != null);
        assertEquals("Draws out tomorrow", text(page, R.id.message));
        // The counter reads position/total: one message gives 1/1.
        assertEquals("1/1", text(page, R.id.count_text));
        List<?> messages = (List<?>) server.collection("Tournament").find().first().get("message");
        assertEquals("Draws out tomorrow", ((Document) messages.get(0)).getString("msg"));
        Document push = (Document) server.pushes().get(0).get("data");
        assertEquals("tor_msg", push.getString("action"));
        assertEquals(id, push.getString("b_id"));
        // The organiser's tab stays and the draws tab stays away while the tabs change.
        assertTrue(shown(tvf, R.id.view_4));
        assertFalse(shown(tvf, R.id.view_5));

        View basic = select(tvf, R.id.view_1);
        // The follow button shows its new state in both a toast and its own label.
        basic.findViewById(R.id.notify).performClick();
        assertEquals("Following", ShadowToast.getTextOfLatestToast());
        assertEquals("Following", text(basic, R.id.notify));
        // Back returns to the home, whose following section now shows and holds the one followed
        // tournament.
        activity[0].onBackPressed();
        idle();
        RecyclerView following = activity[0].findViewById(R.id.following_recycle);
        assertEquals(View.VISIBLE, activity[0].findViewById(R.id.following_layout).getVisibility());
        assertEquals(1, following.getAdapter().getItemCount());
    }

    @Test
    public void aPlayerSeesTheDrawsButNotTheOrganiserTab() throws Exception {
        // This address is not among the organizers, so the organiser-only controls must stay
        // hidden.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("player@example.com", "secret");
        TournamentViewFragment tvf = openFromHome(new MainActivity[1],
                tournament("\"bracket\":[{\"name\":\"Boys U12 Main Draw\",\"b_id\":\"t_1797000000000_" + ORGANIZER + "\"}],"
                        + "\"extra\":[{\"title\":\"Parking\",\"value\":\"Gate [B]\"}],"));
        // The details list holds the info and the extra rows, whatever brackets their text has.
        assertEquals(2, ((RecyclerView) select(tvf, R.id.view_2).findViewById(R.id.simple_recycler)).getAdapter().getItemCount());

        View messages = select(tvf, R.id.view_3);
        assertEquals(View.GONE, messages.findViewById(R.id.write).getVisibility());
        assertFalse(shown(tvf, R.id.view_4));
        View draws = select(tvf, R.id.view_5);
        RecyclerView list = draws.findViewById(R.id.simple_recycler);
        // Without measure and layout the list creates no child views, and getChildAt(0) would
        // return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("Boys U12 Main Draw", text(list.getChildAt(0), R.id.title_1));
        assertFalse(shown(tvf, R.id.view_4));
    }

    @Test
    public void messagesPageUntilEitherEnd() throws Exception {
        // No one is signed in; the two messages are stored in the order given.
        TournamentViewFragment tvf = openFromHome(new MainActivity[1],
                tournament("\"message\":[{\"DATE\":1797000000000,\"msg\":\"first\"},{\"DATE\":1797100000000,\"msg\":\"second\"}],"));

        View page = select(tvf, R.id.view_3);
        // The page opens on the newest message, so it starts at 2/2.
        assertEquals("2/2", text(page, R.id.count_text));
        page.findViewById(R.id.right).performClick();
        // Moving right from the last message only shows End and keeps the position.
        assertEquals("End", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.left).performClick();
        assertEquals("first", text(page, R.id.message));
        assertEquals("1/2", text(page, R.id.count_text));
        // Clears the earlier End toast so the next assertion sees only the toast from the click
        // below.
        ShadowToast.reset();
        page.findViewById(R.id.left).performClick();
        assertEquals("End", ShadowToast.getTextOfLatestToast());
        // At the first message a left click shows End and the counter stays at 1/2.
        assertEquals("1/2", text(page, R.id.count_text));
    }

    @Test
    public void anInvitedTournamentWithNoCachedMessagesShowsItsCourts() throws Exception {
        // Builds the payload with action tor_invi and the tournament as data, its _id in
        // extended-JSON $oid form; nothing is inserted on the server.
        JSONObject invitation = new JSONObject().put("action", "tor_invi")
                .put("data", tournament("\"_id\":{\"$oid\":\"" + new ObjectId().toHexString() + "\"},"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("data", invitation.toString());
        // The payload goes in as the intent's "data" extra, and MainActivity opens the tournament
        // screen from it without the home's card.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        TournamentViewFragment tvf = (TournamentViewFragment) activity.getFragmentByTag(TournamentViewFragment.class.getName());

        View page = select(tvf, R.id.view_3);
        // With no messages the message box is hidden and the page shows court details instead:
        // clay "2", ball "Head" and fl true become the three lines checked.
        assertEquals(View.GONE, page.findViewById(R.id.message_box).getVisibility());
        String details = text(page, R.id.message_view);
        assertTrue(details, details.contains("Clay Court - 2") && details.contains("Balls - Head") && details.contains("Flood Light - Yes"));
    }
    @Test
    public void deletingMyEndedTournamentLeavesMyOtherListedOnce() throws Exception {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(ORGANIZER, "secret");
        // A second tournament, retitled and moved below so its week ended 25 days ago.
        Document ended = Document.parse(tournament("")).append("title", "Old Cup");
        long now = System.currentTimeMillis();
        ended.put("tor_week", new Document("week_start", now - 30 * DAY).append("week_end", now - 25 * DAY));
        server.collection("Tournament").insertOne(ended);
        MainActivity[] activity = new MainActivity[1];
        // start inserts the upcoming copy, so the organiser owns two tournaments, one ended and
        // one not.
        start(activity, tournament(""));
        Menu drawer = ((NavigationView) activity[0].findViewById(R.id.nav_view)).getMenu();
        // The create entry in the drawer lists the signed-in organiser's own tournaments.
        activity[0].onNavigationItemSelected(drawer.findItem(R.id.create));
        idle();
        RecyclerView mine = activity[0].getFragmentByTag(BracketListViewFragment.class.getName()).getView().findViewById(R.id.simple_recycler);
        mine.measure(0, 0);
        // 3000 pixels of height is enough to lay out both rows.
        mine.layout(0, 0, 1000, 3000);
        assertEquals(2, mine.getAdapter().getItemCount());
        // Only the ended tournament offers delete; the upcoming one's button must be GONE.
        for (int i = 0; i < 2; i++) {
            View delete = mine.getChildAt(i).findViewById(R.id.delete_button);
            if (text(mine.getChildAt(i), R.id.title).equals("Old Cup")) {
                delete.performClick();
                delete.performClick(); // a double tap removes it once
            } else assertEquals(View.GONE, delete.getVisibility());
        }
        assertEquals("Removed", ShadowToast.getTextOfLatestToast());
        // The removal's background work needs time to finish before idle posts its result; one row
        // remaining shows the second tap did not remove the other tournament.
        Thread.sleep(1000);
        idle();
        assertEquals(1, mine.getAdapter().getItemCount());
    }
}
