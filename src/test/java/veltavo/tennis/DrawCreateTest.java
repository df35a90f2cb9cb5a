/*
 * Drives draw creation under Robolectric against the server collections inherited from ServerTest.
 * The first test seeds a tournament and a stored sign-in sheet of eight players. It then walks
 * from the home list through the organiser tab, the chooser dialogs and DrawActivity, and checks
 * the saved Bracket document, the tournament's bracket list, the refreshed view and the recorded
 * push. The second test calls Seeding.arrange_seeding directly for 8 and 16 players. The third
 * checks BYE padding, the final-stage spinner and the draw layout's height, for selected players
 * and for an empty draw.
 */
package veltavo.tennis;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.firebase.auth.FirebaseAuth;

import org.bson.Document;
import org.bson.types.ObjectId;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import veltavo.tennis.ContentProvider.CacheContents;
import veltavo.tennis.ContentProvider.SignInContents;
import veltavo.tennis.Fragment.DrawCreatorFragment;
import veltavo.tennis.Fragment.MainFragment;
import veltavo.tennis.Fragment.TournamentViewFragment;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.Info;
import veltavo.tennis.Utils.Seeding;
import veltavo.tennis.dialog.EmptyDrawchooserDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Making a draw on the organiser tab of a tournament and publishing it. */
@RunWith(RobolectricTestRunner.class)
public class DrawCreateTest extends ServerTest {

    /**
     * Written into the tournament's organizers list, so the user signed in by signIn() organises
     * every tournament that tournament() builds.
     */
    private static final String ORGANISER = "asha+club@example.com";
    /**
     * Extra sheet headers. Singles have one Player name column and doubles have Player name 1 and
     * Player name 2. The padding test looks for the BYE under exactly these keys.
     */
    private static final String HEADERS = "{\"singles_head\":[{\"name\":\"Player name\",\"type\":\"str\"}],\"doubles_head\":"
            + "[{\"name\":\"Player name 1\",\"type\":\"str\"},{\"name\":\"Player name 2\",\"type\":\"str\"}]}";

