/*
 * Lets the user pick one saved sign-in entry of a tournament and opens the draw creator for it.
 * onCreateView reads the tournament JSON from the arguments, looks up every SignInContents row
 * with that tournament's id and adds one radio button per row, and a click on a button records it
 * as the current choice. The OK button then reads that row again by its info value, adds its name,
 * registration array and singles/doubles type to the same argument bundle and hands the bundle to
 * a DrawCreatorFragment. onResume stretches the dialog window to the display width.
 */
package veltavo.tennis.dialog;

import android.database.Cursor;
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
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import veltavo.tennis.ContentProvider.SignInContents;
import veltavo.tennis.Fragment.DrawCreatorFragment;
import veltavo.tennis.Fragment.TournamentViewFragment;
import veltavo.tennis.MainActivity;
import veltavo.tennis.R;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.JsonCreator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckBoxDialog extends DialogFragment {
    /**
     * Last radio button the user clicked. It stays null until a click, and the OK handler checks
     * for that before doing anything else.
     */
    RadioButton currentSelected_button;
    /**
     * Arguments passed to this dialog. The OK handler extends this same bundle and reuses it as
     * the arguments of the DrawCreatorFragment.
     */
    Bundle bundle;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout  = inflater.inflate(R.layout.check_box_dialog,container,false);
       bundle = getArguments();
        final Button okButton = (Button) layout.findViewById(R.id.ok_button);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a selection there is no info tag to query, so the handler only shows a
                // toast and returns.
                if (currentSelected_button == null) {
                    Constants.showToast(getContext(),"Make Selection ");
                    return;
                }


                String where = "info =?";
                String[] selectionArgs = {(String)currentSelected_button.getTag()};

                int match_type = Constants.SINGLES;

                // Any tag that lacks "Singles" counts as doubles, so a name such as "Under 12
                // Mixed Doubles Main Draw" gives DOUBLES.
                if (!((String)currentSelected_button.getTag()).contains("Singles")) match_type = Constants.DOUBLES;

                Cursor cursor = getContext().getContentResolver().query(SignInContents.Entries.CONTENT_URI,
                        null, where, selectionArgs, null);

                JSONArray regis_data = null;

                if (cursor != null) {
                    // The "data" column holds a JSON object whose "data" field is the registration
                    // array. If several rows share the info value, the array from the last row is
                    // the one kept.
                    while (cursor.moveToNext()) {
                        JSONObject regis_obj = JsonCreator.convertJSonObject(cursor.getString(cursor.getColumnIndex("data")));
                        regis_data = (JSONArray) JsonCreator.getFromJSONObj(regis_obj,"data");
                    }

                    cursor.close();
                }
                // Info values have the form tourId_name, so index 1 is the display name, the same
                // text shown on the button.
                String name = ((String)currentSelected_button.getTag()).split("_")[1];
                // Because these values go into the original arguments, the new fragment also
                // receives the tournament "data" string read below.
                bundle.putString("name",name);
                bundle.putString("regis_data",regis_data.toString());
                bundle.putInt("match_type",match_type);


                DrawCreatorFragment fragment = new DrawCreatorFragment();

                fragment.setArguments(bundle);

                MainActivity activity =  (MainActivity) getContext();

                // Replaces the fragment registered under TournamentViewFragment's class name with
                // the draw creator, then closes the dialog.
                activity.changeFragment(fragment,activity.getFragmentByTag(TournamentViewFragment.class.getName()));

                dismiss();

            }
        });




        String tournament_details = bundle.getString("data");

        JsonCreator tour_details = new JsonCreator(JsonCreator.convertJSonObject(tournament_details));

        // The tournament id is nested in the JSON as _id.$oid.
        JsonCreator _id = new JsonCreator((JSONObject) tour_details.getObjectValue("_id"));

        String tour_id = (String)_id.getObjectValue("$oid");

        RadioGroup radio_group = (RadioGroup) layout.findViewById(R.id.radio_group);

        // Query for Tour_id
        String where = "tour_id =?";
        String[] selectionArgs = {tour_id};

        Cursor cursor = getContext().getContentResolver().query(SignInContents.Entries.CONTENT_URI,
                    null,where,selectionArgs,null);

        if (cursor != null) {
            // Each row of this tournament becomes one button. Its tag keeps the full info value so
            // the OK handler can query the row again.
            while (cursor.moveToNext()) {
                String info = cursor.getString(cursor.getColumnIndex("info"));
                String name = info.split("_")[1];
               RadioButton button = new RadioButton(getContext());
                button.setText(name);
                button.setTag(info);
                button.setPadding(10,10,10,10);
                radio_group.addView(button);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentSelected_button = (RadioButton) v ;
                    }
                });
            }

            cursor.close();
        }

        return layout;
    }

    @Override
    public void onResume() {


        Window window = getDialog().getWindow();

        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();

        // Before this API level, size keeps its zero default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        }




        int width = size.x ;



        // The dialog takes the full display width and only the height its content needs.
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        super.onResume();
    }
}
