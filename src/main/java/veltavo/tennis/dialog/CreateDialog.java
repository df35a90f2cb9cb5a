/*
 * Asks how many players should reach the final stage and whether seeding is used, then returns
 * both answers to the caller. The argument bundle must hold an int "count" and a MyReceiver under
 * "receiver". onCreateView fills the spinner from count. The OK handler writes "final_count" and
 * "seeding" into that same bundle and sends it through the receiver with Constants.CREATE_DIALOG
 * before dismissing. isSeeding mirrors the checkbox as it changes.
 */
package veltavo.tennis.dialog;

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
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;

import veltavo.tennis.R;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.MyReceiver;

public class CreateDialog extends DialogFragment {
    /**
     * Tracks the seeding checkbox. It stays false if the user never touches the box.
     */
    boolean isSeeding = false;
    Spinner final_selecttion_spinner;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       View layout =  inflater.inflate(R.layout.create_dialog, null);


      final_selecttion_spinner = (Spinner) layout.findViewById(R.id.final_selection_spinner);

        // Kept in a field because the OK handler writes its results into this same bundle before
        // sending it.
        bundle = getArguments();

        int count = bundle.getInt("count");

        generateSpinner(count);


        Button ok_button = (Button) layout.findViewById(R.id.ok_button);



        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String final_count = (String) final_selecttion_spinner.getSelectedItem();

                // Spinner items are the number strings built by generateSpinner, so they parse
                // back to ints.
                int finalCount = Integer.parseInt(final_count);

                bundle.putInt("final_count",finalCount);
                bundle.putBoolean("seeding",isSeeding);

                MyReceiver receiver = bundle.getParcelable("receiver");

                // The caller gets the original arguments back, now with final_count and seeding
                // added.
                receiver.send(Constants.CREATE_DIALOG, bundle);
            dismiss();

            }
        });

        CheckBox checkBox = (CheckBox) layout.findViewById(R.id.seeding);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isSeeding = isChecked;
            }
        });
        return layout;
    }
    Bundle bundle;
    /**
     * Builds the choices by halving count with integer division until it reaches 1, then reverses
     * them into ascending order. For count 32 the loop adds 16, 8, 4, 2, 1 and the spinner shows
     * 1, 2, 4, 8, 16. For 12 it shows 1, 3, 6. For count 1 the list is empty.
     */
    private void generateSpinner(int count) {

        ArrayList<String> spinnerArray = new ArrayList<>();

        while (count != 1) {
            count = count /2;
            spinnerArray.add(""+count);
        }

        Collections.reverse(spinnerArray);

      ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                getContext(), android.R.layout.simple_spinner_dropdown_item, spinnerArray);
        final_selecttion_spinner.setAdapter(spinnerArrayAdapter);

    }

    @Override
    public void onResume() {
        Window window = getDialog().getWindow();

        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        }




        // The dialog spans the full display width, and the spinner and checkbox keep their wrapped
        // height.
        int width = size.x ;



        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        super.onResume();
    }
}