    @Before
    public void signIn() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(ORGANISER, "secret");
        // currentUser is static, so its value survives from one test method to the next in the
        // same JVM; clearing it keeps an earlier test's user from carrying over.
        MainActivity.currentUser = null;
        // A JSON array holding the single category M_12, the same one the seeded tournaments list.
        new Info(RuntimeEnvironment.getApplication()).storeCriteria("[\"M_12\"]");
    }

    /** A tournament as the creation wizard posts it, organised by the signed-in user. */
    private static String tournament(String id) {
        // The same instant serves as week_start and lastModified. week_end is six days later: 6 *
        // 86400000 ms = 518,400,000 ms.
        long now = System.currentTimeMillis();
        // The id goes in as extended JSON {"$oid": ...}, so Document.parse stores it as an
        // ObjectId rather than a string. The only event, U_12_M_S, is also the age the sign-in
        // sheet is saved under.
        return "{\"_id\":{\"$oid\":\"" + id + "\"},\"title\":\"Spring Open\",\"address\":\"Pune\",\"loc\":[18.52,73.85],"
                + "\"contact\":[{\"title\":\"Phone\",\"value\":\"12345\"}],\"tor_week\":{\"week_start\":" + now
                + ",\"week_end\":" + (now + 6 * 86400000L) + "},\"categories\":[\"M_12\"],\"match_selection\":[\"U_12_M_S\"],"
                + "\"is_reg_en\":false,\"entry_details\":\"\",\"info\":[],\"entry\":{\"singles_head\":[],\"doubles_head\":[]},"
                + "\"extra_headers\":" + HEADERS + ",\"clay\":\"\",\"hard\":\"2\",\"grass\":\"\",\"other\":\"\",\"ball\":\"\","
                + "\"fl\":false,\"extra\":[],\"lastModified\":" + now + ",\"organizers\":[\"" + ORGANISER + "\"]}";
    }

    /**
     * Every dialog in these flows is looked up under the tag Chooser, so each call returns
     * whichever one is showing at that moment.
     */
    private static View dialog(MainActivity activity) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Chooser")).getView();
    }

    /**
     * Reads the spinner's items as strings in position order, so a list's toString can be compared
     * with text such as "[1, 2, 4]".
     */
    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) items.add((String) spinner.getItemAtPosition(i));
        return items;
    }

    @Test
    public void seededDrawFromASignInSheetIsPublishedAndListed() throws Exception {
        // The one hex id is used three times: as the tournament's $oid, as the sheet's tour_id,
        // and as the prefix of its info.
        String tourId = new ObjectId().toHexString();
        server.collection("Tournament").insertOne(Document.parse(tournament(tourId)));
        JSONArray players = new JSONArray();
        // Players "Player 1" to "Player 8", in that order, each with only the Player name column
        // from the singles header.
        for (int i = 1; i <= 8; i++) players.put(new JSONObject().put("Player name", "Player " + i));
        ContentValues sheet = new ContentValues();   // as SignInFragment saves a sheet
        sheet.put("tour_id", tourId);
        // info is the tournament id, an underscore, and then the sheet's title.
        sheet.put("info", tourId + "_Under 12 Boys Singles Main Draw");
        sheet.put("age", "U_12_M_S");
        sheet.put("data", new JSONObject().put("data", players).toString());
        // The sheet goes into the provider before MainActivity starts, so it is already there when
        // the organiser tab builds its choices.
        RuntimeEnvironment.getApplication().getContentResolver().insert(SignInContents.Entries.CONTENT_URI, sheet);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = main.findViewById(R.id.my_recycler_view);
        // Waits until the home list has bound at least one card before clicking the first one.
        waitFor(() -> home.getChildCount() > 0);
        click(home.getChildAt(0));
        TournamentViewFragment view = (TournamentViewFragment) main.getFragmentByTag(TournamentViewFragment.class.getName());
        // view_4 is the organiser tab of the tournament view.
        click(view.getView().findViewById(R.id.view_4));
        // No cached copy of the tournament: the empty-draw chooser, closed, leaves its data whole.
        RuntimeEnvironment.getApplication().getContentResolver().delete(CacheContents.Entries.CONTENT_URI, null, null);
        click(main.findViewById(R.id.empty_draw));
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Chooser")).dismiss();
        // Lets the dismissal finish, so the next lookup under Chooser finds the sign-in dialog
        // instead of the one just closed.
        idle();
        click(main.findViewById(R.id.sign_in_draw));
        // The first radio option is the sheet inserted above.
        click(((RadioGroup) dialog(main).findViewById(R.id.radio_group)).getChildAt(0));
        click(dialog(main).findViewById(R.id.ok_button));
        shadowOf(main).clickMenuItem(R.id.create);
        idle();
        // Ticking seeding makes the draw order come from Seeding, which the slot order checked
        // below depends on.
        click(dialog(main).findViewById(R.id.seeding));
        click(dialog(main).findViewById(R.id.ok_button));

        // Robolectric only records the started Intent. The test builds DrawActivity from it by
        // hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DrawActivity draw = Robolectric.buildActivity(DrawActivity.class, intent).setup().get();
        shadowOf(draw).clickMenuItem(R.id.create);
        idle();
        // The name typed into this prompt is later read back as info.file_name.
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(name.getWindow().getDecorView()).setText("Boys Under 12 Main");
        click(name.getButton(AlertDialog.BUTTON_POSITIVE));
        // Both conditions are needed: the activity closing and at least one push being recorded.
        waitFor(() -> draw.isFinishing() && !server.pushes().isEmpty());

        Document bracket = server.collection("Bracket").find().first();
        List<Document> slots = bracket.getList("details", Document.class);
        assertEquals(8, slots.size());
        // Player numbers by slot. This is the first row of the seeding test's orders shifted by
        // one: 0,7,3,4,5,2,6,1 becomes 1,8,4,5,6,3,7,2.
        String[] order = {"1", "8", "4", "5", "6", "3", "7", "2"};
        for (int y = 0; y < 8; y++) {
            Document slot = slots.get(y);
            // Slots are tagged 1_0_0 through 1_0_7 in list order.
            assertEquals("1_0_" + y, slot.getString("tag"));
            assertEquals("Player " + order[y], slot.get("details", Document.class).getString("n"));
        }
        Document info = bracket.get("info", Document.class);
        assertEquals(8, (int) info.getInteger("total_palyers"));
        assertEquals(1, (int) info.getInteger("final_count"));
        assertEquals("Boys Under 12 Main", info.getString("file_name"));
        // The tournament's bracket list must gain exactly one entry, pointing at the new bracket
        // through b_id.
        List<Document> listed = server.collection("Tournament").find().first().getList("bracket", Document.class);
        assertEquals(1, listed.size());
        assertEquals(bracket.getString("b_id"), listed.get(0).getString("b_id"));
        // The TournamentViewFragment opened earlier now shows one bracket card.
        assertEquals(1, ((RecyclerView) view.getView().findViewById(R.id.simple_recycler)).getChildCount());
        assertEquals("tor_update", server.pushes().get(0).get("data", Document.class).getString("action"));
    }

    @Test
    public void seedingPlacesTheTopQuarterApartAndMarksIt() throws Exception {
        // Expected player index for each slot, with 8 and then 16 players. For 8 players, P0 takes
        // slot 0 and P1 takes slot 7. For 16 players, P0 to P3 land in slots 0, 15, 11 and 4, so
        // the four seeds are spread across the draw.
        int[][] orders = {{0, 7, 3, 4, 5, 2, 6, 1}, {0, 15, 7, 8, 3, 12, 4, 11, 10, 5, 13, 2, 9, 6, 14, 1}};
        for (int[] order : orders) {
            JSONArray players = new JSONArray();
            for (int i = 0; i < order.length; i++) players.put(new JSONObject().put("Player name", "P" + i));
            JSONArray seeded = new Seeding().arrange_seeding(players);
            for (int y = 0; y < order.length; y++) {
                JSONObject player = seeded.getJSONObject(y);
                assertEquals("P" + order[y], player.getString("Player name"));
                // Only the top quarter carries a seed mark s, numbered from 1: two players for 8
                // and four for 16. optString with a null fallback returns null when the key is
                // absent, so every other player must have no s key at all.
                assertEquals(order[y] < order.length / 4 ? "" + (order[y] + 1) : null, player.optString("s", null));
            }
        }
    }

    @Test
    public void playersArePaddedWithByeAndFinalStagesHalveTheDraw() throws Exception {
        // One activity serves both cases and the empty-draw dialog at the end.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each case is the player count, the match type, the padded draw size and the final-stage
        // choices. Five singles pad to 8 with stages [1, 2, 4]. Seventeen doubles pad to 32 with
        // stages [1, 2, 4, 8, 16]: the powers of two below the draw size.
        Object[][] cases = {{5, Constants.SINGLES, 8, "[1, 2, 4]"}, {17, Constants.DOUBLES, 32, "[1, 2, 4, 8, 16]"}};
        for (Object[] c : cases) {
            JSONArray players = new JSONArray();
            // Each player carries both Player name and Player name 1, so the same array fills both
            // the singles and the doubles header.
            for (int i = 0; i < (int) c[0]; i++) players.put(new JSONObject().put("Player name", "P" + i).put("Player name 1", "P" + i));
            Bundle args = new Bundle();
            // A fresh id for each case keeps the two tournaments apart.
            args.putString("data", tournament(new ObjectId().toHexString()));
            args.putString("regis_data", players.toString());
            args.putInt("match_type", (int) c[1]);
            DrawCreatorFragment creator = new DrawCreatorFragment();
            creator.setArguments(args);
            main.changeFragment(creator, main.getFragmentByTag(MainFragment.class.getName()));
            idle();
            shadowOf(main).clickMenuItem(R.id.create);
            idle();
            assertEquals(c[3], items((Spinner) dialog(main).findViewById(R.id.final_selection_spinner)).toString());
            click(dialog(main).findViewById(R.id.ok_button));

            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // selected_players holds the padded list the draw is built from.
            JSONArray selected = new JSONArray(intent.getStringExtra("selected_players"));
            assertEquals(c[2], selected.length());
            // The last slot is a BYE. With singles it sits under Player name, with doubles under
            // Player name 2.
            JSONObject bye = selected.getJSONObject((int) c[2] - 1);
            assertEquals("BYE", bye.optString(c[1].equals(Constants.SINGLES) ? "Player name" : "Player name 2"));
            // The entry at index count minus one has no seed mark: index 4 of 8, or 16 of 32.
            assertFalse(selected.getJSONObject((int) c[0] - 1).has("s"));
            // The draw opens with room for each first-round cell.
            DrawActivity draw = Robolectric.buildActivity(DrawActivity.class, intent).setup().get();
            idle();
            // The first-round cell is found by its tag 0_0 inside horizontal_v.
            View first = draw.findViewById(R.id.horizontal_v).findViewWithTag("0_0");
            // For the singles case the layout must be at least 8 cell heights tall.
            assertTrue(draw.drawLayout.getHeight() >= (int) c[2] * first.getHeight());
        }

        Bundle args = new Bundle();
        args.putString("data", tournament(new ObjectId().toHexString()));
        EmptyDrawchooserDialog empty = new EmptyDrawchooserDialog();
        empty.setArguments(args);
        empty.show(main.getSupportFragmentManager(), "Chooser");
        idle();
        Spinner size = dialog(main).findViewById(R.id.size_spinner);
        // Choosing size 16 by its text must give stages [1, 2, 4, 8], the same halving rule as for
        // a selected list.
        size.setSelection(items(size).indexOf("16"));
        idle();
        assertEquals("[1, 2, 4, 8]", items((Spinner) dialog(main).findViewById(R.id.final_selection_spinner)).toString());
    }
}
