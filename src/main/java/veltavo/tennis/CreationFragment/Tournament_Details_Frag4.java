/*
 * A fourth and last tournament-creation step that edits court-surface fields, a ball field, a
 * floodlight switch and any number of titled extra fields, keeping them as JSON under key "4" in a
 * bundle shared across the steps. The back arrow saves this step and asks the host activity for
 * step 3. The right-hand text saves this step, merges the JSON of steps 1 to 4 and posts it to the
 * server. Dialog input and network outcomes both come back through networkResultReceiver, which
 * adds extra cards, shows progress, stores the created tournament or reports the error.
 */
package veltavo.tennis.CreationFragment;

import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import veltavo.tennis.Fragment.SimpleRecyclerViewAdapter;
import veltavo.tennis.MainActivity;
import veltavo.tennis.Network.NetworkCall;
import veltavo.tennis.Network.QueryMaker;
import veltavo.tennis.R;
import veltavo.tennis.TournamentDetailsActivity;
import veltavo.tennis.Utils.Communicator;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.Utils.MyReceiver;
import veltavo.tennis.Utils.NetworkInstance;
import veltavo.tennis.ads.ForInterstitialAds;
import veltavo.tennis.databinding.FragmentTournamentDetails4Binding;
import veltavo.tennis.dialog.TextInputDialog;
import veltavo.tennis.notification.SendNotification;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Communicator because every MyReceiver built here is given this fragment, so text
 * typed in TextInputDialog and NetworkCall results both arrive as result codes in
 * networkResultReceiver.
 */
public class Tournament_Details_Frag4 extends Fragment implements Communicator {

    private String TAG = "Tournament Details 4";
    /**
     * Bound in onCreateView, so no method that touches widgets may run before the view exists.
     */
    FragmentTournamentDetails4Binding binding;
    /**
     * Holds each step's JSON string keyed by its step number ("1" to "4"); it comes from the
     * arguments on first creation or from saved state, and storeThisFragmentData writes key "4"
     * into it.
     */
    private Bundle bundle_data;
    /**
     * json_data is this step's own JSON, rebuilt by initData and updated in place by
     * storeThisFragmentData.
     */
    JSONObject json_data, details_obj;
    /**
     * These key strings are used both for reading in populateData and for writing in
     * storeThisFragmentData, so renaming one changes the stored and posted format for both.
     */
    String CLAY_C = "clay";
    String HARD_C = "hard";
    String GRASS_C = "grass";
    String OTHERS_C = "other";
    String BALL_TYPE = "ball";
    String FLOOD_LIGHT = "fl";
    private String EXTRA = "extra";
    /**
     * Progress dialog shown on UPDATE_FROM_NETWORK; any later result dismisses it before it is
     * handled.
     */
    public AlertDialog alertDialog;

