/*
 * A dialog for choosing which gender and age categories the user follows. On opening, it parses
 * the stored criteria, strings of the form "<G>_<age>", into genderArray and ageArray and marks
 * the matching chips as selected, with tag 1 and full opacity. A chip click toggles that chip's
 * tag and opacity and adds or removes its value, and buttonStatus allows Done only when both lists
 * are non-empty. Done deletes the OneSignal tags of the old criteria, stores every gender and age
 * combination built by generate (tagging each), and resets the last query value. Cancel only
 * closes, and it is disabled while nothing is stored.
 */
package veltavo.tennis.Fragment;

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
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.onesignal.OneSignal;

import veltavo.tennis.R;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.FlowLayout;
import veltavo.tennis.Utils.Info;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.Utils.MyReceiver;

import org.json.JSONArray;

public class FirstFragment extends DialogFragment {
    String[] gender = new String[]{"Male", "Female"};
    /**
     * Numeric labels are shown as "Under N", and labels with "+" are shown padded with spaces.
     */
    String[] age = new String[]{"8", "10", "12", "14", "16", "18", "18+", "35+", "45+", "55+", "65+", "75+"};
    MyReceiver receiver;
    Button cancel;
    JSONArray genderArray;
    JSONArray ageArray;
    Button button;
    /**
     * Holds the criteria as loaded; removeAddTag uses it to delete their OneSignal tags before the
     * new ones are sent.
     */
    JSONArray oldArray;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.first_fragment, null);
        setCancelable(false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            receiver = (MyReceiver) bundle.getParcelable("receiver");
        }

        genderArray = new JSONArray();
        ageArray = new JSONArray();
        Info info = new Info(getContext());
        JSONArray array = JsonCreator.convertJSonArray(info.getCriteria());
        oldArray = array;
        boolean male = false;
        boolean female = false;
        if (array != null) {
            // Stored criteria are "<gender>_<age>" entries, e.g. "M_12"; 19 stands for 18+
            for (int i = 0; i < array.length(); i++) {
                String str = (String) JsonCreator.getFromArray(array, i);
                String[] split = str.split("_");
                String gender = split[0];
                // For example, "M_12" yields Male and "12", "F_19" yields Female and "18+", and
                // "M_35" yields Male and "35+".
                int age = Integer.parseInt(split[1]);

                if (!male && gender.equals("M")) {
                    male = true;
                    genderArray.put("Male");
                }

                if (!female && gender.equals("F")) {
                    female = true;
                    genderArray.put("Female");
                }

                if (age > 18) {
                    if (age == 19) {
                        if (!isContains(ageArray, "18+")) {
                            ageArray.put("18+");
                        }
                    } else {
                        if (!isContains(ageArray, age + "+")) {
                            ageArray.put(age + "+");
                        }

                    }
                } else {
                    if (!isContains(ageArray, age + "")) {
                        ageArray.put(age + "");
                    }

                }
            }
        }

        FlowLayout genderLayout = (FlowLayout) layout.findViewById(R.id.gender_layout);
        FlowLayout ageLayout = (FlowLayout) layout.findViewById(R.id.age_layout);
        button = (Button) layout.findViewById(R.id.done);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The opener, when it passed a receiver, is told to refresh the main screen.
                if (receiver != null) {
                    receiver.send(Constants.REFRESH_MAINFRAGMENT, null);
                }
                removeAddTag();
                Info info = new Info(getContext());
                info.storeCriteria(generate());
                // Tournaments of new categories may predate the old mark, so the download starts
                // again from 0.
                info.setLastQueryValue(0);
                dismiss();
            }
        });
        // Done starts disabled, and buttonStatus runs only after a chip click, so even valid
        // loaded criteria need one toggle before Done is enabled.
        button.setEnabled(false);
        cancel = (Button) layout.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // With no stored criteria, the dialog cannot be dismissed until a selection is saved,
        // since setCancelable(false) also blocks closing from outside.
        if (info.getCriteria().length() == 0) {
            cancel.setEnabled(false);
        }
        for (int i = 0; i < gender.length; i++) {
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.chips_view,null);
            TextView textView = (TextView) linearLayout.findViewById(R.id.textView);
            textView.setText(gender[i]);
            if (isContains(genderArray, gender[i])) {
                textView.setTag(1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    textView.setAlpha(1f);
                } else {
                    setAlphaForView(textView, 1f);
                }
            }

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null tag means the chip is currently unselected, so the click selects it
                    // at full opacity; otherwise it drops back to half opacity.
                    Object tag = v.getTag();
                    float val = 0.5f;
                    if (tag == null) {
                        val = 1f;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        v.setAlpha(val);
                    } else {
                        setAlphaForView(v, val);
                    }

                    TextView textView = (TextView) v;
                    // Trimming is needed because the "+" labels are padded with spaces; add and
                    // remove then strip the "Under" prefix from the numeric ones.
                    String str = (String) textView.getText();
                    str = str.trim();
                    if (tag == null) {
                        v.setTag(1);
                        add(genderArray, str);
                    } else {
                        v.setTag(null);
                        genderArray = remove(genderArray, str);
                    }
                    buttonStatus();
                }
            });
            genderLayout.addView(linearLayout);
        }

        for (int i = 0; i < age.length; i++) {
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.chips_view,null);
            final TextView textView = (TextView) linearLayout.findViewById(R.id.textView);
            String age_tv = age[i];

            if (age_tv.contains("+")) {
                textView.setText("    " + age_tv + "    ");
            } else {
                textView.setText("Under " + age_tv);
            }
            if (isContains(ageArray, age_tv)) {
                textView.setTag(1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    textView.setAlpha(1f);
                } else {
                    setAlphaForView(textView, 1f);
                }
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    float val = 0.5f;
                    if (tag == null) {
                        val = 1f;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        v.setAlpha(val);
                    } else {
                        setAlphaForView(v, val);
                    }
                    TextView textView = (TextView) v;
                    String str = (String) textView.getText();
                    str = str.trim();
                    if (tag == null) {
                        v.setTag(1);
                        add(ageArray, str);
                    } else {
                        v.setTag(null);
                        ageArray = remove(ageArray, str);
                    }
                    buttonStatus();
                }
            });

            ageLayout.addView(linearLayout);
        }
        return layout;
    }

    /**
     * A linear scan by string equality, used to keep the chip values free of duplicates.
     */
    private boolean isContains(JSONArray data, String str) {
        for (int i = 0; i < data.length(); i++) {
            String newStr = (String) JsonCreator.getFromArray(data, i);
            if (str.equals(newStr)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the cross product of the two lists. "18+" maps to 19, and other "+" labels lose the
     * plus. For example, Male and Female with "12" and "18+" give M_12, M_19, F_12 and F_19. Each
     * string is also sent to OneSignal as a tag with the value "c". The result is returned as JSON
     * text for storage.
     */
    private String generate() {
        JSONArray generatedArray = new JSONArray();
        for (int i = 0; i < genderArray.length(); i++) {
            String gender;
            if(((String) JsonCreator.getFromArray(genderArray,i)).contains("Male")) {
                gender = "M";
            } else {
                gender = "F";
            }
            for (int j = 0; j < ageArray.length(); j++) {
                String age = (String) JsonCreator.getFromArray(ageArray, j);
                if (age.contains("18+")) {
                    age = "19";
                } else if (age.contains("")) {
                    age = age.replace("+", "");
                }
                String makeUpSting = gender + "_" + age;
                generatedArray.put(makeUpSting);
                OneSignal.sendTag(makeUpSting, "c");
            }
        }
        return generatedArray.toString();
    }

    /**
     * Turns "Under 12" into "12" so it matches the stored value, and returns a new array without
     * that value. Callers must assign the result back, since the input array is left as it was.
     */
    private JSONArray remove(JSONArray data, String string) {
        if(string.contains("Under")) {
            string = string.split(" ")[1];
        }

        JSONArray temp = new JSONArray();
        for (int i = 0; i < data.length(); i++) {
            String curr_sting = (String) JsonCreator.getFromArray(data, i);
            if (!string.equals(curr_sting)) {
                temp.put(curr_sting);
            }
        }
        return temp;
    }

    /**
     * Applies the same "Under" stripping, then appends to the given array in place only if the
     * value is not already there.
     */
    private void add(JSONArray data, String string) {
        if(string.contains("Under")) {
            string = string.split(" ")[1];
        }

        boolean alredy_there = false;
        for (int i = 0; i < data.length(); i++) {
            String str = (String) JsonCreator.getFromArray(data, i);
            if (str.equals(string)) {
                alredy_there = true;
            }
        }
        if (!alredy_there) {
            data.put(string);
        }
    }

    /**
     * Deletes the tags for the criteria loaded when the dialog opened. Selections added during
     * this session are not in oldArray.
     */
    private void removeAddTag() {
        if (oldArray != null) {
            for (int i = 0; i < oldArray.length(); i++) {
                String value = (String) JsonCreator.getFromArray(oldArray, i);
                OneSignal.deleteTag(value);
            }
        }

    }
    private void buttonStatus() {
        if (genderArray.length() == 0 || ageArray.length() == 0) {
            button.setEnabled(false);
        } else {
            button.setEnabled(true);
        }
    }


    /**
     * Before Honeycomb there is no setAlpha, so a zero-length AlphaAnimation with fillAfter holds
     * the view at the given opacity.
     */
    private void setAlphaForView(View v, float alpha) {
        AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
        animation.setDuration(0);
        animation.setFillAfter(true);
        v.startAnimation(animation);
    }

    /**
     * Sizes the dialog window to the display width and full height, centred. The display size is
     * read only from HONEYCOMB_MR2 on; below that, the point keeps its initial 0 width.
     */
    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        }
        int width = size.x;

        window.setLayout(width, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        super.onResume();
    }
}
