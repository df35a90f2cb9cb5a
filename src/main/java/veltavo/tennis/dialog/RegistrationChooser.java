/*
 * Shows a dialog listing only the singles, doubles and mixed categories that a player of the given
 * age may enter, using the codes Decoder returns for the tournament's category array. It reads the
 * entry details, the data, the tournament id and the age from its arguments. A click on a radio
 * button records that button's view id. OK passes that id, along with the same arguments bundle,
 * to a new RegistrationDialog through the hosting activity's Communicator, and then the chooser
 * dismisses itself. onResume stretches the dialog window to the screen width.
 */
package veltavo.tennis.dialog;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;

import veltavo.tennis.Fragment.TournamentViewFragment;
import veltavo.tennis.MainActivity;
import veltavo.tennis.R;
import veltavo.tennis.Utils.Communicator;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.Decoder;
import veltavo.tennis.Utils.JsonCreator;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegistrationChooser extends DialogFragment {

    /**
     * View id of the radio button clicked last; the OK handler treats 0 as no selection yet.
     */
    int selectedCheckBoxId;
    JSONObject data;
    Bundle bundle;
    /**
     * Compared with Decoder.SINGLES_DOUBLES, SINGLES and DOUBLES in onCreateView; a value matching
     * none of them hides both buttons for that gender, as does the default when there are no
     * arguments.
     */
    private int MALE_OPTIONS = 0;
    private int FEMALE_OPTIONS = 0;
    /**
     * False, which is also the default without arguments, hides the mixed doubles button.
     */
    private boolean MIXED_DOUBLES;
    /**
     * Drives the Decoder lookup, the Boys/Mens wording and the "U_<age>" list name sent on OK.
     */
    private int age = 0;
    private String tournament_id = "";
    private String SINGLES = "Singles";
    private String DOUBLES = "Doubles";
    private JSONObject entry_details;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        final View layout = inflater.inflate(R.layout.dialog_registration, container, false);

        // Kept as a field because the OK handler adds keys to this same object and hands it on as
        // RegistrationDialog's arguments, so keys such as "data" pass through unchanged.
        bundle = getArguments();

        if (bundle != null) {
            String entry = bundle.getString("entry");
            entry_details = JsonCreator.convertJSonObject(entry);
            data = JsonCreator.convertJSonObject(bundle.getString("data"));
            String match_categories = bundle.getString("match_selection");
            tournament_id = bundle.getString("tor_id");
            age = bundle.getInt("age");
            JSONArray array = JsonCreator.convertJSonArray(match_categories);
            // The decoded object is read for "male", "female" and "mix"; the casts need an Integer
            // and a Boolean there, and any other type throws ClassCastException.
            final Decoder decoder = new Decoder(array, age + "");
            JSONObject obj = decoder.getResult();
            JsonCreator creater = new JsonCreator(obj);
            MALE_OPTIONS = (int) creater.getObjectValue("male");
            FEMALE_OPTIONS = (int) creater.getObjectValue("female");
            MIXED_DOUBLES = (boolean) creater.getObjectValue("mix");
        }

        // OK and Cancel share one listener that tells them apart by view id.
        final Button okButton = (Button) layout.findViewById(R.id.ok_button);
        okButton.setOnClickListener(listener);
        Button cancelButton = (Button) layout.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(listener);

        // All five radio buttons share checkBoxListener, so the selection is whichever button was
        // clicked last.
        RadioButton male_singles = (RadioButton) layout.findViewById(R.id.male_singles);
        male_singles.setOnClickListener(checkBoxListener);

        RadioButton male_doubles = (RadioButton) layout.findViewById(R.id.male_doubles);
        male_doubles.setOnClickListener(checkBoxListener);

        RadioButton female_singles = (RadioButton) layout.findViewById(R.id.female_singles);
        female_singles.setOnClickListener(checkBoxListener);

        RadioButton female_doubles = (RadioButton) layout.findViewById(R.id.female_doubles);
        female_doubles.setOnClickListener(checkBoxListener);

        RadioButton mixed_doubles = (RadioButton) layout.findViewById(R.id.mixed_doubles);
        mixed_doubles.setOnClickListener(checkBoxListener);

        String male_titles, female_titles;
        // Age 18 or less uses youth wording, older ages adult wording; for example, age 19 with
        // SINGLES gives "Mens Singles". The trailing space separates the title from the format.
        if (age <= 18) {
            male_titles = "Boys ";
            female_titles = "Girls ";
        } else {
            male_titles = "Mens ";
            female_titles = "Womens ";
        }

        // Each gender shows both buttons, one button or none; a shown button's text is replaced
        // with title plus format.
        if (MALE_OPTIONS == Decoder.SINGLES_DOUBLES) {
            male_singles.setText(male_titles + SINGLES);
            male_doubles.setText(male_titles + DOUBLES);
        } else if (MALE_OPTIONS == Decoder.SINGLES) {
            male_doubles.setVisibility(View.GONE);
            male_singles.setText(male_titles + SINGLES);
        } else if (MALE_OPTIONS == Decoder.DOUBLES) {
            male_singles.setVisibility(View.GONE);
            male_doubles.setText(male_titles + DOUBLES);
        } else {
            male_singles.setVisibility(View.GONE);
            male_doubles.setVisibility(View.GONE);
        }

        if (FEMALE_OPTIONS == Decoder.SINGLES_DOUBLES) {
            female_singles.setText(female_titles + SINGLES);
            female_doubles.setText(female_titles + DOUBLES);
        } else if (FEMALE_OPTIONS == Decoder.SINGLES) {
            female_doubles.setVisibility(View.GONE);
            female_singles.setText(female_titles + SINGLES);
        } else if (FEMALE_OPTIONS == Decoder.DOUBLES) {
            female_singles.setVisibility(View.GONE);
            female_doubles.setText(female_titles + DOUBLES);
        } else {
            female_singles.setVisibility(View.GONE);
            female_doubles.setVisibility(View.GONE);
        }
        if (!MIXED_DOUBLES) {
            mixed_doubles.setVisibility(View.GONE);
        }
        return layout;
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.ok_button) {
                // With nothing picked, the handler shows a toast and returns before dismiss(), so
                // the dialog stays open.
                if (selectedCheckBoxId == 0) {
                    Constants.showToast(getContext(), "No Selection Made");
                    return;
                } else {

                    // The host must implement Communicator and be a MainActivity, or these casts
                    // throw.
                    Communicator communicator = ((Communicator) getActivity());
                    bundle.putString("entry", entry_details.toString());
                    // List name in the form RegistrationDialog parses after the underscore; for
                    // example, age 14 becomes "U_14".
                    bundle.putString("age", "U_" + age);
                    bundle.putString("tor_id", tournament_id);
                    bundle.putInt("ch_bk_id", selectedCheckBoxId);
                    RegistrationDialog dialog = new RegistrationDialog();
                    dialog.setArguments(bundle);
                    MainActivity activity = (MainActivity) getContext();
                    // The tournament view fragment is found by its class-name tag and handed to
                    // changeFragment together with the new dialog.
                    Fragment currentFragment = activity.getFragmentByTag(TournamentViewFragment.class.getName());
                    communicator.changeFragment(dialog, currentFragment);
                }
            }
            // Reached after Cancel and after a successful OK.
            dismiss();

        }
    };

    View.OnClickListener checkBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedCheckBoxId = v.getId();
        }
    };

    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        Point size = new Point();
        // Store dimensions of the screen in `size`
        Display display = window.getWindowManager().getDefaultDisplay();
        // Display.getSize exists only from API 13; below that, size stays at 0,0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        }

        // Full screen width, height wraps the content
        window.setLayout(size.x, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centres the full-width, content-high window; layout is set before super.onResume().
        window.setGravity(Gravity.CENTER);
        // Call super onResume after sizing
        super.onResume();
    }
}
