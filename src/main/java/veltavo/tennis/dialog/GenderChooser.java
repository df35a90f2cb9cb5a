/*
 * Offers a choice among male, female and mixed radio buttons, hiding each one the arguments
 * disable. Any click sends that button's tag back through the receiver as "result" with code 200
 * and closes the dialog.
 */
package veltavo.tennis.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import veltavo.tennis.R;
import veltavo.tennis.Utils.MyReceiver;

public class GenderChooser extends DialogFragment {

    /**
     * Set only when arguments are present; the click listener sends through it.
     */
    MyReceiver communicator;
    String selectedCheckBoxTag;
    /**
     * Treated as flags: only 0 hides the option, and any other count shows it.
     */
    private int MALE_OPTIONS = 0;
    private int FEMALE_OPTIONS = 0;
    private boolean MIXED_DOUBLES = false; // mixed doubles

    /**
     * The framework recreates fragments through a public no-argument constructor, so one is kept.
     */
    public GenderChooser() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.dialog_chooser_gender, container, false);

        Bundle bundle = getArguments();

        if (bundle != null) {
            MALE_OPTIONS = bundle.getInt("male");
            FEMALE_OPTIONS = bundle.getInt("female");
            MIXED_DOUBLES = bundle.getBoolean("mix");

            communicator = bundle.getParcelable("receiver");
        }


        RadioButton male = (RadioButton) layout.findViewById(R.id.male);
        male.setTag("male");
        male.setOnClickListener(checkBoxListener);

        RadioButton female = (RadioButton) layout.findViewById(R.id.female);
        female.setTag("female");
        female.setOnClickListener(checkBoxListener);

        RadioButton mixed_doubles = (RadioButton) layout.findViewById(R.id.mixed);
        mixed_doubles.setTag("mix");
        mixed_doubles.setOnClickListener(checkBoxListener);


        if (MALE_OPTIONS == 0) {
            male.setVisibility(View.GONE);
        }

        if (FEMALE_OPTIONS == 0) {
            female.setVisibility(View.GONE);
        }

        if (!MIXED_DOUBLES) {
            mixed_doubles.setVisibility(View.GONE);
        }


        return layout;
    }


    /**
     * Shared by all three buttons; the tag set in onCreateView decides the result, which is
     * "male", "female" or "mix".
     */
    View.OnClickListener checkBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            selectedCheckBoxTag = (String) v.getTag();

            Bundle bundle = new Bundle();

            bundle.putString("result", selectedCheckBoxTag);

            communicator.send(200, bundle);

            GenderChooser.this.dismiss();


        }
    };


}
