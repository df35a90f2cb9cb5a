/*
 * Drives tournament creation against ServerTest's server. The test opens the drawer's create
 * entry, takes MainActivity's FAB into TournamentDetailsActivity and fills its four steps. It then
 * checks the posted Tournament document, the push with action "tor_invi" and the new tournament
 * back in MainActivity's list. A second test walks each step's warnings, a recreate midway, a post
 * while the server is down and the close confirmation. Every helper searches the field wizard, so
 * a test assigns it before using them. warning() reads the message of the dialog on top.
 */
package veltavo.tennis;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.firebase.auth.FirebaseAuth;

import org.bson.Document;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating a tournament: the drawer's "create" list, its FAB and the four-step wizard with its post. */
@RunWith(RobolectricTestRunner.class)
public class CreateTournamentTest extends ServerTest {

    /**
     * The helpers look up views here; it is reassigned after a recreate, because the old
     * instance's views are no longer the ones on screen.
     */
    private TournamentDetailsActivity wizard;

    @Before
    public void signIn() {
        // This email is the one expected later in the posted organizers list.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("organizer@example.com", "secret");
        // With the collection emptied, first() finds the tournament just posted and the list holds
        // one item.
        server.collection("Tournament").drop();
    }

    @Test
    public void createsATournamentThroughTheFourStepsAndListsItAsMine() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((NavigationView) main.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.create, 0);
        idle();
        click(main.get().findViewById(R.id.fab));
        // MainActivity is paused while the wizard runs so that resuming it afterwards shows the
        // list as it is after the post.
        main.pause();
        // The wizard is built from the intent MainActivity actually started, so it receives
        // whatever the FAB put into it.
        wizard = Robolectric.buildActivity(TournamentDetailsActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        idle();

        // The container two levels above the first contact field holds one row per contact. Child
        // 0 is the phone field that step1 fills, child 1 is Email and child 2 is Fax.
        ViewGroup contacts = (ViewGroup) find(R.id.text_input_layout).getParent().getParent();
        click(find(R.id.add_button));
        // A null type leaves the dialog's spinner untouched.
        input("Email", null);
        click(find(R.id.add_button));
        input("Fax", null);
        field(contacts.getChildAt(1)).setText("club@example.com");
        // Closing the Fax row is why only PHONE and EMAIL come back in the posted contact list.
        click(contacts.getChildAt(2).findViewById(R.id.close_button));
        // Start 30 days and end 32 days from today keeps the end after the start and both in the
        // future.
        step1(30, 32);

        View categories = find(R.id.categories_layout);
        // Categories are posted in the order they are clicked: M_12, F_12, then M_35, which is
        // reached after tapping the "more" tag.
        click(categories.findViewWithTag("M_12"));
        click(categories.findViewWithTag("F_12"));
        click(categories.findViewWithTag("more"));
        click(categories.findViewWithTag("M_35"));
        for (String tag : new String[]{"U_12_M_S", "U_12_F_D", "U_12_X_D", "U_35_M_D"}) click(find(R.id.match_selection_layout).findViewWithTag(tag));
        click(find(R.id.right));

        field(find(R.id.for_entry)).setText("Entries at the club desk");
        pickDate(R.id.entry_date, 20);
        pickDate(R.id.withdraw_date, 25);
        // The custom entry system lets a header be added; Rating with type Number comes back at
        // index 1 of singles_head as type "int".
        click(find(R.id.custom_entry_system));
        click(find(R.id.add_entry_header));
        input("Rating", "Number");
        fillCards("Sign in at 8am", "Cup and 500", "20 per event");
        click(find(R.id.right));

        ((EditText) find(R.id.clay)).setText("4");
        ((EditText) find(R.id.balls)).setText("Slazenger");
        click(find(R.id.switch_light));
        click(find(R.id.add_extra));
        input("Parking", null);
        field(find(R.id.layout_extra)).setText("Free");
        // right_text submits on the last step; the post is asynchronous, hence the wait for the
        // wizard to finish and a push to be recorded.
        click(find(R.id.right_text));
        waitFor(() -> wizard.isFinishing() && !server.pushes().isEmpty());

        assertEquals("Tournament created successfully", ShadowToast.getTextOfLatestToast());
        Document posted = server.collection("Tournament").find().first();
        assertEquals("City Open 2027", posted.get("title"));
        // loc holds the picked latitude then longitude, 12.5 and 77.25, from the result that step1
        // feeds back.
        assertEquals(Arrays.asList(12.5, 77.25), posted.get("loc"));
        assertEquals(Arrays.asList("M_12", "F_12", "M_35"), posted.get("categories"));
        assertEquals(Arrays.asList("U_12_M_S", "U_12_F_D", "U_12_X_D", "U_35_M_D"), posted.get("match_selection"));
        assertEquals(Arrays.asList("organizer@example.com"), posted.get("organizers"));
        List<Document> contact = posted.getList("contact", Document.class);
        assertEquals(Arrays.asList("PHONE", "EMAIL"), Arrays.asList(contact.get(0).get("title"), contact.get(1).get("title")));
        assertEquals(new Document("name", "Rating").append("type", "int"),
                posted.get("entry", Document.class).getList("singles_head", Document.class).get(1));
        // The first recorded push carries action "tor_invi" in its data.
        assertEquals("tor_invi", server.pushes().get(0).get("data", Document.class).get("action"));

        main.resume();
        idle();
        RecyclerView list = main.get().findViewById(R.id.simple_recycler);
        // One item, because the collection was dropped before the test.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(list).contains("City Open 2027"));
    }

