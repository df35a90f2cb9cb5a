/*
 * Asks for a header name and a value type, then sends both back through the receiver. The spinner
 * label is mapped to a type code and the text is trimmed. The code passed to the receiver comes
 * from the "for" argument, and any "data" argument is sent back with the reply.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import veltavo.tennis.R;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.MyReceiver;

public class HeaderInsertDialog extends DialogFragment {

    MyReceiver communicator;
    Spinner spinner;
    private Bundle bundle;
    private String data = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_header_input, container, false);

        spinner = (Spinner) layout.findViewById(R.id.spinner);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.type, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);

        bundle = getArguments();
        if (bundle != null) {
            communicator = bundle.getParcelable("receiver");
            data = bundle.getString("data");
        }


        Button cancel = (Button) layout.findViewById(R.id.cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HeaderInsertDialog.this.dismiss();

            }
        });

        Button okBut = (Button) layout.findViewById(R.id.ok_button);
        okBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Bundle.getInt returns 0 when "for" is absent.
                int code = bundle.getInt("for");
                // getView returns the layout inflated in onCreateView, so this finds the same
                // edit_text.
                EditText editText = (EditText) getView().findViewById(R.id.edit_text);
                String result = String.valueOf(editText.getText());
                String value = (String) spinner.getSelectedItem();

                // "Select" is the placeholder entry; OK only shows a toast and the dialog stays
                // open.
                if (value.equals("Select")) {
                    Constants.showToast(getContext(), "Please Select Type");

                } else {
                    // Maps the labels to codes: Number gives "int" and Date gives "date". Text,
                    // and any other label, gives "str".
                    String select_correct_value = "str";
                    if (value.equals("Number")) {
                        select_correct_value = "int";
                    } else if (value.equals("Text")) {
                        select_correct_value = "str";
                    } else if (value.equals("Date")) {
                        select_correct_value = "date";
                    }


                    if (bundle == null) {
                        bundle = new Bundle();
                    }

                    if (data != null) {
                        bundle.putString("data", data);
                    }
                    bundle.putString("type", select_correct_value);
                    // The reply is the arguments bundle with "type" and "result" added; entering "
                    // Score " with Number sends type "int" and result "Score".
                    bundle.putString("result", result.trim());

                    communicator.send(code, bundle);
                    HeaderInsertDialog.this.dismiss();
                }
            }
        });

        return layout;
    }


    @Override
    public void onResume() {

        Window window = getDialog().getWindow();

        Point size = new Point();


        Display display = window.getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
            display.getSize(size);


        double width, height;

        // Sets the window to 80% of the display width, with the height wrapping its content.
        width = size.x * 0.8;
        height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setLayout((int) width, (int) height);
        window.setGravity(Gravity.CENTER);

        super.onResume();

    }

}
