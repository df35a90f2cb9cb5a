/*
 * Lets a user open or close singles and doubles registration and withdrawal for one age group of a
 * tournament, and sends the changes to the server. onCreateView reads the age, the tournament JSON
 * and an optional receiver from the arguments. init derives the baseline statuses, populateData
 * sets the four switches from them, and showHide hides the rows for match types the tournament
 * lacks. Pressing the change button posts a $set body with the changed keys to two queries, and
 * only the second one reports back to networkResultReceiver. Success saves data to the cache and
 * the caller and makes it the new baseline; failure reloads data from the arguments and resets the
 * switches.
 */
package veltavo.tennis.dialog;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.os.ResultReceiver;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import java.util.Date;

import veltavo.tennis.ContentProvider.CacheContents;
import veltavo.tennis.Network.NetworkCall;
import veltavo.tennis.Network.QueryMaker;
import veltavo.tennis.R;
import veltavo.tennis.Utils.Communicator;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.Utils.MyReceiver;
import veltavo.tennis.databinding.DialogRegistrationDialogBinding;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegistratoinStatusDialog extends DialogFragment implements Communicator{

    /**
     * oldStatusObj holds the statuses as loaded or last accepted, and statusObj holds what the
     * switches currently show. A difference between them is what gets posted.
     */
    DialogRegistrationDialogBinding binding ;
    /**
     * Age group taken from the arguments. Every status key is built as "U_" + age + "_S_" or "_D_"
     * + reg or withd, so age 12 gives keys like U_12_S_reg and U_12_D_withd.
     */
    private int age ;
    /**
     * Tournament JSON parsed from the "data" argument; it is edited on each change and restored
     * from that argument when the server refuses.
     */
    private JSONObject data ;

    private JSONObject statusObj ;
    private JSONObject oldStatusObj ;

    /**
     * Optional caller receiver from the arguments; save() sends it the updated tournament, and
     * skips it when it is null.
     */
    private ResultReceiver receiver;
    private String REGISTRATION = "reg";

    private String WITHDRAW = "withd";

    /**
     * Progress dialog shown while the network call reports an update, and dismissed by the next
     * result that arrives.
     */
    public AlertDialog alertDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_registration_dialog,container ,false) ;
        binding = DataBindingUtil.bind(layout);
        Bundle bundle = getArguments();
        age = bundle.getInt("age");
        receiver = bundle.getParcelable("receiver");
        String str_data = bundle.getString("data");
        data = JsonCreator.convertJSonObject(str_data) ;
        // Read here but used only after the switches are set up, by showHide to hide rows.
        JSONArray m_selection = (JSONArray) JsonCreator.getFromJSONObj(data,"match_selection");
        // Both start empty; init() fills oldStatusObj and the switch listeners fill statusObj.
        statusObj = new JSONObject();
        oldStatusObj = new JSONObject();
        // init() has to run before populateData(), which calls equals on all four baseline values
        // and so needs every key present.
        init();
        // Each of the four listeners does the same thing for its own key: it updates the label and
        // records "open" or "closed" in statusObj, so statusObj holds the latest state of every
        // switch whose state has changed.
        binding.singlesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    binding.singlesText.setText("Singles Registration  - Open");
                    JsonCreator.putJsonObject(statusObj, "U_"+age+"_S_"+REGISTRATION, "open");
                } else {
                    binding.singlesText.setText("Singles Registration  - Closed");
                    JsonCreator.putJsonObject(statusObj, "U_"+age+"_S_"+REGISTRATION, "closed");
                }
            }
        });

        binding.doublesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    binding.doublesText.setText("Doubles Registration  - Open");
                    JsonCreator.putJsonObject(statusObj, "U_"+age+"_D_"+REGISTRATION, "open");
                } else {
                    binding.doublesText.setText("Doubles Registration  - Closed");
                    JsonCreator.putJsonObject(statusObj, "U_"+age+"_D_"+REGISTRATION, "closed");
                }
            }
        });

        binding.singlesSwitchWithdraw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    binding.singlesTextWithdraw.setText("Singles Withdraw  - Open");
                    JsonCreator.putJsonObject(statusObj, "U_"+age+"_S_"+ WITHDRAW, "open");
                } else {
                    binding.singlesTextWithdraw.setText("Singles Withdraw  - Closed");
                    JsonCreator.putJsonObject(statusObj, "U_"+age+"_S_"+ WITHDRAW, "closed");
                }
            }
        });

        binding.doublesSwitchWithdraw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    binding.doublesTextWithdraw.setText("Doubles Withdraw  - Open");
                    JsonCreator.putJsonObject(statusObj, "U_"+age+"_D_"+ WITHDRAW, "open");
                } else {
                    binding.doublesTextWithdraw.setText("Doubles Withdraw  - Closed");
                    JsonCreator.putJsonObject(statusObj, "U_"+age+"_D_"+WITHDRAW, "closed");
                }
            }
        });
        // Listeners are attached before populateData() so that the performClick calls there write
        // the initial open states into statusObj and set the labels.
        populateData();
        showHide(m_selection);
        binding.changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These flags record which keys went into the body. Each later block adds a
                // leading comma only if an earlier one was written, which keeps the entries
                // separated.
                boolean forSingles = false ;
                boolean fordoubles = false ;

                boolean forSingles_with = false ;
                boolean fordoubles_with = false ;

                // builds a "$set" update body holding only the statuses that changed
                String js = "{\"$set\":{" ;
                // A key is sent only when statusObj and oldStatusObj both hold it and the values
                // differ; a switch that never changed leaves its key absent and is skipped.
                if(!statusObj.isNull("U_"+age+"_S_"+REGISTRATION)) {
                    String singles_status = (String) JsonCreator.getFromJSONObj(statusObj, "U_" + age + "_S_" + REGISTRATION);
                    if(!oldStatusObj.isNull("U_"+age+"_S_"+REGISTRATION)) {
                        String old_singles_status = (String) JsonCreator.getFromJSONObj(oldStatusObj, "U_" + age + "_S_" + REGISTRATION);
                        if(!old_singles_status.equals(singles_status)) {
                            js = js + "\"U_" + age + "_S_" + REGISTRATION + "\":\""+singles_status+"\"";
                            forSingles = true ;
                            // data is updated here, before any server reply. save() later writes
                            // this version to the cache and the receiver; a refusal restores it.
                            JsonCreator.putJsonObject(data, "U_" + age + "_S_" + REGISTRATION, singles_status);
                        }
                    }
                }

                if(!statusObj.isNull("U_"+age+"_D_"+REGISTRATION)) {
                    String doubles_status = (String) JsonCreator.getFromJSONObj(statusObj, "U_" + age + "_D_" + REGISTRATION);
                    if(!oldStatusObj.isNull("U_" + age + "_D_" + REGISTRATION)) {
                        String old_doubles_status = (String) JsonCreator.getFromJSONObj(oldStatusObj, "U_" + age + "_D_" + REGISTRATION);
                        if(!old_doubles_status.equals(doubles_status)) {
                            if (forSingles)
                                js += ",";

                            js = js + "\"U_" + age + "_D_" + REGISTRATION + "\":\""+doubles_status+"\"";
                            fordoubles = true ;
                            JsonCreator.putJsonObject(data, "U_"+age+"_D_"+REGISTRATION, doubles_status);
                        }
                    }
                }

                if(!statusObj.isNull("U_"+age+"_S_"+ WITHDRAW)) {
                    String singles_status = (String) JsonCreator.getFromJSONObj(statusObj, "U_" + age + "_S_" + WITHDRAW);
                    if(!oldStatusObj.isNull("U_"+age+"_S_"+WITHDRAW)) {
                        String old_singles_status = (String) JsonCreator.getFromJSONObj(oldStatusObj, "U_" + age + "_S_" + WITHDRAW);
                        if(!old_singles_status.equals(singles_status)) {
                            if (forSingles || fordoubles)
                                js += ",";

                            js += "\"U_" + age + "_S_" + WITHDRAW + "\":\""+singles_status+"\"";
                            forSingles_with = true ;
                            JsonCreator.putJsonObject(data, "U_" + age + "_S_" + WITHDRAW, singles_status);
                        }
                    }
                }


                if(!statusObj.isNull("U_"+age+"_D_"+WITHDRAW)) {
                    String doubles_status = (String) JsonCreator.getFromJSONObj(statusObj, "U_" + age + "_D_" + WITHDRAW);
                    if(!oldStatusObj.isNull("U_"+age+"_D_"+WITHDRAW)) {
                        String old_doubles_status = (String) JsonCreator.getFromJSONObj(oldStatusObj, "U_" + age + "_D_" + WITHDRAW);
                        if(!old_doubles_status.equals(doubles_status)) {
                            if (forSingles || fordoubles || forSingles_with)
                                js += ",";

                            js += "\"U_" + age + "_D_" + WITHDRAW + "\":\""+doubles_status+"\"";
                            fordoubles_with = true ;

                            JsonCreator.putJsonObject(data, "U_" + age + "_D_" + WITHDRAW, doubles_status);
                        }
                    }
                }



                // Nothing is posted when no status changed. Otherwise a comma, lastModified with
                // the current time in milliseconds and the closing braces are appended. For age 12
                // with only singles registration closed, the body becomes
                // {"$set":{"U_12_S_reg":"closed",lastModified: followed by the time and }}.
                if (forSingles || fordoubles || fordoubles_with || forSingles_with) {
                    js += ",";
                    js += "lastModified:" + new Date().getTime() ;
                    js += "}}" ;
                    String id = JsonCreator.getID(data);
                    QueryMaker maker = new QueryMaker();
                    String query = maker.edit_registration(id);
                    // The same body goes to two queries built from the tournament id. Only the
                    // second passes a receiver, so its outcome alone drives networkResultReceiver;
                    // the first call's result is not observed here.
                    postData(js, query, false);

                    String tournamentQuery = maker.editTournament(id);
                    postData(js,tournamentQuery,true);
                }


            }
        });

        return layout;
    }


    /**
     * Decides which match types the age group has from match_selection. An entry containing the
     * age digits and "S" marks singles, otherwise one containing "D" marks doubles, and the loop
     * stops once both are found. For age 14, an entry containing "14" and "S" keeps the singles
     * rows; if no matching entry has "D", both doubles rows are set to GONE.
     */
    public void showHide(JSONArray array){
        boolean singles = false ;
        boolean doubles = false ;
        for (int i = 0 ; i < array.length() ; i++){
            String s_value = (String) JsonCreator.getFromArray(array,i);
            if (s_value.contains(""+age)){
                if (s_value.contains("S")){
                    singles = true ;
                } else if (s_value.contains("D")){
                    doubles = true ;
                }
                if(singles & doubles)
                    break;
            }
        }
        if (!singles){
            binding.singlesRegLayout.setVisibility(View.GONE);
            binding.singlesWithdLayout.setVisibility(View.GONE);
        }
        if (!doubles){
            binding.doublesRegLayout.setVisibility(View.GONE);
            binding.doublesWithdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the baseline from data, using "open" for any of the four keys that data lacks, so
     * every key ends up present. It runs again after a successful change, when data holds the
     * accepted statuses.
     */
    public void init(){
        String single_registration = (String) JsonCreator.getFromJSONObj(data,"U_"+age+"_S_"+REGISTRATION);
        String doubles_registration = (String) JsonCreator.getFromJSONObj(data,"U_"+age+"_D_"+REGISTRATION);
        String singl_withdraw = (String) JsonCreator.getFromJSONObj(data,"U_"+age+"_S_"+ WITHDRAW);
        String doubl_withdraw = (String) JsonCreator.getFromJSONObj(data,"U_"+age+"_D_"+ WITHDRAW);

        if (single_registration!=null)
            JsonCreator.putJsonObject(oldStatusObj,"U_"+age+"_S_"+REGISTRATION,single_registration);
        else JsonCreator.putJsonObject(oldStatusObj,"U_"+age+"_S_"+REGISTRATION,"open");

        if (doubles_registration!=null)
            JsonCreator.putJsonObject(oldStatusObj,"U_"+age+"_D_"+REGISTRATION,doubles_registration);
        else JsonCreator.putJsonObject(oldStatusObj,"U_"+age+"_D_"+REGISTRATION,"open");

        if (singl_withdraw!=null)
            JsonCreator.putJsonObject(oldStatusObj,"U_"+age+"_S_"+ WITHDRAW, singl_withdraw);
        else  JsonCreator.putJsonObject(oldStatusObj,"U_"+age+"_S_"+ WITHDRAW, "open");

        if (doubl_withdraw != null)
            JsonCreator.putJsonObject(oldStatusObj,"U_"+age+"_D_"+ WITHDRAW, doubl_withdraw);
        else JsonCreator.putJsonObject(oldStatusObj,"U_"+age+"_D_"+ WITHDRAW, "open");
    }


    public void populateData(){
        // Rebuilds oldStatusObj from its own text before reading the four baseline values.
        oldStatusObj = JsonCreator.convertJSonObject(oldStatusObj.toString());
        String sinle_stauts = (String) JsonCreator.getFromJSONObj(oldStatusObj,"U_"+age+"_S_"+REGISTRATION);
        String double_status = (String) JsonCreator.getFromJSONObj(oldStatusObj,"U_"+age+"_D_"+REGISTRATION);
        String sinle_stauts_withdraw = (String) JsonCreator.getFromJSONObj(oldStatusObj,"U_"+age+"_S_"+WITHDRAW);
        String double_status_withdraw = (String) JsonCreator.getFromJSONObj(oldStatusObj,"U_"+age+"_D_"+ WITHDRAW);

        // Each switch is cleared and then clicked when its baseline is open, which checks it and
        // fires the listener. A change listener fires only when the checked state actually
        // changes, so clearing a switch that is already off neither records "closed" in statusObj
        // nor sets its label.
        binding.singlesSwitch.setChecked(false);
        if (sinle_stauts.equals("open")) binding.singlesSwitch.performClick();

        binding.doublesSwitch.setChecked(false);
        if (double_status.equals("open")) binding.doublesSwitch.performClick();

        binding.singlesSwitchWithdraw.setChecked(false);
        if (sinle_stauts_withdraw.equals("open")) binding.singlesSwitchWithdraw.performClick();

        binding.doublesSwitchWithdraw.setChecked(false);
        if (double_status_withdraw.equals("open")) binding.doublesSwitchWithdraw.performClick();
    }


    /**
     * Writes the whole tournament JSON into the cached row whose m_lab_id equals the tournament
     * id, then hands the same text to the caller's receiver under FROM_RESULT_STATUS.
     */
    public void save (){
        String tour_id = JsonCreator.getID(data);
        String whereClause = "m_lab_id =?";
        String[] whereArgs = {tour_id};
        ContentValues content_values = new ContentValues();
        content_values.put("result", data.toString());
        getContext().getContentResolver().update(CacheContents.Entries.CONTENT_URI, content_values, whereClause, whereArgs);

        if(receiver !=null){
            Bundle bundle = new Bundle();
            bundle.putString("result",data.toString());
            receiver.send(Constants.FROM_RESULT_STATUS,bundle);
        }
    }


    /**
     * Queues a PUT with the given url and body through NetworkCall. When hasReceiver is set, it
     * adds the net_update flag and a MyReceiver bound to this dialog on a Handler for the current
     * thread, so results come back to networkResultReceiver.
     */
    private void postData(String js, String query, boolean hasReceiver) {
        Bundle bundle = new Bundle();
        bundle.putString("url", query);
        bundle.putString("body", js);
        bundle.putInt("action", Constants.PUT);
        if (hasReceiver) {
            bundle.putParcelable("receiver", new MyReceiver(new Handler(), this));
            bundle.putBoolean("net_update", true);
        }
        NetworkCall call = new NetworkCall(getContext());
        call.doNetworkAction(bundle);
    }


    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();

        // getSize needs API level 13 (HONEYCOMB_MR2). On older devices size stays at 0, so the
        // width passed below is 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
            display.getSize(size);

        int width = size.x;

        // Stretches the dialog to the display width, with its height fitting the content, centered
        // on screen.
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        // call super onResume after sizing
        super.onResume();
    }

    @Override
    public void changeFragment(Fragment fragment, Fragment c) {

    }

    @Override
    public void networkResultReceiver(int result, Bundle bundle) {
        // Any progress dialog from an earlier UPDATE_FROM_NETWORK result is closed first, whatever
        // the new result is.
        if(alertDialog!=null && alertDialog.isShowing()){
            alertDialog.dismiss();
        }
        // 200 means the change was accepted, so the edited data is saved and becomes the base
        // that later changes are compared with and restored to.
        if (result == Constants.SUCCESS) {
            Constants.showToast(getContext(), getString(R.string.successfully_Changed));
            save();
            // The accepted data replaces the "data" argument so that a later failure restores to
            // it, and init() rebuilds the baseline from it. The switches are not reset here
            // because they already show these values.
            getArguments().putString("data", data.toString());
            init();
        } else if (result == Constants.FAILED){
            // The refused edits are dropped by reparsing the argument, which still holds the last
            // accepted tournament.
            data = JsonCreator.convertJSonObject(getArguments().getString("data"));
            String error = bundle.getString("result");
            // Only unknown-host and timeout failures show a toast; any other failure just resets
            // the switches.
            if (error.contains("UnknownHostException")){
                Constants.showToast(getContext(),getResources().getString(R.string.UnknownHostException));
            } else  if (error.contains("SocketTimeoutException")){
                Constants.showToast(getContext(),getResources().getString(R.string.SocketTimeoutException));
            }
            // The refused attempt did not change oldStatusObj, so this puts every switch and label
            // back to the last accepted statuses.
            populateData();
        }  else if(result == Constants.UPDATE_FROM_NETWORK){
            // Shows a non-cancelable spinner with a transparent background; it stays until the
            // next result dismisses it.
            alertDialog = new AlertDialog.Builder(getActivity())
                    .setView(R.layout.round_bar)
                    .show();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.setCancelable(false);
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {

                }
            });
        }
    }
}
