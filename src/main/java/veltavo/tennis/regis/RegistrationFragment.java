/*
 * Shows one age group's tournament registrations as a table, filtered by gender group and by a
 * registered or withdrawn, singles or doubles tab. Organisers can edit rows and add columns; any
 * user can sort by a column or export to a spreadsheet. onCreateView starts a GET whose
 * ListReceiver reply fills array_data. Each tab or gender change reruns filterData, which builds
 * filted_data and calls populateData to redraw data_table from selected_headers. Dialog results
 * come back through networkResultReceiver, and withdraw or revert buttons send a status PUT whose
 * reply WithdrawReceiver handles. In onStop the title is restored and, when siginContains is set,
 * matching SignIn rows are merged with the current registrations.
 */
package veltavo.tennis.regis;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.os.ResultReceiver;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.regex.Pattern;

import veltavo.tennis.ContentProvider.RegistrationContents;
import veltavo.tennis.ContentProvider.SignInContents;
import veltavo.tennis.MainActivity;
import veltavo.tennis.Network.Excel;
import veltavo.tennis.Network.NetworkCall;
import veltavo.tennis.Network.QueryMaker;
import veltavo.tennis.R;
import veltavo.tennis.Utils.Communicator;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.Decoder;
import veltavo.tennis.Utils.JSonComparator;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.Utils.MyReceiver;
import veltavo.tennis.Utils.NetworkInstance;
import veltavo.tennis.ads.ForInterstitialAds;
import veltavo.tennis.dialog.GenderChooser;
import veltavo.tennis.dialog.HeaderInsertDialog;
import veltavo.tennis.dialog.TableEditorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Communicator so that MyReceiver instances built with this fragment can hand dialog
 * results to networkResultReceiver and navigation requests to changeFragment.
 */
