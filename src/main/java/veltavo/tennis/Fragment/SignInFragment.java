/*
 * Shows and edits the sign-in table for one tournament and match type, with rows kept as a JSON
 * array and columns described by a JSON header list taken from the tournament details. On creation
 * it reads the saved table and a pool of not-yet-placed registrations from the sign-in provider,
 * or builds that pool from the registration provider, then draws the table. Editor and header
 * dialogs report back through networkResultReceiver, which updates the rows, the pool and the
 * view; inserts and each pause write the page back with saveData. Header taps sort the rows, a new
 * header is also pushed to the server, and the export menu writes the rows to a spreadsheet after
 * a storage permission check.
 */
package veltavo.tennis.Fragment;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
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
import veltavo.tennis.Utils.JSonComparator;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.Utils.MyReceiver;
import veltavo.tennis.dialog.HeaderInsertDialog;
import veltavo.tennis.dialog.TableEditorDialog;
import veltavo.tennis.regis.MyTableRow;
import veltavo.tennis.regis.MyTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Communicator for the dialogs it opens: each dialog gets a MyReceiver wrapping this
 * fragment, and results arrive in networkResultReceiver marked with a Constants code.
 */
public class SignInFragment extends Fragment implements Communicator {

    Context context;

    /**
     * Rows shown in the table, one JSON object per row; a row's position here is the tag of its
     * drawn TableRow, so any change of order or count must be followed by populateData to keep
     * tags and positions aligned.
     */
    private JSONArray array_data;

    TableLayout data_table;

    /**
     * Column definitions, each an object with name and type; name is both the column title and the
     * key read from each row object.
     */
    private JSONArray headers;
    /**
     * Pool of registered players not yet placed in the table: rows leave it when inserted and go
     * back when edited away or deleted. It is saved as support_data and stays null if neither the
     * saved page nor the registration lookup fills it.
     */
    private JSONArray fromRegistration;
    /**
     * Bundle key under which the row position tag travels to the editor dialog and back.
     */
    public static String TAG = "tag";

    private LinearLayout linear_layout;
    /**
     * Last sort order per header title, read and flipped on each header tap.
     */
    JSONObject headerSortingData = new JSONObject();

    /**
     * Bundle key telling networkResultReceiver whether an edit result is a new row to append or a
     * change to the row named by TAG.
     */
    public static String IS_NEW = "is_n";

