/*
 * Builds a form dialog with one text field per column described in the "headers" JSON array passed
 * in the arguments, and either fills it from an existing row ("data") or leaves it blank for a new
 * one. Every result goes back through the MyReceiver in the arguments: a TABLE_EDIT bundle with
 * the row as JSON on post, a DELETE bundle after confirmation, or a PLAYERS_INFO_CALLBACK before
 * switching to TableChooserDialog. Date fields open a DatePickerFragment whose result returns
 * through networkResultReceiver into whichever date field was tapped last. The form's field order
 * and the "s" plus index tags tie creation and posting together, so both loops must walk headers
 * in the same order.
 */
package veltavo.tennis.dialog;

import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import veltavo.tennis.Fragment.SignInFragment;
import veltavo.tennis.Fragment.TableChooserDialog;
import veltavo.tennis.R;
import veltavo.tennis.TournamentDetailsActivity;
import veltavo.tennis.Utils.Communicator;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.DatePickerFragment;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.Utils.MyReceiver;
import veltavo.tennis.databinding.RegistrationFormBinding;

import org.json.JSONArray;
import org.json.JSONObject;

public class TableEditorDialog extends DialogFragment implements Communicator
{
    /**
     * Column descriptors, each a JSON object with a "name" (field hint and JSON key) and a "type"
     * ("int", "date", "but" or anything else treated as text).
     */
    JSONArray headers;
    /**
     * Parsed from the optional "result" argument; when present on a new entry it enables the
     * chooser view.
     */
    JSONArray fromRegistration;
    RegistrationFormBinding binding;
    Bundle bundle;
    MyReceiver receiver;
    ArrayList arrayList_object;
    boolean isNewEntry; //if new Entry - true else - false

    JSONObject data;
    /**
     * The date field that last opened the picker; networkResultReceiver writes the chosen date
     * into it, so it must be set before the picker returns.
     */
    EditText currentSelectedEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.registration_form, container, false);
        binding = DataBindingUtil.bind(v);
        bundle = getArguments();
        receiver = bundle.getParcelable("receiver");

        String string_headers = bundle.getString("headers");
        headers = JsonCreator.convertJSonArray(string_headers);

        String temp = bundle.getString("result");
        if (temp != null) {
            fromRegistration = JsonCreator.convertJSonArray(temp);
        }

        Boolean is_new = bundle.getBoolean(SignInFragment.IS_NEW, false);

        if (is_new) {
            if (fromRegistration != null) {
                // Hands control to TableChooserDialog: first tells the receiver which dialog is
                // taking over, then reopens with the same arguments bundle and closes this form.
                binding.chooserView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        Bundle callback_bundle = new Bundle();
                        callback_bundle.putString("which", TableChooserDialog.class.getName());
                        ((MyReceiver) bundle.getParcelable("receiver")).send(Constants.PLAYERS_INFO_CALLBACK, callback_bundle);

                        TableChooserDialog dialog = new TableChooserDialog();
                        dialog.setArguments(bundle);
                        dialog.show(getActivity().getSupportFragmentManager(), "Chooser");
                        dismiss();
                    }
                });

                binding.chooserView.setVisibility(View.VISIBLE);
            }
        }


        //if its a old entry
        isNewEntry = bundle.getBoolean(SignInFragment.IS_NEW, false);

        if (!isNewEntry) {
            // Only existing rows carry "data"; it is read per header later to prefill each field.
            data = JsonCreator.convertJSonObject(bundle.getString("data"));
        }

        // action 4 shows the delete button
        int deleteAct = bundle.getInt("action", 99);
        // The delete button is shown only when the "action" argument equals Constants.DELETE;
        // without the key the default 99 is compared instead.
        if (deleteAct == Constants.DELETE) {
            Button delete = v.findViewById(R.id.delete);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {

                    AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                    dialog.setCancelable(false);
                    dialog.setTitle("Warning");
                    dialog.setMessage("Are you sure you want to delete ?");
                    // Confirming sends the original arguments bundle unchanged, so the receiver
                    // identifies the row from whatever the caller passed in.
                    dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {
                            // if this button is clicked, delete the entry
                            receiver.send(Constants.DELETE, bundle);
                            dialog.dismiss();
                            dismiss();
                        }
                    });

                    dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = dialog.create();
                    alert.show();

                }
            });
            delete.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < headers.length(); i++) {
            JSONObject obj = (JSONObject) JsonCreator.getFromArray(headers, i);
            String header_name = (String) JsonCreator.getFromJSONObj(obj, "name");
            String type = (String) JsonCreator.getFromJSONObj(obj, "type");
            // Each column gets its own inflated TextInputLayout; the EditText is tagged with the
            // column name and the layout with its index.
            TextInputLayout textInputLayout = (TextInputLayout) inflater.inflate(R.layout.custom_text_view, container, false);
            textInputLayout.setHint(header_name);
            textInputLayout.getEditText().setTag(header_name);       //set the tag to the headerName

//            if it is button then remove it from visibility
            if (type.equals("but")) {
                // Hidden columns are still added to the form and still posted as text, so they
                // keep their slot in the index order.
                textInputLayout.setVisibility(View.GONE);
            }

            if (type.equals("int")) {
                // Numeric columns get a number keyboard and at most 11 characters.
                textInputLayout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
                InputFilter[] filterArray = new InputFilter[1];
                filterArray[0] = new InputFilter.LengthFilter(11);
                textInputLayout.getEditText().setFilters(filterArray);
            } else if (type.equals("date")) {
                // Not focusable so tapping never opens the keyboard; the click listener opens the
                // date picker instead.
                textInputLayout.getEditText().setFocusable(false);
                textInputLayout.getEditText().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        currentSelectedEditText = (EditText) v;         //this will be the currently selected EditText
                        Bundle bundle = new Bundle();
                        bundle.putInt(DatePickerFragment.WHICH_DIALOG, DatePickerFragment.DATE_PICKER);
                        showDatePicker(bundle);
                    }
                });
            }
            // The post handler finds each field again by this tag, e.g. the third header is looked
            // up as "s2".
            textInputLayout.setTag("s" + i);
