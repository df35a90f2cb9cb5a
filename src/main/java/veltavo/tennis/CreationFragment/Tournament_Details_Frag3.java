/*
 * Builds and checks the entry step of a multi-step tournament form. The step holds entry details,
 * the last entry and withdraw dates, three fixed detail rows, and optional singles and doubles
 * entry headers. Values picked in dialogs come back through networkResultReceiver, which either
 * adds a header through add_entry_header or records a date through setDate. storeThisFragmentData
 * reads every field into json_data, checks the required ones and writes the JSON under key "3" of
 * bundle_data, the bundle shared with the other steps; populateData fills the views back from that
 * JSON. Both arrows call storeThisFragmentData before changeFragment, and the forward arrow moves
 * on only when the check passed.
 */
package veltavo.tennis.CreationFragment;

import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import veltavo.tennis.databinding.FragmentTournamentDetails3Binding;
import veltavo.tennis.dialog.TextInputDialog;
import veltavo.tennis.regis.MyTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tournament_Details_Frag3 extends Fragment implements Communicator {
    /**
     * Shared bundle that carries each step's JSON as a string keyed by that step's fragment id;
     * this page reads key "2" for match_selection and writes key "3".
     */
    private Bundle bundle_data;
    /**
     * This page's own data, rebuilt from bundle_data in initData and filled by
     * storeThisFragmentData.
     */
    private JSONObject json_data = new JSONObject();
    private int fragmentId = 3;
    /**
     * Result of the last storeThisFragmentData run; the forward arrow reads it right after that
     * call.
     */
    private boolean this_page_status=false;
    /**
     * Set when the view is rebuilt from saved state, so onResume reloads the data once and then
     * clears it.
     */
    private boolean for_onSaveInstance=false;
    /**
     * The date field last clicked or restored; setDate uses its id to pick which date key to write
     * and writes the formatted text into it.
     */
    private View current_view;
    JSONArray custom_entry_header;
    /**
     * True only for the forward arrow, so the warning dialog appears when moving on and not when
     * going back or saving state.
     */
    private boolean canshowErrorNotification=false;
    /**
     * Result codes that networkResultReceiver compares against; any other code is handled as a
     * picked date.
     */
    public static int SINGLES_ENTRY = 1;
    public static int DOUBLES_ENTRY = 2;
    FragmentTournamentCreationBinding activityBinding;
    /**
     * Stays empty until setDate runs.
     */
    JSONObject entry_dates = new JSONObject();
    FragmentTournamentDetails3Binding binding;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent and bound afterwards, so binding and layout refer
        // to the same tree that is returned.
        View layout = inflater.inflate(R.layout.fragment_tournament_details_3,null);
        binding = DataBindingUtil.bind(layout);
        binding.addEntryHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextInputDialog dialog = new TextInputDialog();
                // The receiver routes the dialog's result back to this fragment's
                // networkResultReceiver on the main thread's handler.
                MyReceiver receiver = new MyReceiver(new Handler(),Tournament_Details_Frag3.this);
                Bundle bundle = new Bundle();
                // The "for" value marks the request as singles; the doubles button below sends
                // DOUBLES_ENTRY instead.
                bundle.putInt("for",SINGLES_ENTRY);
                bundle.putParcelable("receiver", receiver);
                bundle.putBoolean("has_spinner",true);
                dialog.setArguments(bundle);
                dialog.show(getActivity().getSupportFragmentManager(), "Chooser");
                dialog.setCancelable(false);
            }
        });
         binding.dAddEntryHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextInputDialog dialog = new TextInputDialog();
                MyReceiver receiver = new MyReceiver(new Handler(),Tournament_Details_Frag3.this);
                Bundle bundle = new Bundle();
                bundle.putInt("for",DOUBLES_ENTRY);
                bundle.putParcelable("receiver", receiver);
                bundle.putBoolean("has_spinner",true);
                dialog.setArguments(bundle);
                dialog.show(getActivity().getSupportFragmentManager(), "Chooser");
                dialog.setCancelable(false);
            }
        });
         binding.customEntrySystem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                     @Override
                     public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                         custom_entry_header = null;
                         // Records whether the custom entry system is on, and switches header rows
                         // on or off to match.
                         JsonCreator.putJsonObject(json_data,"is_reg_en",isChecked);
                         if(isChecked==true){
                             // Reads step 2's JSON from the shared bundle and checks the JSON text
                             // of its match_selection array for "S" and "D", adding default name
                             // headers only for the selected formats. For example, an array whose
                             // text holds only "S" gives one singles row and leaves the doubles
                             // section hidden.
                             String fragment2 = bundle_data.getString("2");
                             JSONArray mat_sel = (JSONArray) JsonCreator.getFromJSONObj(JsonCreator.convertJSonObject(fragment2),"match_selection");
                             if(mat_sel.toString().contains("S")){
                               add_entry_header("Player Name",binding.entryFormat,"str");
                                 binding.singlesHeader.setVisibility(View.VISIBLE);
                             }
                             if(mat_sel.toString().contains("D")){
                                add_entry_header("Player Name 1",binding.dEntryFormat,"str");
                                add_entry_header("Player Name 2",binding.dEntryFormat,"str");
                                 binding.doublesHeader.setVisibility(View.VISIBLE);
                             }
                         }else {
                             // Turning the switch off drops every header row, custom ones
                             // included, so they are not saved by storeThisFragmentData.
                             binding.entryFormat.removeAllViews();
                             binding.dEntryFormat.removeAllViews();
                             binding.singlesHeader.setVisibility(View.GONE);
                             binding.doublesHeader.setVisibility(View.GONE);
                         }
                     }
                 });
            // The host must be TournamentDetailsActivity; its shared arrows are rewired here for
            // this step and the page is scrolled to the top.
            TournamentDetailsActivity activity = (TournamentDetailsActivity) getActivity();
            activityBinding = activity.binding;
            activityBinding.mainScrollView.smoothScrollTo(0,0);
            ImageView left = (ImageView) activity.findViewById(R.id.left);
            ImageView right = (ImageView) activity.findViewById(R.id.right);
            TextView right_text = activity.findViewById(R.id.right_text);
            right_text.setVisibility(View.GONE);
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);

            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    canshowErrorNotification = false;
                    // Going back saves the current values without the warning and opens step
                    // fragmentId-1, which is 2.
                    storeThisFragmentData();
                    ((TournamentDetailsActivity)getActivity()).changeFragment(fragmentId-1,bundle_data);
                }
            });
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    canshowErrorNotification = true;
                    // The check runs first and sets this_page_status, so the page advances to step
                    // 4 only when every required field is filled.
                    storeThisFragmentData();
                        if (this_page_status == true) {
                            ((TournamentDetailsActivity)getActivity()).changeFragment(fragmentId + 1, bundle_data );
                        }
                }
            });

        // The entry-details card is an included layout; storeThisFragmentData and populateData
        // reach its input through the same text_input_layout id.
        LinearLayout forEntry = layout.findViewById(R.id.for_entry);
        TextInputLayout entryInput = forEntry.findViewById(R.id.text_input_layout);
         entryInput.setHint("Entry/Registration Details");
        binding.entryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembering the clicked field lets the shared date callback know whether an
                // entry or withdraw date was picked.
                current_view = v;
                showDatePicker();
            }
        });
         binding.withdrawDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current_view = v;
                showDatePicker();
            }
        });
        // These hint titles are the keys storeThisFragmentData checks, and populateData finds the
        // rows by them as tags.
        addDetailsLayout("SignIn Details",null);
        addDetailsLayout("Prize Details",null);
        addDetailsLayout("Entry Fees",null);


        // On a fresh start the arguments become the shared bundle and are loaded at once; on
        // recreation the saved state is taken as the bundle and loading waits for onResume.
        if(savedInstanceState==null){
            bundle_data = getArguments();
            initData(bundle_data);
        }else {
            for_onSaveInstance=true;
            bundle_data=savedInstanceState;
        }
        binding.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appName = getContext().getResources().getString(R.string.app_name);
                Constants.showDialog(getContext(),
                        "Info",
                        "Use "+appName+"'s Registration/Entry system.\n By Enabling this options you can directly accept registration through this app.\n Enable now, You can disable it later.");
            }
        });
        return layout;
    }
    /**
     * Inflates one header row; the header type is stored on the MyTextView with setString so
     * storeThisFragmentData can read it back with getString.
     */
    public View addFile(String filename, String type) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.file_name_display, null);
        ImageView close = (ImageView) view.findViewById(R.id.close_button);
        // The default player-name rows, in the capitalised form add_entry_header produces, get no
        // close button so they cannot be removed; other rows remove themselves from their
        // LinearLayout when closed.
        if(filename.equals("Player name")||filename.equals("Player name 1")|| filename.equals("Player name 2")){
              close.setVisibility(View.GONE);
        }else {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View root = (View) v.getParent();
                    LinearLayout root1 = (LinearLayout) root.getParent();
                    root1.removeView(root);

                }
            });
        }
        MyTextView tv = (MyTextView) view.findViewById(R.id.textView);
        tv.setString(type);
        tv.setText(filename);
        return view;
    }
    /**
     * Adds one labelled input to detailsLayout and tags the row with its title, which is how
     * populateData finds the row later. An empty title keeps the layout's own hint; a null value
     * leaves the field blank.
     */
    private void addDetailsLayout(String title,String value){
     View view = LayoutInflater.from(getContext()).inflate(R.layout.contact_card,null);
     view.setTag(title);
     TextInputLayout textInputLayout = view.findViewById(R.id.text_input_layout);
         if(!title.equals(""))
       textInputLayout.setHint(title);
         if(value!=null){
        textInputLayout.getEditText().setText(value);
         }
     ImageView imageView = (ImageView) view.findViewById(R.id.close_button);
        imageView.setVisibility(View.GONE);
      binding.detailsLayout.addView(view);
    }
    /**
     * Resets json_data and, when the shared bundle holds a string under key "3", parses it and
     * refills the views. It reads the bundle_data field, not its argument, so callers set that
     * field first; a parse failure leaves json_data empty.
     */
    public void initData(Bundle bundle) {
        json_data=new JSONObject();
        if(bundle_data!=null){
            String  str=bundle_data.getString(""+fragmentId);
            if(str!=null){
                try {
                    json_data=new JSONObject(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
         populateData();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs the reload once after recreation, when the view exists and bundle_data has been
        // taken from the saved state.
        if(for_onSaveInstance == true){
        for_onSaveInstance =false;
        initData(bundle_data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving state stores the current fields without showing the warning, then copies the
        // whole shared bundle so every step's data survives recreation.
        canshowErrorNotification = false;
        storeThisFragmentData();
        outState.putAll(bundle_data);
    }
    private void populateData() {
        // Each key is restored only when it is present and not null in json_data, so a first visit
        // leaves the views as built.
        JsonCreator jsonCreator = new JsonCreator(json_data);
        if(json_data.isNull("entry_details")==false) {
            String value = (String) jsonCreator.getObjectValue("entry_details");
            TextInputLayout textInputLayout = binding.forEntry.findViewById(R.id.text_input_layout);
            textInputLayout.getEditText().setText(value);
        }
        // current_view is set before each setDate call because setDate writes into whichever field
        // current_view points to. After these two calls it points at the entry date, and the next
        // click on a date field sets it again.
        if(json_data.isNull("withdraw_l_D")==false){
            current_view = binding.withdrawDate;
            setDate((long)jsonCreator.getObjectValue("withdraw_l_D"));
        }
        if(json_data.isNull("entry_l_D")==false){
        current_view = binding.entryDate;
        setDate((long) jsonCreator.getObjectValue("entry_l_D"));
        }
        if(json_data.isNull("info")==false){
        JSONArray infos = (JSONArray) jsonCreator.getObjectValue("info");
        for(int i=0;i<infos.length();i++){
            JSONObject obj = (JSONObject) JsonCreator.getFromArray(infos,i);
            String hint_title="";String value="";
            if(obj.isNull("title")==false){
             hint_title = (String) JsonCreator.getFromJSONObj(obj,"title");
            }
            if(obj.isNull("value")==false){
            value = (String) JsonCreator.getFromJSONObj(obj,"value");
            }
            // Each saved entry goes back into the row of the same title; blank fields were not
            // saved, so their rows stay empty.
            View view = binding.detailsLayout.findViewWithTag(hint_title);
            TextInputLayout textInputLayout = view.findViewById(R.id.text_input_layout);
            textInputLayout.setHint(hint_title);
            textInputLayout.getEditText().setText(value);
        }
        }
        // Calling setChecked(true) can fire the switch listener, which adds default headers; the
        // removeAllViews that follows clears them so only the saved headers are added below.
        if(json_data.isNull("entry")==false) {
            JSONObject entry = (JSONObject) jsonCreator.getObjectValue("entry");
            JSONArray singles_head = (JSONArray) JsonCreator.getFromJSONObj(entry, "singles_head");
            JSONArray doubles_head = (JSONArray) JsonCreator.getFromJSONObj(entry, "doubles_head");
            if(singles_head.length()>0) {
                binding.customEntrySystem.setChecked(true);
                binding.entryFormat.removeAllViews();
                binding.singlesHeader.setVisibility(View.VISIBLE);
            }
            if(doubles_head.length()>0) {
                binding.customEntrySystem.setChecked(true);
                binding.dEntryFormat.removeAllViews();
                binding.doublesHeader.setVisibility(View.VISIBLE);
            }

            // Sections whose format is no longer selected in step 2 are hidden and cleared here,
            // before the saved headers are added back.
            String fragment2 = bundle_data.getString("2");
            JSONObject frObj2 = JsonCreator.convertJSonObject(fragment2);
            JSONArray mat_sel = (JSONArray) JsonCreator.getFromJSONObj(frObj2, "match_selection");
            if(mat_sel!=null){
                if (mat_sel.toString().contains("S") == false) {
                    binding.singlesHeader.setVisibility(View.GONE);
                    binding.entryFormat.removeAllViews();
                }
                if (mat_sel.toString().contains("D")== false) {
                    binding.dEntryFormat.removeAllViews();
                    binding.doublesHeader.setVisibility(View.GONE);
                }
            }

            for (int i = 0; i < singles_head.length(); i++) {
                JSONObject obj = (JSONObject) JsonCreator.getFromArray(singles_head, i);
                String title = (String) JsonCreator.getFromJSONObj(obj, "name");
                String type = (String) JsonCreator.getFromJSONObj(obj, "type");
                add_entry_header(title, binding.entryFormat, type);
            }
            for (int i = 0; i < doubles_head.length(); i++) {
                JSONObject obj = (JSONObject) JsonCreator.getFromArray(doubles_head, i);
                String title = (String) JsonCreator.getFromJSONObj(obj, "name");
                String type = (String) JsonCreator.getFromJSONObj(obj, "type");
                add_entry_header(title, binding.dEntryFormat, type);
            }
        }






    }
    /**
     * Collects all fields into json_data and numbers each problem it finds in msg. For example,
     * blank entry details plus a missing prize row give "1 )Please fill Entry Details" then "2
     * )Please Enter Prize Details". Any problem sets this_page_status to false. It needs the view
     * to exist, since it reads through getView().
     */
    public void storeThisFragmentData() {
        int index = 1;this_page_status=true;
        String msg = "";
        JsonCreator jsonCreator = new JsonCreator(json_data);
        LinearLayout linearLayout = (LinearLayout) getView().findViewById(R.id.for_entry);
        TextInputLayout entryInput = (TextInputLayout) linearLayout.findViewById(R.id.text_input_layout);
        String entryDetails ;
        entryDetails=String.valueOf(entryInput.getEditText().getText());
        if(!entryDetails.equals("")){
            jsonCreator.putObjectValue("entry_details", entryDetails);
        }else {
            msg += index + " )Please fill Entry Details\n";
            index++;
            this_page_status=false;
        }
          // While no date is picked or restored, entry_dates is empty and the entry-date message
          // is added.
          if(entry_dates!=null){
              // The stored dates are copied into json_data first; a missing date counts as 0 in
              // the check below.
              jsonCreator.putObjectValue("entry_l_D",JsonCreator.getFromJSONObj(entry_dates,"entry_l_D"));
              jsonCreator.putObjectValue("withdraw_l_D",JsonCreator.getFromJSONObj(entry_dates,"withdraw_l_D"));
              long last_entry = 0;
              long last_withdraw = 0;
              if(entry_dates.isNull("entry_l_D")==false){
              last_entry = (long) JsonCreator.getFromJSONObj(entry_dates,"entry_l_D");
               }
               if(entry_dates.isNull("withdraw_l_D")==false){
                last_withdraw = (long) JsonCreator.getFromJSONObj(entry_dates,"withdraw_l_D");
               }

              // When both dates are missing only the entry-date message is added, because the
              // inner branch picks one. When both are set, equal dates pass, and an entry date
              // later than the withdraw date fails.
              if(last_entry==0||last_withdraw==0){
                  if(last_entry==0){
                      msg += index + " )Please enter Last date for Entry\n";
                      index++;
                  }else {
                      msg += index + " )Please enter Last date for Withdraw\n";
                      index++;
                  }
                  this_page_status=false;
              }else {
                  if(last_entry > last_withdraw){
                      msg += index + " )Withdraw date cannot be earlier than Entry Date\n";
                      index++;
                      this_page_status=false;
                  }
              }
          }

        // Only non-blank rows go into the info array, each as a title and value pair; the hint
        // titles set in addDetailsLayout tell which of the three required rows were filled.
        int count = binding.detailsLayout.getChildCount();
        JSONArray array = new JSONArray();
        boolean sigin_deatils_availabe= false;
        boolean prizemoney= false;
        boolean registration_fee= false;
        for(int i=0;i<count;i++){
            View view = binding.detailsLayout.getChildAt(i);
            TextInputLayout textInputLayout = view.findViewById(R.id.text_input_layout);
            String title = (String) textInputLayout.getHint();
            String value = String.valueOf(textInputLayout.getEditText().getText());
            if(value.equals("")==false){
                JSONObject object = new JSONObject();
                JsonCreator.putJsonObject(object,"title",title);
                JsonCreator.putJsonObject(object,"value",value);
                array.put(object);
                if(title.equals("SignIn Details")){
                    sigin_deatils_availabe = true;
                }else if(title.equals("Prize Details")) {
                    prizemoney = true;
                }else if(title.equals("Entry Fees")) {
                    registration_fee = true;
                }
            }
        }
        if(sigin_deatils_availabe == false){
                msg += index + " )Please Enter SiginIn Details\n";
                index++;
                this_page_status = false;
        }
        if(prizemoney== false){
            msg += index + " )Please Enter Prize Details\n";
            index++;
            this_page_status = false;

        }
        if(registration_fee== false){
            msg += index + " )Please Enter Entry Fees Details\n";
            index++;
            this_page_status = false;
        }
        jsonCreator.putObjectValue("info",array);

         // Header rows are saved as name and type pairs, reading the type stored on each
         // MyTextView by addFile.
         int count_single = binding.entryFormat.getChildCount();
         int count_doubles = binding.dEntryFormat.getChildCount();
         JSONArray singles_head = new JSONArray();
        for(int i=0;i<count_single;i++) {
            View child = binding.entryFormat.getChildAt(i);
            MyTextView textView = (MyTextView) child.findViewById(R.id.textView);
            String name = (String) textView.getText();
            String type = textView.getString();
            JSONObject obj = new JSONObject();
            JsonCreator.putJsonObject(obj,"name",name);
            JsonCreator.putJsonObject(obj,"type",type);
            singles_head.put(obj);
        }
        JSONArray doubles_head = new JSONArray();
        for(int i=0;i<count_doubles;i++) {
            View child = binding.dEntryFormat.getChildAt(i);
            MyTextView textView = (MyTextView) child.findViewById(R.id.textView);
            String name = (String) textView.getText();
            String type = textView.getString();
            JSONObject obj = new JSONObject();
            JsonCreator.putJsonObject(obj,"name",name);
            JsonCreator.putJsonObject(obj,"type",type);
            doubles_head.put(obj);
        }
        JSONObject entry = new JSONObject();
        JsonCreator.putJsonObject(entry,"singles_head",singles_head);
        JsonCreator.putJsonObject(entry,"doubles_head",doubles_head);
        jsonCreator.putObjectValue("entry",entry);

        // extra_headers always has both lists: the headers actually added, or defaults when a list
        // is empty, one "Player name" for singles and "Player name 1" and "Player name 2" for
        // doubles.
        JSONObject entry_extra = new JSONObject();
        if(singles_head.length()==0){
          JSONObject temp = new JSONObject();
            JsonCreator.putJsonObject(temp,"name",
                    "Player name");
            JsonCreator.putJsonObject(temp,"type","str");
           JSONArray s_head = new JSONArray();
           s_head.put(temp);
            JsonCreator.putJsonObject(entry_extra,"singles_head",s_head);

        }else {
            JsonCreator.putJsonObject(entry_extra,"singles_head",singles_head);
        }
        if(doubles_head.length()==0){
            JSONObject temp = new JSONObject();
            JsonCreator.putJsonObject(temp,"name",
                    "Player name 1");
            JsonCreator.putJsonObject(temp,"type","str");
            JSONObject temp1 = new JSONObject();
            JsonCreator.putJsonObject(temp1,"name",
                    "Player name 2");
            JsonCreator.putJsonObject(temp1,"type","str");

            JSONArray d_head = new JSONArray();
            d_head.put(temp);
            d_head.put(temp1);
            JsonCreator.putJsonObject(entry_extra,"doubles_head",d_head);

        }else {
            JsonCreator.putJsonObject(entry_extra,"doubles_head",doubles_head);
        }
        jsonCreator.putObjectValue("extra_headers",entry_extra);
            // The JSON is written into the shared bundle whether or not the check passed, so
            // partial input is kept when going back or when state is saved.
            if (bundle_data == null)
                bundle_data = new Bundle();
            bundle_data.putString(""+fragmentId,json_data.toString());
        // The warning lists every numbered message at once and only appears for the forward arrow.
        if (this_page_status == false && canshowErrorNotification ==true) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setCancelable(false);
            dialog.setTitle(getString(R.string.warning));
            dialog.setMessage(msg);
            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            dialog.create().show();
        }
    }
    private void showDatePicker() {
        Bundle bundle = new Bundle();
        // The picked date comes back through the receiver to networkResultReceiver, whose final
        // branch turns it into milliseconds.
        bundle.putInt(DatePickerFragment.WHICH_DIALOG, DatePickerFragment.DATE_PICKER);
        DialogFragment newFragment = new DatePickerFragment();
        bundle.putInt("id", getId());
        MyReceiver receiver = new MyReceiver(new Handler(), this);
        bundle.putParcelable("receiver", receiver);
        newFragment.setArguments(bundle);
        newFragment.show(this.getActivity().getSupportFragmentManager(), "datePicker");
    }
    /**
     * Rejects a header that matches an existing one in the same group when case and spaces are
     * ignored, and shows a toast instead. For example, "Player Name" and "playername" count as the
     * same header.
     */
    public void add_entry_header(String value,LinearLayout group,String type) {
        int count = group.getChildCount();
        boolean already_exist = false;
        value  = value.toLowerCase(); String compactValue = value.toLowerCase().replace(" ", "");
        for(int i=0;i<count;i++){
            View view = group.getChildAt(i);
            MyTextView textView = (MyTextView) view.findViewById(R.id.textView);
            String name =(String) textView.getText();
            if(name.toLowerCase().replace(" ","").equals(compactValue)){
                already_exist = true;
                break;
            }
        }
        if(already_exist== false) {
            // Stores the name with only its first letter upper case: "AGE GROUP" becomes "Age
            // group".
            value = value.substring(0, 1).toUpperCase() + value.substring(1).toLowerCase();
            group.addView(addFile(value,type));
        }else {
            Constants.showToast(getContext(),"This Header Already Exist");
        }
    }
    /**
     * Writes the time under "entry_l_D" when current_view is the entry-date field and under
     * "withdraw_l_D" for any other view, then shows it in that field with the activity's date
     * format. current_view must be set before the call.
     */
    public void setDate(long mils){
        if(entry_dates==null){
            entry_dates = new JSONObject();
        }
        JsonCreator jsonCreator = new JsonCreator(entry_dates);
        if(current_view.getId() == binding.entryDate.getId()){
            jsonCreator.putObjectValue("entry_l_D",mils);
        }else {
            jsonCreator.putObjectValue("withdraw_l_D",mils);
        }
        SimpleDateFormat formatter = new SimpleDateFormat(TournamentDetailsActivity.DATE_FORMAT);
        EditText editText = (EditText)current_view;
        editText.setText(formatter.format(mils));
    }
    @Override
    public void networkResultReceiver(int result, Bundle resultBundle) {
         // Header names from the dialog are upper-cased here, but add_entry_header lower-cases
         // them again and capitalises only the first letter.
         if(SINGLES_ENTRY == result){
           String title = resultBundle.getString("result");
             String type = resultBundle.getString("type");
            title= title.toUpperCase();
         add_entry_header(title,binding.entryFormat,type);
          }else if(DOUBLES_ENTRY == result){
           String title = resultBundle.getString("result");
             String type = resultBundle.getString("type");
         title= title.toUpperCase();
         add_entry_header(title,binding.dEntryFormat,type);
         }else {
           // The picked day is set to midnight, with hours, minutes, seconds and milliseconds at
           // zero, in the device's time zone. Two picks of the same day therefore store equal
           // times, which the date-order check in storeThisFragmentData accepts.
           Calendar calendar = Calendar.getInstance();
           calendar.set(resultBundle.getInt("year"),resultBundle.getInt("month"),resultBundle.getInt("day"));
           calendar.set(Calendar.HOUR_OF_DAY,0);
           calendar.set(Calendar.MINUTE,0);
           calendar.set(Calendar.SECOND,0);
           calendar.set(Calendar.MILLISECOND,0);
           setDate(calendar.getTime().getTime());
         }
    }

    /**
     * Part of the Communicator interface; this fragment does nothing with it, and step changes go
     * through the activity's changeFragment instead.
     */
    @Override
    public void changeFragment(Fragment currentFragmentTag, Fragment newFragment) {

    }
}
