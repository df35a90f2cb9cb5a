/*
 * Seeds the server with one tournament whose organiser is the signed-in user and one draw of four
 * first-round players. Each test opens the draw as a user would: home card, the tournament's draws
 * tab, then the draw's row. Tests assign a court, score matches and a walkover up to the final and
 * check the pushed follow notice. They also check set, best-of and tie-break rules in the
 * adapter's data, lay out a doubles draw of 20, delete a draw, clear a final in a 64 draw and
 * delete a followed draw from the home list. The static helpers read the server's first Bracket
 * document and the DrawActivity's views and dialog fragments by tag.
 */
package veltavo.tennis;

import android.Manifest;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.google.firebase.auth.FirebaseAuth;

import veltavo.tennis.Utils.Info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A published draw opened from its tournament's draws tab, scored, timed and deleted by its organiser. */
@RunWith(RobolectricTestRunner.class)
public class DrawActivityTest extends ServerTest {

    /**
     * The same email is signed in, listed as organizer and built into b_id and created_on, which
     * makes the user this draw's organiser.
     */
    static final String ORGANISER = "org@example.com";
    MainActivity main;
    ActivityController<DrawActivity> drawController;

    @Before
    public void seed() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(ORGANISER, "secret");
        // M_12 is stored as the criteria, the same category as the seeded tournament, which the
        // home card list then shows.
        new Info(RuntimeEnvironment.getApplication()).storeCriteria("[\"M_12\"]");
        server.collection("Tournament").deleteMany(new Document());
        server.collection("Bracket").deleteMany(new Document());
        long now = System.currentTimeMillis();
        String torId = new ObjectId().toHexString();
        // b_id joins the tournament id, the current time and the organiser with underscores.
        String bId = torId + "_" + now + "_" + ORGANISER;
        // The week runs from now to one day later (86400000 ms), and the tournament's bracket list
        // links the name Boys Singles to b_id.
        server.collection("Tournament").insertOne(Document.parse("{_id:{$oid:'" + torId + "'},title:'Spring Open',"
                + "address:'Pune',categories:['M_12'],match_selection:['U_12_M_S'],tor_week:{week_start:" + now
                + ",week_end:" + (now + 86400000L) + "},lastModified:" + now + ",organizers:['" + ORGANISER + "'],"
                + "contact:[],info:[],extra:[],clay:'1',hard:'0',grass:'0',other:'0',ball:'Slazenger',fl:false,"
                + "bracket:[{name:'Boys Singles',b_id:'" + bId + "'}]}"));
        // The name passed for Arun closes its quote early, so slot 0's details become
        // {n:'Arun',s:'1'}. The key total_palyers is kept with that spelling.
        server.collection("Bracket").insertOne(Document.parse("{b_id:'" + bId + "',info:{final_count:1,sod:1,"
                + "total_palyers:4,created_on:'" + now + "_" + ORGANISER + "',last_day:" + (now + 86400000L)
                + ",file_name:'Boys Singles',title:'Spring Open',address:'Pune'},details:[" + slot(0, "Arun',s:'1") + ","
                + slot(1, "Bala") + "," + slot(2, "Chetan") + "," + slot(3, "Dev") + "]}"));
    }

    /** A first-round row as DrawAdapter publishes it. */
    static String slot(int y, String name) {
        // For example slot(2, "Chetan") gives holder x 0, y 2 and tag '1_0_2', a first-round row
        // in tab 1.
        return "{holder:{x:0,y:" + y + "},details:{n:'" + name + "'},tab:1,tag:'1_0_" + y + "'}";
    }

    /** Home card, then the tournament's draws tab, then the draw's row: the DrawActivity it starts. */
    DrawActivity openDraw() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView cards = main.findViewById(R.id.my_recycler_view);
        waitFor(() -> cards.getChildCount() > 0);
        cards.getChildAt(0).performClick();
        idle();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.view_5);
        idle();
        final RecyclerView draws = main.findViewById(R.id.simple_recycler);
        draws.getChildAt(0).performClick();
        // The row click starts DrawActivity asynchronously, so the test waits until an activity
        // has been started.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        drawController = Robolectric.buildActivity(DrawActivity.class, intent).setup();
        idle();
        return drawController.get();
    }

    static View cell(DrawActivity draw, String tag) {
        // Cells are tagged "x_y" without the tab prefix that stored rows carry; "0_0" is the match
        // whose first slot is 1_0_0.
        return draw.findViewById(R.id.horizontal_v).findViewWithTag(tag);
    }

    /** Taps the match holding cell tag, types the games (player one then two, set by set) and saves. */
    static void score(DrawActivity draw, String tag, int... games) {
        cell(draw, tag).performClick();
        idle();
        // "My Dailog" is the tag the score dialog is shown under, spelled as it is.
        View dialog = dialog(draw, "My Dailog");
        for (int i = 0; i < games.length; i++) {
            LinearLayout side = dialog.findViewById(i % 2 == 0 ? R.id.score1 : R.id.score2);
            if (side.getChildCount() <= i / 2) dialog.findViewById(R.id.add).performClick();
            ((EditText) side.getChildAt(i / 2).findViewById(R.id.main_score)).setText("" + games[i]);
        }
        dialog.findViewById(R.id.save).performClick();
        idle();
    }

    static View dialog(DrawActivity draw, String tag) {
        return ((DialogFragment) draw.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    static void menu(DrawActivity draw, int item) {
        // A RoboMenu filled by the activity's own onCreateOptionsMenu lets an item be selected
        // without a toolbar.
        RoboMenu menu = new RoboMenu(draw);
        draw.onCreateOptionsMenu(menu);
        draw.onOptionsItemSelected(menu.findItem(item));
        idle();
    }

    static Document row(String tag) {
        // Scans the first Bracket document's rows; returning null for a missing tag lets waitFor
        // detect a row being created or removed.
        for (Document row : server.collection("Bracket").find().first().getList("details", Document.class)) {
            if (row.getString("tag").equals(tag)) return row;
        }
        return null;
    }

    static Document details(String tag) {
        // Expects the row to exist.
        return row(tag).get("details", Document.class);
    }

    @Test
    public void publishedDrawIsTimedThenScoredToItsWinner() throws Exception {
        DrawActivity draw = openDraw();
        ((BottomNavigationView) draw.findViewById(R.id.navigation)).setSelectedItemId(R.id.time);
        idle();
        // Row 1 of the first column's table is the Arun and Bala match; tapping its second child
        // opens the court dialog, where court 3 is posted.
        ViewGroup semi = (ViewGroup) ((ViewGroup) draw.findViewById(R.id.coloum_0).findViewById(R.id.table_layout)).getChildAt(1);
        assertEquals("Arun\nvs\nBala", ((TextView) semi.getChildAt(0)).getText().toString());
        semi.getChildAt(1).performClick();
        idle();
        ((EditText) dialog(draw, "Chooser").findViewById(R.id.court_text)).setText("3");
        dialog(draw, "Chooser").findViewById(R.id.post).performClick();
        idle();
        ((BottomNavigationView) draw.findViewById(R.id.navigation)).setSelectedItemId(R.id.draw);
        idle();

        // Arun beats Bala 6-4 6-3, and in the 0_3 match player two, Dev, wins 6-3 6-2, which the w
        // marks below confirm.
        score(draw, "0_0", 6, 4, 6, 3);
        score(draw, "0_3", 3, 6, 2, 6);
        cell(draw, "1_0").performClick();
        idle();
        // wt in the final's dialog opens a chooser where player_name1 is picked, which sends Arun
        // on to 1_2_0.
        dialog(draw, "My Dailog").findViewById(R.id.wt).performClick();
        idle();
        dialog(draw, "Chooser").findViewById(R.id.player_name1).performClick();
        waitFor(() -> row("1_2_0") != null);

        assertEquals("3", row("1_0_0").getString("court"));
        assertEquals("y", details("1_0_0").getString("w"));
        // Bala's row keeps both of its set scores, though it lost.
        assertEquals(2, details("1_0_1").getList("sc", Document.class).size());
        assertEquals("y", details("1_0_3").getString("w"));
        assertEquals("winner", details("1_1_0").getString("walk"));
        assertEquals("walk-through", details("1_1_1").getString("walk"));
        assertEquals("Arun", details("1_2_0").getString("n"));
        // A first-round match already carried forward can no longer be edited.
        cell(draw, "0_1").performClick();
        idle();
        assertEquals("Cannot edit this", ShadowToast.getTextOfLatestToast());

        // Saving the image needs storage permission; one file under Tennis/images and the "Saved"
        // toast confirm it while the activity stays open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu(draw, R.id.save);
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "Tennis/images").list().length);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertFalse(draw.isFinishing());

        drawController.pause().stop();
        // Stopping the activity sends the followers a push whose data is action "bracket" with the
        // Bracket document's _id, the b_id NotificationReceiver reads.
        Document followers = new Document("action", "bracket")
                .append("b_id", server.collection("Bracket").find().first().getObjectId("_id").toHexString());
        waitFor(() -> server.pushes().stream().anyMatch(push -> followers.equals(push.get("data"))));
    }

    /** One match scored again and again: sets, best of 3 and of 5, a tie-break. */
    @Test
    public void scoringRules() throws Exception {
        DrawActivity draw = openDraw();
        // A 6-5 set is not marked won, the 6-4 set is, and one set each leaves no match winner and
        // no next-round row.
        score(draw, "0_0", 6, 5, 6, 4);
        JSONObject arun = draw.drawLayout.dataAdapter.findTagFromArray("1_0_0").getJSONObject("details");
        assertEquals("n", arun.getJSONArray("sc").getJSONObject(0).getString("w"));
        assertEquals("y", arun.getJSONArray("sc").getJSONObject(1).getString("w"));
        assertTrue(arun.isNull("w"));
        assertEquals(null, draw.drawLayout.dataAdapter.findTagFromArray("1_1_0"));

        // Scoring again with 6-4 3-6 6-2 gives Arun two sets of three, so he reaches 1_1_0.
        score(draw, "0_0", 6, 4, 3, 6, 6, 2);
        assertEquals("Arun", draw.drawLayout.dataAdapter.findTagFromArray("1_1_0").getJSONObject("details").getString("n"));
        // 4-6 6-4 4-6 6-4 3-6 gives Bala three sets of five. Bala takes Arun's place in 1_1_0, and
        // the data holds five rows: the four slots and one next-round row.
        score(draw, "0_0", 4, 6, 6, 4, 4, 6, 6, 4, 3, 6);
        assertEquals("y", draw.drawLayout.dataAdapter.findTagFromArray("1_0_1").getJSONObject("details").getString("w"));
        assertEquals("Bala", draw.drawLayout.dataAdapter.findTagFromArray("1_1_0").getJSONObject("details").getString("n"));
        assertEquals(5, draw.drawLayout.dataAdapter.getAll_data().length());

        cell(draw, "0_0").performClick();
        idle();
        LinearLayout one = dialog(draw, "My Dailog").findViewById(R.id.score1);
        LinearLayout two = dialog(draw, "My Dailog").findViewById(R.id.score2);
        ((EditText) one.getChildAt(0).findViewById(R.id.main_score)).setText("7");
        ((EditText) two.getChildAt(0).findViewById(R.id.main_score)).setText("6");
        // A 7-6 set whose tie-break is added from player two's box and typed key by key: 10, 8.
        EditText games = two.getChildAt(0).findViewById(R.id.main_score);
        // A touch on player two's games box comes before add_tie_break, so that is the box the
        // tie-break is added from.
        games.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        dialog(draw, "My Dailog").findViewById(R.id.add_tie_break).performClick();
        idle();
        View tieBreak = dialog(draw, "My Dailog");
        tieBreak.findViewById(R.id.value1).requestFocus();
        // Each key is appended to whichever field has focus; 10 lands in player one's tie-break
        // and 8 in player two's, as the asserts show.
        for (String key : new String[]{"1", "0", "8"}) ((EditText) tieBreak.findFocus()).append(key);
        tieBreak.findViewById(R.id.add).performClick();
        idle();
        dialog(draw, "My Dailog").findViewById(R.id.save).performClick();
        idle();
        JSONArray sets = draw.drawLayout.dataAdapter.findTagFromArray("1_0_0").getJSONObject("details").getJSONArray("sc");
        // Scoring again replaces the earlier sets, leaving the single 7-6 set with tie-break
        // points 10 and 8.
        assertEquals(1, sets.length());
        assertEquals(7, sets.getJSONObject(0).getInt("s"));
        assertEquals("y", sets.getJSONObject(0).getString("w"));
        assertEquals("10", sets.getJSONObject(0).getString("t"));
        assertEquals("8", draw.drawLayout.dataAdapter.findTagFromArray("1_0_1").getJSONObject("details").getJSONArray("sc").getJSONObject(0).getString("t"));
    }

    /** A saved doubles draw of 20 whose pairs have one name so far: a first round of 32 cells, each name drawn. */
    @Test
    public void savedDoublesDrawOf20IsLaidOutFor32AndDrawsLoneNames() throws Exception {
        // Setting sod 2 and 20 players turns the seeded draw into a doubles draw of 20, whose
        // first round shows 32 cells, so cell 0_19 exists.
        server.collection("Bracket").updateOne(new Document(), Document.parse("{$set:{'info.sod':2,'info.total_palyers':20}}"));
        DrawActivity draw = openDraw();
        assertNotNull(cell(draw, "0_19"));
        final List<String> drawn = new ArrayList<>();
        // Only this drawText overload is recorded, and the text is trimmed before the check for
        // Chetan.
        cell(draw, "0_2").draw(new Canvas() {
            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                drawn.add(text.trim());
            }
        });
        assertTrue(drawn.toString(), drawn.contains("Chetan"));
    }

    @Test
    public void deleteEmptiesTheDrawAndTakesItOffTheTournament() throws Exception {
        final DrawActivity draw = openDraw();
        menu(draw, R.id.delete);
        // Deleting finishes the activity and, asynchronously, empties the tournament's bracket
        // list.
        waitFor(() -> draw.isFinishing() && server.collection("Tournament").find().first().getList("bracket", Document.class).isEmpty());
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
        // The Bracket document remains, but its details become an empty document.
        assertEquals(new Document(), server.collection("Bracket").find().first().get("details"));
        BottomNavigationView tabs = main.findViewById(R.id.navigation);
        // MainActivity returns to the first tab and hides the draws tab.
        assertEquals(R.id.view_1, tabs.getSelectedItemId());
        assertFalse(tabs.getMenu().findItem(R.id.view_5).isVisible());
    }

    /** A 64 draw has one tab and no Finals tab: removing its final's result leaves the first round whole. */
    @Test
    public void clearingTheFinalOfASingleSectionKeepsTheFirstRound() throws Exception {
        StringBuilder details = new StringBuilder();
        // Rows 0 to 63 fill the first round; round 5 holds the final between P0 and P32, and round
        // 6 holds its result for P0.
        for (int y = 0; y < 64; y++) details.append(slot(y, "P" + y)).append(",");
        details.append("{holder:{x:5,y:0},details:{n:'P0',sc:[{w:'y',s:6}],w:'y'},tab:1,tag:'1_5_0'},"
                + "{holder:{x:5,y:1},details:{n:'P32',sc:[{w:'n',s:1}]},tab:1,tag:'1_5_1'},"
                + "{holder:{x:6,y:0},details:{n:'P0',m:3},tab:1,tag:'1_6_0'}");
        server.collection("Bracket").updateOne(new Document(), Document.parse("{$set:{'info.total_palyers':64,details:[" + details + "]}}"));
        DrawActivity draw = openDraw();
        cell(draw, "5_0").performClick();
        idle();
        dialog(draw, "My Dailog").findViewById(R.id.remove).performClick();
        // Removing the final's result deletes the round 6 row on the server.
        waitFor(() -> row("1_6_0") == null);
        // The first round still shows P0 both on the server and in the adapter.
        assertEquals("P0", details("1_0_0").getString("n"));
        assertEquals("P0", draw.drawLayout.dataAdapter.findTagFromArray("1_0_0").getJSONObject("details").getString("n"));
    }

    @Test
    public void aFollowedDrawDeletedFromTheHomeLeavesItsTournament() throws Exception {
        // Following the draw and destroying its activity make it appear in the home screen's
        // bracket list, from which it is opened again.
        menu(openDraw(), R.id.follow);
        drawController.pause().stop().destroy();
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((RecyclerView) home.findViewById(R.id.bracket_recycler)).getChildAt(0).performClick();
        final DrawActivity draw = Robolectric.buildActivity(DrawActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        menu(draw, R.id.delete);
        // Deleting from the draw reached through the home list also empties the tournament's
        // bracket list.
        waitFor(() -> draw.isFinishing() && server.collection("Tournament").find().first().getList("bracket", Document.class).isEmpty());
    }
}