//            Below is to add the field to the form layout
            binding.registrationLayout.addView(textInputLayout);

//          if it is not a new entry then set the text according to the Data
            if (!isNewEntry) {
                Object value = JsonCreator.getFromJSONObj(data, header_name);
                // Constants.convertToFormat turns the stored value into display text according to
                // the column type.
                String converted_value = Constants.convertToFormat(type, value);
                textInputLayout.getEditText().setText(converted_value);
            }

        }

        binding.post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                JSONObject object = new JSONObject();
                JsonCreator creator = new JsonCreator(object);

                // Rebuilds the row in header order; each value is keyed by the column name.
                for (int i = 0; i < headers.length(); i++) {
                    TextInputLayout view = (binding.registrationLayout.findViewWithTag("s" + i));
                    String text = String.valueOf(view.getEditText().getText());

                    JSONObject obj = (JSONObject) JsonCreator.getFromArray(headers, i);
                    String header_name = (String) JsonCreator.getFromJSONObj(obj, "name");
                    String type = (String) JsonCreator.getFromJSONObj(obj, "type");

                    if (type.equals("date")) {
                        // Date text is parsed back with the same DATE_FORMAT used to display it
                        // and stored as epoch milliseconds.
                        SimpleDateFormat df = new SimpleDateFormat(TournamentDetailsActivity.DATE_FORMAT);
                        Date date = null;
                        try {
                            date = df.parse(text);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // When parsing fails the column is simply left out of the posted object;
                        // other types are posted as the raw field text, numbers included.
                        if (date != null) {
                            creator.putObjectValue(header_name, date.getTime());
                        }

                    } else {
                        creator.putObjectValue(header_name, text);
                    }
                }

                Bundle bundle = new Bundle();
                // The reply carries the caller's TAG, the new-or-existing flag and the row JSON,
                // not the original arguments.
                bundle.putString(SignInFragment.TAG, TableEditorDialog.this.bundle.getString(SignInFragment.TAG));
                bundle.putBoolean(SignInFragment.IS_NEW, isNewEntry);
                bundle.putString("data", object.toString());
                receiver.send(Constants.TABLE_EDIT, bundle);
                dismiss();
            }
        });

        return v;
    }

    private void showDatePicker(Bundle bundle)
    {
        DialogFragment newFragment = new DatePickerFragment();
        // The picker receives this fragment's id and a receiver wrapping this dialog as
        // Communicator, which routes its answer to networkResultReceiver.
        bundle.putInt("id", getId());                //set the bundle for the id of this fragment
        MyReceiver receiver = new MyReceiver(new Handler(), this);
        bundle.putParcelable("receiver", receiver);

        newFragment.setArguments(bundle);
        newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void changeFragment(Fragment fragment, final Fragment c)
    {
    }

    @Override
    public void networkResultReceiver(int result, Bundle bundle)
    {
        Calendar calendar = Calendar.getInstance();
        // Year, month and day are passed straight to Calendar.set, which counts January as 0, then
        // formatted with DATE_FORMAT into the last tapped date field.
        calendar.set(bundle.getInt("year"), bundle.getInt("month"), bundle.getInt("day"));
        SimpleDateFormat df = new SimpleDateFormat(TournamentDetailsActivity.DATE_FORMAT);
        String formattedDate = df.format(calendar.getTimeInMillis());
        currentSelectedEditText.setText(formattedDate);
    }

    @Override
    public void onResume()
    {
        Window window = getDialog().getWindow();
        Point size = new Point();

        // Display.getSize needs API 13; on older versions size stays 0, giving a width of 0.
        Display display = window.getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        }

        int width = size.x;

        // Stretches the dialog to the full display width, e.g. 1080 pixels on a 1080-wide screen,
        // with height fitting the content.
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        super.onResume();
    }
}