    /**
     * Row object of the cell last tapped; when that row is later edited or deleted, this earlier
     * version is offered back to the registration pool.
     */
    private JSONObject last_clicked_row;
    private String nameOfThis_Sign_in_page;
    /**
     * Receiver handed in by the parent through the arguments, told when a new header is added.
     */
    private MyReceiver parentReceiver;
    private String match_type;
    /**
     * Code read from the saved sign-in row; split on underscores it gives age, gender and singles
     * or doubles, and while it is null the registration lookup and the server header push are
     * skipped.
     */
    private String match_code;
    private String tour_id;
    private JSONObject tournament_details;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_draw_creator, null);
        this.context = getContext();
        setHasOptionsMenu(true);

        // Arguments carry the page name, tour id, parent receiver, match type and the tournament
        // JSON, from whose extra_headers the column list is taken.
        Bundle extra = getArguments();
        nameOfThis_Sign_in_page = extra.getString("name");
        tour_id = extra.getString("tor_id");
        parentReceiver = extra.getParcelable("receiver");
        newTitle = nameOfThis_Sign_in_page;


        FloatingActionButton fab = (FloatingActionButton) layout.findViewById(R.id.fab);
        // The add button opens a dialog for a new row: IS_NEW set to true makes the result be
        // appended, and the registration pool is sent as both result and regis_data. The which
        // value recorded from PLAYERS_INFO_CALLBACK selects the chooser dialog over the plain
        // editor.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                MyReceiver myReceiver = new MyReceiver(new Handler(), SignInFragment.this);
                bundle.putParcelable("receiver", myReceiver);
                bundle.putString("headers", headers.toString());
                bundle.putInt("for", Constants.TABLE_EDIT);
                bundle.putBoolean(IS_NEW, true);
                bundle.putString("result", fromRegistration.toString());
                bundle.putString("regis_data", fromRegistration.toString());

                if(which.equals(TableChooserDialog.class.getName())){
                    TableChooserDialog dialog = new TableChooserDialog();
                    dialog.setArguments(bundle);
                    dialog.show(getActivity().getSupportFragmentManager(), "Chooser");
                }else{
                    TableEditorDialog dialog = new TableEditorDialog();
                    dialog.setArguments(bundle);
                    dialog.show(getActivity().getSupportFragmentManager(), "Chooser");
                }

            }
        });

        array_data = new JSONArray();

        linear_layout = (LinearLayout) layout.findViewById(R.id.layout);


        if (extra != null) {

            match_type = extra.getString("match_type");
            tournament_details = JsonCreator.convertJSonObject(extra.getString("data"));
            JSONObject extra_headers = (JSONObject) JsonCreator.getFromJSONObj(tournament_details, "extra_headers");

            // Any match type containing Singles uses singles_head; every other value uses
            // doubles_head.
            if (match_type.contains("Singles")) {
                headers = (JSONArray) JsonCreator.getFromJSONObj(extra_headers, "singles_head");
            } else {
                headers = (JSONArray) JsonCreator.getFromJSONObj(extra_headers, "doubles_head");
            }
        }


        // The saved page is found by tour id plus an info key built as tourid_matchtype, the same
        // key saveData updates.
        String whereClause = "tour_id =? AND info =?";
        String[] whereArgs = {tour_id, tour_id + "_" + match_type};

        Cursor cursor = getContext().getContentResolver().query(SignInContents.Entries.CONTENT_URI, null, whereClause, whereArgs, null);
        if (cursor != null) {
            // With more than one matching row the last one read wins; a row with empty data still
            // sets match_code but leaves the table, pool and which as they were.
            while (cursor.moveToNext()) {

                String result = cursor.getString(cursor.getColumnIndex("data"));
                match_code = cursor.getString(cursor.getColumnIndex("age"));
                if (!result.equals("")) {

                    JSONObject main = JsonCreator.convertJSonObject(result);
                    fromRegistration = (JSONArray) JsonCreator.getFromJSONObj(main, "support_data");
                    array_data = (JSONArray) JsonCreator.getFromJSONObj(main, "data");
                    Object which_obj = JsonCreator.getFromJSONObj(main, "which");
                    if(which_obj != null)
                        which = (String) JsonCreator.getFromJSONObj(main, "which");
                    else
                        which = "";
                }

            }
            cursor.close();
        }

        // Drawn before the registration lookup, which only fills the pool and does not touch the
        // table.
        populateData();

        // The pool is built from registrations only when nothing was loaded under support_data.
        if(match_code != null) {
            if (fromRegistration == null) {
                loadDatafromRegistration();
            }
        }

        return layout;

    }

    private String oldTitle;
    private String newTitle = "";

    @Override
    public void onResume() {
        super.onResume();
        MainActivity activity = (MainActivity) getActivity();
        // The title shown at the first resume is kept so onStop can restore it when the page
        // leaves the screen.
        if (oldTitle == null)
            oldTitle = String.valueOf(activity.getSupportActionBar().getTitle());
        activity.getSupportActionBar().setTitle(newTitle);
    }

    /**
     * Puts back the title recorded on the first resume.
     */
    @Override
    public void onStop() {
        super.onStop();
        MainActivity activity = (MainActivity) getActivity();
        activity.getSupportActionBar().setTitle(oldTitle);
    }

    /**
     * match_code fields are split on underscores: index 1 is the age, so A_12_F_S gives 12; a
     * non-number there throws NumberFormatException.
     */
    private int getAge(String match_code) {
        return Integer.parseInt(match_code.split("_")[1]);
    }

    /**
     * Index 2 maps F to female, X to mix and anything else to male; for A_12_F_S this is female.
     */
    private String getGender(String match_code) {
        String genderCode = match_code.split("_")[2];
        return genderCode.equals("F") ? "female" : (genderCode.equals("X") ? "mix" : "male");
    }

    /**
     * Index 3 equal to S means singles, anything else doubles.
     */
    private int getSingles_Doubles(String match_code) {
        return match_code.split("_")[3].equals("S") ? Constants.SINGLES : Constants.DOUBLES;
    }


    /**
     * Clears items added earlier so only the registration_options entries show.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.registration_options, menu);
    }


    /**
     * Builds the registration pool from the registration provider: rows stored for this tournament
     * under age key U_<age> whose gender_category equals the code's gender and whose status is s_r
     * for singles or d_r for doubles. For code A_12_F_S the query uses age U_12 and keeps female
     * s_r rows. Each stored result is a JSON array whose first object holds the player list under
     * that same age key.
     */
    private void loadDatafromRegistration() {

        String gender = getGender(match_code);
        String single_doubles;
        int match_type = getSingles_Doubles(match_code);

        if (match_type == Constants.SINGLES) {
            single_doubles = "s_r";
        } else {

            single_doubles = "d_r";
        }

        String str_age = "U_" + getAge(match_code);
        JSONArray temp = new JSONArray();

        String whereClause = "parent_id =? AND age =?";
        String[] whereArgs = {tour_id, str_age};

        Cursor cursor = getContext().getContentResolver().query(RegistrationContents.Entries.CONTENT_URI, null, whereClause, whereArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String result = cursor.getString(cursor.getColumnIndex("result"));

                if (!result.equals("")) {
                    JSONArray temparrat = JsonCreator.convertJSonArray(result);
                    JSONObject tempObj = (JSONObject) JsonCreator.getFromArray(temparrat, 0);
                    JSONArray array = (JSONArray) JsonCreator.getFromJSONObj(tempObj, str_age);
                    JsonCreator creator = new JsonCreator(array);
                    // A stored result that lacks the age key is skipped.
                    if (array == null) {
                        continue;
                    }

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject row = (JSONObject) creator.getArrayValue(i);
                        String current_match_type = (String) JsonCreator.getFromJSONObj(row, "status");
                        String current_gender = (String) JsonCreator.getFromJSONObj(row, "gender_category");

                        if (current_gender.equals(gender) && single_doubles.equals(current_match_type)) {
                            temp.put(row);
                        }
                    }
                }
            }

            cursor.close();
        }

        // Replaces the pool even when nothing matched, leaving it empty rather than null.
        fromRegistration = temp;

    }


    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Returns true when writing external storage is already allowed; otherwise asks for it and
     * returns false, and the export then continues from onRequestPermissionsResult.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Intent.ACTION_MEDIA_MOUNTED}, REQUEST_EXTERNAL_STORAGE);

                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation

            return true;
        }
    }

    /**
     * Only the first grant result is checked; on grant the file name prompt opens, just as an
     * immediate true from isStoragePermissionGranted would have done.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:

                int success = grantResults[0];
                if (success == PackageManager.PERMISSION_GRANTED) {

                    enterFileName();
                }
                break;
        }
    }


    /**
     * Prompts for the export file name, prefilled with the page name with spaces turned to
     * underscores, so Boys U12 becomes Boys_U12.
     */
    private void enterFileName() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Enter file Name");

        // Set up the input
        final EditText input = new EditText(getContext());
        input.setText(nameOfThis_Sign_in_page.replace(" ", "_"));
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String fileName = input.getText().toString().trim();

                // The toast shows the entered text whether or not it was accepted; shown first so
                // the export's own toast is not cancelled by it.
                Constants.showToast(getContext(), fileName);

                // The whole name must be letters, digits or underscores, so an empty name or one
                // with a dash or dot goes to the retry alert.
                if (Pattern.matches("[a-zA-Z0-9_]+", fileName)) {
                    writeToExcel(fileName.trim());
                } else {
                    alertDialog();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }


    /**
     * Exports the rows in their current order, so a sort done on screen carries into the file,
     * together with any added columns.
     */
    private void writeToExcel(String fileName) {
        Excel excel = new Excel(getContext(), fileName);
        excel.exportDataForSignIn(array_data, headers);
    }


    /**
     * Retry reopens the name prompt, repeating until a valid name is given or the user cancels.
     */
    private void alertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Invalid file Name .Please use only letters (a-z) and numbers");
        builder.setCancelable(true);

        builder.setPositiveButton(
                "Retry",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                        enterFileName();
                    }
                });

        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Export waits for storage permission; insert opens the header dialog, whose answer returns as
     * NEW_HEADER_TEXT. Every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.export) {
            if (isStoragePermissionGranted()) {
                enterFileName();
            }
        }

        if (id == R.id.insert) {

            Bundle bundle = new Bundle();
            MyReceiver myReceiver = new MyReceiver(new Handler(), this);
            bundle.putParcelable("receiver", myReceiver);

            HeaderInsertDialog headerInsertDialog = new HeaderInsertDialog();
            headerInsertDialog.setArguments(bundle);
            bundle.putInt("for", Constants.NEW_HEADER_TEXT);
            headerInsertDialog.show(getActivity().getSupportFragmentManager(), "New Header");
        }

        return true;
    }


    /**
     * Writes the rows, the pool and which back into the sign-in row for this tour id and match
     * type. It only updates, so if no such row exists nothing is stored. The tour id here is read
     * from the tournament JSON, not from the argument field.
     */
    public void saveData() {

        String tour_id = JsonCreator.getID(tournament_details);

        String whereClause = "tour_id =? AND info =?";
        String[] whereArgs = {tour_id, tour_id + "_" + match_type};

        JSONObject main = new JSONObject();
        JsonCreator.putJsonObject(main, "data", array_data);
        // A null pool is stored as an empty array, so the next load keeps an empty pool instead of
        // rebuilding it from registrations.
        if (fromRegistration == null) fromRegistration = new JSONArray();
        JsonCreator.putJsonObject(main, "support_data", fromRegistration);
        JsonCreator.putJsonObject(main, "which", which);

        ContentValues content_values = new ContentValues();
        content_values.put("data", main.toString());

        getContext().getContentResolver().update(SignInContents.Entries.CONTENT_URI, content_values, whereClause, whereArgs);
    }

    /**
     * Saves on each pause so edits survive leaving the page.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveData();
    }




    ///////////////////////////////////////////////////********************************/////////////////////////////////////////////////////////////

    /*
     * Table utilities ...
     */


    private void populateData() {

        // Rebuilds the whole table from headers and array_data; each data row is tagged with its
        // index as text, 0, 1, 2 and so on, which networkResultReceiver uses to find the row and
        // its slot in array_data.
        linear_layout.removeAllViews();

        data_table = new TableLayout(context);
        data_table.addView(createHeaderRow(headers));
        data_table.setStretchAllColumns(true);

        if (array_data != null) {

            JsonCreator creator = new JsonCreator(array_data);

            for (int i = 0; i < array_data.length(); i++) {
                JSONObject value = (JSONObject) creator.getArrayValue(i);
                TableRow row = createRow(value);
                row.setTag(i + "");
                data_table.addView(row);
            }
        }

        linear_layout.addView(data_table, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

    }

    /**
     * Header cells show each column name; tapping one other than Action sorts the rows by that
     * column, switching between ascending and descending.
     */
    private TableRow createHeaderRow(JSONArray columns) {

        TableRow tableRow = new TableRow(context);
        tableRow.setBackgroundColor(Color.RED);

        for (int i = 0; i < columns.length(); i++) {
            JSONObject obj = (JSONObject) JsonCreator.getFromArray(columns, i);
            String column_name = (String) JsonCreator.getFromJSONObj(obj, "name");

            final MyTextView column = new MyTextView(context);
            column.setPadding(30, 15, 30, 15);
            column.setText(column_name);
            column.setObject(obj);
            column.setTextSize(20f);

            column.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cell_shape_header));
            column.setTextColor(Color.WHITE);

            column.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String headerText = (String) column.getText();

                    if (!headerText.equals("Action")) {

                        int order;
                        JsonCreator creator = new JsonCreator(headerSortingData);
                        Object value = creator.getObjectValue(headerText);
                        String title = "";

                        // A header never tapped counts as 0. A stored ACENDING_ORDER turns into
                        // descending; any other value, including 0, turns into ascending.
                        if (value != null) {
                            order = (Integer) value;
                        } else {
                            order = 0;
                        }

                        if (order == JSonComparator.ACENDING_ORDER) {
                            order = JSonComparator.DECENDING_ORDER;
                            title = "Decending Order";
                        } else {
                            order = JSonComparator.ACENDING_ORDER;
                            title = "Ascending Order";
                        }

                        creator.putObjectValue(headerText, order);
                        sortHeader(column.getObject(), order);

                        Constants.showToast(getContext(), "Sorted in " + title);
                    }
                }

            });

            TableRow.LayoutParams tlparams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            column.setLayoutParams(tlparams);


            tableRow.addView(column);
        }

        return tableRow;
    }

    /**
     * Sorts a list copy of the rows with JSonComparator on the given column, replaces array_data
     * with the sorted order and redraws, so row tags again match positions.
     */
    private void sortHeader(JSONObject headerObj, int sort_order) {

        // do the sorting
        // redraw the table ...

        ArrayList<JSONObject> array = new ArrayList<JSONObject>();
        JsonCreator creator = new JsonCreator(array_data);

        for (int i = 0; i < array_data.length(); i++) {

            JSONObject obj = (JSONObject) creator.getArrayValue(i);
            array.add(obj);
        }

        Collections.sort(array, new JSonComparator(headerObj, sort_order));

        JSONArray temp = new JSONArray();

        for (int i = 0; i < array.size(); i++) {
            JSONObject obj = array.get(i);
            temp.put(obj);
        }

        array_data = temp;

        populateData();

    }

    /**
     * Appends the column and redraws; existing rows without that key show whatever convertToFormat
     * returns for their missing value.
     */
    private void addNewCoulum(JSONObject object) {
        headers.put(object);
        populateData();
    }


    /**
     * Builds one data row with a cell per header, in header order; each cell is tagged with its
     * header name so an edit can find and refresh it. Tapping any cell opens the editor for the
     * whole row, sending its position tag, the headers, the row data and the pool when it is not
     * empty.
     */
    private TableRow createRow(final JSONObject columns) {


        JsonCreator row_data = new JsonCreator(columns);


        final MyTableRow tableRow = new MyTableRow(context);
        tableRow.setBackgroundColor(Color.LTGRAY);
        tableRow.setClickable(true);
        tableRow.setObject(columns);


        for (int i = 0; i < headers.length(); i++) {
            JSONObject obj = (JSONObject) JsonCreator.getFromArray(headers, i);
            String key = (String) JsonCreator.getFromJSONObj(obj, "name");
            String type = (String) JsonCreator.getFromJSONObj(obj, "type");

            Object value = row_data.getObjectValue(key);

            final TextView column = new TextView(context);
            column.setPadding(30, 15, 30, 15);
            String convertedText = Constants.convertToFormat(type, value);

            column.setText(convertedText);
            column.setTextSize(20f);
            column.setTag(key);


            column.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cell_shape));

            column.setFocusableInTouchMode(true);
            column.setFocusable(false);


            column.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyTableRow myTableRow = (MyTableRow) v.getParent();

                    JSONObject obj = myTableRow.getObject();
                    // Remembered so the editor's result can return this earlier version of the row
                    // to the pool.
                    last_clicked_row = obj;
                    String selected_tag = (String) myTableRow.getTag();

                    Bundle bundle = new Bundle();
                    bundle.putString(TAG, selected_tag);

                    MyReceiver myReceiver = new MyReceiver(new Handler(), SignInFragment.this);
                    bundle.putParcelable("receiver", myReceiver);
                    bundle.putString("headers", headers.toString());
                    bundle.putString("data", obj.toString());
                    bundle.putInt("for", Constants.TABLE_EDIT);
                    bundle.putInt("action", Constants.DELETE);

                    if (fromRegistration.length() != 0) {
                        bundle.putString("result", fromRegistration.toString());
                    }

                    TableEditorDialog dialog = new TableEditorDialog();
                    dialog.setArguments(bundle);
                    dialog.show(getActivity().getSupportFragmentManager(), "Chooser");

                }
            });

            TableRow.LayoutParams tlparams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            column.setLayoutParams(tlparams);
            tableRow.addView(column);
        }
        return tableRow;
    }

    /**
     * Appends a new row, takes the same player out of the pool, redraws and saves at once.
     */
    private void insertData(JSONObject obj) {
        if(array_data == null){
            array_data = new JSONArray();
        }
        array_data.put(obj);
        remoeInFromRegistration(obj);
        populateData();
        saveData();
    }


    /**
     * Keeps every pool entry whose JSON text differs from the given row, so all exact duplicates
     * are removed, while an entry that differs in any field or in key order stays.
     */
    private void remoeInFromRegistration(JSONObject object) {
        JSONArray temp = new JSONArray();
        for (int i = 0;  i < fromRegistration.length();  i++) {
            JSONObject obj = (JSONObject) JsonCreator.getFromArray(fromRegistration, i);

            if (!obj.toString().equals(object.toString())) {
                temp.put(obj);
            }
        }
        fromRegistration = temp;
    }

    /**
     * Returns the old row to the pool when it was deleted (newObj null) or edited into something
     * different; an unchanged edit adds nothing, and a null old row is ignored.
     */
    private void storeInFromRegistration(JSONObject newObj, JSONObject object) {

        if (object != null) {

            if (newObj == null) {
                fromRegistration.put(object);
            } else if (!newObj.toString().equals(object.toString())) {
                fromRegistration.put(object);
            }

        }
    }

    /**
     * Dialog choice reported by PLAYERS_INFO_CALLBACK and saved with the page; the add button
     * opens TableChooserDialog only when it holds that class's name.
     */
    public String which = "";

    /**
     * Dispatches dialog results by code. TABLE_EDIT either appends a new row or rewrites the row
     * at the tag's position in place, DELETE drops rows equal to the returned data,
     * NEW_HEADER_TEXT adds a column, and PLAYERS_INFO_CALLBACK records which dialog to use.
     */
    @Override
    public void networkResultReceiver(int result, Bundle bundle) {


        String data = bundle.getString("data");
        JSONObject obj = JsonCreator.convertJSonObject(data);

        if (result == Constants.TABLE_EDIT) {

            boolean is_new = bundle.getBoolean(IS_NEW, false);
            if (is_new) {
                insertData(obj);
            } else {
                String tag = bundle.getString(TAG);
                // The tag is the row's position from populateData, so it also indexes array_data
                // below; cells are refreshed in place rather than redrawing the table.
                MyTableRow tableRow = (MyTableRow) data_table.findViewWithTag(tag);
                tableRow.setObject(obj);

                JsonCreator row_data = new JsonCreator(obj);

                for (int i = 0; i < headers.length(); i++) {
                    JSONObject headersObj = (JSONObject) JsonCreator.getFromArray(headers, i);
                    String key = (String) JsonCreator.getFromJSONObj(headersObj, "name");
                    String type = (String) JsonCreator.getFromJSONObj(headersObj, "type");

                    Object value = row_data.getObjectValue(key);

                    String convertedText = Constants.convertToFormat(type, value);
                    TextView textView = (TextView) tableRow.findViewWithTag(key);
                    textView.setText(convertedText);
                }

                try {
                    // Overwrites the object at that index, keeping the row order.
                    array_data.put(Integer.parseInt(tag), obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                storeInFromRegistration(obj, last_clicked_row);
            }
        } else if (result == Constants.NEW_HEADER_TEXT) {

            String newHeader = bundle.getString("result");
            String type = bundle.getString("type");

            // Names compare trimmed and case-insensitive: a new header Score is rejected when
            // score already exists.
            newHeader = newHeader.trim();

            // check if header aldredy exists ..
            for (int i = 0; i < headers.length(); i++) {
                JSONObject oldObject = (JSONObject) JsonCreator.getFromArray(headers, i);
                String oldName = (String) JsonCreator.getFromJSONObj(oldObject, "name");
                oldName = oldName.trim().toLowerCase();


                if (oldName.equals(newHeader.toLowerCase())) {

                    Constants.showToast(getContext(), "Already exists");
                    return;
                }
            }

            JSONObject object = new JSONObject();
            JsonCreator.putJsonObject(object, "name", newHeader);
            JsonCreator.putJsonObject(object, "type", type);
            addNewCoulum(object);

            // store in networ
            if(match_code != null) {
                int match_type;
                // Any S anywhere in match_code picks the singles list; the header is pushed to the
                // server under that list before the parent is told, with match_type added to the
                // same bundle.
                if (match_code.contains("S")) {
                    match_type = Constants.SINGLES;
                    storeHeader(object, "singles_head");
                } else {
                    match_type = Constants.DOUBLES;
                    storeHeader(object, "doubles_head");
                }


                if (parentReceiver != null) {
                    bundle.putInt("match_type", match_type);
                    parentReceiver.send(result, bundle);
                }

            }
        } else if (result == Constants.DELETE) {

            // remove from array_data ..
            JSONArray temp = new JSONArray();
            // Keeps only rows whose JSON text differs from the returned data, then offers the
            // tapped row back to the pool and redraws so tags follow the new positions.
            for (int i = 0; i < array_data.length(); i++) {

                JSONObject object = (JSONObject) JsonCreator.getFromArray(array_data, i);
                if (!object.toString().equals(obj.toString())) {

                    temp.put(object);
                }

            }

            array_data = temp;
            storeInFromRegistration(null, last_clicked_row);
            populateData();
        }else if(result == Constants.PLAYERS_INFO_CALLBACK){
            which = bundle.getString("which");
        }
    }

    /**
     * Sends one new header to the server as a PUT on the tournament's edit URL, with a body of the
     * form {"$push": {"extra_headers.<list>": {"$each": [header]}}}. The local headers were
     * already updated before this call, and no reply is handled here.
     */
    public void storeHeader(JSONObject newHeader, String which_header) {

        JSONObject main = new JSONObject();

        try {

            JSONObject temp = new JSONObject();
            JSONArray array = new JSONArray();
            array.put(newHeader);

            JSONObject my_obj = new JSONObject();
            my_obj.put("$each", array);

            temp.put("extra_headers." + which_header, my_obj);
            main.put("$push", temp);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkCall action = new NetworkCall(getContext());
        QueryMaker queryMaker = new QueryMaker();

        String query = queryMaker.editTournament(tour_id);

        Bundle bundle = new Bundle();
        bundle.putString("url", query);
        bundle.putString("body", main.toString());
        bundle.putInt("action", Constants.PUT);

        action.doNetworkAction(bundle);


    }

    @Override
    public void changeFragment(Fragment fragment, Fragment c) {

    }
}