public class RegistrationFragment extends Fragment implements Communicator {
    /**
     * Request code passed to requestPermissions in isStoragePermissionGranted and checked again in
     * onRequestPermissionsResult before the export continues.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Serves both as the log tag and as the Bundle key under which a row tag travels to
     * TableEditorDialog and comes back in the TABLE_EDIT result.
     */
    public static String TAG = "tag";
    /**
     * Progress dialog shown while a request runs; both receivers dismiss any showing instance at
     * the start of every result before they may create a new one.
     */
    public AlertDialog alertDialog;
    /**
     * All registration entries of list_name from the last successful reply. filterData, the export
     * and storeNewData read it. It stays null until a reply holding the list arrives.
     */
    JSONArray array_data;
    /**
     * Its menu is rebuilt by changeBottomIcons for each gender group, and each tap sets
     * selected_tab through setCurrentSelection.
     */
    BottomNavigationView bottomNavigationView;
    public JSONObject data;
    /**
     * Replaced by a new TableLayout on every populateData; onCreateOptionsMenu adds menu items
     * only once it is non-null, and TABLE_EDIT looks rows up in it by tag.
     */
    TableLayout data_table;
    private LinearLayout linear_layout;
    private ResultReceiver parentReceiver;
    /**
     * Row last tapped for editing; the TABLE_EDIT branch compares the edited values with this
     * row's JSON object.
     */
    private MyTableRow selectedTableView;
    /**
     * Points at singles_headers on s_ tabs and at doubles_headers on d_ tabs, as chosen in
     * populateData. addNewCoulum and TABLE_EDIT read it, so a table must have been drawn first.
     */
    JSONArray selected_headers;
    private JSONArray singles_headers;
    String tournament_id;
    /**
     * Suffix of the per-list withdraw key built as list_name, then "_S_" or "_D_", then this
     * value, e.g. U_14_S_withd.
     */
    private String WITHDRAW = "withd";
    /**
     * Organisers get tappable rows, the insert menu item and an active button on every entry;
     * other users only get a button on their own registered entry.
     */
    public boolean is_organizer = false;
    private String oldTitle;
    private String newTitle = "";
    /**
     * Subset of array_data for the current tab and gender group, in display order; sortHeader and
     * removeData replace it, and row tags index into it.
     */
    JSONArray filted_data;
    MenuItem genderMenuOption;
    /**
     * One of s_r, s_w, d_r or d_w, set by setCurrentSelection. filterData keeps entries whose
     * status equals it, and d_r or d_w selects the doubles headers.
     */
    String selected_tab;
    private JSONArray doubles_headers;
    /**
     * Maps a header name to the last sort order applied to it, so repeated taps on one column
     * alternate between ascending and descending.
     */
    JSONObject headerSortingData;
    /**
     * male, female or mix once setInitValues or a gender choice sets it; while it is empty,
     * filterData keeps no entries.
     */
    private String gender_group = "";
    /**
     * Option values from the Decoder result; 0 means that gender has no event in this age group.
     * Otherwise changeBottomIcons compares them with Decoder.SINGLES, DOUBLES and SINGLES_DOUBLES.
     */
    private int FEMALE_OPTIONS = 0;
    private int MALE_OPTIONS = 0;
    boolean MIXED_DOUBLES_OPTIONS = false;
    /**
     * "U_" plus the age argument, e.g. age 14 gives U_14. It is the key of the registration array
     * in the reply, the prefix of every update path and the filter for category codes.
     */
    private String list_name = "";
    /**
     * JSON array text of category codes. It is passed to Decoder, scanned by writeToExcel for
     * sheets, and searched for SignIn age values in checkIfSiginContains.
     */
    String match_categories = null;
    /**
     * Set by checkIfSiginContains when some SignIn row of this tournament has an age value found
     * in match_categories; onStop then calls storeNewData.
     */
    boolean siginContains = false;
    /**
     * Typed as Object; WithdrawReceiver casts it to View to find the row and to MyButton to get
     * the entry JSON.
     */
    public Object lastWithdraw;
    /**
     * Opens TableEditorDialog for the tapped row with its tag, the current headers and the row
     * JSON, plus a MyReceiver bound to this fragment for the answer.
     */
    View.OnClickListener editTableListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Kept so that the TABLE_EDIT branch of networkResultReceiver can compare new values
            // with this row's object.
            RegistrationFragment.this.selectedTableView = (MyTableRow) v;
            MyTableRow myTableRow = (MyTableRow) v;
            JSONObject jsonObject = myTableRow.getObject();
            // The tag is the row index string set in populateData, e.g. "3"; it comes back in the
            // result bundle and finds the same row again.
            String tag = (String) myTableRow.getTag();
            Bundle bundle = new Bundle();
            bundle.putString(RegistrationFragment.TAG, tag);
            MyReceiver receiver = new MyReceiver(new Handler(), RegistrationFragment.this);
            bundle.putParcelable("receiver", receiver);
            bundle.putString("headers", RegistrationFragment.this.selected_headers.toString());
            bundle.putString("data", jsonObject.toString());
            TableEditorDialog tableEditorDialog = new TableEditorDialog();
            tableEditorDialog.setArguments(bundle);
            tableEditorDialog.show(RegistrationFragment.this.getActivity().getSupportFragmentManager(), "Chooser");
        }
    };

    /**
     * Starts with an empty tab, an empty id and no sort history; the real values come from the
     * arguments in onCreateView.
     */
    public RegistrationFragment() {
        selected_tab = "";
        tournament_id = "";
        headerSortingData = new JSONObject();
    }

    /**
     * Turns the age argument into the action bar title: 12 gives "Under 12", 18 gives "Under 18",
     * 19 gives "18 +" and 35 gives "35 +".
     */
    private String getTitle(final int age) {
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

    /**
     * The activity title is saved at the first resume and put back in onStop, so leaving the
     * fragment restores what the previous screen showed.
     */
    public void onResume() {
        super.onResume();
        MainActivity mainActivity = (MainActivity) this.getActivity();
        if (oldTitle == null)
            oldTitle = String.valueOf(mainActivity.getSupportActionBar().getTitle());
        mainActivity.getSupportActionBar().setTitle(newTitle);
    }

    /**
     * Undoes onResume's title change, asks NetworkInstance to remove entries registered under this
     * class name, and pushes current registrations into matching SignIn rows.
     */
    public void onStop() {
        super.onStop();
        ((MainActivity) this.getActivity()).getSupportActionBar().setTitle(oldTitle);
        NetworkInstance.getInstance().removeforthisClass(this.getClass().getName());
        if (siginContains) {
            storeNewData();
        }
    }

    /**
     * Does nothing before the registrations have loaded. Otherwise each SignIn row of this
     * tournament whose age contains list_name gets a merge of the current registered entries for
     * that row's gender and match type.
     */
    private void storeNewData() {
        if (array_data != null) {
            String whereClause = "tour_id =?";
            String[] whereArgs = new String[]{tournament_id};
            Cursor cursor = this.getContext().getContentResolver().query(SignInContents.Entries.CONTENT_URI, null, whereClause, whereArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String age = cursor.getString(cursor.getColumnIndex("age"));
                    String storedData = cursor.getString(cursor.getColumnIndex("data"));
                    String info = cursor.getString(cursor.getColumnIndex("info"));
                    if (age.contains(list_name)) {
                        // The age code is split on "_", and parts 2 and 3 hold the gender and
                        // match letters, so U_14_M_S becomes male with s_r and U_14_F_D becomes
                        // female with d_r.
                        String[] split = age.split("_");
                        String genderKey = split[2];
                        String matchKey = split[3];
                        if (genderKey.equals("M")) {
                            genderKey = "male";
                            if (matchKey.equals("S")) {
                                matchKey = "s_r";
                            } else {
                                matchKey = "d_r";
                            }
                        } else if (genderKey.equals("F")) {
                            genderKey = "female";
                            if (matchKey.equals("S")) {
                                matchKey = "s_r";
                            } else {
                                matchKey = "d_r";
                            }
                        } else {
                            // Any gender letter other than M or F is taken as mixed, which only
                            // has doubles registrations, so the match letter is not read.
                            genderKey = "mix";
                            matchKey = "d_r";
                        }
                        // checkForUpdate merges the selected entries into the stored JSON by their
                        // time field, and the merged object replaces the row's data column.
                        final JSONObject consolidatedData = checkForUpdate(JsonCreator.convertJSonObject(storedData), getCountFor(genderKey, matchKey));
                        updateThistoSigin(info, consolidatedData);
                    }
                }
                cursor.close();
            }
        }
    }

    /**
     * Rewrites the data column of every SignIn row whose info column equals the given value.
     */
    private void updateThistoSigin(String info, JSONObject jsonObject) {
        String whereClause = "info =?";
        String[] whereArgs = new String[]{info};
        ContentValues contentValues = new ContentValues();
        contentValues.put("data", jsonObject.toString());
        this.getContext().getContentResolver().update(SignInContents.Entries.CONTENT_URI, contentValues, whereClause, whereArgs);
    }

    /**
     * Returns the matching entries themselves, not a number: every entry of array_data whose
     * status equals findStatus and whose gender_category equals findGender.
     */
    private JSONArray getCountFor(final String findGender, final String findStatus) {
        final JSONArray result = new JSONArray();
        for (int i = 0; i < this.array_data.length(); ++i) {
            final JSONObject jsonObject = (JSONObject) JsonCreator.getFromArray(this.array_data, i);
            String status = null;
            String gender = null;
            try {
                status = jsonObject.getString("status");
                gender = jsonObject.getString("gender_category");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            if (status.equals(findStatus) && findGender.equals(gender)) {
                result.put(jsonObject);
            }
        }
        return result;
    }

    /**
     * Matches entries by their time field. A checker entry whose time is found in data overwrites
     * that element in place; any other checker entry goes into a new support_data. For example,
     * data times [t1, t2], support [t3] and checker [t1, t4] give data [new t1, t2] and support
     * [t4], so old support entries missing from checker are dropped.
     */
    private JSONObject checkForUpdate(final JSONObject mainData, final JSONArray checker) {
        final JSONArray dataArray = (JSONArray) JsonCreator.getFromJSONObj(mainData, "data");
        final JSONArray supportData = (JSONArray) JsonCreator.getFromJSONObj(mainData, "support_data");
        final JSONArray newSupportData = new JSONArray();
        final int length = dataArray.length();
        final int total = length + supportData.length();
        for (int j = 0; j < checker.length(); ++j) {
            final JSONObject checkerObj = (JSONObject) JsonCreator.getFromArray(checker, j);
            final String checkerTime = (String) JsonCreator.getFromJSONObj(checkerObj, "time");
            boolean contains = false;
            // Every data element with an equal time is overwritten, not only the first one.
            for (int k = 0; k < dataArray.length(); ++k) {
                final String thisTime = (String) JsonCreator.getFromJSONObj((JSONObject) JsonCreator.getFromArray(dataArray, k), "time");
                if (checkerTime.equals(thisTime)) {
                    contains = true;
                    try {
                        dataArray.put(k, checkerObj);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            if (!contains) {
                for (int l = 0; l < supportData.length(); ++l) {
                    final String thisTime = (String) JsonCreator.getFromJSONObj((JSONObject) JsonCreator.getFromArray(supportData, l), "time");
                    if (checkerTime.equals(thisTime)) {
                        contains = true;
                        newSupportData.put(checkerObj);
                    }
                }
                if (!contains) {
                    newSupportData.put(checkerObj);
                }
            }
        }
        // Only data and support_data are written to the result, so any other key of mainData is
        // not carried over.
        final JSONObject consolidateData = new JSONObject();
        JsonCreator.putJsonObject(consolidateData, "data", dataArray);
        JsonCreator.putJsonObject(consolidateData, "support_data", newSupportData);
        return consolidateData;
    }

    /**
     * Reads the arguments, starts the registration GET, wires tab taps to filtering and prepares
     * the gender group and tabs before the reply arrives.
     */
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_registration, container, false);
        this.setHasOptionsMenu(true);
        final Bundle arguments = this.getArguments();
        if (arguments != null) {
            // extra_headers holds the column lists under singles_head and doubles_head, the same
            // keys that storeHeader appends to on the server.
            final JSONObject extraHeaders = JsonCreator.convertJSonObject(arguments.getString("extra_headers"));
            singles_headers = (JSONArray) JsonCreator.getFromJSONObj(extraHeaders, "singles_head");
            doubles_headers = (JSONArray) JsonCreator.getFromJSONObj(extraHeaders, "doubles_head");
            // The parent's receiver; networkResultReceiver forwards each newly added column to it.
            parentReceiver = arguments.getParcelable("receiver");
            data = JsonCreator.convertJSonObject(arguments.getString("data"));
            tournament_id = arguments.getString("tor_id");
            match_categories = arguments.getString("match_selection");
            list_name = "U_" + arguments.getInt("age");
            is_organizer = arguments.getBoolean("is_organizer");
        }
        // Must run after tournament_id and match_categories are read, because both the query and
        // the comparison use them.
        this.checkIfSiginContains();
        newTitle = this.getTitle(arguments.getInt("age"));
        final QueryMaker queryMaker = new QueryMaker();
        // The reply is delivered to ListReceiver, which decodes and draws the list; net_update is
        // set on this request.
        final String registrationUrl = queryMaker.get_registraton_data(tournament_id, list_name);
        final ListReceiver myReceiver = new ListReceiver(new Handler());
        final Bundle networkBundle = new Bundle();
        networkBundle.putString("url", registrationUrl);
        networkBundle.putInt("action", Constants.GET);
        networkBundle.putParcelable("receiver", myReceiver);
        networkBundle.putBoolean("net_update", true);
        // The snan value is this class name joined with the current time in milliseconds.
        networkBundle.putString("snan", this.getClass().getName() + "_" + new Date().getTime());
        new NetworkCall(this.getContext()).doNetworkAction(networkBundle);
        linear_layout = (LinearLayout) view.findViewById(R.id.layout);
        bottomNavigationView = (BottomNavigationView) view.findViewById(R.id.navigation);
        // Every tab tap updates selected_tab and then refilters, so the table always follows the
        // chosen tab.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            public boolean onNavigationItemSelected(@NonNull final MenuItem menuItem) {
                RegistrationFragment.this.setCurrentSelection(menuItem);
                RegistrationFragment.this.filterData();
                return true;
            }
        });
        // Without match_categories no gender group or tab is set up, so filterData keeps no
        // entries.
        if (match_categories != null) {
            setInitValues(JsonCreator.convertJSonArray(match_categories));
        }
        // Both header lists get a trailing Action column, which createRow shows as the status
        // button and addNewCoulum keeps in last place.
        if (true) {
            final JSONObject jsonObject = new JSONObject();
            JsonCreator.putJsonObject(jsonObject, "name", "Action");
            JsonCreator.putJsonObject(jsonObject, "type", "but");
            singles_headers.put(jsonObject);
            doubles_headers.put(jsonObject);
        }
        return view;
    }

    /**
     * Maps a bottom tab to the status value filterData matches: s_r, s_w, d_r or d_w. Any other id
     * leaves selected_tab unchanged.
     */
    private void setCurrentSelection(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.Registered_Singles: {
                this.selected_tab = "s_r";
                break;
            }
            case R.id.WithDraw_Singles: {
                this.selected_tab = "s_w";
                break;
            }
            case R.id.Registered_Doubles: {
                this.selected_tab = "d_r";
                break;
            }
            case R.id.WithDraw_Doubles: {
                this.selected_tab = "d_w";
                break;
            }
        }
    }

    /**
     * A missing cursor leaves siginContains false. The test is a substring search on the
     * match_categories text, so an age value such as U_14_M_S matches when it appears anywhere in
     * the array text.
     */
    private void checkIfSiginContains() {
        final String whereClause = "tour_id =?";
        final String[] whereArgs = {this.tournament_id};
        final Cursor cursor = this.getContext().getContentResolver().query(SignInContents.Entries.CONTENT_URI, null, whereClause, whereArgs, null);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            if (this.match_categories != null && this.match_categories.contains(cursor.getString(cursor.getColumnIndex("age")))) {
                this.siginContains = true;
            }
        }
        cursor.close();
    }

    /**
     * Adds no items until data_table exists; ListReceiver invalidates the menu after decoding. The
     * gender chooser appears only when more than one gender group is offered. Its title is the
     * first offered group in the order Male, Female, Mixed Doubles.
     */
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        // Cleared first so that repeated menu invalidations replace the items rather than add
        // more.
        menu.clear();
        if (this.data_table != null) {
            int optionCount = 0;
            String title = null;
            if (this.MALE_OPTIONS != 0) {
                ++optionCount;
                title = "Male";
            }
            if (this.FEMALE_OPTIONS != 0) {
                ++optionCount;
                if (title == null) {
                    title = "Female";
                }
            }
            if (this.MIXED_DOUBLES_OPTIONS) {
                ++optionCount;
                if (title == null) {
                    title = "Mixed Doubles";
                }
            }
            menuInflater.inflate(R.menu.registration_options, menu);
            // Only organisers may add columns, so the insert item stays hidden for others.
            if (!this.is_organizer) {
                menu.findItem(R.id.insert).setVisible(false);
            }
            // With a single gender group there is nothing to switch to, so the chooser item is
            // left out.
            if (optionCount > 1) {
                menuInflater.inflate(R.menu.gender, menu);
                (this.genderMenuOption = menu.findItem(R.id.gender)).setTitle(title);
            }
        }
    }

    /**
     * Returns true when writing is already allowed. Otherwise it requests the permission and
     * returns false, and onRequestPermissionsResult opens the file name dialog once the user
     * grants it.
     */
    public boolean isStoragePermissionGranted() {
        // Below API 23 permissions are granted at install time, so no runtime check is needed
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.getContext().checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            }
            Log.v(TAG, "Permission is revoked");
            this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.intent.action.MEDIA_MOUNTED"}, REQUEST_EXTERNAL_STORAGE);
            return false;
        } else {
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The code matches the request in isStoragePermissionGranted. A denial does nothing.
        if (requestCode == REQUEST_EXTERNAL_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.enterFileName();
        }
    }

    /**
     * Builds one sheet for each category code that contains list_name, filled with that gender's
     * registered entries for singles or doubles; withdrawn entries are not exported. Sheet order
     * follows match_categories.
     */
    private void writeToExcel(final String fileName) {
        final JSONArray sheetNames = new JSONArray();
        final JSONObject sheets = new JSONObject();
        final JSONArray matchCategories = JsonCreator.convertJSonArray(this.match_categories);
        for (int i = 0; i < matchCategories.length(); ++i) {
            final String code = (String) JsonCreator.getFromArray(matchCategories, i);
            // Codes are tested in the order M_S, M_D, F_S, F_D, X_D, and only the first one
            // contained in the code adds a sheet.
            if (code.contains(this.list_name)) {
                if (code.contains("M_S")) {
                    final String gender = "male";
                    final String title = "(Males)Singles Registration";
                    final JSONArray registration = getRegistratoinArrat(gender, "s_r");
                    sheetNames.put(title);
                    JsonCreator.putJsonObject(sheets, title, registration);
                } else if (code.contains("M_D")) {
                    final String gender = "male";
                    final String title = "(Males)Doubles Registration";
                    final JSONArray registration = getRegistratoinArrat(gender, "d_r");
                    sheetNames.put(title);
                    JsonCreator.putJsonObject(sheets, title, registration);
                } else if (code.contains("F_S")) {
                    final String gender = "female";
                    final String title = "(Females)Singles Registration";
                    final JSONArray registration = getRegistratoinArrat(gender, "s_r");
                    sheetNames.put(title);
                    JsonCreator.putJsonObject(sheets, title, registration);
                } else if (code.contains("F_D")) {
                    final String gender = "female";
                    final String title = "(Females)Doubles Registration";
                    final JSONArray registration = getRegistratoinArrat(gender, "d_r");
                    sheetNames.put(title);
                    JsonCreator.putJsonObject(sheets, title, registration);
                } else if (code.contains("X_D")) {
                    final String gender = "mix";
                    final String title = "Mixed Doubles Registration";
                    final JSONArray registration = getRegistratoinArrat(gender, "d_r");
                    sheetNames.put(title);
                    JsonCreator.putJsonObject(sheets, title, registration);
                }
            }
        }
        // Excel receives the sheets keyed by title, both header lists under the keys s and d, and
        // the sheet titles in order.
        final JSONObject singlesDoublesHeader = new JSONObject();
        JsonCreator.putJsonObject(singlesDoublesHeader, "s", this.singles_headers);
        JsonCreator.putJsonObject(singlesDoublesHeader, "d", this.doubles_headers);
        new Excel(this.getContext(), fileName).exportData(sheets, singlesDoublesHeader, sheetNames);
    }

    /**
     * Shown after a rejected file name; Retry reopens enterFileName, so the user can try again
     * until the name is accepted or Cancel is pressed.
     */
    private void alertDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext()).setMessage("Invalid file Name .Please use only letters (a-z) and numbers").setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int id) {
                dialogInterface.cancel();
                RegistrationFragment.this.enterFileName();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int id) {
                dialogInterface.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Prefills the field with list_name, with spaces replaced by "_". Only names made of letters,
     * digits and "_" reach writeToExcel; the toast shows the entered name either way.
     */
    private void enterFileName() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext()).setTitle("Enter file Name");
        final EditText editText = new EditText(this.getContext());
        editText.setText(this.list_name.replace(" ", "_"));
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(editText);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int which) {
                // Trimmed before the check, so leading or trailing spaces do not make a name
                // invalid.
                final String fileName = editText.getText().toString().trim();
                Constants.showToast(RegistrationFragment.this.getContext(), fileName);
                if (Pattern.matches("[a-zA-Z0-9_]+", fileName)) {
                    RegistrationFragment.this.writeToExcel(fileName.trim());
                } else {
                    RegistrationFragment.this.alertDialog();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int which) {
                dialogInterface.cancel();
            }
        });
        builder.show();
    }

    /**
     * Export and insert open dialogs but still fall through to the superclass; only the gender
     * item is reported as handled here.
     */
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        // When the permission must first be requested, the file name dialog opens later from
        // onRequestPermissionsResult.
        if (itemId == R.id.export && this.isStoragePermissionGranted()) {
            this.enterFileName();
        }
        if (itemId == R.id.insert) {
            int matchType;
            // Same rule as addNewCoulum: d_r and d_w tabs get a doubles column, every other tab a
            // singles column.
            if (this.selected_tab != "d_r" && this.selected_tab != "d_w") {
                matchType = Constants.SINGLES;
            } else {
                matchType = Constants.DOUBLES;
            }
            final Bundle bundle = new Bundle();
            final MyReceiver myReceiver = new MyReceiver(new Handler(), this);
            bundle.putParcelable("receiver", myReceiver);
            final HeaderInsertDialog headerInsertDialog = new HeaderInsertDialog();
            bundle.putInt("for", Constants.NEW_HEADER_TEXT);
            bundle.putInt("match_type", matchType);
            headerInsertDialog.setArguments(bundle);
            headerInsertDialog.show(this.getActivity().getSupportFragmentManager(), "New Header");
        }
        boolean handled;
        // The chooser receives the option values and the mixed flag, and answers through a
        // MyReceiver bound to this fragment.
        if (itemId == R.id.gender) {
            this.genderMenuOption = menuItem;
            final Bundle genderBundle = new Bundle();
            genderBundle.putInt("male", this.MALE_OPTIONS);
            genderBundle.putInt("female", this.FEMALE_OPTIONS);
            final MyReceiver genderReceiver = new MyReceiver(new Handler(), this);
            genderBundle.putParcelable("receiver", genderReceiver);
            genderBundle.putBoolean("mix", this.MIXED_DOUBLES_OPTIONS);
            final GenderChooser genderChooser = new GenderChooser();
            genderChooser.setArguments(genderBundle);
            genderChooser.show(this.getActivity().getSupportFragmentManager(), "Chooser");
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(menuItem);
        }
        return handled;
    }

    /**
     * Used by the export; returns the entries of array_data with the given status and
     * gender_category, in stored order.
     */
    private JSONArray getRegistratoinArrat(final String gender, final String status) {
        final JSONArray result = new JSONArray();
        final JsonCreator jsonCreator = new JsonCreator(this.array_data);
        for (int i = 0; i < this.array_data.length(); ++i) {
            final JSONObject jsonObject = (JSONObject) jsonCreator.getArrayValue(i);
            String currStatus = null;
            String currGender = null;
            try {
                currStatus = jsonObject.getString("status");
                currGender = jsonObject.getString("gender_category");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            if (status.equals(currStatus) && gender.equals(currGender)) {
                result.put(jsonObject);
            }
        }
        return result;
    }

    /**
     * Rejects a name that equals an existing header of the current tab after trimming and ignoring
     * case, e.g. " club " against Club. Otherwise it inserts the column before Action, sends it to
     * the server and redraws. selected_headers must already be set by populateData.
     */
    private boolean addNewCoulum(final String newHead, final String type) throws JSONException {
        final String trimmed = newHead.trim();
        JSONArray headers;
        // The list is picked from selected_tab, while the duplicate check below uses
        // selected_headers; populateData makes both refer to the same tab.
        if (selected_tab == "d_r" || selected_tab == "d_w") {
            headers = doubles_headers;
        } else {
            headers = singles_headers;
        }
        final JSONObject newHeaderObj = new JSONObject();
        JsonCreator.putJsonObject(newHeaderObj, "name", trimmed);
        JsonCreator.putJsonObject(newHeaderObj, "type", type);
        final String newName = (String) JsonCreator.getFromJSONObj(newHeaderObj, "name");
        for (int i = 0; i < selected_headers.length(); ++i) {
            String oldName = (String) JsonCreator.getFromJSONObj((JSONObject) JsonCreator.getFromArray(selected_headers, i), "name");
            oldName = oldName.trim().toLowerCase();
            if (oldName.equals(newName.toLowerCase())) {
                Constants.showToast(this.getContext(), "Already exists");
                return false;
            }
        }
        final JsonCreator jsonCreator = new JsonCreator(headers);
        // The local list is rebuilt only when it does not hold the new header yet. The last
        // element, the Action column, is replaced by the new header plus a fresh Action. So [Name,
        // Age, Action] plus "Club" becomes [Name, Age, Club, Action].
        if (!headers.toString().contains(newHeaderObj.toString())) {
            final JSONArray tempHeaders = new JSONArray();
            for (int j = 0; j < headers.length(); ++j) {
                final JSONObject oldHeader = (JSONObject) jsonCreator.getArrayValue(j);
                if (j == headers.length() - 1) {
                    tempHeaders.put(newHeaderObj);
                    final JSONObject actionHeader = new JSONObject();
                    JsonCreator.putJsonObject(actionHeader, "name", "Action");
                    JsonCreator.putJsonObject(actionHeader, "type", "but");
                    tempHeaders.put(actionHeader);
                } else {
                    tempHeaders.put(oldHeader);
                }
            }
            headers = tempHeaders;
        }
        // Reassigned because the rebuilt list is a new array; filterData below makes
        // selected_headers point at it.
        if (selected_tab != "d_r" && selected_tab != "d_w") {
            singles_headers = headers;
            // Only the new header object goes to the server, not the whole rebuilt list.
            storeHeader(newHeaderObj, "singles_head");
        } else {
            doubles_headers = headers;
            storeHeader(newHeaderObj, "doubles_head");
        }
        filterData();
        return true;
    }

    /**
     * Sends a PUT to the tournament with a body like
     * {"$push":{"extra_headers.singles_head":{"$each":[header]}}}, so the server appends only this
     * header. No receiver is passed, so the reply is not handled here.
     */
    public void storeHeader(final JSONObject newHeader, final String whichHeader) {
        final JSONObject main = new JSONObject();
        try {
            final JSONObject pushObj = new JSONObject();
            final JSONArray headerArray = new JSONArray();
            headerArray.put(newHeader);
            final JSONObject eachObj = new JSONObject().put("$each", headerArray);
            pushObj.put("extra_headers." + whichHeader, eachObj);
            main.put("$push", pushObj);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        final NetworkCall networkCall = new NetworkCall(this.getContext());
        final QueryMaker queryMaker = new QueryMaker();
        final String editTournament = queryMaker.editTournament(tournament_id);
        final Bundle bundle = new Bundle();
        bundle.putString("url", editTournament);
        bundle.putString("body", main.toString());
        bundle.putInt("action", Constants.PUT);
        bundle.putBoolean("need_to_store", true);
        networkCall.doNetworkAction(bundle);
    }

    /**
     * Handles results from the dialogs opened here. 13 adds a column and, unless it already
     * exists, forwards the result to parentReceiver. 14 applies a row edit. Any other code is a
     * gender choice.
     */
    public void networkResultReceiver(final int result, final Bundle bundle) {
        // The result bundle carries the header name under result and its type under type.
        if (result == Constants.NEW_HEADER_TEXT) {
            final String newHeader = bundle.getString("result");
            final String type = bundle.getString("type");
            try {
                if (!this.addNewCoulum(newHeader, type)) return;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            // The same result code and bundle go to the parent unchanged.
            if (this.parentReceiver != null) {
                this.parentReceiver.send(result, bundle);
            }
        } else if (result == Constants.TABLE_EDIT) {
            // Changes are applied to the tapped row's JSON object, and the same row is then found
            // again in the table by the tag that came back.
            final JSONObject selectedObj = selectedTableView.getObject();
            final JsonCreator jsonCreator = new JsonCreator(selectedObj);
            final JSONObject rowObj = JsonCreator.convertJSonObject(bundle.getString("data"));
            final JsonCreator rowData = new JsonCreator(rowObj);
            String forjs = "";
            boolean isFirst = true;
            final String tag = bundle.getString(RegistrationFragment.TAG);
            final MyTableRow myTableRow = (MyTableRow) data_table.findViewWithTag(tag);
            // Each header with a cell in the row is compared; a changed, non-empty value updates
            // the cell, the JSON and a $set fragment. For example, column Club changed to Ace in
            // U_14 adds "U_14.$.Club":"Ace"; columns whose type is not str are written unquoted.
            for (int i = 0; i < selected_headers.length(); ++i) {
                final JSONObject headerObj = (JSONObject) JsonCreator.getFromArray(selected_headers, i);
                final String key = (String) JsonCreator.getFromJSONObj(headerObj, "name");
                final String type = (String) JsonCreator.getFromJSONObj(headerObj, "type");
                final Object value = rowData.getObjectValue(key);
                if (value != null) {
                    final TextView textView = (TextView) myTableRow.findViewWithTag(key);
                    if (textView != null) {
                        final Object oldValue = JsonCreator.getFromJSONObj(selectedObj, key);
                        if (!value.equals(oldValue)) {
                            // An emptied field is skipped, so an edit never clears a stored value.
                            if (!value.equals("")) {
                                if (isFirst) {
                                    isFirst = false;
                                } else {
                                    forjs += ",";
                                }
                                if (type.equals("str")) {
                                    forjs = forjs + JSONObject.quote(list_name + ".$." + key) + ":" + JSONObject.quote(String.valueOf(value));
                                } else {
                                    forjs = forjs + JSONObject.quote(list_name + ".$." + key) + ":" + value;
                                }
                                // The cell is reformatted with Constants.convertToFormat, as
                                // createRow does, so edited and freshly drawn cells look alike.
                                textView.setText(Constants.convertToFormat(type, value));
                                jsonCreator.putObjectValue(key, value);
                            }
                        }
                    }
                }
            }
            myTableRow.setObject(selectedObj);
            final QueryMaker queryMaker = new QueryMaker();
            // The update selects the entry by the row's time value under list_name, e.g.
            // "U_14.time":"<time>"; lastModified is always set, even when nothing changed.
            final String editRegistration = queryMaker.edit_registration(tournament_id, "\"" + list_name + ".time\":\"" + jsonCreator.getObjectValue("time") + "\"", list_name);
            // Skip the separating comma when no column changed, so the body stays valid JSON
            final String body = "{\"$set\":{" + (forjs.isEmpty() ? "" : forjs + ",") + "\"lastModified\":" + new Date().getTime() + "}" + "}";
            final NetworkCall networkCall = new NetworkCall(this.getContext());
            final Bundle bundleData = new Bundle();
            bundleData.putString("url", editRegistration);
            bundleData.putString("body", body);
            bundleData.putInt("action", Constants.PUT);
            bundleData.putBoolean("need_to_store", true);
            networkCall.doNetworkAction(bundleData);
        } else {
            // Any other result code is taken as a gender choice; the chooser item title shows the
            // chosen group.
            gender_group = bundle.getString("result");
            if ("male".equals(gender_group)) {
                genderMenuOption.setTitle("Male");
            } else if ("female".equals(gender_group)) {
                genderMenuOption.setTitle("Female");
            } else if ("mix".equals(gender_group)) {
                genderMenuOption.setTitle("M.Doubles");
            }
            // The tabs are rebuilt for the new group and the first remaining tab is selected
            // before the list is refiltered.
            changeBottomIcons();
            setCurrentSelection(bottomNavigationView.getMenu().getItem(0));
            filterData();
        }
    }

    /**
     * Left empty, so fragment change requests sent through Communicator are ignored here.
     */
    public void changeFragment(final Fragment fragment, final Fragment from) {
    }

    /**
     * Removes from filted_data every entry whose JSON text equals the given object's text;
     * array_data is not changed.
     */
    private void removeData(final JSONObject jsonObject) {
        final JSONArray remaining = new JSONArray();
        for (int i = 0; i < filted_data.length(); ++i) {
            final JSONObject current = (JSONObject) JsonCreator.getFromArray(filted_data, i);
            if (!current.toString().equals(jsonObject.toString())) {
                remaining.put(current);
            }
        }
        filted_data = remaining;
    }

    /**
     * Reads male, female and mix from the Decoder result built from the categories and list_name.
     * The first group that has events, in the order male, female, mix, becomes the default.
     */
    private void setInitValues(final JSONArray jsonArray) {
        final JsonCreator jsonCreator = new JsonCreator(new Decoder(jsonArray, list_name).getResult());
        MALE_OPTIONS = (Integer) jsonCreator.getObjectValue("male");
        FEMALE_OPTIONS = (Integer) jsonCreator.getObjectValue("female");
        MIXED_DOUBLES_OPTIONS = (Boolean) jsonCreator.getObjectValue("mix");
        if (MALE_OPTIONS != 0) {
            gender_group = "male";
        } else if (FEMALE_OPTIONS != 0) {
            gender_group = "female";
        } else if (MIXED_DOUBLES_OPTIONS) {
            gender_group = "mix";
        }
        changeBottomIcons();
        // Selects whichever tab is first after changeBottomIcons has removed the excluded ones.
        setCurrentSelection(bottomNavigationView.getMenu().getItem(0));
    }

    /**
     * Removes all four tabs and inflates them fresh, then sets icons for the gender group and
     * removes the tabs its option value rules out. A value matching none of the three Decoder
     * constants keeps all four tabs with their default icons.
     */
    private void changeBottomIcons() {
        bottomNavigationView.getMenu().removeItem(R.id.Registered_Singles);
        bottomNavigationView.getMenu().removeItem(R.id.WithDraw_Singles);
        bottomNavigationView.getMenu().removeItem(R.id.Registered_Doubles);
        bottomNavigationView.getMenu().removeItem(R.id.WithDraw_Doubles);
        bottomNavigationView.inflateMenu(R.menu.navigation_registration);
        final Menu menu = bottomNavigationView.getMenu();
        if (gender_group.equals("male")) {
            if (MALE_OPTIONS == Decoder.SINGLES_DOUBLES) {
                menu.findItem(R.id.Registered_Singles).setIcon(this.getResources().getDrawable(R.drawable.men_24dp));
                menu.findItem(R.id.WithDraw_Singles).setIcon(this.getResources().getDrawable(R.drawable.men_24dp));
                menu.findItem(R.id.Registered_Doubles).setIcon(this.getResources().getDrawable(R.drawable.men_doubles_24dp));
                menu.findItem(R.id.WithDraw_Doubles).setIcon(this.getResources().getDrawable(R.drawable.men_doubles_24dp));
            } else if (MALE_OPTIONS == Decoder.SINGLES) {
                menu.findItem(R.id.Registered_Singles).setIcon(this.getResources().getDrawable(R.drawable.men_24dp));
                menu.findItem(R.id.WithDraw_Singles).setIcon(this.getResources().getDrawable(R.drawable.men_24dp));
                bottomNavigationView.getMenu().removeItem(R.id.Registered_Doubles);
                bottomNavigationView.getMenu().removeItem(R.id.WithDraw_Doubles);
            } else if (MALE_OPTIONS == Decoder.DOUBLES) {
                menu.findItem(R.id.Registered_Doubles).setIcon(this.getResources().getDrawable(R.drawable.men_doubles_24dp));
                menu.findItem(R.id.WithDraw_Doubles).setIcon(this.getResources().getDrawable(R.drawable.men_doubles_24dp));
                bottomNavigationView.getMenu().removeItem(R.id.Registered_Singles);
                bottomNavigationView.getMenu().removeItem(R.id.WithDraw_Singles);
            }
        } else if (gender_group.equals("female")) {
            if (FEMALE_OPTIONS == Decoder.SINGLES_DOUBLES) {
                menu.findItem(R.id.Registered_Singles).setIcon(this.getResources().getDrawable(R.drawable.women_24dp));
                menu.findItem(R.id.WithDraw_Singles).setIcon(this.getResources().getDrawable(R.drawable.women_24dp));
                menu.findItem(R.id.Registered_Doubles).setIcon(this.getResources().getDrawable(R.drawable.female_doubles_24_dp));
                menu.findItem(R.id.WithDraw_Doubles).setIcon(this.getResources().getDrawable(R.drawable.female_doubles_24_dp));
            } else if (FEMALE_OPTIONS == Decoder.SINGLES) {
                menu.findItem(R.id.Registered_Singles).setIcon(this.getResources().getDrawable(R.drawable.women_24dp));
                menu.findItem(R.id.WithDraw_Singles).setIcon(this.getResources().getDrawable(R.drawable.women_24dp));
                bottomNavigationView.getMenu().removeItem(R.id.Registered_Doubles);
                bottomNavigationView.getMenu().removeItem(R.id.WithDraw_Doubles);
            } else if (FEMALE_OPTIONS == Decoder.DOUBLES) {
                menu.findItem(R.id.Registered_Doubles).setIcon(this.getResources().getDrawable(R.drawable.female_doubles_24_dp));
                menu.findItem(R.id.WithDraw_Doubles).setIcon(this.getResources().getDrawable(R.drawable.female_doubles_24_dp));
                bottomNavigationView.getMenu().removeItem(R.id.Registered_Singles);
                bottomNavigationView.getMenu().removeItem(R.id.WithDraw_Singles);
            }
        } else if (gender_group.equals("mix")) {
            menu.findItem(R.id.Registered_Doubles).setIcon(this.getResources().getDrawable(R.drawable.ic_wc_white_24dp));
            menu.findItem(R.id.WithDraw_Doubles).setIcon(this.getResources().getDrawable(R.drawable.ic_wc_white_24dp));
            bottomNavigationView.getMenu().removeItem(R.id.Registered_Singles);
            bottomNavigationView.getMenu().removeItem(R.id.WithDraw_Singles);
        }
    }

    /**
     * Tapping any header but Action sorts the shown rows by that column. The order is remembered
     * per header name in headerSortingData. A stored 1 switches to descending; anything else,
     * including no entry yet, switches to ascending.
     */
    private TableRow createHeaderRow(final JSONArray jsonArray) {
        // Rows are built in header order, matching the column order of createRow.
        final TableRow tableRow = new TableRow(this.getContext());
        tableRow.setBackgroundColor(Color.RED);
        for (int i = 0; i < jsonArray.length(); ++i) {
            final JSONObject jsonObject = (JSONObject) JsonCreator.getFromArray(jsonArray, i);
            final String columnName = (String) JsonCreator.getFromJSONObj(jsonObject, "name");
            final MyTextView column = new MyTextView(this.getContext());
            column.setPadding(30, 0, 30, 0);
            column.setObject(jsonObject);
            column.setText(columnName);
            column.setTextSize(20.0f);
            column.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.cell_shape_header));
            column.setTextColor(Color.WHITE);
            column.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    // The sort state is keyed by the visible header text.
                    final String headerText = (String) column.getText();
                    if (!headerText.equals("Action")) {
                        final JsonCreator jsonCreator = new JsonCreator(RegistrationFragment.this.headerSortingData);
                        final Object objectValue = jsonCreator.getObjectValue(headerText);
                        Integer order = 0;
                        if (objectValue != null) {
                            order = (Integer) objectValue;
                        }
                        String title;
                        // For example, a first tap on Age finds no entry and sorts ascending; a
                        // second tap finds ascending and sorts descending; a third sorts ascending
                        // again.
                        if (order != JSonComparator.ACENDING_ORDER) {
                            order = JSonComparator.ACENDING_ORDER;
                            title = "Ascending Order";
                        } else {
                            order = JSonComparator.DECENDING_ORDER;
                            title = "Decending Order";
                        }
                        jsonCreator.putObjectValue(headerText, order);
                        // The header's own JSON object goes to sortHeader together with the new
                        // order.
                        sortHeader(column.getObject(), order);
                        Constants.showToast(RegistrationFragment.this.getContext(), "Sorted in " + title);
                    }
                }
            });
            final TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
            column.setLayoutParams(layoutParams);
            tableRow.addView(column);
        }
        return tableRow;
    }

    /**
     * Copies filted_data into a list, sorts it with JSonComparator and replaces filted_data before
     * redrawing. The order lasts until the next filterData, which rebuilds filted_data from
     * array_data in stored order.
     */
    private void sortHeader(final JSONObject jsonObject, final int sortOrder) {
        final ArrayList<JSONObject> list = new ArrayList<JSONObject>();
        final JsonCreator jsonCreator = new JsonCreator(filted_data);
        for (int i = 0; i < filted_data.length(); ++i) {
            list.add((JSONObject) jsonCreator.getArrayValue(i));
        }
        Collections.sort(list, new JSonComparator(jsonObject, sortOrder));
        final JSONArray sorted = new JSONArray();
        for (int j = 0; j < list.size(); ++j) {
            sorted.put(list.get(j));
        }
        filted_data = sorted;
        populateData();
    }

    /**
     * A null or empty reply leaves array_data as it was and draws nothing.
     */
    private void decode_data(String stringData) {
        if (stringData == null) {
            return;
        }
        JSONArray tempArray = JsonCreator.convertJSonArray(stringData);
        if (tempArray.length() == 0) {
            return;
        }
        // Only the first document of the reply is read, and its list_name array becomes
        // array_data; when that key is absent, filterData finds array_data null and draws nothing.
        array_data = (JSONArray) new JsonCreator((JSONObject) JsonCreator.getFromArray(tempArray, 0)).getObjectValue(list_name);
        filterData();
    }

    /**
     * Keeps the entries whose status equals selected_tab and whose gender_category equals
     * gender_group; any other gender_group keeps none. When array_data is null it returns with an
     * empty filted_data before populateData.
     */
    private void filterData() {
        filted_data = new JSONArray();
        if (array_data == null) {
            return;
        }
        final JsonCreator jsonCreator = new JsonCreator(array_data);
        for (int i = 0; i < array_data.length(); ++i) {
            final JSONObject jsonObject = (JSONObject) jsonCreator.getArrayValue(i);
            String status = null;
            String gender = null;
            try {
                status = jsonObject.getString("status");
                gender = jsonObject.getString("gender_category");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            if (status.equals(selected_tab)) {
                if (gender_group.equals("male")) {
                    if (gender.equals("male")) {
                        filted_data.put(jsonObject);
                    }
                } else if (gender_group.equals("female")) {
                    if (gender.equals("female")) {
                        filted_data.put(jsonObject);
                    }
                } else if (gender_group.equals("mix") && gender.equals("mix")) {
                    filted_data.put(jsonObject);
                }
            }
        }
        populateData();
    }

    /**
     * Rebuilds the whole table: a header row, then one row per filted_data entry, tagged with its
     * index as a string ("0", "1", ...). Tags restart after every sort or filter, so they always
     * index the current filted_data.
     */
    private void populateData() {
        if (filted_data == null) {
            return;
        }
        linear_layout.removeAllViews();
        final JsonCreator jsonCreator = new JsonCreator(filted_data);
        // Doubles tabs use the doubles column list and every other tab the singles list.
        if (selected_tab == "d_r" || selected_tab == "d_w") {
            selected_headers = doubles_headers;
        } else {
            selected_headers = singles_headers;
        }
        data_table = new TableLayout(this.getContext());
        data_table.setStretchAllColumns(true);
        data_table.addView(this.createHeaderRow(selected_headers));
        for (int i = 0; i < filted_data.length(); ++i) {
            final JSONObject jsonObject = (JSONObject) jsonCreator.getArrayValue(i);
            final TableRow row = this.createRow(jsonObject, selected_headers);
            row.setTag("" + i);
            data_table.addView(row);
        }
        linear_layout.addView(data_table, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Rows open the editor only for organisers.
     */
    private TableRow createRow(final JSONObject jsonObject, final JSONArray headers) {
        final JsonCreator jsonCreator = new JsonCreator(jsonObject);
        final MyTableRow myTableRow = new MyTableRow(this.getContext());
        myTableRow.setBackgroundColor(Color.LTGRAY);
        myTableRow.setClickable(true);
        myTableRow.setObject(jsonObject);
        // Without this listener a non-organiser's row does nothing when tapped, though it is
        // clickable.
        if (is_organizer) {
            myTableRow.setOnClickListener(editTableListener);
        }
        for (int i = 0; i < headers.length(); ++i) {
            final JSONObject headerObj = (JSONObject) JsonCreator.getFromArray(headers, i);
            final String name = (String) JsonCreator.getFromJSONObj(headerObj, "name");
            final String type = (String) JsonCreator.getFromJSONObj(headerObj, "type");
            String key = name;
            // The Action column shows the entry's status as a button rather than text.
            if (key.equals("Action")) {
                key = "status";
            }
            final Object objectValue = jsonCreator.getObjectValue(key);
            // u_id is compared with the signed-in user's email to decide whether this user owns
            // the entry.
            final String userName = (String) jsonCreator.getObjectValue("u_id");
            View view;
            if (key.equals("status")) {
                final String statusValue = (String) objectValue;
                boolean canWithdraw = false;
                String singlesDoubles;
                if (this.selected_tab != "d_r" && this.selected_tab != "d_w") {
                    singlesDoubles = "S";
                } else {
                    singlesDoubles = "D";
                }
                // For example U_14_S_withd; when the tournament data holds "closed" under that
                // key, non-organisers cannot withdraw.
                final String code = list_name + "_" + singlesDoubles + "_" + this.WITHDRAW;
                String withdrawState = (String) JsonCreator.getFromJSONObj(data, code);
                if (withdrawState == null) {
                    withdrawState = "";
                }
                // A non-organiser may act only on their own entry, while it is registered, and
                // only while withdrawal is not closed.
                if (!this.is_organizer && MainActivity.currentUser != null && userName.equals(MainActivity.currentUser.getEmail()) && !withdrawState.equals("closed")) {
                    if (statusValue.contains("r")) {
                        canWithdraw = true;
                    } else {
                        canWithdraw = false;
                    }
                }
                String buttonText;
                // A status containing r (s_r, d_r) shows Withdraw, and any other status shows
                // Revert.
                if (statusValue.contains("r")) {
                    buttonText = "Withdraw";
                } else {
                    buttonText = "Revert";
                }
                final MyButton button = new MyButton(this.getContext());
                button.setPadding(30, 0, 30, 0);
                button.setTextSize(20.0f);
                button.setObject(jsonObject);
                button.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.cell_shape));
                view = button;
                // For anyone else the button gets no text and no listener, so it shows as an empty
                // cell.
                if (this.is_organizer || canWithdraw) {
                    button.setText(buttonText);
                    button.setOnClickListener(new View.OnClickListener() {
                        public void onClick(final View v) {
                            if (!Constants.isNetworkAvailable(RegistrationFragment.this.getContext())) {
                                Constants.showToast(RegistrationFragment.this.getContext(), RegistrationFragment.this.getResources().getString(R.string.UnknownHostException));
                            } else {
                                final JsonCreator buttonData = new JsonCreator(((MyButton) v).getObject());
                                final String tag = (String) buttonData.getObjectValue("status");
                                final String time = (String) buttonData.getObjectValue("time");
                                String newTag = "";
                                // Swaps r and w in the status, so s_r becomes s_w and d_w becomes
                                // d_r.
                                if (tag.contains("r")) {
                                    newTag = tag.replace("r", "w");
                                } else if (tag.contains("w")) {
                                    newTag = tag.replace("w", "r");
                                }
                                final QueryMaker maker = new QueryMaker();
                                String singleDoubles;
                                if (RegistrationFragment.this.selected_tab != "d_r" && RegistrationFragment.this.selected_tab != "d_w") {
                                    singleDoubles = "S";
                                } else {
                                    singleDoubles = "D";
                                }
                                // The entry is selected by its time under list_name, e.g.
                                // "U_14.time":"<time>".
                                final String forTime = "\"" + RegistrationFragment.this.list_name + ".time\":\"" + time + "\"";
                                String query;
                                // The organiser's query matches on time alone, while other users'
                                // queries also pass the withdraw key, e.g. U_14_S_withd.
                                if (RegistrationFragment.this.is_organizer) {
                                    query = maker.edit_registration(RegistrationFragment.this.tournament_id, forTime, RegistrationFragment.this.list_name);
                                } else {
                                    query = maker.edit_registration(RegistrationFragment.this.tournament_id, forTime, RegistrationFragment.this.list_name + "_" + singleDoubles + "_" + RegistrationFragment.this.WITHDRAW, RegistrationFragment.this.list_name);
                                }
                                // Sets only the status, e.g.
                                // {"$set":{"U_14.$.status":"s_w","lastModified":<ms>}}.
                                final String body = "{\"$set\":{\"" + RegistrationFragment.this.list_name + ".$.status\":\"" + newTag + "\",\"lastModified\":" + new Date().getTime() + "}" + "}";
                                final NetworkCall networkCall = new NetworkCall(RegistrationFragment.this.getContext());
                                final Bundle bundle = new Bundle();
                                bundle.putString("url", query);
                                bundle.putString("body", body);
                                bundle.putInt("action", Constants.PUT);
                                // WithdrawReceiver handles the progress, success and failure
                                // results of this request.
                                bundle.putParcelable("receiver", new WithdrawReceiver(new Handler()));
                                bundle.putBoolean("net_update", true);
                                // Kept so WithdrawReceiver can remove this row after the reply.
                                RegistrationFragment.this.lastWithdraw = v;
                                networkCall.doNetworkAction(bundle);
                            }
                        }
                    });
                }
            } else {
                final MyTextView myTextView = new MyTextView(this.getContext());
                myTextView.setPadding(30, 15, 30, 15);
                myTextView.setText(Constants.convertToFormat(type, objectValue));
                myTextView.setTextSize(20.0f);
                // The header name becomes the cell tag, which lets the TABLE_EDIT branch find this
                // cell with findViewWithTag.
                myTextView.setTag(key);
                myTextView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.cell_shape));
                // Focusable in touch mode but not focusable for now, so the cell is display only.
                myTextView.setFocusableInTouchMode(true);
                myTextView.setFocusable(false);
                view = myTextView;
            }
            final TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);
            myTableRow.addView(view);
        }
        return myTableRow;
    }

    /**
     * Receives the result of a withdraw or revert PUT started from a row button.
     */
    @SuppressLint({"ParcelCreator"})
    class WithdrawReceiver extends ResultReceiver {
        public WithdrawReceiver(final Handler handler) {
            super(handler);
        }

        // Any showing progress dialog is dismissed first. UPDATE_FROM_NETWORK then shows a
        // non-cancelable spinner, and only host and timeout failures produce a toast.
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {
            if (RegistrationFragment.this.alertDialog != null && RegistrationFragment.this.alertDialog.isShowing()) {
                RegistrationFragment.this.alertDialog.dismiss();
            }
            if (resultCode == Constants.UPDATE_FROM_NETWORK) {
                (RegistrationFragment.this.alertDialog = new AlertDialog.Builder(RegistrationFragment.this.getActivity()).setView(R.layout.round_bar).show()).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                RegistrationFragment.this.alertDialog.setCancelable(false);
                RegistrationFragment.this.alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(final DialogInterface dialogInterface) {
                    }
                });
            } else if (resultCode == Constants.SUCCESS) {
                // A reply whose n field is 0 gets the Withdraw Closed dialog, and the table is
                // left as it is.
                if ((Integer) JsonCreator.getFromJSONObj(JsonCreator.convertJSonObject(resultData.getString("result")), "n") == 0) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationFragment.this.getActivity()).setCancelable(false);
                    builder.setTitle("Withdraw Closed");
                    builder.setMessage("For more Information. Please Contact the organizer");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialogInterface, final int id) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                } else if (RegistrationFragment.this.lastWithdraw != null) {
                    // The button's parent is its row and the row's parent the table, so the whole
                    // row is removed from the table.
                    final TableRow parent = (TableRow) ((View) RegistrationFragment.this.lastWithdraw).getParent();
                    ((TableLayout) parent.getParent()).removeView(parent);
                    final JSONObject object = ((MyButton) RegistrationFragment.this.lastWithdraw).getObject();
                    // Runs before the status flip because removeData compares JSON text and has to
                    // see the object as filted_data holds it.
                    RegistrationFragment.this.removeData(object);
                    final JsonCreator jsonCreator = new JsonCreator(object);
                    final String tag = (String) jsonCreator.getObjectValue("status");
                    String newTag = "";
                    if (tag.contains("r")) {
                        newTag = tag.replace("r", "w");
                    } else if (tag.contains("w")) {
                        newTag = tag.replace("w", "r");
                    }
                    try {
                        object.put("status", newTag);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            } else if (resultCode == Constants.FAILED) {
                // Only host and timeout failures are reported; any other failure leaves no
                // message.
                final String status = resultData.getString("result");
                if (status.contains("UnknownHostException")) {
                    Constants.showToast(RegistrationFragment.this.getContext(), RegistrationFragment.this.getResources().getString(R.string.UnknownHostException));
                } else if (status.contains("SocketTimeoutException")) {
                    Constants.showToast(RegistrationFragment.this.getContext(), RegistrationFragment.this.getResources().getString(R.string.SocketTimeoutException));
                }
            }
        }
    }

    /**
     * Receives the registration GET started in onCreateView.
     */
    @SuppressLint({"ParcelCreator"})
    class ListReceiver extends ResultReceiver {
        public ListReceiver(final Handler handler) {
            super(handler);
        }

        protected void onReceiveResult(final int resultCode, final Bundle resultData) {
            if (RegistrationFragment.this.alertDialog != null && RegistrationFragment.this.alertDialog.isShowing()) {
                RegistrationFragment.this.alertDialog.dismiss();
            }
            if (Constants.SUCCESS == resultCode) {
                // Decoding also draws the table, which lets the menu rebuilt next show its items.
                RegistrationFragment.this.decode_data(resultData.getString("result"));
                RegistrationFragment.this.getActivity().supportInvalidateOptionsMenu();
                final JSONArray resultArray = JsonCreator.convertJSonArray(resultData.getString("result"));
                if (resultArray.length() != 0) {
                    final JSONArray jsonArray = (JSONArray) JsonCreator.getFromJSONObj((JSONObject) JsonCreator.getFromArray(resultArray, 0), list_name);
                    // A reply without the list_name key shows the info view, and the reply is
                    // still cached below.
                    if (jsonArray == null) {
                        RegistrationFragment.this.getView().findViewById(R.id.info).setVisibility(View.VISIBLE);
                    }
                    // The first document's id is joined with list_name to form m_lab_id, e.g.
                    // <id>_U_14; the raw reply is stored with the age and the tournament id.
                    final String id = JsonCreator.getID((JSONObject) JsonCreator.getFromArray(resultArray, 0));
                    final ContentValues contentValues = new ContentValues();
                    contentValues.put("age", list_name);
                    contentValues.put("result", resultData.getString("result"));
                    contentValues.put("m_lab_id", id + "_" + list_name);
                    contentValues.put("last_day", 89);
                    contentValues.put("parent_id", tournament_id);
                    RegistrationFragment.this.getContext().getContentResolver().insert(RegistrationContents.Entries.CONTENT_URI, contentValues);
                } else {
                    RegistrationFragment.this.getView().findViewById(R.id.info).setVisibility(View.VISIBLE);
                }
            } else if (resultCode == Constants.UPDATE_FROM_NETWORK) {
                ForInterstitialAds.showInterstitialAds(RegistrationFragment.this.getContext());
                (RegistrationFragment.this.alertDialog = new AlertDialog.Builder(RegistrationFragment.this.getActivity()).setView(R.layout.round_bar).show()).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Unlike WithdrawReceiver's spinner, this one can be cancelled; cancelling removes
                // the entries for this class from NetworkInstance and calls removeOne on
                // MainActivity.
                RegistrationFragment.this.alertDialog.setCancelable(true);
                RegistrationFragment.this.alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(final DialogInterface dialogInterface) {
                        NetworkInstance.getInstance().removeforthisClass(RegistrationFragment.this.getClass().getName());
                        ((MainActivity) RegistrationFragment.this.getActivity()).removeOne();
                    }
                });
            } else if (Constants.FAILED == resultCode) {
                // The info view is shown for every failure, but its text changes only for host and
                // timeout errors.
                RegistrationFragment.this.getView().findViewById(R.id.info).setVisibility(View.VISIBLE);
                final String status = resultData.getString("result");
                if (status.contains("UnknownHostException")) {
                    ((TextView) RegistrationFragment.this.getView().findViewById(R.id.info)).setText(RegistrationFragment.this.getResources().getString(R.string.UnknownHostException));
                } else if (status.contains("SocketTimeoutException")) {
                    ((TextView) RegistrationFragment.this.getView().findViewById(R.id.info)).setText(RegistrationFragment.this.getResources().getString(R.string.SocketTimeoutException));
                }
            }
        }
    }
}
