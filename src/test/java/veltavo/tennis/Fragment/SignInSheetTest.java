/*
 * Tests sign-in sheets and the Excel export through the UI, from the first home card of a
 * tournament the signed-in user organises. Before each test the server's Tournament and Acceptance
 * collections are rebuilt, with three U_12 registrations: Bob and Cid male, Dee female. The
 * activity then opens the tournament. Helpers share the activity field and the Chooser dialog tag:
 * createSheet() and reopen() reach a SignInFragment, type() and pool() use its FAB, and rows()
 * flattens a table into "cell|cell" lines. export() drives the menu and the file-name prompt, and
 * readXls() reads the written workbook back with jxl.
 */
package veltavo.tennis.Fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.bson.Document;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import veltavo.tennis.MainActivity;
import veltavo.tennis.R;
import veltavo.tennis.ServerTest;
import veltavo.tennis.Utils.Info;
import veltavo.tennis.regis.RegistrationFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in sheets and the Excel export, done from the home card of a tournament the signed-in user
 * organises, as the wizard stores it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInSheetTest extends ServerTest {

    /**
     * The title that createSheet()'s first choices produce. It appears in the action bar, as the
     * reopen button's text and, with underscores, as the default export name.
     */
    private static final String SHEET = "Under 12 Boys Singles Main Draw";
    /**
     * The Ranking column is declared in both the entry and the extra singles headers. The sort
     * test expects it to order numerically.
     */
    private static final String TOURNAMENT = "{'title':'Spring Open','address':'Court Road 1','loc':[12.9,77.6],"
            + "'contact':[{'title':'Phone','value':'12345'}],'tor_week':{'week_start':1780000000000,'week_end':1780500000000},"
            + "'categories':['M_12','F_12'],'match_selection':['U_12_M_S','U_12_F_S'],'entry_details':'By phone',"
            + "'info':[{'title':'SignIn Details','value':'9 am'}],'is_reg_en':true,'extra':[],"
            + "'entry':{'singles_head':[{'name':'Player name','type':'str'},{'name':'Ranking','type':'int'}],'doubles_head':[]},"
            + "'extra_headers':{'singles_head':[{'name':'Player name','type':'str'},{'name':'Ranking','type':'int'}],"
            + "'doubles_head':[{'name':'Player name 1','type':'str'},{'name':'Player name 2','type':'str'}]},"
            + "'lastModified':1779000000000,'organizers':['org@example.com']}";

    private MainActivity activity;

    @Before
    public void seedAndOpenTheTournament() throws Exception {
        // Signs in with the address listed under organizers, so the organiser tab is available.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("org@example.com", "secret");
        new Info(RuntimeEnvironment.getApplication()).storeCriteria("[\"M_12\"]");
        // Export writes its .xls files to external storage, which needs this permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both collections are dropped before seeding, so each test starts from exactly one
        // tournament and one acceptance document.
        server.collection("Tournament").drop();
        server.collection("Acceptance").drop();
        Document tournament = Document.parse(TOURNAMENT);
        // insertOne fills the generated _id into this same Document. The Acceptance document below
        // reuses it as its own _id.
        server.collection("Tournament").insertOne(tournament);
        // Registrations are grouped under the age key U_12.
        server.collection("Acceptance").insertOne(new Document("_id", tournament.getObjectId("_id")).append("U_12", Arrays.asList(
                registration("Bob", "5", "male"), registration("Cid", "2", "male"), registration("Dee", "4", "female"))));

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView cards = activity.findViewById(R.id.my_recycler_view);
        // Waits until the home list has bound a card before opening it.
        waitFor(() -> cards.getChildCount() > 0);
        cards.getChildAt(0).performClick();
        idle();
    }

    @Test
    public void aSheetWithTwoPlayersListsBothWhenLeftAndReopened() {
        SignInFragment sheet = createSheet();
        // The sheet's title becomes the action bar title.
        assertEquals(SHEET, activity.getSupportActionBar().getTitle());
        type(sheet, "Zed", "7");
        type(sheet, "Amy", "3");

        sheet = reopen();
        // The header row comes first, then the players in the order they were typed.
        assertEquals(Arrays.asList("Player name|Ranking", "Zed|7", "Amy|3"), rows(table(sheet)));
    }

    @Test
    public void exportingASheetWritesItsPlayersToAnXls() throws Exception {
        SignInFragment sheet = createSheet();
        type(sheet, "Zed", "7");
        type(sheet, "Amy", "3");

        // A null name keeps the prompt's default, which is the sheet title with spaces turned into
        // underscores.
        export(sheet, null);
        assertEquals("Data Exported in a Excel Sheet", ShadowToast.getTextOfLatestToast());
        // The workbook's single sheet is named like the file, and the two typed rows follow the
        // header.
        assertEquals(Arrays.asList("Under_12_Boys_Singles_Main_Draw:Player name|Ranking", "Zed|7", "Amy|3"),
                readXls("Under_12_Boys_Singles_Main_Draw"));
    }

    @Test
    public void exportingTheRegistrationsWritesOneSheetPerEventOfTheAge() throws Exception {
        // Exporting from the registrations screen writes a file named after the age, U_12.
        export(viewRegistrations(), null);
        assertEquals("Data Exported in a Excel Sheet", ShadowToast.getTextOfLatestToast());
        // There is one sheet per gender: Bob and Cid under Males, Dee under Females. The header
        // row has an Action column that the data rows do not have.
        assertEquals(Arrays.asList("(Males)Singles Registration:Player name|Ranking|Action", "Bob|5", "Cid|2",
                "(Females)Singles Registration:Player name|Ranking|Action", "Dee|4"), readXls("U_12"));
    }

    @Test
    public void aFileNameOtherThanLettersDigitsAndUnderscoreIsRefusedWithRetry() {
        SignInFragment sheet = createSheet();
        // The space in "my sheet" falls outside letters, digits and underscore, so the name is
        // refused.
        export(sheet, "my sheet");

        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Invalid file Name .Please use only letters (a-z) and numbers",
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        // A refused name must leave no file behind.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "my sheet.xls").exists());
        // Pressing the refusal's positive button brings the prompt back with the default name in
        // it again.
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Under_12_Boys_Singles_Main_Draw", editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getText().toString());
    }

    @Test
    public void aPlayerPickedFromTheRegistrationsGoesBackToThePoolWhenDeleted() throws Exception {
        viewRegistrations(); // caches the registrations the sheet's pool comes from
        activity.onBackPressed();
        idle();
        SignInFragment sheet = createSheet();
        ViewGroup pool = pool(sheet);
        // The pool lists only Bob and Cid. Dee's female registration does not fit this Boys sheet.
        assertEquals(Arrays.asList("Player name|Ranking", "Bob|5", "Cid|2"), rows(pool));
        ((ViewGroup) pool.getChildAt(1)).getChildAt(0).performClick();
        idle();
        // Picking Bob removes him from the pool, leaving only Cid.
        assertEquals(Arrays.asList("Player name|Ranking", "Cid|2"), rows(pool(sheet)));
        // The chooser is closed before the table is touched, so the next Chooser lookup finds the
        // row dialog.
        dismiss();

        ((ViewGroup) table(sheet).getChildAt(1)).getChildAt(0).performClick();
        idle();
        dialog().getView().findViewById(R.id.delete).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After deleting and confirming, only the header row is left.
        assertEquals(Arrays.asList("Player name|Ranking"), rows(table(sheet)));
        // The deleted player returns at the end of the pool, after Cid.
        assertEquals(Arrays.asList("Player name|Ranking", "Cid|2", "Bob|5"), rows(pool(sheet)));
    }

    @Test
    public void aSheetWhoseAgeHasNoRegistrationsYetTakesPlayers() throws Exception {
        // An empty filter makes updateOne hit the single acceptance document. $unset removes its
        // whole U_12 list.
        server.collection("Acceptance").updateOne(new Document(), Document.parse("{$unset:{U_12:1}}"));
        activity.findViewById(R.id.view_button).performClick();
        waitFor(() -> activity.getFragmentByTag(RegistrationFragment.class.getName()) != null);
        View none = activity.getFragmentByTag(RegistrationFragment.class.getName()).getView().findViewById(R.id.info);
        waitFor(() -> none.getVisibility() == View.VISIBLE); // cached without the age's list
        activity.onBackPressed();
        idle();
        // A sheet whose age has no registrations must still accept typed players.
        SignInFragment sheet = createSheet();
        type(sheet, "Zed", "7");
        assertEquals(Arrays.asList("Player name|Ranking", "Zed|7"), rows(table(sheet)));
    }

    @Test
    public void tappingAHeaderSortsAscendingThenDescending() {
        SignInFragment sheet = createSheet();
        type(sheet, "Zed", "7");
        type(sheet, "Amy", "3");
        type(sheet, "Bob", "12");
        type(sheet, "Cid", "7");

        // Equal rankings keep their order either way.
        ((ViewGroup) table(sheet).getChildAt(0)).getChildAt(1).performClick();
        idle();
        assertEquals("Sorted in Ascending Order", ShadowToast.getTextOfLatestToast());
        // 12 comes after 7, so the order is numeric; as text, "12" would sort before "3". Zed
        // stays ahead of Cid, the order they were typed.
        assertEquals(Arrays.asList("Player name|Ranking", "Amy|3", "Zed|7", "Cid|7", "Bob|12"), rows(table(sheet)));
        ((ViewGroup) table(sheet).getChildAt(0)).getChildAt(1).performClick();
        idle();
        assertEquals("Sorted in Decending Order", ShadowToast.getTextOfLatestToast());
        // A second tap on the same header reverses the order. Zed still comes before Cid.
        assertEquals(Arrays.asList("Player name|Ranking", "Bob|12", "Zed|7", "Cid|7", "Amy|3"), rows(table(sheet)));
    }

    private static Document registration(String name, String ranking, String gender) {
        // time and u_id are built from the name, so each registration has its own values.
        return new Document("Player name", name).append("Ranking", ranking).append("time", name + "_t")
                .append("u_id", name + "@example.com").append("status", "s_r").append("gender_category", gender);
    }

    /** The basic tab's view button for the age, once the registrations have come. */
    private Fragment viewRegistrations() throws Exception {
        // The fragment is added after the registrations load. Its layout gets rows later still, so
        // there are two waits.
        activity.findViewById(R.id.view_button).performClick();
        waitFor(() -> activity.getFragmentByTag(RegistrationFragment.class.getName()) != null);
        final Fragment registrations = activity.getFragmentByTag(RegistrationFragment.class.getName());
        // Returning only once the layout has children means the caller can export or read
        // registrations straight away.
        waitFor(() -> ((ViewGroup) registrations.getView().findViewById(R.id.layout)).getChildCount() > 0);
        return registrations;
    }

    /** Organiser tab, Create: age, event, main draw, Done. */
    private SignInFragment createSheet() {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.view_4);
        // view_4 is the organiser tab.
        idle();
        // Opens the create dialog, which is shown under the tag Chooser.
        activity.findViewById(R.id.sign_in_button).performClick();
        idle();
        View create = dialog().getView();
        ((ViewGroup) create.findViewById(R.id.radio_group_for_category)).getChildAt(0).performClick();
        ((ViewGroup) create.findViewById(R.id.select_match_panel)).getChildAt(0).performClick();
        // Choosing the first category and the first event, with main draw, is what gives the title
        // in SHEET.
        create.findViewById(R.id.mainDraw).performClick();
        create.findViewById(R.id.done_button).performClick();
        idle();
        // Done replaces the screen with the new SignInFragment.
        return (SignInFragment) activity.getFragmentByTag(SignInFragment.class.getName());
    }

    /** Back to the tournament view, then the sheet's button on the organiser tab. */
    private SignInFragment reopen() {
        activity.onBackPressed();
        idle();
        LinearLayout buttons = activity.findViewById(R.id.sign_in_layout);
        // The organiser tab shows one button per saved sheet. The first must carry this sheet's
        // title.
        assertEquals(SHEET, ((TextView) buttons.getChildAt(0)).getText().toString());
        buttons.getChildAt(0).performClick();
        idle();
        return (SignInFragment) activity.getFragmentByTag(SignInFragment.class.getName());
    }

    /** The FAB's editor, filled in and submitted. */
    private void type(SignInFragment sheet, String name, String ranking) {
        sheet.getView().findViewById(R.id.fab).performClick();
        idle();
        // The editor's fields are tagged with the header names, so each value goes into the right
        // column.
        View editor = dialog().getView();
        ((EditText) editor.findViewWithTag("Player name")).setText(name);
        ((EditText) editor.findViewWithTag("Ranking")).setText(ranking);
        // Posting adds one row to the sheet's table.
        editor.findViewById(R.id.post).performClick();
        idle();
    }

    /** The FAB, then the editor's link to the registrations not yet on the sheet. */
    private ViewGroup pool(SignInFragment sheet) {
        sheet.getView().findViewById(R.id.fab).performClick();
        idle();
        if (!(dialog() instanceof TableChooserDialog)) { // the FAB opens the chooser again once it was used
            dialog().getView().findViewById(R.id.chooserView).performClick();
            idle();
        }
        // The pool table is the first child of the chooser's layout.
        return (ViewGroup) ((ViewGroup) dialog().getView().findViewById(R.id.layout)).getChildAt(0);
    }

    private DialogFragment dialog() {
        // All the dialogs used here are shown under this tag, so this returns whichever one is
        // current.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Chooser");
    }

    private void dismiss() {
        // The idle after dismissing lets the removal finish before another dialog is looked up.
        dialog().dismiss();
        idle();
    }

    private static ViewGroup table(Fragment sheet) {
        // The table is the first child of the sheet's layout container.
        return (ViewGroup) ((ViewGroup) sheet.getView().findViewById(R.id.layout)).getChildAt(0);
    }

    private static List<String> rows(ViewGroup table) {
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            StringBuilder text = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++) {
                // Cells are joined with "|" and no trailing separator, giving for example "Zed|7".
                text.append(c == 0 ? "" : "|").append(((TextView) row.getChildAt(c)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    /** Menu export, then OK on the file-name prompt, with its text replaced when name is given. */
    private void export(Fragment screen, String name) {
        // Calls the fragment's menu handler directly with a fake item rather than opening the
        // options menu.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        idle();
        // The prompt is the most recent dialog, with an editable file name.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        if (name != null) {
            editText(prompt.getWindow().getDecorView()).setText(name);
        }
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Each sheet as "name:header row" followed by its rows. */
    private static List<String> readXls(String name) throws Exception {
        List<String> lines = new ArrayList<>();
        // The file is read from the external storage root, named after the given name plus ".xls".
        Workbook workbook = Workbook.getWorkbook(new File(Environment.getExternalStorageDirectory(), name + ".xls"));
        for (Sheet sheet : workbook.getSheets()) {
            for (int r = 0; r < sheet.getRows(); r++) {
                List<String> cells = new ArrayList<>();
                for (Cell cell : sheet.getRow(r)) cells.add(cell.getContents());
                // Only a sheet's first row is prefixed with the sheet name and a colon, so sheets
                // can be told apart in the flat list.
                lines.add((r == 0 ? sheet.getName() + ":" : "") + String.join("|", cells));
            }
        }
        // The workbook is closed once all its sheets have been read.
        workbook.close();
        return lines;
    }
}
