/*
 * A dialog that shows "name vs name" for a match and lets the user change the court, date and time
 * of its first side. onCreateView parses the "data" argument, fills the three fields and wires the
 * taps; the date and time fields open a DatePickerFragment, whose answer returns through
 * networkResultReceiver and is written into the field as formatted text. Post copies the fields
 * back into d1, sends it to the caller's MyReceiver and dismisses. binding and d1 are the state
 * these steps share, so onCreateView must run before any picker answer or Post.
 */
package veltavo.tennis.dialog;

import android.databinding.DataBindingUtil;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import veltavo.tennis.R;
import veltavo.tennis.Utils.Communicator;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.DatePickerFragment;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.Utils.MyReceiver;
import veltavo.tennis.databinding.TimeTableEditorBinding;

import org.json.JSONObject;

/**
 * Edits the court, date and time of a match's first slot ("d1" of "data") and posts the updated
 * slot back with Constants.TIME_EDITOR. "AL" is the last date entered and fills an empty date. It
 * implements Communicator so the date and time pickers can return through networkResultReceiver.
 */
public class TimeTableEditor extends DialogFragment implements Communicator
{
    /**
     * Set in onCreateView; networkResultReceiver writes into it, so picker results need the view
     * to exist.
     */
    TimeTableEditorBinding binding;
    /**
     * The caller's receiver, from the "receiver" argument; Post is the only place it is used.
     */
    MyReceiver receiver;
    /**
     * The shown slot is kept as the same object, so Post keeps its other keys, such as "details",
     * and only replaces court, date and time.
     */
    JSONObject d1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.time_table_editor, container, false);
        binding = DataBindingUtil.bind(v);
        Bundle bundle = getArguments();
        // getArguments() must be set with "receiver" and "data" before the dialog is shown.
        receiver = bundle.getParcelable("receiver");

        JSONObject data = JsonCreator.convertJSonObject(bundle.getString("data"));
        d1 = (JSONObject) JsonCreator.getFromJSONObj(data, "d1");
        JSONObject d2 = (JSONObject) JsonCreator.getFromJSONObj(data, "d2");
        // A side without a name gives "", so the title still reads with " vs " in it.
        binding.title.setText(getName(d1) + " vs " + getName(d2));

        // A missing court or time gives null, which the TextView shows as empty.
        binding.courtText.setText((String) JsonCreator.getFromJSONObj(d1, "court"));
        binding.timeText.setText((String) JsonCreator.getFromJSONObj(d1, "time"));
        String date = (String) JsonCreator.getFromJSONObj(d1, "date");
        // Only a missing date falls back to the alternate; an empty string is kept.
        if (date == null)
            date = bundle.getString(Constants.ALTERNATE);
        binding.dateText.setText(date);

        // Date and time are not typed; a tap opens the matching picker.
        binding.dateText.setFocusable(false);
        binding.dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showPicker(DatePickerFragment.DATE_PICKER);
            }
        });
        binding.timeText.setFocusable(false);
        binding.timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showPicker(DatePickerFragment.TIME_PICKER);
            }
        });

        binding.post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // String.valueOf turns the field's text into a plain string, so d1 stores strings
                // and not Editable objects.
                JsonCreator.putJsonObject(d1, "court", String.valueOf(binding.courtText.getText()));
                JsonCreator.putJsonObject(d1, "date", String.valueOf(binding.dateText.getText()));
                JsonCreator.putJsonObject(d1, "time", String.valueOf(binding.timeText.getText()));
                Bundle bundle = new Bundle();
                bundle.putString("data", d1.toString());
                // TIME_EDITOR lets the receiver's owner tell this result from other dialogs'
                // results; "data" holds the whole updated slot.
                receiver.send(Constants.TIME_EDITOR, bundle);
                dismiss();
            }
        });

        return v;
    }

    private String getName(JSONObject slot)
    {
        JSONObject details = (JSONObject) JsonCreator.getFromJSONObj(slot, "details");
        // isNull is true both for a missing "n" and for a JSON null, so either gives an empty
        // name.
        if (details == null || details.isNull("n"))
            return "";
        return (String) JsonCreator.getFromJSONObj(details, "n");
    }

    private void showPicker(int which)
    {
        Bundle bundle = new Bundle();
        bundle.putInt(DatePickerFragment.WHICH_DIALOG, which);
        // A new MyReceiver wraps this dialog as the Communicator, so the picker's answer is
        // delivered through networkResultReceiver.
        bundle.putParcelable("receiver", new MyReceiver(new Handler(), this));
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.setArguments(bundle);
        // Both pickers use the tag "datePicker"; WHICH_DIALOG tells the picker which one to show.
        newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    /**
     * Does nothing; this dialog uses only networkResultReceiver.
     */
    @Override
    public void changeFragment(Fragment fragment, final Fragment c)
    {
    }

    /**
     * A date comes back as "dd-MMM-yyyy", as the other editors write it, and a time as "HH:mm".
     */
    @Override
    public void networkResultReceiver(int result, Bundle bundle)
    {
        if (result == DatePickerFragment.DATE_PICKER) {
            Calendar calendar = Calendar.getInstance();
            // The month from the picker goes straight into Calendar.set, which counts months from
            // 0.
            calendar.set(bundle.getInt("year"), bundle.getInt("month"), bundle.getInt("day"));
            // The month abbreviation follows the device's default locale.
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
            binding.dateText.setText(df.format(calendar.getTimeInMillis()));
        } else if (result == DatePickerFragment.TIME_PICKER) {
            // Locale.US keeps ASCII digits; hour 9 and minute 5 give "09:05".
            binding.timeText.setText(String.format(Locale.US, "%02d:%02d", bundle.getInt("hour"), bundle.getInt("minute")));
        }
    }

    @Override
    public void onResume()
    {
        // Runs on each resume, so the size is applied again whenever the dialog returns.
        Window window = getDialog().getWindow();
        Point size = new Point();

        Display display = window.getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        }

        // Full display width with content height, as TableEditorDialog.
        window.setLayout(size.x, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        // The layout is set before super.onResume so the dialog shows at its new size.
        super.onResume();
    }
}
