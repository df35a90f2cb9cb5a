/*
 * Lets the user choose one header from the "headers" JSON array in the arguments and a sort
 * direction. The direction comes from a switch, where checked is labelled ascending. OK replies
 * through the receiver with the header as "result" and the switch state as "sort_order", using the
 * code from the "for" argument.
 */
package veltavo.tennis.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;

import java.util.ArrayList;

import veltavo.tennis.R;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.Utils.MyReceiver;

import org.json.JSONArray;

public class HeaderSortDialog extends DialogFragment {


    MyReceiver communicator;
    /**
     * Follows the spinner selection, including the placeholder at position 0.
     */
    String seletedHeader = "";
    SwitchCompat switchCompat;
    private Bundle bundle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.dialog_header_sort, container, false);

        bundle = getArguments();
        JSONArray json_headers = null;


        if (bundle != null) {
            communicator = bundle.getParcelable("receiver");
            String header = bundle.getString("headers");
            json_headers = JsonCreator.convertJSonArray(header);
        }


        switchCompat = (SwitchCompat) layout.findViewById(R.id.switchview);
        // The listener is attached before setChecked(true), so turning the switch on fires it and
        // sets the initial label.
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    switchCompat.setText("Ascendeing Order");

                } else {
                    switchCompat.setText("Desending Order");

                }

            }
        });

        switchCompat.setChecked(true);

        ArrayList<String> spinnerArray = new ArrayList<String>();
        // The placeholder takes index 0, so header i of the array sits at spinner position i + 1.
        spinnerArray.add("Select a header");

        JsonCreator creator = new JsonCreator(json_headers);

        // json_headers is only set when arguments exist, so "headers" must be supplied.
        for (int i = 0; i < json_headers.length(); i++) {
            spinnerArray.add((String) creator.getArrayValue(i));
        }


        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                getContext(), android.R.layout.simple_spinner_dropdown_item, spinnerArray);

        Spinner spinner = (Spinner) layout.findViewById(R.id.spinner);
        spinner.setSelection(0);
        spinner.setAdapter(spinnerArrayAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Adapter positions match spinnerArray indices because the adapter is built from
                // that list.
                seletedHeader = spinnerArray.get(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        Button cancel = (Button) layout.findViewById(R.id.cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HeaderSortDialog.this.dismiss();

            }
        });

        Button okBut = (Button) layout.findViewById(R.id.ok_button);
        okBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The code is read from the arguments before the local bundle shadows the field.
                // The reply is a fresh bundle that holds only "result" and "sort_order".
                int code = bundle.getInt("for");
                Bundle bundle = new Bundle();
                bundle.putString("result", seletedHeader);
                bundle.putBoolean("sort_order", switchCompat.isChecked());
                // With the placeholder still shown, OK closes the dialog as Cancel does.
                if (spinner.getSelectedItemPosition() > 0)
                    communicator.send(code, bundle);
                HeaderSortDialog.this.dismiss();

            }
        });

        return layout;
    }

}