    ArrayList extra_array;
    /**
     * Serves both as this step's bundle key ("4") and as the base for going back (4 - 1 = step 3).
     */
    private int fragmentId = 4;
    /**
     * Set when the view is rebuilt from saved state, so that onResume, not onCreateView, fills the
     * fields.
     */
    private boolean for_onSaveInstance = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_tournament_details4, null);
        binding = DataBindingUtil.bind(layout);

        // Assumes the host is TournamentDetailsActivity; any other host throws ClassCastException
        // here.
        TournamentDetailsActivity activity = (TournamentDetailsActivity) getActivity();
        activity.binding.mainScrollView.smoothScrollTo(0,0);
        ImageView left = (ImageView) activity.findViewById(R.id.left);
        ImageView right = (ImageView) activity.findViewById(R.id.right);
        // On this last step the forward arrow is hidden and the right_text label takes its place
        // as the submit control.
        left.setVisibility(View.VISIBLE);
        right.setVisibility(View.GONE);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving before leaving puts the current edits into bundle_data, which is then
                // handed to step 3 and reused when this step is shown again.
                storeThisFragmentData();
                ((TournamentDetailsActivity) getActivity()).changeFragment(fragmentId - 1, bundle_data);
            }
        });

        TextView textView = (TextView) activity.findViewById(R.id.right_text);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Key "4" must be written before posting, or postDataToServer would send this
                // step's older values.
                storeThisFragmentData();
                postDataToServer();
            }
        });

        binding.addExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed title comes back as result code Constants.TEXT_INPUT through
                // MyReceiver, and networkResultReceiver turns it into a new extra card.
                TextInputDialog dialog = new TextInputDialog();
                MyReceiver receiver = new MyReceiver(new Handler(), Tournament_Details_Frag4.this);
                Bundle bundle = new Bundle();
                bundle.putInt("for", Constants.TEXT_INPUT);
                bundle.putParcelable("receiver", receiver);
                dialog.setArguments(bundle);
                dialog.show(getActivity().getSupportFragmentManager(), "Chooser");
                dialog.setCancelable(false);
            }
        });

        binding.switchLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    binding.switchAns.setText("Yes");
                } else {
                    binding.switchAns.setText("No");
                }
            }
        });

        // On recreation, filling is deferred to onResume, which runs after the framework restores
        // widget state, so the saved JSON is what the fields end up showing.
        if (savedInstanceState == null) {
            bundle_data = getArguments();
            initData(bundle_data);
        } else {
            for_onSaveInstance = true;
            bundle_data = savedInstanceState;
        }

        binding.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.showDialog(getContext(), "Info", "If you want to show extra infomation, add it here.");
            }
        });

        return layout;
    }

    private void postDataToServer() {
        NetworkCall action = new NetworkCall(getContext());

        // Step numbers double as bundle keys; step i lands in all_frag[i - 1], so step 1 goes to
        // index 0.
        int[] all_frag_data = {1, 2, 3, 4};
        int len = all_frag_data.length;
        JSONObject[] all_frag = new JSONObject[len];
        for (int i : all_frag_data) {
            String str = bundle_data.getString(i + "");
            // A missing or unparsable step leaves its array slot null.
            if (str != null) {
                try {
                    all_frag[i - 1] = new JSONObject(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Keys from later steps replace those from earlier steps unless both values are JSON
        // objects, in which case they are merged.
        JSONObject merged_object = merge(all_frag);
        Calendar calendar = Calendar.getInstance();
        // The context is cast to the host activity to read its signed-in Firebase user.
        TournamentDetailsActivity activity = (TournamentDetailsActivity) getContext();

        JSONArray organiser = new JSONArray();
        FirebaseUser current_u = activity.currentUser;

        // Posting needs a signed-in user, whose email becomes the only entry in "organizers";
        // "lastModified" is the current epoch time in milliseconds.
        if (current_u != null) {
            organiser.put(activity.currentUser.getEmail());
            JsonCreator.putJsonObject(merged_object, "lastModified", calendar.getTimeInMillis());
            JsonCreator.putJsonObject(merged_object, "organizers", organiser);

            QueryMaker queryMaker = new QueryMaker();
            queryMaker.getTournament();

            Bundle bundle = new Bundle();
            // The URL comes from this second getTournament call; the result of the call just above
            // is discarded.
            bundle.putString("url", queryMaker.getTournament());
            bundle.putString("body", merged_object.toString());
            bundle.putParcelable("receiver", new MyReceiver(new Handler(), this));
            // These flags are read by NetworkCall, and its outcome comes back as
            // UPDATE_FROM_NETWORK, SUCCESS or FAILED in networkResultReceiver.
            bundle.putBoolean("net_update", true);
            bundle.putInt("action", Constants.POST);

            action.doNetworkAction(bundle);
            // The ad is shown as soon as the request is started, without waiting for the server's
            // answer.
            ForInterstitialAds.showVedioAds(getContext());
        } else {
            Constants.showToast(getContext(), "Login and then post");
        }
    }

    /**
     * Works key by key, in array order. Example: merging {a:1, b:{x:1}} with {b:{y:2}, c:3} gives
     * {a:1, b:{x:1, y:2}, c:3}, because b is a JSONObject in both and is merged recursively, while
     * non-object values are simply overwritten.
     */
    public static JSONObject merge(JSONObject[] jsons) {
        JSONObject merged = new JSONObject();
        for (JSONObject added : jsons) {
            // names() returns null for an empty object, which toStringArrayList turns into an
            // empty list, so an empty input adds nothing.
            for (String name : toStringArrayList(added.names())) {
                try {
                    Object val = added.get(name);
                    if (merged.has(name) && added.get(name) instanceof JSONObject) {
                        val = merge(new JSONObject[]{(JSONObject) merged.get(name), (JSONObject) added.get(name)});
                    }
                    merged.put(name, val);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return merged;
    }

    /**
     * A null array yields an empty list; an entry that getString rejects is logged and skipped.
     */
    public static ArrayList<String> toStringArrayList(JSONArray jsonArray) {
        ArrayList<String> stringArray = new ArrayList<String>();
        if (jsonArray != null) {
            for (int arrayIndex = 0; arrayIndex < jsonArray.length(); arrayIndex++) {
                try {
                    stringArray.add(jsonArray.getString(arrayIndex));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringArray;
    }

    /**
     * json_data is reset to an empty object first, so missing or invalid step JSON leaves every
     * field unfilled; populateData runs only when a bundle is given.
     */
    public void initData(Bundle bundle) {
        json_data = new JSONObject();


        if (bundle != null) {
            String str = bundle.getString("" + fragmentId);
            if (str != null) {
                try {
                    json_data = new JSONObject(str);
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
        if (for_onSaveInstance) {
            // The flag is cleared so that later resumes do not fill the fields again and append
            // duplicate extra cards.
            for_onSaveInstance = false;
            initData(bundle_data);
        }
    }

    /**
     * isNull is true for both absent keys and JSON null, and those keys leave their widgets
     * untouched; the casts require strings for the text keys, a boolean for "fl" and an array of
     * objects for "extra".
     */
    private void populateData() {
        JsonCreator creator = new JsonCreator(json_data);

        if (!json_data.isNull(CLAY_C)) {
            String string = (String) creator.getObjectValue(CLAY_C);
            binding.clay.setText(string);
        }

        if (!json_data.isNull(HARD_C)) {
            String string = (String) creator.getObjectValue(HARD_C);
            binding.hard.setText(string);
        }

        if (!json_data.isNull(GRASS_C)) {
            String string = (String) creator.getObjectValue(GRASS_C);
            binding.grass.setText(string);
        }

        if (!json_data.isNull(OTHERS_C)) {
            String string = (String) creator.getObjectValue(OTHERS_C);
            binding.others.setText(string);
        }

        if (!json_data.isNull(BALL_TYPE)) {
            String string = (String) creator.getObjectValue(BALL_TYPE);
            binding.balls.setText(string);
        }

        if (!json_data.isNull(FLOOD_LIGHT)) {
            boolean status = (boolean) creator.getObjectValue(FLOOD_LIGHT);
            // Setting the switch also fires its listener, but the label is set here as well.
            binding.switchLight.setChecked(status);
            if (status) {
                binding.switchAns.setText("Yes");
            } else {
                binding.switchAns.setText("No");
            }
        }

        if (!json_data.isNull(EXTRA)) {
            JSONArray array = (JSONArray) creator.getObjectValue(EXTRA);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) JsonCreator.getFromArray(array, i);
                // A missing title stays an empty string, which addExtra treats as keeping the
                // card's default hint.
                String title = "", value = "";
                if (!object.isNull("title")) {
                    title = (String) JsonCreator.getFromJSONObj(object, "title");
                }

                if (!object.isNull("value")) {
                    value = (String) JsonCreator.getFromJSONObj(object, "value");
                }
                addExtra(title, value);
            }
        }
    }

    /**
     * Overwrites this step's keys in json_data from the widgets, rebuilds "extra" from the current
     * cards and writes the result into bundle_data under "4", so bundle_data must be non-null.
     */
    public void storeThisFragmentData() {
        String caly = binding.clay.getText().toString();
        String hard = binding.hard.getText().toString();
        String grass = binding.grass.getText().toString();
        String other = binding.others.getText().toString();
        String ball = binding.balls.getText().toString();
        boolean flood = binding.switchLight.isChecked();

        JsonCreator creator = new JsonCreator(json_data);
        creator.putObjectValue(CLAY_C, caly);
        creator.putObjectValue(HARD_C, hard);
        creator.putObjectValue(GRASS_C, grass);
        creator.putObjectValue(OTHERS_C, other);
        creator.putObjectValue(BALL_TYPE, ball);
        creator.putObjectValue(FLOOD_LIGHT, flood);

        int count = binding.layoutExtra.getChildCount();
        JSONArray array = new JSONArray();
        for (int i = 0; i < count; i++) {
            View child = binding.layoutExtra.getChildAt(i);
            // Children without a text_input_layout are skipped.
            TextInputLayout textinputlayout = child.findViewById(R.id.text_input_layout);
            if (textinputlayout != null) {

                // The card's hint is its title, so a card created with an empty title saves the
                // layout's default hint.
                String title = (String) textinputlayout.getHint();
                String value = String.valueOf(textinputlayout.getEditText().getText());
                // Cards whose value is empty are dropped, so they do not reappear after a round
                // trip through the bundle.
                if (!value.equals("")) {
                    JSONObject object = new JSONObject();
                    JsonCreator.putJsonObject(object, "title", title);
                    JsonCreator.putJsonObject(object, "value", value);
                    array.put(object);
                }
            }
        }
        creator.putObjectValue(EXTRA, array);

        bundle_data.putString("" + fragmentId, json_data.toString());
    }


    /**
     * Climbs four levels from the close button, through two LinearLayouts and the CardView to the
     * container holding it, so it depends on the exact nesting in contact_card.
     */
    private void removeContactCard(View v) {
        LinearLayout parent = (LinearLayout) v.getParent();
        LinearLayout mainParent = (LinearLayout) parent.getParent();
        CardView first = (CardView) mainParent.getParent();
        LinearLayout firt_layout = (LinearLayout) first.getParent();
        firt_layout.removeView(first);
    }

    private void addExtra(String title, String value) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.contact_card, null);
        TextInputLayout textInput = view.findViewById(R.id.text_input_layout);

        if (!title.equals("")) {
            textInput.setHint(title);
        }

        // A null value from the TEXT_INPUT path leaves the field empty for the user to fill.
        if (value != null) {
            textInput.getEditText().setText(value);
        }

        ImageView img = view.findViewById(R.id.close_button);
        img.setVisibility(View.VISIBLE);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeContactCard(view);
            }
        });

        binding.layoutExtra.addView(view);
    }

    public void addItemsOnSpinner(Spinner spinner) {
        List<String> list = new ArrayList<String>();
        // Builds 256 entries, "list 0" through "list 255".
        for (int i = 0; i <= 255; i++) {
            list.add("list " + i);
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Current widget values are stored first, then the whole shared bundle is copied, so every
        // step's data survives recreation and becomes bundle_data again in onCreateView.
        storeThisFragmentData();
        outState.putAll(bundle_data);
    }

    @Override
    public void changeFragment(Fragment fragment, Fragment c) {

    }

    @Override
    public void networkResultReceiver(int result, Bundle resultBundle) {
        // Dismissed first, whatever the result code, so the spinner closes once the request ends.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        // The typed title is upper-cased, so "parking" becomes a card titled "PARKING" with an
        // empty value.
        if(Constants.TEXT_INPUT==result){
            String title = resultBundle.getString("result");
            title = title.toUpperCase();
            addExtra(title, null);
        }else if (result== Constants.UPDATE_FROM_NETWORK) {
            // A transparent spinner; cancelling it removes the pending network work registered
            // under SimpleRecyclerViewAdapter's class name.
            alertDialog = new AlertDialog.Builder(getContext())
                    .setView(R.layout.round_bar)
                    .show();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.setCancelable(true);
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    NetworkInstance.getInstance().removeforthisClass(SimpleRecyclerViewAdapter.class.getName());
                }
            });
        }else if(result == Constants.SUCCESS){
            // The created tournament is marked with "is_organizer" and wrapped in a one-element
            // array, the shape passed to Constants.storeTournamentInfo.
            JSONObject resultObj = JsonCreator.convertJSonObject(resultBundle.getString("result"));
            JsonCreator.putJsonObject(resultObj, "is_organizer", true);
            JSONArray temp = new JSONArray();
            temp.put(resultObj);
            Bundle bundle = new Bundle();
            bundle.putString("result", temp.toString());
            Constants.storeTournamentInfo(getContext(), bundle);
            getActivity().finish();
            Constants.showToast(getContext(), getString(R.string.successfully_created));

            SendNotification sendNotification = new SendNotification(getContext());
            String result_string = resultBundle.getString("result");
            // The notification goes to the "categories" listed in the server's response, with that
            // response as its data and the static MainActivity user's display name in the title.
            JSONArray age_categories = (JSONArray) JsonCreator.getFromJSONObj( JsonCreator.convertJSonObject(result_string), "categories");
            JSONObject data = new JSONObject();
            JsonCreator.putJsonObject(data, "action", "tor_invi");
            JsonCreator.putJsonObject(data, "data", result_string);
            sendNotification.postNotificationOnDrawCreate(age_categories, data, "Tournament invitation by " + MainActivity.currentUser.getDisplayName());
        }else
        if( result== Constants.FAILED) {
            // The message is chosen by substring of the error text; anything that is not a socket
            // timeout gets the unknown-host message.
            String error = resultBundle.getString("result");
            if (error.contains("UnknownHostException")) {
                Constants.showDialog(getContext(), getContext().getString(R.string.UnknownHostException), "Please, Try Again Later");
            } else if (error.contains("SocketTimeoutException")) {
                Constants.showDialog(getContext(), getContext().getString(R.string.SocketTimeoutException), "Please, Try Again Later");
            } else {
                Constants.showDialog(getContext(), getContext().getString(R.string.UnknownHostException), "Please, Try Again Later");
            }
        }

    }
}