    @Test
    public void eachStepWarnsUntilItsInputIsValid() throws Exception {
        ActivityController<TournamentDetailsActivity> controller = Robolectric.buildActivity(TournamentDetailsActivity.class).setup();
        wizard = controller.get();
        idle();
        // Pressing forward on an empty first step gathers all five problems into one numbered
        // message.
        click(find(R.id.right));
        assertEquals("1 ) Tournament Title is too short\n2 ) Please select a valid Location\n"
                + "3 )Please enter atleast One Contact Details\n4 ) Enter a valid Start Date\n5 ) Enter a valid End Date", warning());
        // An end 30 days out against a start 32 days out is rejected before the past-date check.
        step1(32, 30);
        assertEquals("End Date cannot be earlier than Start Date", warning());
        // Both dates lie in the past, 5 and 3 days ago.
        step1(-5, -3);
        assertEquals("Cannot create tournament for earlier date", warning());
        step1(30, 32);

        click(find(R.id.right));
        assertEquals("1) Select Categories", warning());
        View categories = find(R.id.categories_layout);
        View matches = find(R.id.match_selection_layout);
        // U_12_F_S is checked under F_12; unticking F_12 clears it, and ticking F_12 again does
        // not bring it back.
        click(categories.findViewWithTag("M_12"));
        click(categories.findViewWithTag("F_12"));
        click(matches.findViewWithTag("U_12_F_S"));
        click(categories.findViewWithTag("F_12"));
        click(categories.findViewWithTag("F_12"));
        assertFalse(((CheckBox) matches.findViewWithTag("U_12_F_S")).isChecked());
        click(find(R.id.right));
        // M_12 and F_12 are still selected, but with no match checked the step warns about
        // matches.
        assertEquals("1) Select Matches", warning());
        click(matches.findViewWithTag("U_12_M_S"));
        click(find(R.id.right));

        // An empty sign-in card, no entry text and no dates give three warnings; picking the entry
        // date swaps the second one for the withdraw date.
        fillCards("", "Cup", "20");
        click(find(R.id.right));
        assertEquals("1 )Please fill Entry Details\n2 )Please enter Last date for Entry\n3 )Please Enter SiginIn Details\n", warning());
        pickDate(R.id.entry_date, 20);
        click(find(R.id.right));
        assertEquals("1 )Please fill Entry Details\n2 )Please enter Last date for Withdraw\n3 )Please Enter SiginIn Details\n", warning());
        // Going back and forward again leaves the third step's fields as they were, as the later
        // steps go on without refilling the entry date.
        click(find(R.id.left));
        click(find(R.id.right));
        fillCards("Sign in at 8am", "Cup", "20");
        field(find(R.id.for_entry)).setText("Entries at the club desk");
        // A withdraw date 10 days out falls before the entry date 20 days out.
        pickDate(R.id.withdraw_date, 10);
        click(find(R.id.custom_entry_system));
        // After recreation the entry_format layout still holds one child, so the custom entry
        // system's state is kept.
        controller.recreate();
        wizard = controller.get();
        idle();
        assertEquals(1, ((ViewGroup) find(R.id.entry_format)).getChildCount());
        click(find(R.id.right));
        // With the other fields now filled, only the date order is reported.
        assertEquals("1 )Withdraw date cannot be earlier than Entry Date\n", warning());
        pickDate(R.id.withdraw_date, 25);
        click(find(R.id.right));

        // While the server is down the post fails, shows "Please, Try Again Later" and leaves the
        // wizard open.
        whileServerDown(() -> {
            click(find(R.id.right_text));
            waitFor(() -> "Please, Try Again Later".equals(warning()));
        });
        assertFalse(wizard.isFinishing());
        // Back asks for confirmation; only the positive button finishes the wizard.
        wizard.onBackPressed();
        idle();
        assertEquals("Are you sure you want to close this?", warning());
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(wizard.isFinishing());
    }

