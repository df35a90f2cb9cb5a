/*
 * Runs the second step of a tournament-creation flow. It collects age/gender categories, the match
 * types offered for each age, and any invitation files chosen in a child picker, and stores them
 * as JSON under the key "2" in a bundle passed between steps. Toggling a category checkbox updates
 * category_data and calls match_selection, which adds, changes or removes that age's row of match
 * checkboxes. Toggling a match checkbox updates draw_list through draw_details. The host
 * activity's left and right buttons call storeThisFragmentData, which checks and serializes the
 * selections before changeFragment moves to step 1 or step 3.
 */
package veltavo.tennis.CreationFragment;

import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import veltavo.tennis.R;
import veltavo.tennis.TournamentDetailsActivity;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.databinding.FragmentTournamentCreationBinding;
import veltavo.tennis.databinding.FragmentTournamentDetails2Binding;
import veltavo.tennis.regis.MyTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself listens to the match-type checkboxes that match_selection creates, whose
 * tags look like U_12_M_S; category checkboxes use the separate CategoryCheckBoxListener instead.
 */
public class Tournament_Details_Frag2 extends Fragment implements CompoundButton.OnCheckedChangeListener {

    FragmentTournamentDetails2Binding binding;
    FragmentTournamentCreationBinding activityBinding;
    /**
     * Key under which the list of category tags such as "M_12" is kept in json_data.
     */
    public static String CATEGORIES = "categories";
    /**
     * Key under which the list of match tags such as "U_12_X_D" is kept in json_data.
     */
    public static String MATCH_SELECTION = "match_selection";
    /**
     * Ages shown at start; 19 is displayed as "18  +" and every value below 19 gets a "U_" label.
     */
    int[] categories = {8, 10, 12, 14, 16, 18, 19};
    /**
     * Extra ages, added only when "More..." is tapped or when restored data holds a tag that none
     * of the base rows carries.
     */
    int[] categories_extra = {35, 45, 55, 65, 75};
    private String TAG = "Tournament Details 2";
    private LinearLayout selectedFileName;
    private Bundle bundle_data;
    private JSONObject json_data;
    /**
     * Serves both as the bundle key ("" + 2 gives "2") and as the base for navigating to steps 1
     * and 3.
     */
    private int fragmentId = 2;
    /**
     * Set by storeThisFragmentData; it is true only when at least one category and at least one
     * match type are selected.
     */
    private boolean this_page_status = false;
    /**
     * True between a restore in onCreateView and the next onResume, so repopulation waits until
     * then and the warning dialog stays hidden meanwhile.
     */
    private boolean for_onSaveInstance = false;
    /**
     * Only the forward button sets this to true, and every call to storeThisFragmentData resets it
     * to false.
     */
    private boolean canshowErrorNotification = false;
    /**
     * Category tags in the order they were checked; it stays null until the first toggle, which
     * validation treats the same as empty.
     */
    JSONArray category_data;
    /**
     * Match tags currently checked; it is created lazily by draw_details.
     */
    ArrayList<String> draw_list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is bound afterwards, so every later lookup goes through binding.
        View layout = inflater.inflate(R.layout.fragment_tournament_details_2, null);
        binding = DataBindingUtil.bind(layout);

