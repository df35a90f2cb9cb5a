/*
 * Shows either a date picker or a 24-hour time picker as a dialog and passes the picked value to
 * the MyReceiver found in the fragment's arguments. onCreateDialog reads the dialog kind and the
 * receiver from those arguments and opens the picker on the current date or hour. The picker then
 * calls onDateSet or onTimeSet, which send the values with DATE_PICKER or TIME_PICKER as the
 * result code.
 */
package veltavo.tennis.Utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener ,TimePickerDialog.OnTimeSetListener {

    Bundle bundle;
    public static String WHICH_DIALOG = "dia";
    public static final int DATE_PICKER = 3;
    public static final int TIME_PICKER = 4;
    MyReceiver receiver;
    @Override
    public Dialog  onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        final Calendar c =  Calendar.getInstance();
        bundle = this.getArguments();
        // With no arguments the date picker is used; with arguments but no WHICH_DIALOG key,
        // getInt gives 0, which is not DATE_PICKER, so the time picker opens.
        int which_dialog = DATE_PICKER;
        if (bundle != null) {
            which_dialog = bundle.getInt(WHICH_DIALOG);
            receiver = bundle.getParcelable("receiver");
        }

        if (which_dialog == DATE_PICKER) {
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            dialog = new DatePickerDialog(getActivity(), this, year, month, day);
        } else {
            int hour = c.get(Calendar.HOUR_OF_DAY);
            // Minutes start at 0, so the picker opens on the current hour exactly; the final true
            // selects the 24-hour view.
            int minute = 0;
            dialog = new TimePickerDialog(getActivity(), this,hour, minute , true);
        }

        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Shown without arguments there is no receiver to hand the date to.
        if (receiver == null) return;
        // getting the input from Date Picker Fragment
        bundle.putInt("day",dayOfMonth);
        // The date goes into the arguments bundle itself, so the sent bundle also carries
        // WHICH_DIALOG and the receiver; month is zero-based, as DatePicker reports it.
        bundle.putInt("month",month);
        bundle.putInt("year",year);
        receiver.send(DATE_PICKER,bundle);

    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // A fresh bundle is used here, so the receiver gets only hour and minute.
        Bundle timeBundle = new Bundle();
        timeBundle.putInt("hour" , hourOfDay);
        timeBundle.putInt("minute" , minute);
        receiver.send(TIME_PICKER,timeBundle);
    }
}
