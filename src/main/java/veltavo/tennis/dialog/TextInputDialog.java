/*
 * Shows a single "Title" text field, optionally with a type spinner, and on OK sends the typed
 * text back through the MyReceiver found in the arguments, using the integer "for" argument as the
 * result code. Any "data" string from the arguments is echoed back unchanged, and the spinner
 * choice is translated into the type codes "int", "str" or "date". Cancel closes the dialog
 * without sending anything.
 */
package veltavo.tennis.dialog;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import veltavo.tennis.R;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.MyReceiver;

public class TextInputDialog extends DialogFragment
{
    private Bundle bundle;
    private Spinner spinner;
    /**
     * Opaque value passed in by the caller and returned unchanged in the reply.
     */
    private String data = null;
    MyReceiver communicator;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.dialog_text_input, container, false);

        TextInputLayout textInputLayout = layout.findViewById(R.id.text_input_layout);
        textInputLayout.setHint("Title");

        bundle = getArguments();
        if (bundle != null) {
            communicator = bundle.getParcelable("receiver");
            data = bundle.getString("data");

            boolean has_spnner = bundle.getBoolean("has_spinner", false);

            // The type row is hidden by default in the layout and appears only when the caller
            // sets "has_spinner".
            if (has_spnner) {
                LinearLayout linearLayout = layout.findViewById(R.id.type_layout);
                linearLayout.setVisibility(View.VISIBLE);
                spinner = layout.findViewById(R.id.spinner);
                setForSpinner(spinner);
            }
        }

        Button cancelButton = layout.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });


        Button okButton = layout.findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The result code is chosen by the caller, so one dialog serves several requests
                // to the same receiver.
                int code = bundle.getInt("for");

                EditText editText = getView().findViewById(R.id.edit_text);

                String result = String.valueOf(editText.getText());

                // Empty input keeps the dialog open with a toast; nothing is sent.
                if (result.equals("")) {
                    Constants.showToast(getContext(), "Please Enter a value");
                } else {
                    // Read from the arguments before the local reply bundle below shadows the name
                    // "bundle".
                    boolean has_spinner = bundle.getBoolean("has_spinner", false);
                    Bundle bundle = new Bundle();


                    if (TextInputDialog.this.data != null) {
                        bundle.putString("data", data);
                    }

                    if (has_spinner) {
                        String value = (String) spinner.getSelectedItem();
                        String select_correct_value;
                        // Maps spinner labels to column type codes, e.g. "Number" becomes "int";
                        // any other label keeps the dialog open.
                        if (value.equals("Number")) {
                            select_correct_value = "int";
                        } else if (value.equals("Text")) {
                            select_correct_value = "str";
                        } else if (value.equals("Date")) {
                            select_correct_value = "date";
                        } else {
                            Constants.showToast(getContext(), "Please Select Type");
                            return;
                        }
                        bundle.putString("type", select_correct_value);
                    }

                    bundle.putString("result", result);

                    // The reply holds "result", plus "type" and "data" when applicable, and is
                    // sent before the dialog closes.
                    communicator.send(code, bundle);
                    dismiss();
                }
            }
        });

        return layout;
    }

    public void setForSpinner(Spinner spinner)
    {
        // Spinner entries come from the R.array.type resource; their labels must match the strings
        // compared in the OK handler.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.type, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }


    @Override
    public void onResume()
    {
        Window window = getDialog().getWindow();
        Point size = new Point();

        Display display = window.getWindowManager().getDefaultDisplay();
        // On versions below API 13 size stays 0 and the dialog gets zero width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        }

        int width = size.x;

        // Uses 90 percent of the display width, e.g. 972 pixels on a 1080-wide screen.
        window.setLayout((int) (width * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        super.onResume();
    }
}
