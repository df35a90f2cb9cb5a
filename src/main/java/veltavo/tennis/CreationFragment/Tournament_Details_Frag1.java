/*
 * Collects the first page of a multi-step tournament setup: the title, a location from the place
 * picker, one or more contact cards and a start and end date. Values live in a JSONObject that is
 * stored as a string in a Bundle under the key "1", loaded from the arguments or the saved state
 * through initData and populateData. Dialogs report back through MyReceiver to
 * networkResultReceiver, which adds contact cards or calls setDate; current_view tells setDate
 * which date field to fill. The forward button runs storeThisFragmentData, which validates and
 * saves the input and, only if it is valid, asks the activity for step 2.
 */
package veltavo.tennis.CreationFragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import veltavo.tennis.R;
import veltavo.tennis.TournamentDetailsActivity;
import veltavo.tennis.Utils.Communicator;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.DatePickerFragment;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.Utils.MyReceiver;
import veltavo.tennis.databinding.FragmentTournamentCreationBinding;
import veltavo.tennis.databinding.FragmentTournamentDeails1Binding;
import veltavo.tennis.dialog.TextInputDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class Tournament_Details_Frag1 extends Fragment implements Communicator{
    /**
     * Key for a JSONArray of objects, each with "title" and "value" strings, one for each contact
     * card that has a value.
     */
    private static final String CONTACT = "contact";

    public static String TOURNAMENT_TITLE_KEY = "title";
    public static String ADDRESS_KEY = "address";
    /**
     * Key for a two-element JSONArray of latitude then longitude, built in onActivityResult.
     */
    public static String LOCATION_WITH_LAT_LNG = "loc";

    /**
     * Key for a JSONObject holding the week_start and week_end values as epoch milliseconds,
     * filled by setDate.
     */
    public static String TOURNAMENT_WEEK_KEY = "tor_week";
    String TOURNAMENT_WEEK_START_KEY = "week_start";
    String TOURNAMENT_WEEK_END_KEY = "week_end";

    private String TAG = "Tournament Details ";
    /**
     * This page's step number. Its string form "1" is the Bundle key for this page's JSON, and
     * fragmentId+1 is the step requested when moving forward.
     */
    private int fragmentId = 1;
    /**
     * Holds the arguments or the saved state. storeThisFragmentData writes this page's JSON into
     * it, and it is handed to the activity on forward navigation.
     */
    private Bundle bundle_data;
    /**
     * Working JSON for this page. storeThisFragmentData writes into this same object, so keys
     * loaded earlier and not overwritten there are kept.
     */
    private JSONObject json_data;
    /**
     * Stays null until the first date is set. The date-order checks in storeThisFragmentData read
     * their longs from it.
     */
    private JSONObject tournament_week;
    /**
     * The date field last clicked or being restored. setDate uses its id to pick the start or end
     * key and writes the formatted text into it, so it must be set before every setDate call.
     */
    private View current_view;
    FragmentTournamentDeails1Binding binding; // holder within a fragment.
    FragmentTournamentCreationBinding activityBinding;

    /**
     * Result of the latest validation. The forward button changes step only when it is true.
     */
    private boolean this_page_status = false;
    ProgressDialog progressDialog;
    private JSONArray location_array;
    /**
     * True between a recreation from saved state and the next onResume. It defers initData until
     * then and blocks the error dialog.
     */
    private boolean for_onSaveInstance = false;
    /**
     * Set only by the forward button and cleared at the end of every storeThisFragmentData, so the
     * error dialog appears for forward clicks but not for onSaveInstanceState.
     */
    private boolean canshowErrorNotification=false;

    public Tournament_Details_Frag1() {
        super();
    }

    /**
     * Left empty. Step changes go through TournamentDetailsActivity.changeFragment instead.
     */
    @Override
    public void changeFragment(Fragment fragment, Fragment otherFragment) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tournament_deails_1,null);
        // The view is inflated without a parent, and the binding is attached to it here.
        binding = DataBindingUtil.bind(view);

        // contact box add
        binding.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entered title comes back through networkResultReceiver with responseId
                // TEXT_INPUT, which adds a new contact card. The dialog cannot be cancelled.
                TextInputDialog dialog = new TextInputDialog();
                MyReceiver myReceiver = new MyReceiver(new Handler(),Tournament_Details_Frag1.this);
                Bundle bundle = new Bundle();
                bundle.putInt("for",Constants.TEXT_INPUT);
                bundle.putParcelable("receiver",myReceiver);
                dialog.setArguments(bundle);
                dialog.show(getActivity().getSupportFragmentManager(),"Chooser");
                dialog.setCancelable(false);
            }
        });

        // on clicking the date opens the date picker dialog
        // two instance a,startdate , b.enddate
        binding.startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which field was clicked so that setDate writes into it when the picker
                // result arrives.
                current_view = v;
                showDatePicker();

            }
        });
        binding.endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current_view = v;
                showDatePicker();

            }
        });

        //On Clicking the Location Button the place picker is opened.
        binding.location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shown while the place picker loads. onActivityResult dismisses it.
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

                    }
                });
                placePicker();
            }
        });

        /*Set up the previous and next navigation buttons*/
        final TournamentDetailsActivity activity = (TournamentDetailsActivity) getActivity();
        // The cast requires the host to be a TournamentDetailsActivity. As the first step, this
        // page hides the back button and the right text and shows only the forward button.
        activityBinding = activity.binding; // data binding activiy class !!
        final TextView textView = (TextView)activity.findViewById(R.id.right_text);
        textView.setVisibility(View.GONE);

        activityBinding.mainScrollView.smoothScrollTo(0, 0); // scroll up
        activityBinding.left.setVisibility(View.GONE);
        activityBinding.right.setVisibility(View.VISIBLE);
        activityBinding.right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clicking the foward btn
                canshowErrorNotification = true;
                // Enabling canshowErrorNotification first means a failed validation shows the
                // dialog. this_page_status then decides whether navigation happens.
                storeThisFragmentData();
                if(this_page_status)
                {
                    TournamentDetailsActivity activity = (TournamentDetailsActivity)getActivity();
                    // bundle_data now carries this page's JSON under "1" for the next step.
                    activity.changeFragment(fragmentId+1,bundle_data);
                }
            }
        });


        /*Init the Layout Data*/
        if(savedInstanceState==null)
        {
            // First creation: the views are filled at once from the arguments.
            bundle_data = getArguments();
            initData(bundle_data);
        }
        else {
            // Recreation: the saved state becomes bundle_data, and the views are filled in
            // onResume.
            for_onSaveInstance = true;
            bundle_data = savedInstanceState;
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the deferred initData only once after a recreation.
        if(for_onSaveInstance)
        {
            for_onSaveInstance = false;
            initData(bundle_data);
        }
    }

    /**
     * Resets json_data, then parses the string stored under "1". If that JSON is malformed it is
     * logged and an empty object remains. populateData runs whenever data is non-null, even if the
     * key is absent. With null data, nothing is populated.
     */
    public void initData(Bundle data)
    {
        json_data = new JSONObject(); // Temp
        if(data!=null)
        {
            String obj = data.getString(""+fragmentId);
            if(obj!=null)
            {
                try {
                    json_data = new JSONObject(obj);
                }catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            // Populate data
            populateData();
        }
    }

    /**
     * Fills the views only from keys that are present and non-null in json_data.
     */
    private void populateData()
    {
        JsonCreator jsonCreator = new JsonCreator(json_data);
        if(!json_data.isNull(TOURNAMENT_TITLE_KEY)) {
            String title = (String) jsonCreator.getObjectValue(TOURNAMENT_TITLE_KEY);
            binding.title.setText(title);
        }
        if(!json_data.isNull(ADDRESS_KEY))
        {
            String address =(String) jsonCreator.getObjectValue(ADDRESS_KEY);
            binding.location.setText(address);
            // The latitude and longitude are restored only together with an address.
            location_array = (JSONArray) jsonCreator.getObjectValue(LOCATION_WITH_LAT_LNG);
        }
        if(!json_data.isNull(CONTACT))
        {
            JSONArray contactArray = (JSONArray) jsonCreator.getObjectValue(CONTACT);
            for(int i =0; i<contactArray.length(); i++)
            {
                JSONObject each = (JSONObject) JsonCreator.getFromArray(contactArray,i);

                String title = "";
                String value ="";
                if(!each.isNull("title"))
                {
                    title = (String) JsonCreator.getFromJSONObj(each,"title");
                }
                if(!each.isNull("value"))
                {
                    value = (String) JsonCreator.getFromJSONObj(each,"value");
                }
                // The first contact reuses the card already at index 0 of the container, and later
                // contacts get new removable cards. For example, an array of 3 fills the existing
                // card and appends 2 new ones.
                if(i==0)
                {
                    TextInputLayout textInputLayout = (TextInputLayout)binding.contactInfoContainer.getChildAt(0).findViewById(R.id.text_input_layout);
                    textInputLayout.setHint(title);
                    textInputLayout.getEditText().setText(value);
                }
                else {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    View view = inflater.inflate(R.layout.contact_card,null);
                    TextInputLayout textInputLayout1 = (TextInputLayout) view.findViewById(R.id.text_input_layout);
                    textInputLayout1.setHint(title);
                    textInputLayout1.getEditText().setText(value);
                    ImageView imageButton = (ImageView) view.findViewById(R.id.close_button);
                    imageButton.setVisibility(View.VISIBLE);
                    imageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeContactCard(v);
                        }
                    });
                    binding.contactInfoContainer.addView(view);
                }
            }
        }
        if(!json_data.isNull(TOURNAMENT_WEEK_KEY))
        {
            // Reset so that setDate builds a fresh object containing only the restored dates.
            tournament_week = null;
            JSONObject tournament_week_obj = (JSONObject) jsonCreator.getObjectValue(TOURNAMENT_WEEK_KEY);
            // now stored the date as long
            JsonCreator jsonCreator2 = new JsonCreator(tournament_week_obj);


            if(!tournament_week_obj.isNull(TOURNAMENT_WEEK_START_KEY))
            {
                long startdate = (long) jsonCreator2.getObjectValue(TOURNAMENT_WEEK_START_KEY);
                // current_view must point at the field before setDate, because setDate picks its
                // key from current_view's id.
                current_view = binding.startDate;
                setDate(startdate);
            }
            if(!tournament_week_obj.isNull(TOURNAMENT_WEEK_END_KEY))
            {
                long endDate = (long) jsonCreator2.getObjectValue(TOURNAMENT_WEEK_END_KEY);
                current_view = binding.endDate;
                setDate(endDate);
            }
        }
    }

    /**
     * Walks up three parents from the close button to the CardView and removes the card from the
     * container. This depends on the contact_card nesting: ImageView in LinearLayout in
     * LinearLayout in CardView. Any other nesting makes these casts fail.
     */
    private void removeContactCard(View v)
    {
        LinearLayout layout = (LinearLayout)v.getParent();
        LinearLayout layout1 = (LinearLayout) layout.getParent();
        CardView cardView = (CardView)layout1.getParent();
        LinearLayout layout2 = (LinearLayout) cardView.getParent();
        layout2.removeView(cardView);
    }

    /**
     * Validates the input into a numbered message list. It writes the current values into
     * json_data whether they are valid or not, then stores json_data under "1" in bundle_data.
     */
    public void storeThisFragmentData()
    {
        // retrive the data from the child view
        this_page_status = true;
        int count = 0;
        String tournament_title = binding.title.getText().toString();
        String tournament_location = binding.location.getText().toString();
        String tournament_start_day = binding.startDate.getText().toString();
        String tournament_end_day = binding.endDate.getText().toString();

        String errorMessage ="";// In create Tournament, if error we show this

        // The title needs at least 8 characters, so "Open 24" (7 characters) fails.
        if(tournament_title.length() < 8)
        {
            errorMessage+= (++count)+" ) Tournament Title is too short"+"\n";
            this_page_status = false;
        }
        if(tournament_location.length()<2)
        {
            errorMessage+=(++count)+" ) Please select a valid Location"+"\n";
            this_page_status = false;
        }
        // collect every filled contact card
        int count_loop = binding.contactInfoContainer.getChildCount();
        JSONArray array = new JSONArray();
        boolean succeess = false;
        for(int i = 0;  i<count_loop; i++)
        {
            View v = binding.contactInfoContainer.getChildAt(i).findViewById(R.id.text_input_layout);
            if(v==null)
                continue;
            TextInputLayout il = (TextInputLayout) v;
            String title_string = (String) il.getHint();
            String value_string = String.valueOf(il.getEditText().getText());
            if(!value_string.equals(""))
            {
                succeess = true;
                JSONObject obj = new JSONObject();
                JsonCreator.putJsonObject(obj,"title",title_string);
                JsonCreator.putJsonObject(obj,"value",value_string);
                array.put(obj);

            }
        }
        // At least one filled card is required.
        if(!succeess)
        {
            this_page_status = false;
            errorMessage+=(++count)+" )Please enter atleast One Contact Details"+"\n";
        }
        int missingDates=0;
        if(tournament_start_day.length()<2)
        {
            this_page_status = false;
            errorMessage+=(++count)+" ) Enter a valid Start Date"+"\n";
            missingDates++;
        }
        if(tournament_end_day.length()<2)
        {
            this_page_status = false;
            errorMessage+=(++count)+" ) Enter a valid End Date";
            missingDates++;
        }
        // Dates are compared only when both fields have text. This relies on setDate having stored
        // the matching longs in tournament_week whenever it set a field's text.
        if(missingDates<1)
        {
            // if no error,. oly check
            long start_date_check = (long) JsonCreator.getFromJSONObj(tournament_week,TOURNAMENT_WEEK_START_KEY);
            long end_date_check = (long) JsonCreator.getFromJSONObj(tournament_week,TOURNAMENT_WEEK_END_KEY);
            if(start_date_check>end_date_check)
            {
                errorMessage+="End Date cannot be earlier than Start Date";
                this_page_status = false;
            }
            else
            {
                // The end date is compared with today's local midnight. Picked dates are also set
                // to midnight, so an end date of today equals now_milis and is accepted.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 0); // set to 00:00 AM
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long now_milis = calendar.getTimeInMillis();
                if(now_milis>end_date_check)
                {
                    errorMessage+="Cannot create tournament for earlier date";
                    this_page_status = false;
                }
            }
        }

        // Values are saved even when invalid, so that onSaveInstanceState keeps partial input.
        JsonCreator jsonCreator = new JsonCreator(json_data);
        jsonCreator.putObjectValue(TOURNAMENT_TITLE_KEY,tournament_title);
        jsonCreator.putObjectValue(ADDRESS_KEY,tournament_location);
        jsonCreator.putObjectValue(CONTACT,array);
        jsonCreator.putObjectValue(TOURNAMENT_WEEK_KEY,tournament_week);
        // Written only after a place was picked or restored.
        if(location_array!=null)
            jsonCreator.putObjectValue(LOCATION_WITH_LAT_LNG,location_array);

        // The dialog appears only for failures found on a forward click, and not during a
        // recreation.
        if(!for_onSaveInstance && !this_page_status && canshowErrorNotification) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.warning));
            builder.setMessage(errorMessage);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // do nothing
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        // bundle_data is null when the fragment had no arguments.
        if(bundle_data==null)
            bundle_data = new Bundle();
        bundle_data.putString(""+fragmentId,json_data.toString());
        canshowErrorNotification =false;
    }



    /*implement Place PickerPlace*/
    public void placePicker()
    {
        // Request code 1. The chosen place arrives in onActivityResult.
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        try {
            startActivityForResult(builder.build(getActivity()), 1);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current input first, then copies bundle_data into outState. On recreation,
        // onCreateView receives it as bundle_data.
        storeThisFragmentData();
        outState.putAll(bundle_data); // no need for view
    }

    /*Date Picker */
    private void showDatePicker()
    {
        Bundle bundle = new Bundle();
        // The date comes back through networkResultReceiver's non-TEXT_INPUT branch.
        bundle.putInt(DatePickerFragment.WHICH_DIALOG, DatePickerFragment.DATE_PICKER);
        DialogFragment newFragment = new DatePickerFragment();
        bundle.putInt("id",getId());
        MyReceiver myReceiver = new MyReceiver(new Handler(),this);
        bundle.putParcelable("receiver",myReceiver);
        newFragment.setArguments(bundle);
        newFragment.show(getActivity().getSupportFragmentManager(),"datePicker");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, for any request code, closes the progress dialog. With null data, the
        // location stays unchanged.
        if(progressDialog!=null && progressDialog.isShowing())
            progressDialog.dismiss();
        if(data!=null)
        {
            Place place = PlacePicker.getPlace(getContext(),data);
            // Replaced with latitude then longitude.
            location_array  = new JSONArray();
            try {
                location_array.put(place.getLatLng().latitude);
                location_array.put(place.getLatLng().longitude);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            // Validation checks this text, not location_array.
            binding.location.setText(place.getAddress());
        }
    }

    // Passed from the dialog
    public void setDate(long value)
    {
        // Creates tournament_week on first use. current_view selects the start or end key, and the
        // field shows the value formatted with the activity's DATE_FORMAT.
        if(tournament_week==null)
            tournament_week = new JSONObject();
        JsonCreator jsonCreator = new JsonCreator(tournament_week);
        if(current_view.getId()==binding.startDate.getId())
        {
            jsonCreator.putObjectValue(TOURNAMENT_WEEK_START_KEY,value);
        }
        else
            jsonCreator.putObjectValue(TOURNAMENT_WEEK_END_KEY,value);
        SimpleDateFormat formatter = new SimpleDateFormat(TournamentDetailsActivity.DATE_FORMAT);
        EditText editText = (EditText)current_view;
        editText.setText(formatter.format(value));
    }


    @Override
    public void networkResultReceiver(int responseId, Bundle resultBundle) {
        // TEXT_INPUT adds a contact card. Every other responseId is treated as a date pick.
        if(Constants.TEXT_INPUT==responseId)
        {
            // here the result is the contact title; inflate a new contact card for it.
            String title = resultBundle.getString("result");
            // Uppercased before becoming the hint, so the stored contact title is uppercase too.
            title = title.toUpperCase();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View newView = inflater.inflate(R.layout.contact_card,null);
            TextInputLayout textInputLayout = (TextInputLayout)newView.findViewById(R.id.text_input_layout);
            textInputLayout.setHint(title);
            ImageView imageView = (ImageView)newView.findViewById(R.id.close_button);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeContactCard(v);
                }
            });
            binding.contactInfoContainer.addView(newView);
        }
        else {
            // for TourDates
            Calendar cal = Calendar.getInstance();
            // "month" goes straight to Calendar.set, which counts months from zero.
            cal.set(resultBundle.getInt("year"),resultBundle.getInt("month"),resultBundle.getInt("day"));
            // for times
            cal.set(Calendar.HOUR_OF_DAY, 0); // set to 00:00 AM
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            setDate(cal.getTime().getTime());
        }
    }
}
