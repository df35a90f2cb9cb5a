/*
 * Shows registered players as a sortable table and turns them into a tournament draw. onCreateView
 * reads the arguments bundle: the event name, the match type, the event data with its column
 * definitions, and the registration list. It picks the singles or doubles columns and builds the
 * table through populateData, createHeaderRow and createRow. Clicking a header sorts array_data by
 * that column and rebuilds the whole table. The Create item pads array_data with BYE entries and
 * opens CreateDialog with a receiver bound to this fragment; networkResultReceiver then adds the
 * chosen players, seeded or not, to the same arguments bundle, starts DrawActivity and leaves the
 * fragment.
 */
package veltavo.tennis.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import veltavo.tennis.DrawActivity;
import veltavo.tennis.MainActivity;
import veltavo.tennis.R;
import veltavo.tennis.Utils.Communicator;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.JSonComparator;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.Utils.MyReceiver;
import veltavo.tennis.Utils.Seeding;
import veltavo.tennis.dialog.CreateDialog;
import veltavo.tennis.regis.MyTableRow;
import veltavo.tennis.regis.MyTextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrawCreatorFragment extends Fragment implements Communicator {
    /**
     * Registration entries, one JSONObject per player or pair. A header click replaces it with a
     * sorted copy, and doExtra appends BYE entries to it in place.
     */
    JSONArray array_data;
    /**
     * The fragment's arguments are kept and extended with the create options, so this same bundle
     * becomes DrawActivity's extras.
     */
    Bundle bundle;
    JSONObject data;
    TableLayout data_table;
    private LinearLayout linear_layout;
    int match_type;
    /**
     * Column definitions, each with a name and a type. The header text and the key used to look up
     * each row's cell are both this name.
     */
    private JSONArray headers = null;
    /**
     * Maps a header text to the last sort order applied to that column, and is read back on the
     * next click of the same header.
     */
    JSONObject headerSortingData = new JSONObject();
    private String oldTitle = "";
    private String newTitle = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_draw_creator, null);
        setHasOptionsMenu(true);
        bundle = getArguments();
        layout.findViewById(R.id.fab).setVisibility(View.GONE);
        newTitle = bundle.getString("name");
        match_type = bundle.getInt("match_type");
        data = JsonCreator.convertJSonObject(bundle.getString("data"));
        // Both header sets sit under extra_headers in the event data, keyed by match type.
        JSONObject extra_headers = (JSONObject) JsonCreator.getFromJSONObj(data, "extra_headers");
        if (match_type == Constants.SINGLES) {
            headers = (JSONArray) JsonCreator.getFromJSONObj(extra_headers, "singles_head");
        } else {
            headers = (JSONArray) JsonCreator.getFromJSONObj(extra_headers, "doubles_head");
        }
        Log.d("====== ", "=================headers are here================ " + headers);
        String reg_data = bundle.getString("regis_data");
        array_data = JsonCreator.convertJSonArray(reg_data);
        linear_layout = (LinearLayout) layout.findViewById(R.id.layout);
        populateData();
        return layout;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.create, menu);
        menu.findItem(R.id.info).setVisible(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity activity = (MainActivity) getActivity();
        // The current title is saved on resume and restored on pause, so the host gets its own
        // title back. The host must be a MainActivity or the cast fails.
        oldTitle = String.valueOf(activity.getSupportActionBar().getTitle());
        activity.getSupportActionBar().setTitle(newTitle);
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity activity = (MainActivity) getActivity();
        activity.getSupportActionBar().setTitle(oldTitle);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        int id = item.getItemId();
        // doExtra runs first, so the count handed to the dialog is the padded length and not the
        // number of registrations.
        if (id == R.id.create) {
            doExtra();
            // This local bundle shadows the field and carries only the dialog's arguments.
            Bundle bundle = new Bundle();
            bundle.putParcelable("receiver", new MyReceiver(new Handler(), this));
            bundle.putInt("count", array_data.length());
            CreateDialog dialog = new CreateDialog();
            dialog.setArguments(bundle);
            dialog.show(getActivity().getSupportFragmentManager(), "Chooser");
        } else if (id == R.id.info) {
            String seedinghow = "1)How to add Seeding..?\n\n -Click the header to sort the players -Now click Create button on the top right " +
                    "corner.\n -Select Seeding option and then click ok to create the draw with seeding.";

            Constants.showDialog(getContext(), "Info :", seedinghow);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Marks the arguments for creation and rounds the list up to the smallest of 4, 8, 16, 32, 64
     * or 128 that holds it. For example, 11 players get 5 BYE entries to reach 16, 3 players get 1
     * to reach 4, and an empty list gets 4. Above 128 nothing is added. A repeated call adds
     * nothing once the length is already one of these sizes. The table is not redrawn here, so the
     * BYE rows appear only after a later rebuild, such as a sort.
     */
    private void doExtra() {
        bundle.putBoolean("forCreate", true);
        bundle.putInt("sod", match_type);
        if (array_data != null) {
            // Pad the player list with BYE entries up to the next draw size
            int count = array_data.length();
            int balance = 0;
            if (count <= 4) {
                if (count != 4) {
                    balance = 4 - count;
                }

            } else if (count <= 8) {
                if (count != 8) {
                    balance = 8 - count;
                }
            } else if (count <= 16) {
                if (count != 16) {
                    balance = 16 - count;
                }
            } else if (count <= 32) {
                if (count != 32) {
                    balance = 32 - count;
                }
            } else if (count <= 64) {
                if (count != 64) {
                    balance = 64 - count;
                }
            } else if (count <= 128) {
                if (count != 128) {
                    balance = 128 - count;
                }
            }
            for (int i = 0; i < balance; i++) {
                // Singles BYE entries fill only "Player name"; doubles entries fill both partner
                // names so every column has a value.
                if (match_type == Constants.SINGLES) {
                    JSONObject obj = new JSONObject();
                    JsonCreator.putJsonObject(obj, "Player name", "BYE");
                    array_data.put(obj);
                } else {
                    JSONObject obj = new JSONObject();
                    JsonCreator.putJsonObject(obj, "Player name 1", "BYE");
                    JsonCreator.putJsonObject(obj, "Player name 2", "BYE");
                    array_data.put(obj);
                }
            }
        }
    }

    /**
     * Throws away the previous table and builds a new one from headers and array_data, so it must
     * run after every change to array_data for the screen to match. Each row's tag is its index as
     * a string, which follows the current order of array_data.
     */
    private void populateData() {
        linear_layout.removeAllViews();
        data_table = new TableLayout(getContext());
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
     * Each header cell keeps its column definition through setObject, so its click handler can
     * pass that definition to sortHeader.
     */
    private TableRow createHeaderRow(JSONArray columns) {
        TableRow tableRow = new TableRow(getContext());
        tableRow.setBackgroundColor(Color.RED);

        for (int i = 0; i < columns.length(); i++) {
            JSONObject obj = (JSONObject) JsonCreator.getFromArray(columns, i);
            String column_name = (String) JsonCreator.getFromJSONObj(obj, "name");
            final MyTextView column = new MyTextView(getContext());
            column.setPadding(30, 0, 30, 0);
            column.setObject(obj);
            column.setText(column_name);
            column.setTextSize(20);
            column.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_shape_header));
            column.setTextColor(Color.WHITE);
            column.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String headerText = (String) column.getText();
                    // The "Action" column is not sortable.
                    if (!headerText.equals("Action")) {
                        JsonCreator creator = new JsonCreator(headerSortingData);
                        Object value = creator.getObjectValue(headerText);
                        int order = 0;
                        String title;
                        if (value != null) {
                            order = (Integer) value;
                        }
                        // A stored value of 1 selects descending order. Anything else, including
                        // no stored value on a header's first click, selects ascending. The chosen
                        // constant is stored back under the header text for the next click.
                        if (order != 1) {
                            order = JSonComparator.ACENDING_ORDER;
                            title = "Ascending Order";
                        } else {
                            order = JSonComparator.DECENDING_ORDER;
                            title = "Decending Order";
                        }
                        creator.putObjectValue(headerText, order);
                        sortHeader(column.getObject(), order);
                        Constants.showToast(getContext(), "Sorted in " + title);
                    }
                }
            });
            TableRow.LayoutParams tlparams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.FILL_PARENT);
            column.setLayoutParams(tlparams);
            tableRow.addView(column);
        }

        return (tableRow);
    }

    /**
     * JSONArray cannot be sorted directly, so the entries are copied into an ArrayList and sorted
     * with JSonComparator on the clicked column's definition. They are then copied into a fresh
     * array that replaces array_data before the table is rebuilt.
     */
    private void sortHeader(JSONObject headerObj, int sort_order) {
        ArrayList array = new ArrayList();
        JsonCreator creator = new JsonCreator(array_data);
        for (int i = 0; i < array_data.length(); i++) {
            JSONObject obj = (JSONObject) creator.getArrayValue(i);
            array.add(obj);
        }
        Collections.sort(array, new JSonComparator(headerObj, sort_order));
        JSONArray temp = new JSONArray();
        for (int i = 0; i < array.size(); i++) {
            JSONObject obj = (JSONObject) array.get(i);
            temp.put(obj);
        }
        array_data = temp;
        populateData();
    }

    /**
     * Cells are produced in header order, so each cell sits under its column. Each value is
     * fetched by the column name and formatted by the column type, and the cell is tagged with
     * that name.
     */
    private TableRow createRow(JSONObject columns) {
        JsonCreator row_data = new JsonCreator(columns);
        MyTableRow tableRow = new MyTableRow(getContext());
        tableRow.setBackgroundColor(Color.LTGRAY);
        tableRow.setClickable(true);
        tableRow.setObject(columns);
        for (int i = 0; i < headers.length(); i++) {
            JSONObject obj = (JSONObject) JsonCreator.getFromArray(headers, i);
            String key = (String) JsonCreator.getFromJSONObj(obj, "name");
            String type = (String) JsonCreator.getFromJSONObj(obj, "type");
            Object value = row_data.getObjectValue(key);
            TextView column;
            column = new TextView(getContext());
            column.setPadding(30, 30, 30, 30);

            String convertedText = Constants.convertToFormat(type, value);
            column.setText(convertedText);
            column.setTextSize(20);
            column.setTag(key);
            column.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.cell_shape));
            column.setFocusableInTouchMode(true);
            column.setFocusable(false);
            column.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            TableRow.LayoutParams tlparams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.FILL_PARENT);
            column.setLayoutParams(tlparams);
            tableRow.addView(column);
        }
        return (tableRow);
    }

    /**
     * Only the CREATE_DIALOG result is handled. With seeding chosen, Seeding.arrange_seeding
     * reorders the already padded list; otherwise the list goes unchanged. The bundle already
     * holds the name, match type, data and the flags from doExtra, so DrawActivity receives all of
     * them together with the selection and final_count.
     */
    @Override
    public void networkResultReceiver(int result, Bundle resultData) {
        if (result == Constants.CREATE_DIALOG) {
            int finalcount = resultData.getInt("final_count");
            boolean isSeeding = resultData.getBoolean("seeding");
            if (isSeeding) {
                Seeding seeding = new Seeding();
                JSONArray seededArray = seeding.arrange_seeding(array_data);
                bundle.putString("selected_players", seededArray.toString());
            } else {
                bundle.putString("selected_players", array_data.toString());
            }
            bundle.putInt("final_count", finalcount);
            bundle.putBoolean("forCreate", true);
            Intent drawActivity = new Intent(getContext(), DrawActivity.class);
            drawActivity.putExtras(bundle);
            startActivity(drawActivity);
            closefragment();
        }
    }

    /**
     * Leaves through the activity's back handling, so the fragment is popped after DrawActivity is
     * started.
     */
    private void closefragment() {
        getActivity().onBackPressed();
    }

    @Override
    public void changeFragment(Fragment fragment, Fragment c) {

    }
}
