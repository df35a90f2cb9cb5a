/*
 * Drives tournament registration through the UI against ServerTest's server. Each test starts from
 * one seeded tournament with registration enabled for Under 12 and an empty Acceptance collection,
 * may seed registrations with accept, and then signs users in through openTournament. The helpers
 * chain in order: openTournament, then form or view, then tab, column or headers to read the
 * RegistrationFragment's data_table; changeSetting and press act through the organiser's settings
 * dialog. Assertions check both the table texts and the server's Tournament and Acceptance
 * documents. Several MainActivity instances can stay alive at once, but FirebaseAuth holds one
 * session, so acting again as an earlier user needs a fresh sign-in.
 */
package veltavo.tennis.regis;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.bson.Document;
import org.bson.types.ObjectId;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import veltavo.tennis.MainActivity;
import veltavo.tennis.R;
import veltavo.tennis.ServerTest;
import veltavo.tennis.Utils.Info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering for an event and managing the registrations, from the home card of a tournament. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends ServerTest {

    /**
     * Listed in the tournament's organizers, so signing in with it gives the organiser's view:
     * Withdraw on every registered row and Revert on withdrawn ones.
     */
    static final String ORGANISER = "org@club.com";
    /**
     * Set by seed and read by the static helpers, so the Acceptance document shares the
     * tournament's _id.
     */
    static ObjectId id;

    @Before
    public void seed() {
        // Dropping both collections leaves exactly one tournament, which the first home card and
        // the find().first() reads depend on.
        server.collection("Tournament").drop();
        server.collection("Acceptance").drop();
        long now = System.currentTimeMillis();
        // The shape the wizard posts, with the app's registration enabled for Under 12 boys singles.
        Document tournament = Document.parse("{title:'Spring Junior Open', address:'Park Road',"
                + "tor_week:{week_start:" + (now + 86400000L) + ", week_end:" + (now + 7 * 86400000L) + "},"
                + "contact:[{title:'Phone', value:'123'}], categories:['M_12','F_12'], match_selection:['U_12_M_S'],"
                + "entry_details:'Post your entry', is_reg_en:true, info:[{title:'SignIn Details', value:'9 am'}], extra:[],"
                + "entry:{singles_head:[{name:'Player name', type:'str'}, {name:'Born', type:'date'}], doubles_head:[]},"
                + "extra_headers:{singles_head:[{name:'Player name', type:'str'}, {name:'Born', type:'date'}],"
                + " doubles_head:[{name:'Player name 1', type:'str'}, {name:'Player name 2', type:'str'}]},"
                + "clay:'2', hard:'', grass:'', other:'', ball:'', fl:false,"
                + "lastModified:" + now + ", organizers:['" + ORGANISER + "']}");
        server.collection("Tournament").insertOne(tournament);
        // insertOne adds the generated _id to the Document itself, so it can be read back here.
        id = tournament.getObjectId("_id");
        new Info(RuntimeEnvironment.getApplication()).storeCriteria("[\"M_12\"]");
        // The Firebase session and the static currentUser both survive between tests, so both are
        // cleared.
        FirebaseAuth.getInstance().signOut();
        MainActivity.currentUser = null;
    }

    /** Seeds this tournament's registrations for Under 12. */
    static void accept(String... entries) {
        // Entries are joined into the U_12 array exactly as written; Document.parse accepts their
        // single quotes and unquoted keys.
        server.collection("Acceptance").insertOne(Document.parse("{U_12:[" + String.join(",", entries) + "]}").append("_id", id));
    }

    static String entry(String name, String email, String status, String gender, int bornYear) {
        // Born is (bornYear − 1970) × 31,557,600,000 ms, a year of 365.25 days; for 2014 that is
        // 44 × 31,557,600,000 = 1,388,534,400,000. The int difference is multiplied by a long, so
        // the product does not overflow.
        return "{'Player name':'" + name + "', Born:" + (bornYear - 1970) * 31557600000L + ", time:'1_" + email
                + "', u_id:'" + email + "', status:'" + status + "', gender_category:'" + gender + "'}";
    }

    /** Signs the user in and opens the tournament from the home card. */
    static MainActivity openTournament(String email) throws Exception {
        // Signs in before the activity is built, so it starts with that user. The single seeded
        // tournament is the first card.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView cards = activity.findViewById(R.id.my_recycler_view);
        // The cards and the tournament view are built from the server's answers, so both are
        // waited for rather than read at once.
        waitFor(() -> cards.getChildCount() > 0);
        cards.getChildAt(0).performClick();
        waitFor(() -> activity.findViewById(R.id.registration_button) != null);
        return activity;
    }

    static RegistrationFragment view(MainActivity activity) throws Exception {
        // view_button opens the RegistrationFragment, whose data_table stays null until its rows
        // are built.
        activity.findViewById(R.id.view_button).performClick();
        idle();
        final RegistrationFragment fragment = (RegistrationFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(RegistrationFragment.class.getName());
        waitFor(() -> fragment.data_table != null);
        return fragment;
    }

    /** The texts of one column, row by row below the header. */
    static List<String> column(RegistrationFragment list, int column) {
        List<String> texts = new ArrayList<>();
        // Row 0 is the header, so reading starts at 1. The tests read column 0 as the first name
        // field, 1 as Born and 2 as the action cell.
        for (int i = 1; i < list.data_table.getChildCount(); i++) {
            texts.add(((TextView) ((ViewGroup) list.data_table.getChildAt(i)).getChildAt(column)).getText().toString());
        }
        return texts;
    }

    static void tab(RegistrationFragment list, int tab) {
        list.getView().findViewById(tab).performClick();
        idle();
    }

    static Dialog dialog(MainActivity activity, String tag) {
        // A fragment with that tag must be present; its Dialog is returned.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Opens the form for boys singles and fills it in. */
    static View form(MainActivity activity, String name) throws Exception {
        // The Chooser picks boys singles. The fields of registration_layout follow the entry
        // headers, with the name first and Born second.
        activity.findViewById(R.id.registration_button).performClick();
        idle();
        dialog(activity, "Chooser").findViewById(R.id.male_singles).performClick();
        dialog(activity, "Chooser").findViewById(R.id.ok_button).performClick();
        idle();
        ViewGroup fields = activity.findViewById(R.id.registration_layout);
        ((TextInputLayout) fields.getChildAt(0)).getEditText().setText(name);
        ((TextInputLayout) fields.getChildAt(1)).getEditText().performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May and the list later shows 06-May-2014.
        picker.updateDate(2014, 4, 6);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        // Returns the post button without clicking it, so a test can post later, after the
        // settings have changed.
        return activity.findViewById(R.id.post);
    }

    /** As organiser, back from the list to the tournament, and flips one switch of the age's settings. */
    static void changeSetting(MainActivity organiser, int toggle) throws Exception {
        // Leaves the registration list for the tournament view, where setting_button is.
        organiser.onBackPressed();
        idle();
        organiser.findViewById(R.id.setting_button).performClick();
        idle();
        dialog(organiser, "Chooser").findViewById(toggle).performClick();
        dialog(organiser, "Chooser").findViewById(R.id.change_button).performClick();
        // Waits for the success toast rather than returning at once, so the next step sees the new
        // setting.
        waitFor(() -> organiser.getString(R.string.successfully_Changed).equals(ShadowToast.getTextOfLatestToast()));
    }

    static List<String> headers(RegistrationFragment list) {
        List<String> names = new ArrayList<>();
        // Row 0 of data_table holds the header cells in column order.
        ViewGroup header = (ViewGroup) list.data_table.getChildAt(0);
        for (int i = 0; i < header.getChildCount(); i++) names.add(((TextView) header.getChildAt(i)).getText().toString());
        return names;
    }

    static void addColumn(MainActivity organiser, String name) {
        // insert opens the New Header dialog, and spinner position 1 picks the second type it
        // offers.
        shadowOf(organiser).clickMenuItem(R.id.insert);
        idle();
        Dialog insert = dialog(organiser, "New Header");
        ((EditText) insert.findViewById(R.id.edit_text)).setText(name);
        ((Spinner) insert.findViewById(R.id.spinner)).setSelection(1);
        insert.findViewById(R.id.ok_button).performClick();
        idle();
    }

    static boolean shows(String text) {
        // True only when the latest dialog is still showing and holds a text view equal to text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && has(dialog.getWindow().getDecorView(), text);
    }

    static boolean has(View view, String text) {
        // Searches depth first; the match is exact, with no trimming or case folding.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (has(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void registerViewWithdrawAndCloseRegistration() throws Exception {
        MainActivity ann = openTournament("ann@mail.com");
        form(ann, "Ann Smith").performClick();
        waitFor(() -> ann.getString(R.string.successfully_registered).equals(ShadowToast.getTextOfLatestToast()));
        // A second player fills the form while registration is still open.
        MainActivity bob = openTournament("bob@mail.com");
        View bobsPost = form(bob, "Bob Jones");

        MainActivity organiser = openTournament(ORGANISER);
        RegistrationFragment list = view(organiser);
        // The organiser's list shows the one registration, with Born formatted from the picked
        // date.
        assertEquals(List.of("Ann Smith"), column(list, 0));
        assertEquals(List.of("06-May-2014"), column(list, 1));
        ((ViewGroup) list.data_table.getChildAt(1)).getChildAt(2).performClick();
        waitFor(() -> list.data_table.getChildCount() == 1);
        tab(list, R.id.WithDraw_Singles);
        assertEquals(List.of("Ann Smith"), column(list, 0));

        changeSetting(organiser, R.id.singles_switch);
        // openTournament left the organiser signed in, so the second player signs in again and the
        // activity refreshes for them before posting.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("bob@mail.com", "secret");
        bob.update_ui_for_user();
        bobsPost.performClick();
        waitFor(() -> shows("Registration Closed"));
        // The refused post adds nothing to U_12.
        assertEquals(1, server.collection("Acceptance").find().first().getList("U_12", Document.class).size());

        // In the same settings: switched back, it is posted; refused, it is not kept by a later change.
        Dialog settings = dialog(organiser, "Chooser");
        CompoundButton singles = settings.findViewById(R.id.singles_switch);
        Callable<Boolean> changed = () -> organiser.getString(R.string.successfully_Changed).equals(ShadowToast.getTextOfLatestToast());
        // press resets toasts first, so the changed condition waits for a new success toast rather
        // than the one changeSetting left.
        press(singles, settings, changed);
        // Reopening singles stores open under U_12_S_reg on the tournament.
        assertEquals("open", server.collection("Tournament").find().first().get("U_12_S_reg"));
        // With the server unreachable the change is refused. This step completes once the singles
        // switch reads checked.
        whileServerDown(() -> press(singles, settings, singles::isChecked));
        // A later successful change, to the withdrawal switch, must not carry the refused singles
        // flip along with it.
        press(settings.findViewById(R.id.singles_switch_withdraw), settings, changed);
        ((DialogFragment) organiser.getSupportFragmentManager().findFragmentByTag("Chooser")).dismiss();
        organiser.findViewById(R.id.setting_button).performClick();
        idle();
        // After the dialog is dismissed and opened again, the singles switch must read checked.
        assertTrue(((CompoundButton) dialog(organiser, "Chooser").findViewById(R.id.singles_switch)).isChecked());
    }

    /** Flips a switch of the open settings, presses Change and waits until done holds. */
    static void press(View toggle, Dialog settings, Callable<Boolean> done) throws Exception {
        // Clears earlier toasts so a done condition on the latest toast cannot match an old one.
        ShadowToast.reset();
        toggle.performClick();
        settings.findViewById(R.id.change_button).performClick();
        waitFor(done);
    }

    @Test
    public void tabsAndGenderGroupsFilterTheRows() throws Exception {
        server.collection("Tournament").updateOne(new Document(),
                Document.parse("{$set:{match_selection:['U_12_M_S','U_12_F_S','U_12_X_D']}}"));
        accept(entry("Ann", "ann@mail.com", "s_r", "male", 2014), entry("Cid", "cid@mail.com", "s_w", "male", 2013),
                entry("Dee", "dee@mail.com", "s_r", "female", 2013),
                "{'Player name 1':'Eve', 'Player name 2':'Finn', time:'2_eve@mail.com', u_id:'eve@mail.com', status:'d_r', gender_category:'mix'}");
        MainActivity ann = openTournament("ann@mail.com");
        RegistrationFragment list = view(ann);
        // The default view shows only registered boys singles, leaving out the girl and the
        // withdrawn row.
        assertEquals(List.of("Ann"), column(list, 0));
        tab(list, R.id.WithDraw_Singles);
        assertEquals(List.of("Cid"), column(list, 0));

        shadowOf(ann).clickMenuItem(R.id.gender);
        idle();
        // Choosing female switches the list to girls singles, leaving just the registered girl.
        dialog(ann, "Chooser").findViewById(R.id.female).performClick();
        idle();
        assertEquals(List.of("Dee"), column(list, 0));

        shadowOf(ann).clickMenuItem(R.id.gender);
        idle();
        dialog(ann, "Chooser").findViewById(R.id.mixed).performClick();
        idle();
        // Mixed doubles has no Registered_Singles tab, and a pair's two names fill columns 0 and
        // 1.
        assertNull(list.getView().findViewById(R.id.Registered_Singles));
        assertEquals(List.of("Eve"), column(list, 0));
        assertEquals(List.of("Finn"), column(list, 1));
    }

    @Test
    public void theOwnerMayWithdrawWhileOpenAndTheOrganiserMayWithdrawOrRevertAny() throws Exception {
        accept(entry("Ann", "ann@mail.com", "s_r", "male", 2014), entry("Al", "al@mail.com", "s_r", "male", 2013),
                entry("Cid", "cid@mail.com", "s_w", "male", 2013));
        MainActivity ann = openTournament("ann@mail.com");
        RegistrationFragment annsList = view(ann);
        // The owner sees Withdraw only on her own registered row; the other player's row is blank.
        assertEquals(List.of("Withdraw", ""), column(annsList, 2));
        tab(annsList, R.id.WithDraw_Singles);
        // Withdrawn rows give the owner no action.
        assertEquals(List.of(""), column(annsList, 2));
        tab(annsList, R.id.Registered_Singles);

        MainActivity organiser = openTournament(ORGANISER);
        RegistrationFragment list = view(organiser);
        // The organiser sees Withdraw on every registered row and Revert on the withdrawn one.
        assertEquals(List.of("Withdraw", "Withdraw"), column(list, 2));
        tab(list, R.id.WithDraw_Singles);
        assertEquals(List.of("Revert"), column(list, 2));

        // The organiser closes withdrawal while Ann's list is open: the server refuses her withdrawal.
        changeSetting(organiser, R.id.singles_switch_withdraw);
        ((ViewGroup) annsList.data_table.getChildAt(1)).getChildAt(2).performClick();
        // The click lands on the owner's list, built before the change. The refusal shows a
        // Withdraw Closed dialog, and the rows stay as they were.
        waitFor(() -> shows("Withdraw Closed"));
        assertEquals(List.of("Ann", "Al"), column(annsList, 0));
        // Opened again, her row has no action.
        assertEquals(List.of("", ""), column(view(openTournament("ann@mail.com")), 2));
    }

    @Test
    public void tappingAHeaderSortsTheRows() throws Exception {
        accept(entry("Ann", "ann@mail.com", "s_r", "male", 2014), entry("Al", "al@mail.com", "s_r", "male", 2012),
                entry("zed", "zed@mail.com", "s_r", "male", 2013));
        RegistrationFragment list = view(openTournament("ann@mail.com"));
        ViewGroup header = (ViewGroup) list.data_table.getChildAt(0);
        header.getChildAt(0).performClick();
        assertEquals("Sorted in Ascending Order", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Al", "Ann", "zed"), column(list, 0));
        ((ViewGroup) list.data_table.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("Sorted in Decending Order", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("zed", "Ann", "Al"), column(list, 0));
        ((ViewGroup) list.data_table.getChildAt(0)).getChildAt(1).performClick();
        // Sorting by Born puts 2012, 2013 and 2014 in order, which gives Al, zed, Ann.
        assertEquals(List.of("Al", "zed", "Ann"), column(list, 0));
        // The action column does not sort.
        ((ViewGroup) list.data_table.getChildAt(0)).getChildAt(2).performClick();
        assertEquals(List.of("Al", "zed", "Ann"), column(list, 0));
    }

    @Test
    public void anOrganiserAddsAColumnOnceAndSeesItAtOnce() throws Exception {
        accept(entry("Ann", "ann@mail.com", "s_r", "male", 2014));
        MainActivity organiser = openTournament(ORGANISER);
        RegistrationFragment list = view(organiser);
        // " player NAME " equals Player name once trimmed and compared without case, so the
        // Already exists toast follows.
        addColumn(organiser, " player NAME ");
        assertEquals("Already exists", ShadowToast.getTextOfLatestToast());
        addColumn(organiser, "name");
        // The new column sits before Action, and the existing rows take it at once.
        assertEquals(List.of("Player name", "Born", "name", "Action"), headers(list));

        organiser.onBackPressed();
        idle();
        assertEquals(List.of("Player name", "Born", "name", "Action"), headers(view(organiser)));
        waitFor(() -> server.collection("Tournament").find().first().get("extra_headers", Document.class)
                .getList("singles_head", Document.class).size() == 3);
    }
}