        binding.fileUploadInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.showDialog(getContext(), "Info", "If you have invitation for your tournament.Upload it here.");
            }
        });

        // The "more" tag lets populateData find this link again and hide it after it adds the
        // extra ages itself.
        addCategories(categories, binding.categoriesLayout);
        TextView more = new TextView(getContext());
        more.setText("More...");
        more.setTag("more");
        binding.categoriesLayout.addView(more);

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCategories(categories_extra, binding.categoriesLayout);
                // Hiding the link keeps the extra rows from being appended a second time.
                v.setVisibility(View.GONE);
            }
        });

        // The cast requires the host to be TournamentDetailsActivity; its binding supplies the
        // shared scroll view and navigation buttons.
        TournamentDetailsActivity activity = ((TournamentDetailsActivity) getActivity());
        activityBinding = activity.binding;

        // always shift back to the top
        activityBinding.mainScrollView.smoothScrollTo(0, 0);

        TextView right_text = (TextView) activity.findViewById(R.id.right_text);
        right_text.setVisibility(View.GONE);
        activityBinding.left.setVisibility(View.VISIBLE);
        activityBinding.right.setVisibility(View.VISIBLE);

        activityBinding.left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back stores the data without any warning, so selections that are still
                // incomplete are kept.
                canshowErrorNotification = false;
                storeThisFragmentData();
                ((TournamentDetailsActivity) getActivity()).
                        changeFragment(fragmentId - 1, bundle_data);
            }
        });

        activityBinding.right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going forward enables the warning dialog and moves to the next step only when
                // storeThisFragmentData has marked the page as complete.
                canshowErrorNotification = true;
                storeThisFragmentData();

                if (this_page_status)
                    ((TournamentDetailsActivity) getActivity()).
                            changeFragment(fragmentId + 1, bundle_data);
            }
        });

        // On a fresh start the arguments become bundle_data, and the picker child receives any
        // saved invitation links as a JSON string. On a restore the picker is not added here
        // again.
        if (savedInstanceState == null) {
            bundle_data = getArguments();
            initData(bundle_data);

            Bundle bundle = new Bundle();

            // isNull is true both when the key is missing and when it holds JSON null, so the
            // picker only gets a link list that exists.
            if (!json_data.isNull("invitation_link")) {
                JSONArray invitationLink = (JSONArray) new JsonCreator(json_data).getObjectValue("invitation_link");
                bundle.putString("invitation_link", invitationLink.toString());
            }

            Fragment fragment = new PickerFragment();
            fragment.setArguments(bundle);

            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.layout, fragment, PickerFragment.class.getName());
            ft.commit();
        } else {
            for_onSaveInstance = true;
            // The saved state already holds key "2" because onSaveInstanceState copies bundle_data
            // into it. Parsing waits until onResume.
            bundle_data = savedInstanceState;
        }
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (for_onSaveInstance) {
            for_onSaveInstance = false;
            initData(bundle_data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Always starts from an empty object, so a missing key "2" or a string that fails to parse
     * leaves no stored selections. populateData runs only when a bundle exists.
     */
    public void initData(Bundle bundle) {
        json_data = new JSONObject();

        if (bundle != null) {
            String str = bundle.getString("" + fragmentId);
            if (str != null)
                try {
                    json_data = new JSONObject(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            populateData();
        }
    }

    /**
     * Checking boxes here fires the same listeners a user tap would, and those rebuild
     * category_data and draw_list. For that reason both are set to null before their replay.
     */
    private void populateData() {
        JsonCreator creator = new JsonCreator(json_data);
        if (!json_data.isNull(CATEGORIES)) {

            category_data = null;
            JSONArray category_temp_data = (JSONArray) creator.getObjectValue(CATEGORIES);
            JsonCreator temp_array = new JsonCreator(category_temp_data);
            for (int i = 0; i < category_temp_data.length(); i++) {
                String tag = (String) temp_array.getArrayValue(i);
                CheckBox checkBox = binding.categoriesLayout.findViewWithTag(tag);
                if (checkBox != null)
                    checkBox.setChecked(true);
                else {
                    // A tag with no matching checkbox must belong to an extra age. For example,
                    // with ["M_12","F_45"] stored, M_12 is checked directly, while F_45 first
                    // causes the extra rows to be added and "More..." hidden. After that, later
                    // extra tags are found and the rows are not added again.
                    addCategories(categories_extra, binding.categoriesLayout);
                    TextView more = binding.categoriesLayout.findViewWithTag("more");
                    more.setVisibility(View.GONE);
                    CheckBox checkBox1 = binding.categoriesLayout.findViewWithTag(tag);
                    if (checkBox1 != null)
                        checkBox1.setChecked(true);
                }
            }
        }


        if (!json_data.isNull(MATCH_SELECTION)) {

            draw_list = null;
            JSONArray draw_temp_data = (JSONArray) creator.getObjectValue(MATCH_SELECTION);
            JsonCreator temp_array = new JsonCreator(draw_temp_data);
            for (int i = 0; i < draw_temp_data.length(); i++) {
                String tag = (String) temp_array.getArrayValue(i);
                // Match rows normally exist already, because checking the categories above built
                // them through match_selection.
                CheckBox checkBox = binding.matchSelectionLayout.findViewWithTag(tag);
                if (checkBox != null)
                    checkBox.setChecked(true);
                else {
                    // match tags look like U_<age>_<gender>_<type>
                    String[] args = tag.split("_");
                    int age = Integer.parseInt(args[1]);
                    String gender = args[2];
                    match_selection(gender, age, true);
                    CheckBox checkBox1 = binding.matchSelectionLayout.findViewWithTag(tag);
                    checkBox1.setChecked(true);
                }
            }

        }

    }

    /**
     * Categories are checked first, and matches only when categories passed, so the message holds
     * at most one item, such as "1) Select Categories".
     */
    public void storeThisFragmentData() {
        this_page_status = true;
        String msg = "";
        int k = 0;
        if (category_data == null) {
            ++k;
            msg = msg + k + ") Select Categories";
            this_page_status = false;
        } else if (category_data.length() == 0) {
            ++k;
            msg = msg + k + ") Select Categories";
            this_page_status = false;
        }


        if (this_page_status) {
            if (draw_list == null) {
                ++k;
                msg = msg + k + ") Select Matches";
                this_page_status = false;
            } else if (draw_list.size() == 0) {
                ++k;
                msg = msg + k + ") Select Matches";
                this_page_status = false;
            }
        }


        // Each child of the selected-file list holds a MyTextView whose text becomes "name" and
        // whose getString value becomes "url".
        selectedFileName = (LinearLayout) getView().findViewById(R.id.selected_file_name);
        JSONArray fileArrry = new JSONArray();
        if (selectedFileName != null) {
            int count = selectedFileName.getChildCount();
            for (int i = 0; i < count; i++) {
                MyTextView textView = (MyTextView) selectedFileName.getChildAt(i).findViewById(R.id.textView);
                JSONObject obj = new JSONObject();
                JsonCreator.putJsonObject(obj, "name", textView.getText());
                JsonCreator.putJsonObject(obj, "url", textView.getString());
                fileArrry.put(obj);
            }
        }


        JsonCreator creator = new JsonCreator(json_data);
        // When a list is null its key is not written, so whatever json_data already held for that
        // key stays.
        if (category_data != null)
            creator.putObjectValue(CATEGORIES, category_data);

        JSONArray array = new JSONArray();
        if (draw_list != null) {
            for (int i = 0; i < draw_list.size(); i++) {
                array.put(draw_list.get(i));
            }
            creator.putObjectValue(MATCH_SELECTION, array);
        }

        // Invitation links are written only when at least one file is listed.
        if (fileArrry.length() > 0)
            creator.putObjectValue("invitation_link", fileArrry);

        // The warning appears only after a forward tap with incomplete data, and never while a
        // restored state is pending.
        if (!for_onSaveInstance && !this_page_status && canshowErrorNotification) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setCancelable(false);
            dialog.setTitle(getString(R.string.warning));
            dialog.setMessage(msg);
            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog alert = dialog.create();
            alert.show();
        }
        // The data is saved even when incomplete, so returning to this step brings back partial
        // selections.
        bundle_data.putString("" + fragmentId, json_data.toString());
        canshowErrorNotification = false;
    }

    /**
     * Builds one row per age with a label and male and female checkboxes. For example, 12 gives
     * "U_12" with tags M_12 and F_12, 19 gives "18  +", and 45 gives "45  +" with tags M_45 and
     * F_45.
     */
    private void addCategories(int[] categories, LinearLayout layout) {


        for (int category : categories) {
            View category_row = LayoutInflater.from(getContext()).inflate(R.layout.category_checkbox, null);
            TextView lable = (TextView) category_row.findViewById(R.id.lable);
            CheckBox checkBox_male = (CheckBox) category_row.findViewById(R.id.checkbox_male);
            CheckBox checkBox_female = (CheckBox) category_row.findViewById(R.id.checkbox_female);

            CategoryCheckBoxListener listener = new CategoryCheckBoxListener();
            checkBox_male.setOnCheckedChangeListener(listener);
            checkBox_female.setOnCheckedChangeListener(listener);

            String str_lable, male_tag, female_tag;
            if (category < 19) {
                str_lable = "U_" + category;
            } else if (category == 19) {
                str_lable = "18  +";
            } else {
                str_lable = category + "  +";

            }

            male_tag = "M_" + category;
            female_tag = "F_" + category;

            lable.setText(str_lable);
            checkBox_male.setTag(male_tag);

            checkBox_female.setTag(female_tag);

            layout.addView(category_row);
        }
    }


    /**
     * Splits a tag such as "F_14" into gender F and age 14, updates that age's match row, and then
     * appends the tag or rebuilds category_data without it.
     */
    private class CategoryCheckBoxListener implements CompoundButton.OnCheckedChangeListener {


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String tag = (String) buttonView.getTag();
            String[] split = tag.split("_");
            String gender = split[0];
            int age = Integer.parseInt(split[1]);
            match_selection(gender, age, isChecked);
            if (category_data == null) {
                category_data = new JSONArray();
            }
            if (isChecked) {
                category_data.put(tag);
            } else {
                JsonCreator creator = new JsonCreator(category_data);
                JSONArray temparray = new JSONArray();
                // JSONArray has no remove here, so a new array is built that copies every entry
                // except the unchecked tag.
                for (int i = 0; i < category_data.length(); i++) {
                    String str = (String) creator.getArrayValue(i);
                    if (!str.equals(tag))
                        temparray.put(str);
                }
                category_data = temparray;
            }
        }
    }

    /**
     * Keeps one row per age in the match layout, tagged U_<age>. The first gender checked creates
     * the row with that gender's singles and doubles boxes. A second gender checked on an existing
     * row also shows mixed doubles. Unchecking a gender hides mixed doubles and either hides that
     * gender's part of the row or removes the whole row.
     */
    private void match_selection(String gender, int age, boolean action) {
        String lable, tag = "U_" + age;
        // Labels follow the category rows: 19 becomes "18 +", 45 becomes "45 +", and 12 stays
        // "U_12".
        if (age > 18)
            if (age == 19)
                lable = ("18 +");
            else
                lable = (age + " +");
        else
            lable = tag;

        View view = binding.matchSelectionLayout.findViewWithTag(tag);

        // A new row is built and tagged even when action is false, since no row exists to hide.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View match_selection_view = inflater.inflate(R.layout.match_selection_row, null);
            TextView lable_age = (TextView) match_selection_view.findViewById(R.id.lable_age);
            lable_age.setText(lable);


            if (gender.contains("M")) {
                CheckBox male_singles = (CheckBox) match_selection_view.findViewById(R.id.checkbox_male_singles);
                male_singles.setTag(tag + "_M_S");
                male_singles.setOnCheckedChangeListener(this);

                CheckBox male_doubles = (CheckBox) match_selection_view.findViewById(R.id.checkbox_male_doubles);
                male_doubles.setTag(tag + "_M_D");
                male_doubles.setOnCheckedChangeListener(this);

                match_selection_view.findViewById(R.id.male_row).setVisibility(View.VISIBLE);

            } else {

                CheckBox female_singles = (CheckBox) match_selection_view.findViewById(R.id.checkbox_female_singles);
                female_singles.setTag(tag + "_F_S");
                female_singles.setOnCheckedChangeListener(this);

                CheckBox female_doubles = (CheckBox) match_selection_view.findViewById(R.id.checkbox_female_doubles);
                female_doubles.setTag(tag + "_F_D");
                female_doubles.setOnCheckedChangeListener(this);

                match_selection_view.findViewById(R.id.female_row).setVisibility(View.VISIBLE);
            }

            match_selection_view.setTag(tag);
            binding.matchSelectionLayout.addView(match_selection_view);

            if (binding.matchSelectionLayout.getVisibility() == View.GONE)
                binding.matchSelectionLayout.setVisibility(View.VISIBLE);
        } else {
            // The listener is attached here because the mixed doubles box only gets its tag when
            // the row is reused for a second gender.
            CheckBox mixed_D = (CheckBox) view.findViewById(R.id.checkbox_mixed_doubles);
            mixed_D.setOnCheckedChangeListener(this);

            if (action) {
                TextView lable_age = (TextView) view.findViewById(R.id.lable_age);
                lable_age.setText(lable);
                mixed_D.setVisibility(View.VISIBLE);
                mixed_D.setTag(tag + "_X_D");

                if (gender.contains("M")) {
                    CheckBox male_singles = (CheckBox) view.findViewById(R.id.checkbox_male_singles);
                    male_singles.setTag(tag + "_M_S");
                    male_singles.setOnCheckedChangeListener(this);

                    CheckBox male_doubles = (CheckBox) view.findViewById(R.id.checkbox_male_doubles);
                    male_doubles.setTag(tag + "_M_D");
                    male_doubles.setOnCheckedChangeListener(this);

                    view.findViewById(R.id.male_row).setVisibility(View.VISIBLE);

                } else {
                    CheckBox female_singles = (CheckBox) view.findViewById(R.id.checkbox_female_singles);
                    female_singles.setTag(tag + "_F_S");
                    female_singles.setOnCheckedChangeListener(this);

                    CheckBox female_doubles = (CheckBox) view.findViewById(R.id.checkbox_female_doubles);
                    female_doubles.setTag(tag + "_F_D");
                    female_doubles.setOnCheckedChangeListener(this);

                    view.findViewById(R.id.female_row).setVisibility(View.VISIBLE);
                }
            } else {
                mixed_D.setVisibility(View.GONE);
                // Unchecking mixed doubles and removing its tag through draw_details keeps
                // draw_list from holding a match type that is no longer shown.
                if (mixed_D.isChecked()) {
                    mixed_D.setChecked(false);
                    draw_details(action, (String) mixed_D.getTag());
                }
                if (gender.contains("M")) {
                    View female_row = view.findViewById(R.id.female_row);
                    // If the other gender's row is not visible, no gender remains for this age, so
                    // the whole row is removed.
                    if (female_row.getVisibility() != View.VISIBLE)
                        binding.matchSelectionLayout.removeView(view);
                    else
                        view.findViewById(R.id.male_row).setVisibility(View.GONE);
                    CheckBox male_singles = (CheckBox) view.findViewById(R.id.checkbox_male_singles);
                    CheckBox male_doubles = (CheckBox) view.findViewById(R.id.checkbox_male_doubles);

                    // Unchecking fires onCheckedChanged, which removes these tags from draw_list.
                    if (male_singles.isChecked()) {
                        male_singles.setChecked(false);
                    }

                    if (male_doubles.isChecked()) {
                        male_doubles.setChecked(false);
                    }
                } else {
                    View male_row = view.findViewById(R.id.male_row);
                    if (male_row.getVisibility() != View.VISIBLE)
                        binding.matchSelectionLayout.removeView(view);
                    else
                        view.findViewById(R.id.female_row).setVisibility(View.GONE);

                    CheckBox female_singles = (CheckBox) view.findViewById(R.id.checkbox_female_singles);
                    CheckBox female_doubles = (CheckBox) view.findViewById(R.id.checkbox_female_doubles);

                    if (female_singles.isChecked()) {
                        female_singles.setChecked(false);
                    }

                    if (female_doubles.isChecked()) {
                        female_doubles.setChecked(false);
                    }

                }

                if (binding.matchSelectionLayout.getChildCount() - 2 < 1)
                    binding.matchSelectionLayout.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Each match checkbox toggle goes straight into draw_list through its tag.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String tag = (String) buttonView.getTag();
        draw_details(isChecked, tag);
    }

    /**
     * remove(Object) removes only the first equal string and does nothing when the tag is absent.
     */
    public void draw_details(boolean action, String tag) {
        if (draw_list == null)
            draw_list = new ArrayList<>();
        if (action)
            draw_list.add(tag);
        else
            draw_list.remove(tag);
    }

    /**
     * storeThisFragmentData runs here with the dialog flag false, and its result is copied into
     * outState so that onCreateView can restore key "2" later.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        storeThisFragmentData();
        outState.putAll(bundle_data);
    }
}
