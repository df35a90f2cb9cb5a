/*
 * Collects the settings for a new empty draw: the draw size, a final-selection count derived from
 * it, an optional display mode and singles or doubles. The size spinner drives generateSpinner,
 * which refills the second spinner on each selection. The Create button stays hidden until singles
 * or doubles is tapped. Create then writes every choice into the arguments bundle, starts
 * DrawActivity with that bundle as extras and closes the dialog.
 */
package veltavo.tennis.dialog;

import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;

import veltavo.tennis.DrawActivity;
import veltavo.tennis.R;
import veltavo.tennis.Utils.Constants;

public class EmptyDrawchooserDialog extends DialogFragment {

    /**
     * Holds the view id of the last option radio clicked; it stays 0 until one is clicked, and
     * then no "options" value is chosen.
     */
    int optional;
    Bundle bundle;
    Button create;
    Spinner spinner;
    Spinner final_selecttion_spinner;
    /**
     * Set only by the singles and doubles buttons, which are also the only things that reveal
     * Create, so it always holds a choice when Create is pressed.
     */
    private int current_selected_match;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_empty_draw, container, false);
        bundle = getArguments();


        spinner = (Spinner) layout.findViewById(R.id.size_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.draw_size, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Each reported size selection rebuilds the final-selection list, so the two spinners stay
        // consistent. This relies on final_selecttion_spinner, which is assigned before
        // onCreateView returns.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                String str_count = (String) spinner.getSelectedItem();
                // The draw_size entries must be integer strings, or parseInt throws.
                int count = Integer.parseInt(str_count);


                generateSpinner(count);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        RadioButton show_seeding = (RadioButton) layout.findViewById(R.id.show_seeding);
        show_seeding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                optional = v.getId();
            }
        });

        RadioButton show_count = (RadioButton) layout.findViewById(R.id.show_count);
        show_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optional = v.getId();
            }
        });


        RadioButton singles = (RadioButton) layout.findViewById(R.id.singles);
        RadioButton doubles = (RadioButton) layout.findViewById(R.id.doubles);

        // These listeners only use create when clicked; by then it has been assigned further down.
        singles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                current_selected_match = Constants.SINGLES;
                create.setVisibility(View.VISIBLE);

            }
        });

        doubles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current_selected_match = Constants.DOUBLES;
                create.setVisibility(View.VISIBLE);

            }
        });


        create = (Button) layout.findViewById(R.id.create_button);

        create.setVisibility(View.GONE);


        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String str_count = (String) spinner.getSelectedItem();
                int count = Integer.parseInt(str_count);


                // This needs the list that generateSpinner filled; without a selection,
                // getSelectedItem returns null and parsing fails.
                String final_count = (String) final_selecttion_spinner.getSelectedItem();
                int finalCount = Integer.parseInt(final_count);

                // Stays null when neither option was clicked, and "options" is then stored as
                // null.
                String options = null;
                if (optional == R.id.show_count) {
                    options = "show_count";
                } else if (optional == R.id.show_seeding) {
                    options = "show_seeding";
                }

                // The values are written into the dialog's own arguments bundle, so any keys the
                // caller put there also reach DrawActivity.
                bundle.putBoolean("forCreate", true);
                bundle.putInt("count", count);
                bundle.putInt("final_count", finalCount);
                bundle.putString("options", options);
                bundle.putInt("sod", current_selected_match);


                Intent drawActivity = new Intent(getContext(), DrawActivity.class);
                drawActivity.putExtras(bundle);
                startActivity(drawActivity);

                EmptyDrawchooserDialog.this.dismiss();
            }
        });


        final_selecttion_spinner = (Spinner) layout.findViewById(R.id.final_selection_spinner);

        return layout;
    }


    /**
     * Halves count with integer division until it reaches 1, keeping every value, then reverses
     * the list into ascending order. For example, 32 gives 16,8,4,2,1 and then 1,2,4,8,16, and 12
     * gives 6,3,1 and then 1,3,6. A count of 1 gives an empty list, and count must be positive for
     * the loop to end.
     */
    private void generateSpinner(int count) {
        ArrayList<String> spinnerArray = new ArrayList<String>();

        while (count != 1) {
            count = count / 2;
            spinnerArray.add("" + count);
        }

        Collections.reverse(spinnerArray);

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                getContext(), android.R.layout.simple_spinner_dropdown_item, spinnerArray);

        final_selecttion_spinner.setAdapter(spinnerArrayAdapter);

    }

    /**
     * Stretches the window to the full display width, with the height wrapping its content.
     */
    @Override
    public void onResume() {

        Window window = getDialog().getWindow();

        Point size = new Point();


        Display display = window.getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
            display.getSize(size);

        double width, height;

        width = size.x;
        height = ViewGroup.LayoutParams.WRAP_CONTENT;


        window.setLayout((int) width, (int) height);
        window.setGravity(Gravity.CENTER);

        super.onResume();
    }
}
