/*
 * Shows one tennis draw, for an existing bracket or for one being created from a tournament, and
 * lets its organizer edit it. onCreate reads the bracket or tournament JSON from the intent extras
 * and hands the extras to a DrawLayout for the bracket view. A second bottom tab lays out each
 * round's matches as tables of players, court and timing. DrawLayout's change listener moves each
 * match winner to the next round. Every edit is sent to the server through NetworkCall as a $set,
 * $push or $pull update body, and each send calls store(), which counts writes and every sixteenth
 * time copies the whole data array into the local BracketContents row. Network and time-editor
 * results return through networkResultReceiver, and onStop posts a notification and a final local
 * save once any write has happened.
 */
package veltavo.tennis;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.ResultReceiver;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.onesignal.OneSignal;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import veltavo.tennis.ContentProvider.BracketContents;
import veltavo.tennis.Fragment.SimpleRecyclerViewAdapter;
import veltavo.tennis.Network.NetworkCall;
import veltavo.tennis.Network.QueryMaker;
import veltavo.tennis.Utils.Communicator;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.Info;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.Utils.MyReceiver;
import veltavo.tennis.Utils.NetworkInstance;
import veltavo.tennis.ads.ForInterstitialAds;
import veltavo.tennis.bracket.DoublesPlayerView;
import veltavo.tennis.bracket.DrawLayout;
import veltavo.tennis.bracket.OnDataChangeListener;
import veltavo.tennis.bracket.PlayerView;
import veltavo.tennis.dialog.TimeTableEditor;
import veltavo.tennis.notification.SendNotification;
import veltavo.tennis.regis.MyTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing Communicator lets the MyReceiver instances created here send network and dialog
 * results back to networkResultReceiver.
 */
public class DrawActivity extends AppCompatActivity implements Communicator {

    /**
     * Static and refreshed in every onCreate from FirebaseAuth; its email decides whether the
     * viewer counts as organizer.
     */
    public static FirebaseUser currentUser;
    /**
     * Progress dialog shown for UPDATE_FROM_NETWORK; any later result dismisses it first.
     */
    public AlertDialog alertDialog;
    /**
     * The intent extras; later methods re-read "data" from here rather than keeping the parsed
     * object.
     */
    Bundle bundle;
    /**
     * Bracket view built in setAdapter; its dataAdapter holds the array of slot entries that every
     * edit and the timing tables work from.
     */
    DrawLayout drawLayout;
    LinearLayout hView;
    ResultReceiver receiver;
    /**
     * True while a draw is being created: the bottom navigation is hidden, leaving needs
     * confirmation, and the create menu is shown.
     */
    boolean isForCreate;
    boolean fromOffline;
    int match_type;
    /**
     * bracket_id is the "b_id" string and keys the local content-provider row; correct_bracket_id
     * is the "$oid" of "_id" and is used in every server query.
     */
    String bracket_id = "", correct_bracket_id = "";
    public String tour_id = null;
    /**
     * Becomes true at the first store() call, so onStop only notifies and saves after at least one
     * write.
     */
    boolean canPostNotification = false;
    private FirebaseAuth mAuth;
    public boolean isOrganizer = false;