    /** Fills step 1 with a title, a picked place, the fixed contact and the week, and goes forward. */
    private void step1(int startDays, int endDays) {
        ((EditText) find(R.id.title)).setText("City Open 2027");
        // The location field starts an activity for result; the test answers it with an address
        // and coordinates as a picked place would.
        click(find(R.id.location));
        shadowOf(wizard).receiveResult(shadowOf(wizard).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra(PlacePicker.EXTRA_ADDRESS, "1 Court Road, Springfield")
                .putExtra(PlacePicker.EXTRA_LATITUDE, 12.5).putExtra(PlacePicker.EXTRA_LONGITUDE, 77.25));
        // This is the fixed phone contact, the PHONE entry in the posted contact list.
        field(find(R.id.text_input_layout)).setText("555 0100");
        pickDate(R.id.start_date, startDays);
        pickDate(R.id.end_date, endDays);
        click(find(R.id.right));
    }

    /** Step 3's sign-in, prize and fee cards, found by their titles. */
    private void fillCards(String... values) {
        // values are taken in this title order. Every card in details_layout is checked against
        // each title's hint, so the cards' order does not matter.
        String[] titles = {"SignIn Details", "Prize Details", "Entry Fees"};
        for (int i = 0; i < 3; i++) {
            ViewGroup cards = (ViewGroup) find(R.id.details_layout);
            for (int c = 0; c < cards.getChildCount(); c++) {
                TextInputLayout card = cards.getChildAt(c).findViewById(R.id.text_input_layout);
                if (titles[i].equals(card.getHint().toString())) card.getEditText().setText(values[i]);
            }
        }
    }

    private View find(int id) {
        return wizard.findViewById(id);
    }

    private static EditText field(View parent) {
        return ((TextInputLayout) parent.findViewById(R.id.text_input_layout)).getEditText();
    }

    /** Types into the open TextInputDialog, picks the type if it asks for one, and presses OK. */
    private void input(String text, String type) {
        Dialog dialog = ((DialogFragment) wizard.getSupportFragmentManager().findFragmentByTag("Chooser")).getDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(text);
        Spinner spinner = dialog.findViewById(R.id.spinner);
        // The loop runs only for a non-null type and selects the spinner entry equal to it.
        for (int i = 0; type != null && i < spinner.getCount(); i++) if (type.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        click(dialog.findViewById(R.id.ok_button));
    }

    /** Taps the date field and sets, in the picker, the day that many days from today. */
    private void pickDate(int id, int days) {
        click(find(id));
        DatePickerDialog dialog = (DatePickerDialog) ((DialogFragment) wizard.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
        Calendar day = Calendar.getInstance();
        // Calendar.add carries over month and year ends, and a negative count goes back in time.
        day.add(Calendar.DAY_OF_MONTH, days);
        // Calendar.MONTH is zero-based, as updateDate expects, so it is passed unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The message of the dialog on top. */
    private static String warning() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog, or a dismissed one, gives null; callers compare as "text".equals(warning())
        // so that null is just a mismatch.
        TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
