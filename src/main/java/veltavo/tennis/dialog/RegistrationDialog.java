/*
 * Builds a registration form for the category picked in the chooser, with one text input per
 * header from the entry details, numeric entry for "int" columns and a date picker for "date"
 * columns. Posting collects the values by each field's tag and refuses if any field is empty.
 * Otherwise it adds the user id, a time key, the status and the gender, wraps the entry in a
 * MongoDB-style $push update under the list name, and sends it as a PUT through NetworkCall. As a
 * Communicator, networkResultReceiver gets back both picked dates and registration replies, and it
 * relays registration replies to the parent receiver. The dialog also warns when registration is
 * closed and swaps the action bar title while shown.
 */
package veltavo.tennis.dialog;

import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import veltavo.tennis.MainActivity;
import veltavo.tennis.Network.NetworkCall;
import veltavo.tennis.Network.QueryMaker;
import veltavo.tennis.R;
import veltavo.tennis.TournamentDetailsActivity;
import veltavo.tennis.Utils.Communicator;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.DatePickerFragment;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.Utils.MyReceiver;
import veltavo.tennis.ads.ForInterstitialAds;
import veltavo.tennis.databinding.RegistrationFormBinding;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationDialog extends DialogFragment implements Communicator {

    /**
     * The date field that opened the picker; networkResultReceiver writes the chosen date into it.
     */
    EditText currentSelectedEditText;
    RegistrationFormBinding binding;
    Bundle bundle;
    /**
     * Objects with "name" and "type"; index i matches the form field tagged "san" + i, which the
     * post, clear and lookup loops rely on.
     */
    JSONArray headers;
    JSONObject data;
    private JSONObject entry_details;
    /**
     * List name such as "U_14" from the chooser's "age" key; used for the title, as the $push key
     * and as the prefix of the registration status code.
     */
    private String list_name = "";
    private int selection_id;
    private String tournament_id = "";
    /**
     * Suffix of the status code, for example "U_14_S_reg".
     */
    private String REGISTRATION = "reg";
    private MyReceiver parent_receiver;
    private boolean is_organizer = false;
    /**
     * Stays null until the first resume, so the title seen before this dialog is captured only
     * once.
     */
    private String oldTitle;
    private String newTitle = "";

    /**
     * Singles choices read "singles_head" and every doubles choice, mixed included, reads
     * "doubles_head"; an id matching none of the five leaves headers unchanged.
     */
    public void setHeader() {
        if (selection_id == R.id.male_singles) {
            headers = (JSONArray) JsonCreator.getFromJSONObj(entry_details, "singles_head");
        } else if (selection_id == R.id.male_doubles) {
            headers = (JSONArray) JsonCreator.getFromJSONObj(entry_details, "doubles_head");
        } else if (selection_id == R.id.female_singles) {
            headers = (JSONArray) JsonCreator.getFromJSONObj(entry_details, "singles_head");
        } else if (selection_id == R.id.female_doubles) {
            headers = (JSONArray) JsonCreator.getFromJSONObj(entry_details, "doubles_head");
        } else if (selection_id == R.id.mixed_doubles) {
            headers = (JSONArray) JsonCreator.getFromJSONObj(entry_details, "doubles_head");
        }
    }

    /**
     * Parses the number after the first underscore: "U_14" gives "Under 14", "U_19" gives "18 +"
     * and "U_35" gives "35 +". Input without an underscore throws ArrayIndexOutOfBoundsException,
     * and a non-numeric part throws NumberFormatException.
     */
    private String getTitle(String age_str) {
        int age = Integer.parseInt(age_str.split("_")[1]);
        String title;
        if (age <= 18) {
            title = "Under " + age;
        } else if (age == 19) {
            title = "18 +";
        } else {
            title = age + " +";
        }
        return title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.registration_form, container, false);
        binding = DataBindingUtil.bind(v);

        bundle = getArguments();
        // Read now because the post handler later overwrites "receiver" in this same bundle with
        // one that points at this dialog.
        parent_receiver = bundle.getParcelable("receiver");
        String entry = bundle.getString("entry");
        entry_details = JsonCreator.convertJSonObject(entry);
        list_name = bundle.getString("age");
        selection_id = bundle.getInt("ch_bk_id");
        tournament_id = bundle.getString("tor_id");
        // Bundle.getBoolean returns false when the key is absent.
        is_organizer = bundle.getBoolean("is_organizer");
        data = JsonCreator.convertJSonObject(bundle.getString("data"));
        newTitle = getTitle(list_name);
        setHeader();

        // One inflated input per header, tagged "san" + i so later loops can find it by index.
        for (int i = 0; i < headers.length(); i++) {
            TextInputLayout textInputLayout = (TextInputLayout) inflater.inflate(R.layout.custom_text_view, container,
                    false);
            JSONObject obj = (JSONObject) JsonCreator.getFromArray(headers, i);
            String column_name = (String) JsonCreator.getFromJSONObj(obj, "name");
            String type = (String) JsonCreator.getFromJSONObj(obj, "type");

            // "int" gets a number keyboard; "date" is made unfocusable so it can't be typed into,
            // and a click opens the picker instead; other types stay plain text.
            if (type.equals("int")) {
                textInputLayout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (type.equals("date")) {
                textInputLayout.getEditText().setFocusable(false);
                textInputLayout.getEditText().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentSelectedEditText = (EditText) v;
                        Bundle bundle = new Bundle();
                        bundle.putInt(DatePickerFragment.WHICH_DIALOG, DatePickerFragment.DATE_PICKER);
                        showDatePicker(bundle);
                    }
                });
            }

            textInputLayout.setHint(column_name);
            textInputLayout.setTag("san" + i);
            binding.registrationLayout.addView(textInputLayout);
        }

        binding.post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.hideKeypad(getActivity());
                boolean this_page_status = true;
                JSONObject object = new JSONObject();
                JsonCreator creator = new JsonCreator(object);
                // Values are collected even when some are empty; the emptiness check uses the
                // shown text, not the tag.
                for (int i = 0; i < headers.length(); i++) {
                    TextInputLayout view = (TextInputLayout) binding.registrationLayout.findViewWithTag("san" + i);
                    if (view != null) {
                        String text = String.valueOf(view.getEditText().getText());
                        JSONObject obj = (JSONObject) JsonCreator.getFromArray(headers, i);
                        String column_name = (String) JsonCreator.getFromJSONObj(obj, "name");
                        // A picked date goes out as the epoch ms kept in the field's tag.
                        creator.putObjectValue(column_name, view.getEditText().getTag() != null ? view.getEditText().getTag() : text);

                        // A single empty field blocks the whole post.
                        if (text.length() < 1) {
                            this_page_status = false;
                        }
                    }
                }

                // The warning's Ok does nothing, so the form stays as filled.
                if (!this_page_status) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setCancelable(false);
                    dialog.setTitle(getString(R.string.warning));
                    dialog.setMessage("Please fill all the fields.");
                    dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    dialog.create().show();
                } else {
                    String gender = "";
                    String which_registration = "";
                    // Maps the radio id to a gender and a status: singles give "s_r", and every
                    // doubles option, mixed included, gives "d_r".
                    if (selection_id == R.id.male_singles) {
                        gender = "male";
                        which_registration = "s_r";
                    } else if (selection_id == R.id.male_doubles) {
                        gender = "male";
                        which_registration = "d_r";
                    } else if (selection_id == R.id.female_singles) {
                        gender = "female";
                        which_registration = "s_r";
                    } else if (selection_id == R.id.female_doubles) {
                        gender = "female";
                        which_registration = "d_r";
                    } else if (selection_id == R.id.mixed_doubles) {
                        gender = "mix";
                        which_registration = "d_r";
                    }
                    // Time key of the form "<epoch ms>_<email>", built from the current user.
                    creator.putObjectValue("time", new Date().getTime() + "_" + MainActivity.currentUser.getEmail
                            ());
                    creator.putObjectValue("u_id", MainActivity.currentUser.getEmail());
                    creator.putObjectValue("status", which_registration);
                    creator.putObjectValue("gender_category", gender);


                    // Produces {"$push": {list_name: {"$each": [entry], "$sort": {"q_id": -1}}}},
                    // which appends the entry to that list and orders it by q_id, descending.
                    JSONObject main = new JSONObject();
                    try {
                        JSONObject temp = new JSONObject();
                        JSONArray array = new JSONArray();
                        array.put(object);
                        JSONObject my_obj = new JSONObject().put("$each", array);
                        my_obj.put("$sort", new JSONObject().put("q_id", -1));
                        temp.put(list_name, my_obj);
                        main.put("$push", temp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String singles_doubles;
                    if (which_registration.equals("d_r")) {
                        singles_doubles = "D";
                    } else {
                        singles_doubles = "S";
                    }
                    NetworkCall action = new NetworkCall(getContext());
                    QueryMaker queryMaker = new QueryMaker();
                    String query;
                    // Organizers build the query from the tournament id alone; other users also
                    // pass the status code, for example "U_14_D_reg".
                    if (is_organizer) {
                        query = queryMaker.post_registraton(tournament_id);
                    } else {
                        query = queryMaker.post_registraton(tournament_id, list_name + "_" + singles_doubles +
                                "_" + REGISTRATION);
                    }
                    // The arguments bundle is reused as the request; "for" = "registration" routes
                    // the reply in networkResultReceiver.
                    bundle.putString("url", query);
                    bundle.putString("body", main.toString());
                    bundle.putString("for", "registration");
                    bundle.putParcelable("receiver", new MyReceiver(new Handler(), RegistrationDialog.this));
                    bundle.putInt("action", Constants.PUT);
                    action.doNetworkAction(bundle);
                    ForInterstitialAds.showInterstitialAds(getContext());
                }
            }
        });

        // Worked out again here only to build the status code for the closed check.
        String which_registration = "";
        if (selection_id == R.id.male_singles) {
            which_registration = "s_r";
        } else if (selection_id == R.id.male_doubles) {
            which_registration = "d_r";
        } else if (selection_id == R.id.female_singles) {
            which_registration = "s_r";
        } else if (selection_id == R.id.female_doubles) {
            which_registration = "d_r";
        } else if (selection_id == R.id.mixed_doubles) {
            which_registration = "d_r";
        }
        String singles_doubles;
        if (which_registration.equals("d_r")) {
            singles_doubles = "D";
        } else {
            singles_doubles = "S";
        }

        // For example "U_14_S_reg"; a missing key counts as "", so registration is treated as
        // open.
        String code = list_name + "_" + singles_doubles + "_" + REGISTRATION;
        String registration_status = (String) JsonCreator.getFromJSONObj(data, code);
        if (registration_status == null) {
            registration_status = "";
        }

        // Non-organizers lose the post button while organizers keep it, and both see the closed
        // message.
        if (registration_status.equals("closed")) {
            if (!is_organizer) {
                binding.post.setEnabled(false);
            }
            binding.messagePanel.setVisibility(View.VISIBLE);
            binding.messagePanel.setText(getResources().getString(R.string.registration_closed));
        }
        return v;
    }

    /**
     * Captures the action bar title at the first resume so onStop can restore it.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity activity = (MainActivity) getActivity();
        if (oldTitle == null)
            oldTitle = String.valueOf(activity.getSupportActionBar().getTitle());
        // Applied on every resume; onStop puts oldTitle back.
        activity.getSupportActionBar().setTitle(newTitle);
    }

    @Override
    public void onStop() {
        super.onStop();
        MainActivity activity = (MainActivity) getActivity();
        activity.getSupportActionBar().setTitle(oldTitle);
    }


    /**
     * DatePickerFragment gets a MyReceiver bound to this dialog, and "for" = "date_picker" routes
     * its result back to networkResultReceiver.
     */
    private void showDatePicker(Bundle bundle) {
        DialogFragment newFragment = new DatePickerFragment();
        bundle.putInt("id", getId());
        MyReceiver receiver = new MyReceiver(new Handler(), this);
        bundle.putParcelable("receiver", receiver);
        bundle.putString("for", "date_picker");
        newFragment.setArguments(bundle);
        newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void changeFragment(Fragment fragment, Fragment c) {

    }

    @Override
    public void networkResultReceiver(int result, Bundle bundle) {
        // Dispatches on the "for" key set when the request was made.
        String forWhich = bundle.getString("for");
        if (forWhich.equals("date_picker")) {
            Calendar calendar = Calendar.getInstance();
            // Calendar.set treats the month as zero-based (0 = January) and keeps the current time
            // of day from getInstance.
            calendar.set(bundle.getInt("year"), bundle.getInt("month"), bundle.getInt("day"));
            SimpleDateFormat df = new SimpleDateFormat(TournamentDetailsActivity.DATE_FORMAT);
            String formattedDate = df.format(calendar.getTimeInMillis());
            currentSelectedEditText.setText(formattedDate);
            // The tag holds epoch ms, which the post handler sends in place of the formatted text.
            currentSelectedEditText.setTag(calendar.getTimeInMillis());
        } else if (forWhich.equals("registration")) {
            // The parent gets every registration result, whether it succeeded or failed.
            parent_receiver.send(result, bundle);
            // The UI changes below run only on success and only while this dialog is visible.
            if (result == Constants.SUCCESS && isVisible()) {
                MainActivity activity = (MainActivity) getContext();
                // Non-organizers also call the activity's removeOne before the fields are cleared;
                // organizers only clear the fields, ready for another entry.
                if (!is_organizer) {
                    activity.removeOne();
                    removeAllViews();
                } else {
                    removeHeader();
                }
                Constants.showToast(getContext(), getString(R.string.successfully_registered));
            }
        }
    }

    /**
     * Empties the text of each field found by its "san" tag.
     */
    private void removeHeader() {
        for (int i = 0; i < headers.length(); i++) {
            TextInputLayout view = (TextInputLayout) binding.registrationLayout.findViewWithTag("san" + i);
            if (view != null) {
                view.getEditText().setText("");
            }
        }
    }

    /**
     * Empties the text of each field found by its "san" tag, the same loop as removeHeader.
     */
    private void removeAllViews() {
        for (int i = 0; i < headers.length(); i++) {
            TextInputLayout view = (TextInputLayout) binding.registrationLayout.findViewWithTag("san" + i);
            if (view != null) {
                view.getEditText().setText("");
            }
        }
    }
}