    /**
     * Date of the last time-editor result, passed to the next editor under "AL".
     */
    public String alternate_date = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_draw);
        hView = findViewById(R.id.horizontal_v);

        // Requires extras carrying a "data" JSON string; "receiver", "tor_id" and the two flags
        // are optional.
        bundle = getIntent().getExtras();
        mAuth = FirebaseAuth.getInstance();
        currentUser = mAuth.getCurrentUser();

        isForCreate = bundle.getBoolean("forCreate", false);
        fromOffline = bundle.getBoolean("from_offline", false);

        String data = bundle.getString("data");
        receiver = bundle.getParcelable("receiver");
        JSONObject object = JsonCreator.convertJSonObject(data);
        tour_id = bundle.getString("tor_id");
        // Viewing an existing bracket: "data" is the bracket document, with "b_id" and an "info"
        // object.
        if (!isForCreate) {
            bracket_id = (String) JsonCreator.getFromJSONObj(object, "b_id");
            if (currentUser != null && bracket_id.endsWith("_" + currentUser.getEmail())) {
                isOrganizer = true;
            }
            JSONObject info = ((JSONObject) JsonCreator.getFromJSONObj(object, "info"));
            // "sod" is compared against Constants.DOUBLES elsewhere to choose between doubles and
            // singles views and to copy "n2".
            match_type = (int) JsonCreator.getFromJSONObj(info, "sod");
            String file_name = (String) JsonCreator.getFromJSONObj(info, "file_name");
            String title_str = (String) JsonCreator.getFromJSONObj(info, "title");
            String address_str = (String) JsonCreator.getFromJSONObj(info, "address");

            TextView title = findViewById(R.id.title);
            title.setText(title_str + "\n" + file_name);
            TextView addressTV = findViewById(R.id.address);
            addressTV.setText(address_str);
        } else {
            // Creating: "data" is the tournament itself, so its id becomes tour_id and the header
            // shows its title and week range.
            tour_id = JsonCreator.getID(object);
            String tor_title = (String) JsonCreator.getFromJSONObj(object, "title");
            String address = (String) JsonCreator.getFromJSONObj(object, "address");
            JSONObject week = (JSONObject) JsonCreator.getFromJSONObj(object, "tor_week");
            // Both week bounds must be stored as longs; SimpleDateFormat formats a Number as epoch
            // milliseconds in the "MMM dd yyyy" pattern.
            long start_week = (long) JsonCreator.getFromJSONObj(week, "week_start");
            long end_week = (long) JsonCreator.getFromJSONObj(week, "week_end");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd yyyy");
            String dateString = simpleDateFormat.format(start_week) + " - " + simpleDateFormat.format(end_week);
            String addre = address + "\n" + dateString;
            TextView title = findViewById(R.id.title);
            title.setText(tor_title);
            ((TextView) findViewById(R.id.address)).setText(addre);
        }

        TextView page = findViewById(R.id.page);
        // current_selectedTab is a field initializer, so it already holds 1 here.
        page.setText("Page - " + current_selectedTab);

        // Read in both branches, so the data object must always carry "_id.$oid".
        JSONObject temp = (JSONObject) JsonCreator.getFromJSONObj(object, "_id");
        correct_bracket_id = (String) JsonCreator.getFromJSONObj(temp, "$oid");

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // The draw case of the listener touches no drawLayout state, so selecting it before
        // setAdapter creates drawLayout is harmless.
        navigation.setSelectedItemId(R.id.draw);
        setAdapter(bundle);

        // Hidden after setup so the timing tab can't be reached during creation.
        if (isForCreate) {
            navigation.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server for this bracket by the id in "data"; the reply comes back to
     * networkResultReceiver tagged with BRECKET_UPDATE.
     */
    public void loadData() {
        String mlab_id = JsonCreator.getID(JsonCreator.convertJSonObject(bundle.getString("data")));
        QueryMaker maker = new QueryMaker();
        String query = maker.get_bracket(mlab_id);
        MyReceiver receiver = new MyReceiver(new Handler(), this);
        Bundle bundle = new Bundle();
        bundle.putString("url", query);
        bundle.putInt("for", Constants.BRECKET_UPDATE);
        bundle.putInt("action", Constants.GET);
        bundle.putParcelable("receiver", receiver);
        // Class name plus current millis gives each request a distinct "snan" name.
        String name = DrawActivity.class.getName() + "_" + (new Date()).getTime();
        bundle.putString("snan", name);
        NetworkCall call = NetworkCall.getInstance(this);
        call.doNetworkAction(bundle);
        // Counts as a write for store(), so even a fetch arms the onStop notification.
        store();
    }

    /**
     * Resets both scroll axes; it relies on horizontal_v sitting directly inside a
     * HorizontalScrollView.
     */
    public void setScrollToTop() {
        ScrollView scrollView = findViewById(R.id.scroll);
        scrollView.scrollTo(0, 0);
        LinearLayout linearLayout = findViewById(R.id.horizontal_v);
        HorizontalScrollView horizontal_v = (HorizontalScrollView) linearLayout.getParent();
        horizontal_v.scrollTo(0, 0);
    }

    @Override
    public void onBackPressed() {
        // In create mode the first back press only asks for confirmation. "Yes" clears isForCreate
        // and re-enters onBackPressed, which then takes the else branch.
        if (isForCreate) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setCancelable(false);
            dialog.setTitle("Warning");
            dialog.setMessage("Are you sure you want to leave this page ?");
            dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    isForCreate = false;
                    onBackPressed();
                }
            });
            dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            // Create the AlertDialog object and show it
            AlertDialog alert = dialog.create();
            alert.show();
        } else {
            // Shows the interstitial before the activity is finished.
            ForInterstitialAds.showVedioAds(this);
            super.onBackPressed();
        }
    }

    /**
     * Bracket page whose matches populateData tabulates and that the "Page - n" label shows.
     */
    public int current_selectedTab = 1;

    public void setCurrent_selectedTab(int tab) {
        current_selectedTab = tab;
        // The tables are rebuilt only while the timing layout is visible; otherwise the switch to
        // the time tab rebuilds them.
        if (findViewById(R.id.add_timing_layout).getVisibility() == View.VISIBLE) {
            populateData(drawLayout.dataAdapter.getAll_data());
        }
        TextView page = findViewById(R.id.page);
        page.setText("Page - " + tab);
    }

    /**
     * Rebuilds the timing tables for current_selectedTab, one column per round. A null array
     * leaves the previous tables untouched.
     */
    private void populateData(JSONArray array_data) {
        if (array_data != null) {
            // Indexed by the holder's x, so round indexes must lie within 0 to 6.
            int[] coloumnIds = new int[]{
                    R.id.coloum_0,
                    R.id.coloum_1, R.id.coloum_2,
                    R.id.coloum_3, R.id.coloum_4,
                    R.id.coloum_5, R.id.coloum_6
            };

            LinearLayout linearLayout = findViewById(R.id.add_timing_layout);
            // Every column is emptied and hidden first, so only rounds that have a complete pair
            // reappear.
            for (int i = 0; i < coloumnIds.length; i++) {
                LinearLayout lLayout = linearLayout.findViewById(coloumnIds[i]);
                TableLayout tableLayout = ((TableLayout) lLayout.findViewById(R.id.table_layout));
                tableLayout.removeAllViews();
                lLayout.setVisibility(View.GONE);
            }

            JsonCreator creator = new JsonCreator(array_data);
            JSONArray headers = new JSONArray();
            headers.put("Players");
            headers.put("Court");
            headers.put("Timing");

            // Each entry on this page is paired with its opponent slot: an even y pairs with y + 1
            // and an odd y with y - 1. For example, tab 2, x 1, y 5 looks up tag "2_1_4".
            for (int i = 0; i < array_data.length(); i++) {
                JSONObject value1 = (JSONObject) creator.getArrayValue(i);

                int tab = (int) JsonCreator.getFromJSONObj(value1, "tab");
                if (current_selectedTab == tab) {
                    JSONObject holder = (JSONObject) JsonCreator.getFromJSONObj(value1, "holder");
                    int x = (int) JsonCreator.getFromJSONObj(holder, "x");
                    int y = (int) JsonCreator.getFromJSONObj(holder, "y");

                    int newY = y;
                    if (isEvenNo(y))
                        newY = newY + 1;
                    else
                        newY = newY - 1;

                    String newTag = tab + "_" + x + "_" + newY;

                    JSONObject value2 = drawLayout.dataAdapter.findTagFromArray(newTag);

                    // A match row is made only when both slots of the pair exist in the data.
                    if (value2 != null) {
                        String oldXY_Value = x + "_" + y;
                        String newXY_Value = x + "_" + newY;

                        LinearLayout currentColumn = linearLayout.findViewById(coloumnIds[x]);
                        TableLayout tableLayout = ((TableLayout) currentColumn.findViewById(R.id.table_layout));
                        // The first pair found in a column sets its title, its header row and the
                        // save button.
                        if (tableLayout.getChildCount() == 0) {
                            currentColumn.setVisibility(View.VISIBLE);
                            String round;
                            // Extra-tab round names count down. With 8 players the loop halves 8
                            // to 4 to 2 to 1, leaving pos 4, so positon is {4,3,2,1} and column x
                            // gets positon[x] = 4 - x.
                            if (drawLayout.isExtraTab) {
                                int count = drawLayout.getExtra_tab_players_count();
                                int pos = 1;
                                while (1 < count) {
                                    count = count / 2;
                                    pos++;
                                }
                                int[] positon = new int[pos];
                                for (int j = 0; j < pos; j++) {
                                    positon[j] = pos - j;
                                }
                                round = drawLayout.tab.getRoundsforExtraTab(positon[x]);
                            } else {
                                round = drawLayout.tab.getRounds(x);
                            }
                            TextView titleTV = currentColumn.findViewById(R.id.title);
                            titleTV.setText(round);
                            tableLayout.setStretchAllColumns(true);
                            tableLayout.addView(createHeaderRow(headers));
                            ImageView save = currentColumn.findViewById(R.id.more_options);
                            save.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Without storage permission the click only requests it; the
                                    // user has to tap again after granting.
                                    int permission = ActivityCompat.checkSelfPermission(DrawActivity.this,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    if (permission != PackageManager.PERMISSION_GRANTED) {
                                        requestPermission();
                                    } else {
                                        // The hidden title_extra is filled with title, file name
                                        // and address so that it appears in the captured image,
                                        // and it is hidden again whichever button is pressed.
                                        final ViewGroup parent = (ViewGroup) v.getParent();
                                        final TextView title = parent.findViewById(R.id.title_extra);
                                        String data = bundle.getString("data");
                                        JSONObject info = ((JSONObject) JsonCreator.getFromJSONObj(JsonCreator.convertJSonObject(data), "info"));
                                        // This also reassigns match_type from the stored info.
                                        match_type = (int) JsonCreator.getFromJSONObj(info, "sod");
                                        String file_name = (String) JsonCreator.getFromJSONObj(info, "file_name");
                                        String title_str = (String) JsonCreator.getFromJSONObj(info, "title");
                                        String address_str = (String) JsonCreator.getFromJSONObj(info, "address");
                                        title.setText(title_str + "\n" + file_name + "\n" + address_str);
                                        title.setVisibility(View.VISIBLE);

                                        AlertDialog.Builder dialog = new AlertDialog.Builder(DrawActivity.this);
                                        dialog.setCancelable(false);
                                        dialog.setMessage("Are you want to save this page ?");
                                        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Captures the parent of the button's parent, so the
                                                // round's title and table appear in the image.
                                                ViewGroup parent1 = (ViewGroup) parent.getParent();
                                                SaveIamge(loadBitmapFromViewGroup(parent1));
                                                dialog.dismiss();
                                                title.setVisibility(View.GONE);
                                            }
                                        });
                                        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                title.setVisibility(View.GONE);
                                            }
                                        });

                                        // Create the AlertDialog object and show it
                                        AlertDialog alert = dialog.create();
                                        alert.show();
                                    }
                                }
                            });
                            save.setVisibility(View.VISIBLE);
                        }

                        // A row's tag always puts the even slot first, as in "1_4_1_5" for x 1
                        // with y 4 and 5. Both slots of a pair therefore find the same row and the
                        // match is added once.
                        TableRow row = null;
                        if (isEvenNo(y)) {
                            row = tableLayout.findViewWithTag(oldXY_Value + "_" + newXY_Value);
                        } else {
                            row = tableLayout.findViewWithTag(newXY_Value + "_" + oldXY_Value);
                        }

                        if (row == null) {
                            if (isEvenNo(y)) {
                                // The even slot's entry is always passed first, so it becomes "d1"
                                // and its court, time and date fill the row.
                                row = createRow(value1, value2, headers);
                                row.setTag(oldXY_Value + "_" + newXY_Value);
                            } else {
                                row = createRow(value2, value1, headers);
                                row.setTag(newXY_Value + "_" + oldXY_Value);
                            }

                            if (row != null) {
                                tableLayout.addView(row);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the Players, Court and Timing header with one centered white cell per name on a red
     * row.
     */
    private TableRow createHeaderRow(JSONArray columns) {
        TableRow tableRow = new TableRow(this);
        tableRow.setBackgroundColor(Color.RED);

        for (int i = 0; i < columns.length(); i++) {
            String column_name = (String) JsonCreator.getFromArray(columns, i);
            MyTextView column = new MyTextView(this);
            column.setPadding(0, 0, 30, 0);
            column.setText(column_name);
            column.setTextSize(20);
            column.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_shape_header));
            column.setTextColor(Color.WHITE);
            column.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            TableRow.LayoutParams tlparams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.MATCH_PARENT
            );
            column.setLayoutParams(tlparams);
            tableRow.addView(column);
        }
        return tableRow;
    }

    /**
     * Builds one match row. Player names come from each entry's details "n", and an empty string
     * is used when "n" is null or absent.
     */
    private TableRow createRow(JSONObject columns, JSONObject columns2, JSONArray headers) {

        JsonCreator creator = new JsonCreator(headers);

        JSONObject details;
        details = (JSONObject) JsonCreator.getFromJSONObj(columns, "details");
        String player_1 = "";
        if (!details.isNull("n"))
            player_1 = (String) JsonCreator.getFromJSONObj(details, "n");
        details = (JSONObject) JsonCreator.getFromJSONObj(columns2, "details");
        String player_2 = "";
        if (!details.isNull("n"))
            player_2 = (String) JsonCreator.getFromJSONObj(details, "n");

        // Both entries travel together as "d1"/"d2" on every cell, so clicking any cell opens the
        // editor for the whole match.
        JSONObject consolidatedObject = new JSONObject();
        JsonCreator.putJsonObject(consolidatedObject, "d1", columns);
        JsonCreator.putJsonObject(consolidatedObject, "d2", columns2);

        // Court, time and date are read only from the first entry.
        String court = (String) JsonCreator.getFromJSONObj(columns, "court");
        String time = (String) JsonCreator.getFromJSONObj(columns, "time");
        String date = (String) JsonCreator.getFromJSONObj(columns, "date");

        View component = null;
        TableRow tableRow = new TableRow(this);
        tableRow.setBackgroundColor(Color.LTGRAY);
        LayoutInflater inflater = LayoutInflater.from(getBaseContext());
        // The three headers map to the players, court and timing cells by index.
        for (int i = 0; i < headers.length(); i++) {
            if (i == 0) {
                @SuppressLint("InflateParams")
                View view1 = inflater.inflate(R.layout.custm_mytext_view, null, false);
                MyTextView column = view1.findViewById(R.id.my_text_view);
                column.setText(player_1 + "\nvs\n" + player_2);
                column.setObject(consolidatedObject);
                component = column;
            }
            if (i == 1) {
                @SuppressLint("InflateParams") View view1 = inflater.inflate(R.layout.custm_mytext_view, null, false);
                MyTextView column = view1.findViewById(R.id.my_text_view);
                column.setText(court);
                column.setObject(consolidatedObject);
                component = column;
            }
            if (i == 2) {
                @SuppressLint("InflateParams") View view1 = inflater.inflate(R.layout.custm_mytext_view, null, false);
                MyTextView column = view1.findViewById(R.id.my_text_view);
                // Date and time appear on separate lines, either one appears alone, and with
                // neither the cell is empty.
                String concat = "";
                if (date != null && time != null)
                    concat = date + "\n" + time;
                else if (date != null)
                    concat = date;
                else if (time != null)
                    concat = time;
                column.setText(concat);
                column.setObject(consolidatedObject);
                component = column;
            }
            // Only organizers can edit. A match whose d1 details hold a non-empty "sc" array is
            // refused with a toast.
            component.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isOrganizer) {
                        MyTextView textView = (MyTextView) v;
                        JSONObject bothObj = textView.getObject();
                        JSONObject obj = (JSONObject) JsonCreator.getFromJSONObj(bothObj, "d1");
                        if (obj != null) {
                            JSONArray array = (JSONArray) JsonCreator.getFromJSONObj((JSONObject) JsonCreator.getFromJSONObj(obj, "details"), "sc");
                            if (array != null && array.length() != 0) {
                                Constants.showToast(DrawActivity.this, "Cannot Edit this");
                                return;
                            }
                        }
                        JSONArray headers = new JSONArray();
                        headers.put("Count");
                        headers.put("Timing");

                        // TimeTableEditor returns its result through this MyReceiver as
                        // TIME_EDITOR, which networkResultReceiver applies.
                        Bundle bundle = new Bundle();
                        MyReceiver receiver = new MyReceiver(new Handler(), DrawActivity.this);
                        bundle.putParcelable("receiver", receiver);
                        bundle.putString("headers", headers.toString());
                        bundle.putString("data", bothObj.toString());
                        bundle.putString("AL", alternate_date);

                        TimeTableEditor dialog = new TimeTableEditor();
                        dialog.setArguments(bundle);
                        dialog.show(getSupportFragmentManager(), "Chooser");
                    }
                }
            });
            // Lollipop and later use the activity's getDrawable; older versions go through
            // ContextCompat, and setBackgroundDrawable is used below Jelly Bean.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                component.setBackground(getDrawable(R.drawable.cell_shape));
            } else {
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.cell_shape);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    component.setBackground(drawable);
                } else {
                    //noinspection deprecation
                    component.setBackgroundDrawable(drawable);
                }
            }
            TableRow.LayoutParams tlparams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.MATCH_PARENT
            );
            component.setLayoutParams(tlparams);
            tableRow.addView(component);
        }
        return tableRow;
    }

    /**
     * Creates the bracket view from the same extras and reacts to each reported match change by
     * saving both slots and moving the winner forward.
     */
    private void setAdapter(Bundle bundle) {
        drawLayout = new DrawLayout(this, bundle, findViewById(R.id.toogle_panel), findViewById(R.id.rounds));
        drawLayout.setOnDataChangedListener(new OnDataChangeListener() {
            @Override
            public void onDataChanged(Bundle b) {
                // "d1" and "d2" are the two slot entries of the changed match, as JSON strings;
                // both are sent with $set before the winner is worked out.
                String data1 = b.getString("d1");
                String data2 = b.getString("d2");

                JSONObject winner = null;
                updateData(JsonCreator.convertJSonObject(data1));
                updateData(JsonCreator.convertJSonObject(data2));

                // The winner is whichever slot has details "w" equal to "y", with d1 checked
                // first. If neither has it, nothing advances.
                JSONObject dataObj1 = JsonCreator.convertJSonObject(data1);
                if (!dataObj1.isNull("details")) {
                    JSONObject details1 = (JSONObject) JsonCreator.getFromJSONObj(dataObj1, "details");
                    if (!details1.isNull("w")) {
                        String winner_status = (String) JsonCreator.getFromJSONObj(details1, "w");
                        if (winner_status.equals("y"))
                            winner = dataObj1;
                    }
                }

                if (winner == null) {
                    JSONObject dataObj2 = JsonCreator.convertJSonObject(data2);
                    if (!dataObj2.isNull("details")) {
                        JSONObject details2 = (JSONObject) JsonCreator.getFromJSONObj(dataObj2, "details");
                        if (!details2.isNull("w")) {
                            String winner_status = (String) JsonCreator.getFromJSONObj(details2, "w");
                            if (winner_status.equals("y"))
                                winner = dataObj2;
                        }
                    }
                }
                if (winner != null) {
                    int tab = (int) JsonCreator.getFromJSONObj(winner, "tab");
                    JSONObject object = (JSONObject) JsonCreator.getFromJSONObj(winner, "holder");
                    int x = (int) JsonCreator.getFromJSONObj(object, "x");
                    // The winner moves one round right and its y is halved after rounding odd
                    // down. For example, y 5 becomes 4 and then 2, and y 4 also becomes 2, so both
                    // slots of a pair feed the same next slot.
                    x += 1;
                    int y = (int) JsonCreator.getFromJSONObj(object, "y");
                    if (!isEvenNo(y))
                        y = y - 1;
                    y = y / 2;

                    JSONObject winnerDetails = (JSONObject) JsonCreator.getFromJSONObj(winner, "details");
                    String player_name = (String) JsonCreator.getFromJSONObj(winnerDetails, "n");
                    String seeding = null;
                    if (!winnerDetails.isNull("s"))
                        seeding = (String) JsonCreator.getFromJSONObj(winnerDetails, "s");
                    String player_name2 = null;
                    if (match_type == Constants.DOUBLES) {
                        player_name2 = (String) JsonCreator.getFromJSONObj(winnerDetails, "n2");
                    }

                    // A fresh entry is built for the next slot with holder, tab, tag "tab_x_y" and
                    // details copied from the winner; "m" is set to 3.
                    JSONObject row = new JSONObject();
                    JSONObject holder = new JSONObject();
                    JsonCreator json_holder = new JsonCreator(holder);
                    json_holder.putObjectValue("x", x);
                    json_holder.putObjectValue("y", y);
                    JsonCreator.putJsonObject(row, "holder", holder);
                    JsonCreator.putJsonObject(row, "tab", tab);
                    JsonCreator.putJsonObject(row, "tag", tab + "_" + x + "_" + y);

                    JSONObject details = new JSONObject();
                    JsonCreator json_details = new JsonCreator(details);
                    json_details.putObjectValue("n", player_name);
                    json_details.putObjectValue("s", seeding);
                    if (match_type == Constants.DOUBLES)
                        json_details.putObjectValue("n2", player_name2);
                    json_details.putObjectValue("m", 3);
                    JsonCreator.putJsonObject(row, "details", details);

                    // If the target view already shows a non-empty name, the entry exists and is
                    // updated; otherwise it is inserted and pushed. The view cast follows
                    // match_type, so getView must return the matching type.
                    boolean newInsert = true;
                    if (match_type == Constants.DOUBLES) {
                        DoublesPlayerView doublesPlayerView = (DoublesPlayerView) drawLayout.getView(x, y);
                        JSONObject jsonObject = doublesPlayerView.getData();
                        if (jsonObject != null) {
                            Object temp = JsonCreator.getFromJSONObj(jsonObject, "details");
                            if (temp != null) {
                                JSONObject details1 = (JSONObject) temp;
                                String name = (String) JsonCreator.getFromJSONObj(details1, "n");
                                if (name != null && !name.isEmpty()) {
                                    newInsert = false;
                                }
                            }
                        }
                    } else {
                        PlayerView playerView = (PlayerView) drawLayout.getView(x, y);
                        JSONObject jsonObject = playerView.getData();
                        if (jsonObject != null) {
                            Object temp = JsonCreator.getFromJSONObj(jsonObject, "details");
                            if (temp != null) {
                                JSONObject details1 = (JSONObject) temp;
                                String name = (String) JsonCreator.getFromJSONObj(details1, "n");
                                if (name != null && !name.isEmpty()) {
                                    newInsert = false;
                                }
                            }
                        }
                    }
                    // The view is updated first, then the local data array, and the server last.
                    drawLayout.setData(row);
                    if (newInsert) drawLayout.dataAdapter.insertNewData(row);
                    else drawLayout.dataAdapter.updateDataOnArray(row);

                    // A slot listed in which_needs_send_to_extra_tab (checked as a substring of
                    // its toString) is also copied to the last tab at x 0, y = old tab - 1. For
                    // example, a winner on tab 3 lands in y 2 of the extra tab.
                    String newrowsXY = x + "_" + y;
                    String extraTabTags = drawLayout.which_needs_send_to_extra_tab.toString();
                    if (extraTabTags.contains(newrowsXY)) {
                        int oldtab = (int) JsonCreator.getFromJSONObj(row, "tab");
                        JSONObject newObj = JsonCreator.convertJSonObject(row.toString());
                        JsonCreator.putJsonObject(newObj, "tab", drawLayout.total_tab_counts);
                        JsonCreator.putJsonObject(newObj, "tag", drawLayout.total_tab_counts + "_" + 0 + "_" + (oldtab - 1));
                        JSONObject newholder = (JSONObject) JsonCreator.getFromJSONObj(newObj, "holder");
                        JsonCreator.putJsonObject(newholder, "x", 0);
                        JsonCreator.putJsonObject(newholder, "y", (oldtab - 1));

                        String newTag = (String) JsonCreator.getFromJSONObj(newObj, "tag");
                        JSONObject object1 = drawLayout.dataAdapter.findTagFromArray(newTag);
                        // If the extra-tab tag already exists it is overwritten with $set;
                        // otherwise it is pushed.
                        if (object1 != null) {
                            updateData(newObj);
                            drawLayout.dataAdapter.updateDataOnArray(newObj);
                        } else {
                            newInsert(newObj);
                            drawLayout.dataAdapter.insertNewData(newObj);
                        }
                    }

                    // For a match in the first column of the extra tab, each slot's details are
                    // copied back to the entry tagged "(y+1)_6_0". For example, y 2 updates tag
                    // "3_6_0".
                    if (drawLayout.isExtraTab) {
                        JSONObject holder_1 = (JSONObject) JsonCreator.getFromJSONObj(JsonCreator.convertJSonObject(data1), "holder");
                        JSONObject holder_2 = (JSONObject) JsonCreator.getFromJSONObj(JsonCreator.convertJSonObject(data2), "holder");
                        int x_1 = (int) JsonCreator.getFromJSONObj(holder_1, "x");
                        if (x_1 == 0) {
                            int y_1 = (int) JsonCreator.getFromJSONObj(holder_1, "y");
                            int y_2 = (int) JsonCreator.getFromJSONObj(holder_2, "y");

                            String tag_1 = (y_1 + 1) + "_6_0";
                            String tag_2 = (y_2 + 1) + "_6_0";

                            JSONObject oldObj_1 = drawLayout.dataAdapter.findTagFromArray(tag_1);
                            JSONObject oldObj_2 = drawLayout.dataAdapter.findTagFromArray(tag_2);
                            JSONObject details_1 = (JSONObject) JsonCreator.getFromJSONObj(JsonCreator.convertJSonObject(data1), "details");
                            JSONObject details_2 = (JSONObject) JsonCreator.getFromJSONObj(JsonCreator.convertJSonObject(data2), "details");

                            JsonCreator.putJsonObject(oldObj_1, "details", details_1);
                            JsonCreator.putJsonObject(oldObj_2, "details", details_2);

                            drawLayout.dataAdapter.updateDataOnArray(oldObj_1);
                            drawLayout.dataAdapter.updateDataOnArray(oldObj_2);

                            updateData(oldObj_1);
                            updateData(oldObj_2);
                        }
                    }

                    // Saves the advanced winner to the server, using a push for a new slot and a
                    // $set otherwise.
                    if (newInsert) {
                        newInsert(row);
                    } else {
                        updateData(row);
                    }
                }
            }
        });
        hView.addView(drawLayout);
    }

    /**
     * Writes since the last full local save.
     */
    int stor_count = 0;

    /**
     * Arms the onStop notification and saves locally on every sixteenth call: calls 1 to 15 only
     * count, and call 16 runs updateDb and resets the count to 0.
     */
    private void store() {
        if (!canPostNotification)
            canPostNotification = true;
        stor_count++;
        if (stor_count > 15) {
            updateDb();
            stor_count = 0;
        }
    }

    /**
     * Posts a notification on the tag named by the bracket's id, with payload action "bracket" and
     * b_id, titled with info's file_name.
     */
    private void postNotification() {
        SendNotification sendNotification = new SendNotification(getBaseContext());
        JSONObject dataObject = JsonCreator.convertJSonObject(bundle.getString("data"));
        String id = JsonCreator.getID(dataObject);
        JSONObject jsonObject = new JSONObject();
        JsonCreator.putJsonObject(jsonObject, "action", "bracket");
        JsonCreator.putJsonObject(jsonObject, "b_id", id);
        String name = (String) JsonCreator.getFromJSONObj((JSONObject) JsonCreator.getFromJSONObj(dataObject, "info"), "file_name");
        sendNotification.postNotificationOnTag(id, jsonObject, name);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only runs after some store() call in this session.
        if (canPostNotification) {
            postNotification();
            updateDb();
        }
    }

    /**
     * Replaces "details" in the original data with the current adapter array and writes it into
     * the "result" column of the row whose bracket_id matches.
     */
    private void updateDb() {
        JSONArray ar = drawLayout.dataAdapter.getAll_data();
        JSONObject temp = JsonCreator.convertJSonObject(bundle.getString("data"));
        JsonCreator.putJsonObject(temp, "details", ar);
        String where = "bracket_id=?";
        String[] whereArgs = new String[]{bracket_id};
        ContentValues content_values = new ContentValues();
        content_values.put("result", temp.toString());
        getContentResolver().update(BracketContents.Entries.CONTENT_URI, content_values, where, whereArgs);
    }

    /**
     * Appends one entry through {"$push":{"details":{"$each":[entry]}}}. A JSONException is only
     * logged and leaves the body partly built.
     */
    private void newInsert(JSONObject update) {
        JSONObject main = new JSONObject();
        try {
            JSONObject temp = new JSONObject();
            JSONArray array = new JSONArray();
            array.put(update);
            JSONObject my_obj = new JSONObject().put("$each", array);
            temp.put("details", my_obj);
            main.put("$push", temp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String tag = (String) JsonCreator.getFromJSONObj(update, "tag");

        QueryMaker maker = new QueryMaker();
        // The URL comes from negative_edit_bracket for this tag, while $set and $pull use
        // edit_bracket.
        String query = maker.negative_edit_bracket(correct_bracket_id, tag);

        Bundle bundle = new Bundle();
        bundle.putString("url", query);
        bundle.putString("body", main.toString());
        bundle.putInt("action", Constants.PUT);
        bundle.putBoolean("need_to_store", true);
        NetworkCall call = NetworkCall.getInstance(this);
        call.doNetworkAction(bundle);
        store();
    }

    /**
     * Replaces one details element through the positional "details.$" path, so the URL's query
     * must select exactly that element. The entry's JSON text is spliced straight into the body.
     */
    public void updateData(JSONObject update) {
        String tag = (String) JsonCreator.getFromJSONObj(update, "tag");
        String js = "{\"$set\":{\"details.$\":" + update + "}}";
        JSONObject main = JsonCreator.convertJSonObject(js);

        QueryMaker maker = new QueryMaker();
        String query = maker.edit_bracket(correct_bracket_id, tag);

        Bundle bundle = new Bundle();
        bundle.putString("url", query);
        bundle.putString("body", main.toString());
        bundle.putInt("action", Constants.PUT);
        bundle.putBoolean("need_to_store", true);
        NetworkCall call = NetworkCall.getInstance(this);
        call.doNetworkAction(bundle);
        store();
    }

    /**
     * Removes every details element whose "tag" equals this entry's tag; the tag is inserted into
     * the JSON text as-is.
     */
    public void deleteData(JSONObject update) {
        String tag = (String) JsonCreator.getFromJSONObj(update, "tag");
        String js = "{\"$pull\":{\"details\":{\"tag\":\"" + tag + "\"}}}";
        JSONObject main = JsonCreator.convertJSonObject(js);

        QueryMaker maker = new QueryMaker();
        String query = maker.edit_bracket(correct_bracket_id, tag);

        Bundle bundle = new Bundle();
        bundle.putString("url", query);
        bundle.putString("body", main.toString());
        bundle.putInt("action", Constants.PUT);
        bundle.putBoolean("need_to_store", true);
        NetworkCall call = NetworkCall.getInstance(this);
        call.doNetworkAction(bundle);
        store();
    }

    /**
     * The draw item shows the bracket, and the time item hides it and rebuilds the tables from the
     * current data. Returning true lets the item show as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            boolean return_it = false;
            switch (item.getItemId()) {
                case R.id.draw:
                    findViewById(R.id.add_timing_layout).setVisibility(View.GONE);
                    findViewById(R.id.main_horizontal_container).setVisibility(View.VISIBLE);
                    return_it = true;
                    break;
                case R.id.time:
                    JSONArray array = drawLayout.dataAdapter.getAll_data();

                    findViewById(R.id.main_horizontal_container).setVisibility(View.GONE);
                    LinearLayout linearLayout = findViewById(R.id.add_timing_layout);
                    linearLayout.setVisibility(View.VISIBLE);
                    populateData(array);
                    return_it = true;
                    break;
            }
            return return_it;
        }
    };

    /**
     * True while the organizer is editing the bracket; it switches the menu to a single DONE item.
     */
    public boolean editmode = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first because invalidateOptionsMenu rebuilds the menu when edit mode changes.
        menu.clear();
        if (!editmode) {
            if (isForCreate) {
                getMenuInflater().inflate(R.menu.create, menu);
            } else {
                getMenuInflater().inflate(R.menu.draw, menu);
                // Non-organizers lose the delete and edit items.
                if (!isOrganizer) {
                    MenuItem delete = menu.findItem(R.id.delete);
                    delete.setVisible(false);
                    MenuItem edit = menu.findItem(R.id.edit);
                    edit.setVisible(false);
                }

                String where = "bracket_id=?";
                String[] args = new String[]{bracket_id};
                ContentResolver resolver = getContentResolver();
                Cursor cursor = resolver.query(BracketContents.Entries.CONTENT_URI,
                        null, where, args, null);
                // Only the first matching local row is read; a "fav" of "1" shows the item as
                // already followed.
                if (cursor.moveToNext()) {
                    if (cursor.getString(cursor.getColumnIndex("fav")).equals("1")) {
                        MenuItem foll = menu.findItem(R.id.follow);
                        foll.setTitle(getString(R.string.following));
                    }
                }
                cursor.close();
            }
        } else {
            getMenuInflater().inflate(R.menu.create, menu);
            MenuItem done = menu.findItem(R.id.create);
            done.setTitle("DONE");
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Edit mode is entered only for the organizer, and the menu is rebuilt to show DONE.
        if (id == R.id.edit) {
            if (isOrganizer) {
                editmode = true;
                invalidateOptionsMenu();
                drawLayout.setEditMode(true);
            }
        } else if (id == R.id.delete) {
            if (isOrganizer)
                delete();
        } else if (id == R.id.follow) {
            // The current title decides the direction: "following" unfollows and anything else
            // follows.
            String value = (String) item.getTitle();
            if (value.equals(getString(R.string.following))) {
                if (bracket_id != null)
                    Constants.followBracket(this, bracket_id, false, null);
                item.setTitle(getString(R.string.follow));
                unfollow();
            } else {
                item.setTitle(getString(R.string.following));
                pinIt();
            }
        } else if (id == R.id.save) {
            // Captures the whole bracket container as an image.
            SaveIamge(loadBitmapFromViewGroup(hView));
        } else if (id == R.id.create) {
            // The create item is DONE while editing, which leaves edit mode; otherwise it asks for
            // a file name to create the draw.
            if (editmode) {
                editmode = false;
                drawLayout.setEditMode(false);
                invalidateOptionsMenu();
            } else {
                drawLayout.dataAdapter.enterFileName();
            }
        } else if (id == R.id.theme) {
            changeTheme();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Flips the stored theme flag and applies it to each child of drawLayout. Any child that isn't
     * a PlayerView is cast to DoublesPlayerView, so children must be one of those two types.
     */
    private void changeTheme() {
        Info info = new Info(this);
        boolean darkTheme = info.getTheme();
        if (!darkTheme)
            darkTheme = true;
        else
            darkTheme = false;
        int count = drawLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = drawLayout.getChildAt(i);
            if (view instanceof PlayerView) {
                PlayerView playerView = (PlayerView) view;
                playerView.darkTheme = darkTheme;
                playerView.setTheme();
            } else {
                DoublesPlayerView doublesPlayerView = (DoublesPlayerView) view;
                doublesPlayerView.darkTheme = darkTheme;
                doublesPlayerView.setTheme();
            }
        }
        info.setTheme(darkTheme);
    }

    /**
     * Removes the OneSignal tag keyed by the bracket's id.
     */
    private void unfollow() {
        JSONObject temp_obj = JsonCreator.convertJSonObject(bundle.getString("data"));
        String temp = JsonCreator.getID(temp_obj);
        OneSignal.deleteTag(temp);
    }

    /**
     * Tags the device with the bracket id set to "b" and stores a local row marked fav through
     * Constants.followBracket. info must hold "last_day" as a long.
     */
    private void pinIt() {
        OneSignal.sendTag(JsonCreator.getID(JsonCreator.convertJSonObject(bundle.getString("data"))), "b");
        JSONObject temp_obj = JsonCreator.convertJSonObject(bundle.getString("data"));
        String temp = JsonCreator.getID(temp_obj);
        OneSignal.sendTag(temp, "b");

        JSONObject info = (JSONObject) JsonCreator.getFromJSONObj(temp_obj, "info");
        long last_day = (long) JsonCreator.getFromJSONObj(info, "last_day");

        ContentValues content_values = new ContentValues();
        content_values.put("name", bundle.getString("name"));
        content_values.put("parent_id", tour_id);
        content_values.put("bracket_id", bracket_id);
        content_values.put("result", bundle.getString("data"));
        content_values.put("m_lab_id", temp);
        content_values.put("lastStored", Calendar.getInstance().getTimeInMillis());
        content_values.put("last_day", last_day);
        content_values.put("fav", true);
        Constants.followBracket(this, bracket_id, true, content_values);
    }

    /**
     * Runs four steps in order: clear details, info and b_id on the server, pull the bracket from
     * the tournament, delete the local row, and tell the caller's receiver. The activity closes
     * only when the first request reports SUCCESS.
     */
    private void delete() {
        QueryMaker queryMaker = new QueryMaker();
        String query = queryMaker.delete_draw(correct_bracket_id);
        String js = "{\"$set\":{\"details\":{},\"info\":{},\"b_id\":{}}}";

        Bundle bundle = new Bundle();
        bundle.putString("url", query);
        bundle.putString("body", js);
        bundle.putInt("action", Constants.PUT);
        bundle.putInt("for", Constants.DELETE);
        bundle.putParcelable("receiver", new MyReceiver(new Handler(), this));
        bundle.putBoolean("net_update", true);
        bundle.putBoolean("need_to_store", true);

        NetworkCall call = NetworkCall.getInstance(this);
        call.doNetworkAction(bundle);
        store();

        js = "{\"$pull\":{\"bracket\":{\"b_id\":\"" + bracket_id + "\"}}}";
        query = queryMaker.editTournament(tour_id);
        Bundle bundle1 = new Bundle();
        bundle1.putString("url", query);
        bundle1.putString("body", js);
        bundle1.putInt("action", Constants.PUT);
        bundle1.putBoolean("need_to_store", true);
        call = NetworkCall.getInstance(this);
        call.doNetworkAction(bundle1);

        ContentResolver resolver = getContentResolver();
        String selection = "bracket_id=?";
        String[] args = new String[]{bracket_id};
        resolver.delete(BracketContents.Entries.CONTENT_URI, selection, args);

        if (receiver != null) {
            Bundle bundle2 = new Bundle();
            bundle2.putString("b_id", bracket_id);
            receiver.send(Constants.DELETE, bundle2);
        }
    }

    private Bitmap loadBitmapFromViewGroup(ViewGroup v) {
        // Uses the view's measured size; Bitmap.createBitmap rejects a zero width or height.
        // RGB_565 keeps no alpha.
        Bitmap bitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.RGB_565);
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            v.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Writes a JPEG at quality 90 to image_<millis>.jpg under the external app_name/images folder,
     * then registers it with the media scanner. Without permission it only requests it and saves
     * nothing.
     */
    private void SaveIamge(Bitmap finalBitmap) {
        int permission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        } else {
            String root = Environment.getExternalStorageDirectory().toString();
            String app_name = getResources().getString(R.string.app_name);
            File myDir = new File(root + "/" + app_name + "/images/");
            //noinspection ResultOfMethodCallIgnored
            myDir.mkdirs();

            long n = System.currentTimeMillis();
            String fname = "image_" + n + ".jpg";
            File file = new File(myDir, fname);
            if (file.exists()) //noinspection ResultOfMethodCallIgnored
                file.delete();
            try (FileOutputStream out = new FileOutputStream(file)) {
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

                out.flush();
                out.close();
                Constants.showToast(this, "Saved");
                // Register the image with the media scanner
                MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()},
                        new String[]{"image/jpeg"}, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false only when it has issued the WRITE_EXTERNAL_STORAGE request with request code
     * 1; callers ignore the result.
     */
    private boolean requestPermission() {
        boolean return_value = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {
                return_value = true;
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
                return_value = false;
            }
        }
        return return_value;
    }

    private boolean isEvenNo(int x) {
        // Negative odd numbers give -1 here, so they are still treated as odd.
        return (x % 2) == 0;
    }

    @Override
    public void networkResultReceiver(int result, Bundle bundle) {
        // Any incoming result first closes the progress dialog.
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
        // The editor returns the edited entry. It is saved with $set, shown in the view, merged
        // into the adapter, and its date is kept for the next edit before the tables are redrawn.
        if (result == Constants.TIME_EDITOR) {
            String data = bundle.getString("data");
            JSONObject obj = JsonCreator.convertJSonObject(data);
            updateData(obj);
            drawLayout.setData(obj);
            drawLayout.dataAdapter.insertTime(obj);
            alternate_date = (String) JsonCreator.getFromJSONObj(obj, "date");
            populateData(drawLayout.dataAdapter.getAll_data());
        } else if (result == Constants.SUCCESS) {
            int For = bundle.getInt("for");
            // A successful delete closes the activity.
            if (For == Constants.DELETE) {
                finish();
                Constants.showToast(this, "Deleted Successfully");
            }
        } else if (result == Constants.UPDATE_FROM_NETWORK) {
            // Shows a transparent spinner that can't be cancelled by the user.
            alertDialog = new AlertDialog.Builder(this)
                    .setView(R.layout.round_bar).show();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.setCancelable(false);
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    NetworkInstance.getInstance().removeforthisClass(SimpleRecyclerViewAdapter.class.getName());
                }
            });
        } else if (result == Constants.FAILED) {
            int For = bundle.getInt("for");
            // Only delete failures are reported; the message depends on which exception name
            // appears in the "result" text.
            if (For == Constants.DELETE) {
                String error = bundle.getString("result");
                if (error.contains("UnknownHostException"))
                    Constants.showToast(this, getString(R.string.UnknownHostException));
                else if (error.contains("SocketTimeoutException"))
                    Constants.showToast(this, getString(R.string.SocketTimeoutException));
                else
                    Constants.showToast(this, "Unable to Delete, Please try Again Later");
            }
        }
    }


    /**
     * Required by Communicator; nothing here switches fragments.
     */
    @Override
    public void changeFragment(Fragment fragment, Fragment c) {

    }
}
