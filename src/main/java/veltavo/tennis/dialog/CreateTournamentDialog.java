/*
 * Walks the user through creating a sign-in entry for one tournament category in three steps: age,
 * then match type, then qualifying or main draw. The tournament JSON in the arguments supplies the
 * ages (from "categories") and the available match codes (from "match_selection"). Each click
 * handler stores its choice in a field, hides the later steps and reveals the next one, so the
 * Done button appears only after a draw is picked. Done inserts a SignInContents row keyed by the
 * tournament id and a readable name from convertThisToName, opens a SignInFragment in place of the
 * tournament view, notifies the parent receiver and dismisses.
 */
package veltavo.tennis.dialog;

import android.content.ContentValues;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

import veltavo.tennis.ContentProvider.SignInContents;
import veltavo.tennis.Fragment.SignInFragment;
import veltavo.tennis.Fragment.TournamentViewFragment;
import veltavo.tennis.MainActivity;
import veltavo.tennis.R;
import veltavo.tennis.Utils.Communicator;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.Utils.MyReceiver;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateTournamentDialog extends DialogFragment {
    /**
     * The draw step and the Done button panel. The listeners hide and show these to keep the steps
     * in order.
     */
    private LinearLayout draws_layout, done_panel;

    View layout;

    /**
     * Receiver passed by the caller. It is forwarded to SignInFragment and sent code 1800 when
     * Done is pressed.
     */
    MyReceiver parent;

    JSONObject tournament_details;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        layout = inflater.inflate(R.layout.dialog_create_tournament, container, false);

        draws_layout = (LinearLayout) layout.findViewById(R.id.draws);

        Bundle bundle = getArguments();

        parent = bundle.getParcelable("receiver");


        tournament_details = JsonCreator.convertJSonObject(bundle.getString("data"));

        JsonCreator tournament_POJO = new JsonCreator(tournament_details);

        JSONArray category_array = (JSONArray) tournament_POJO.getObjectValue("categories");
        // Match codes whose underscore-separated segments 1 to 3 are the age, gender and match
        // type, for example "x_12_M_S". radioBoxListener reads them after an age is picked.
        category_selection = (JSONArray) tournament_POJO.getObjectValue("match_selection");

        done_panel = (LinearLayout) layout.findViewById(R.id.button_panel);

        ArrayList<String> ages = Constants.getAge(category_array);

        setCategory(ages);

        final RadioButton qualify = (RadioButton) layout.findViewById(R.id.qualifying);
        qualify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done_panel.setVisibility(View.VISIBLE);
                current_draw_selection = "Qua";
            }
        });

        RadioButton main = (RadioButton) layout.findViewById(R.id.mainDraw);

        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done_panel.setVisibility(View.VISIBLE);
                current_draw_selection = "Main";
            }
        });

        Button done = (Button) layout.findViewById(R.id.done_button);
        // Hidden until one of the draw radios is clicked.
        done_panel.setVisibility(View.GONE);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tour_id = JsonCreator.getID(tournament_details);

                String info = convertThisToName(current_match_selection,current_draw_selection);

                ContentValues content_values = new ContentValues();

                content_values.put("tour_id",tour_id);
                // Info is stored as tourId_name. CheckBoxDialog later queries rows by this value
                // and splits it on "_" to recover the name.
                content_values.put("info",tour_id + "_" + info);
                // The age column receives the full match code, not just the age number.
                content_values.put("age",current_match_selection);
                // Registration data starts out empty for a new entry.
                content_values.put("data","");

                getContext().getContentResolver().insert(SignInContents.Entries.CONTENT_URI,content_values);

                Bundle bundle = new Bundle();
                bundle.putString("match_type",info);
                bundle.putString("name",info);
                bundle.putString("data",tournament_details.toString());
                bundle.putString("tor_id",tour_id);
                bundle.putParcelable("receiver",parent);
                SignInFragment fragment = new SignInFragment();
                fragment.setArguments(bundle);
                // The same context is cast to both Communicator and MainActivity, so the hosting
                // activity must implement both.
                Communicator communicator =(Communicator) getContext();
                MainActivity activity = (MainActivity) getContext();

                Fragment currentFragment = activity.getFragmentByTag(TournamentViewFragment.class.getName());
                communicator.changeFragment(fragment,currentFragment);
                parent.send(1800, null);
                dismiss();
            }
        });
        return layout;
    }

    /**
     * Turns a match code and a draw choice into a display name. The code is split on "_": index 1
     * is the age, index 2 the gender (M, F or X) and index 3 the type (S or D), and index 0 is
     * unused. Ages below 19 read "Under N", 19 reads "18 +" and older ages read "N +". The gender
     * word switches from Boys/Girls to Mens/Womens at 19. For example, "x_12_M_S" with "Main"
     * gives "Under 12 Boys Singles Main Draw", and "x_35_X_D" with "Qua" gives "35 + Mixed Doubles
     * Qualify Draw".
     */
    public static String convertThisToName(String match_code, String draw_selection) {
            String[] split = match_code.split("_");

            int age = Integer.parseInt(split[1]);

            String gender_type = split[2];

            String match_type = split[3];

            String final_string = "";
            if (age < 19)   final_string += "Under " +  age + " ";
            else if (age == 19)   final_string += "18 + "  ;
            else   final_string += age + " + ";

            if (gender_type.equals("M")) {
                if (age < 19) {
                    final_string += "Boys ";
                } else {
                    final_string += "Mens ";
                }
            }
            else if (gender_type.equals("F")) {
                if (age < 19) {
                    final_string += "Girls ";
                } else {
                    final_string += "Womens ";
                }
            }

            if (match_type.equals("S")) final_string += "Singles";
            else if (match_type.equals("D")) {
                if (gender_type.equals("X")) final_string += "Mixed Doubles";
                else   final_string += "Doubles";
            }

        // Any draw value other than "Qua" yields Main Draw.
        if (draw_selection.equals("Qua")) final_string += " Qualify Draw";
        else final_string += " Main Draw";

        return final_string;
    }

    String current_age_selection;

    /**
     * Either "Qua" or "Main", set by the two draw radios.
     */
    String current_draw_selection;

    /**
     * Full match code from the tag of the clicked match button.
     */
    String current_match_selection;

    private JSONArray category_selection;
    /**
     * Adds one age radio button per age string. Labels use the same thresholds as
     * convertThisToName, so 19 shows "18 +". The tag keeps the plain number for radioBoxListener.
     */
    private void setCategory(ArrayList<String> array) {

        LayoutInflater inflater = LayoutInflater.from(getContext());

        RadioGroup category_group = (RadioGroup) layout.findViewById(R.id.radio_group_for_category);

        for (String age : array) {
            RadioButton view = (RadioButton) inflater.inflate(R.layout.custom_radio_button,null);


            int age_int = Integer.parseInt(age);

            String title = "";
            if (age_int < 19) title =  "Under " + age_int ;
            else if (age_int == 19) title = "18 +";
            else title = age_int + " +";


            view.setText(title);
            view.setTag(""+age_int);

            view.setOnClickListener(radioBoxListener);


            category_group.addView(view);
        }
    }

    /**
     * On an age click, resets the later steps by hiding the draws and Done panels and clearing the
     * draw check. It then rebuilds the match panel from scratch so that buttons for a previously
     * chosen age don't remain.
     */
    View.OnClickListener radioBoxListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            current_age_selection = (String) v.getTag();
            draws_layout.setVisibility(View.GONE);
            done_panel.setVisibility(View.GONE);
           RadioGroup group = (RadioGroup) draws_layout.findViewById(R.id.draw_radio_group);
            group.clearCheck();



            int age_int = Integer.parseInt(current_age_selection);
            RadioGroup radioGroup = (RadioGroup) getView().findViewById(R.id.select_match_panel);
            radioGroup.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getContext());

            String Male = "M";
            String Female = "F";
            String Both_sex = "X";
            String Singles = "S";
            String Doubles = "D";

            JsonCreator jsonCreator = new JsonCreator(category_selection);
            for (int index=0; index < category_selection.length(); index++) {
                    String single_value = (String) jsonCreator.getArrayValue(index);

                String[] split = single_value.split("_");
                String this_age = split[1];
                String gender = split[2];
                String match_type = split[3];
                 // Only codes whose age segment equals the chosen tag are offered. The comparison
                 // is on strings, matching the text setCategory put into the tag.
                 if (this_age.equals(current_age_selection)) {
                     String title = "";
                     if (gender.equals(Male)) {
                         if (age_int < 19) {
                                 title += "Boys ";
                         }
                         else {
                             title += "Mens ";
                         }
                     }
                     else if (gender.equals(Female)) {
                         if (age_int < 19) {
                             title +="Girls ";
                         }
                         else {
                             title += "Womens ";
                         }
                     }

                     if (match_type.equals(Singles)) {
                         title +="Singles";
                     }
                     else if (match_type.equals(Doubles)){
                         // Here the label gets no age prefix because the age is already chosen.
                         // Gender X adds no word above, so mixed doubles reads just "Mixed
                         // Doubles".
                         if (gender.equals(Both_sex)) {
                             title +="Mixed Doubles ";
                         }
                         else {
                             title +="Doubles ";
                         }
                     }

                     RadioButton view = (RadioButton) inflater.inflate(R.layout.custom_radio_button,null);

                     view.setText(title);
                     // The tag carries the full code through to convertThisToName and the inserted
                     // row.
                     view.setTag(single_value);

                     view.setOnClickListener(match_selection_listerner);


                     radioGroup.addView(view);

                 }


            }

        }
    };


    /**
     * Choosing a match type shows the draw step but hides Done and clears the draw radios. After
     * any change of match type, a draw must be clicked again before the entry can be saved.
     */
    View.OnClickListener match_selection_listerner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            done_panel.setVisibility(View.GONE);
            draws_layout.setVisibility(View.VISIBLE);
            RadioGroup group = (RadioGroup) draws_layout.findViewById(R.id.draw_radio_group);
            group.clearCheck();

            current_match_selection = (String) v.getTag();
        }
    };

    @Override
    public void onResume() {
        Window window = getDialog().getWindow();

        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        }




        // The dialog is 80% of the display width, for example 864 pixels on a display 1080 pixels
        // wide.
        int width = (int) (size.x * 0.80);



        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        super.onResume();
    }
}
