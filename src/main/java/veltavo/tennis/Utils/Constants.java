/*
 * Static helpers for the tennis app, in five groups. String keys and int codes serve as JSON field
 * names, bundle extras and request or callback codes. Formatters turn values, JSON arrays and a
 * whole tournament object into display or share text. A great-circle distance routine and small UI
 * helpers cover toasts, dialogs, keyboard, visibility and share intents. Content-provider writers
 * cache tournaments and brackets keyed by m_lab_id. storeTournamentInfo is the main data path: it
 * updates or inserts each fetched tournament and reports the newest lastModified, while the one
 * static toast field makes each new toast replace the last.
 */
package veltavo.tennis.Utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import veltavo.tennis.ContentProvider.BracketContents;
import veltavo.tennis.ContentProvider.CacheContents;
import veltavo.tennis.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class Constants {

    public static final long SINGLE_DAY_DIFFERENCE = 2678400000L;

    /**
     * SINGLES, DOUBLES, PERSONALISED_OTHER and NEAR_LOCATIONS are not final, so any code can
     * reassign them; SINGLES and DOUBLES share the values 1 and 2 with GET and POST, so a reader
     * must know which group a code belongs to.
     */
    public static int SINGLES = 1;
    public static int DOUBLES = 2;

    public static final String URL = "url";
    public static final String VALUE = "value";
    /**
     * These three tags are the same literals the switch in convertToFormat matches, so changing
     * one here without changing it there makes that type format as the empty string.
     */
    public static final String HEADER_TYPE_STRING = "str";
    public static final String HEADER_TYPE_INT = "int";
    public static final String HEADER_TYPE_DATE = "date";
    public static final String ADS_ID_TEST= "YOUR_ADMOB_TEST_AD_UNIT_ID";
    public static final String ADS_ID_INTERSTIAL_NON_VEDIO = "YOUR_ADMOB_INTERSTITIAL_NON_VIDEO_AD_UNIT_ID";

    public static final String ADS_ID_INTERSTIAL = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    public static final int REFRESH = 30*60;
    public static final String ORGANIZERS = "organizers";
    public static final String LAST_MODIFIES = "lastModified";
    public static final String FILE_ARRAY = "files";
    public static final String LAST_UPDATED_TIME = "last_u_t";
    public static final String REGISTRATION_DATA = "regis_data";
    public static final String BASE_URL = "https://api.mongolab.com/api/1/databases/tennis/collections/";
    public static final String DRIVE_PATH = "https://drive.google.com/open?id=";
    /**
     * Method codes run 1 to 5 and overlap other int groups here, such as SINGLES and DOUBLES, so a
     * switch must only ever receive codes from one group.
     */
    public static final int GET = 1;
    public static final int POST = 2;
    public static final int PUT = 3;
    public static final int DELETE = 4;
    public static final int INSERT = 5;
    /**
     * Callback and dialog codes run contiguously from 9 to 17; TEXT_INPUT is 7 and
     * UPDATE_FROM_NETWORK is 8, so a new code must avoid these values to stay distinct.
     */
    public static final int FROM_RESULT_STATUS = 9;
    public static final int PLAYERS_INFO_CALLBACK = 10;
    public static final int CREATE_DIALOG = 11;
    public static final int BRECKET_UPDATE = 12;
    public static final int NEW_HEADER_TEXT = 13;
    public static final int TABLE_EDIT = 14;
    public static final int SORT = 15;
    public static final int TIME_EDITOR = 16;
    public static final int EDIT = 17;
    public static final String SUPPORT_DATA = "support_data";
    public final static int REFRESH_MAINFRAGMENT = 1900;
    public static final String FOR = "for";
    public static final String HEADERS = "headers";
    public static final String DATA = "data";
    public static final String INSERT_ACTION = "insert_action";
    public static final String NEED_TO_STORE_IF_FAILED = "need_to_store";
    public static final String IS_REGISTRATION_ENABLED = "is_reg_en";
    public static final String MY_TOURNAMENT = "my_tor";
    public static final String IS_ORGANIZER ="is_organizer";
    public static final String TOURNAMENT_FAV = "tor_fav";
    public static final String CRITERIA = "criteria";
    public static final String STORED_NETWORK_ACTION_NAME = "snan";
    public static final int UPDATE_FROM_NETWORK =8;
    public static final String MESSAGE = "message";
    public static final String Player_Name = "Player name";
    public static final String SINGLES_OR_DOUBLES = "sod";
    public static final String SINGLES_REGISTERED = "s_r";
    public static final String SINGLES_WITHDRAW = "s_w";
    public static final String DOUBLES_REGISTERED = "d_r";
    public static final String DOUBLES_WITHDRAW = "d_w";
    public static final String Player_Name_1 = "Player name 1";
    public static final String Player_Name_2 = "Player name 2";
    public static final String INVITATION_LINK = "invitation_link";
    public static final String ENTRY_LAST_DATE = "entry_l_D";
    public static final String WITHDRAW_LAST_DATE = "withdraw_l_D";
    public static final String SELECTED_CHECKBOX_ID = "ch_bk_id";
    public static final String LOCATION = "loc";
    public static final String START_WEEK = "week_start";
    public static final String END_WEEK = "week_end";
    public static final String TOURNAMENT_ID = "tor_id";
    public static final String ENTRY_DETAILS = "entry_details";
    public static final String QUERY_NAME = "query_name";
    /**
     * Status codes for network results; FAILED is the next integer after SUCCESS rather than an
     * HTTP error value.
     */
    public static final int SUCCESS = 200;
    public static final int FAILED = 201;
    public static final String PERSONALISED_QUERY = "per_query";
    public static final String PERSONALISED_NEAR = "per_near";
    public static String PERSONALISED_OTHER = "per_other";
    public static String NEAR_LOCATIONS ="near";
    public static final String BRACKET = "bracket";
    public static final String NETWORK_UPDATE = "net_update";
    public static final String BRACKET_ID = "b_id";
    public static final String BODY = "body";
    public static final String TITLE = "title";
    public static final String PROGRESS = "progress";
    public static final String IS_BRACKET_EDITOR = "bra_editor";
    public static final String FINAL_COUNT = "final_count";
    public static final String HAS_SPINNER = "has_spinner";

    public static final String SEEDING = "seeding";
    public static final String IS_EXTRA_TAB = "extra_tab";
    public static final String DOUBLES_HEADER = "doubles_head";
    public static final String SINGLES_HEADER = "singles_head";
    public static final String EXTRA_HEADERS = "extra_headers";
    /**
     * Holds the same string as SINGLES_HEADER, and EXTRA_DOUBLES_HEADER repeats DOUBLES_HEADER, so
     * either name reads and writes the same entry in a bundle or JSON object.
     */
    public static final String EXTRA_SINGLES_HEADER = "singles_head";
    public static final String EXTRA_DOUBLES_HEADER = "doubles_head";
    public static final String REGISTRATION = "registration";
    /**
     * Same string as BRACKET, so both keys address one field.
     */
    public static final String BRACKET_ARRAY = "bracket";
    public static final String PLAYER_UPDATE = "player_update";
    public static final String OTHER = "other";
    public static final String BRACKET_LINE = "bracket_line";
    public static final String TOURNAMENT_INVITATION ="tor_invi";
    public static final String TOURNAMENT_UPDATE = "tor_update";
    public static final String TOURNAMENT_WEEK = "tor_week";
    public static final String TOURNAMENT_MESSAGE = "tor_msg";
    public static final String NAME = "name";
    public static final String AGE = "age";
    public static final String GENDER_CATEGORY = "gender_category";
    public static final String TYPE = "type";
    public static final String TIME = "time";
    public static final String ADDRESS = "address";
    public static final String DATE_PICKER = "date_picker";
    public static final String SELECTED_PLAYERS = "selected_players";
    public static final String CATEGORIES_SELECTION = "match_selection";
    public static final String BALL = "ball";
    public static final String TAG = "tag";
    public static final String RESULT = "result";
    public static final int TEXT_INPUT = 7;
    public static final String STARUS = "status";
    public static final String CLOSE = "closed";
    public static final String OPEN = "open";
    public static final String ACTION = "action";
    public static final String RECEIVER = "receiver";
    public static final String PENDING_JOB = "pending_job";

    public static final String WHICH = "which";
    public static final String FOLLOWING = "foll";
    public static final String SORT_ORDER = "sort_order";
    public static final String DRAW_SIZE = "d_siz";
    public static final String AGE_CATEGORIES = "categories";
    public static final String HARD_COURT = "hard";
    public static final String CLAY_COURT = "clay";
    public static final String GRASS_COURT = "grass";
    public static final String ALTERNATE = "AL";
    public static final String DISPOSABLE = "disposable";
    public static final String FLOOD_LIGHT = "fl";
    public static final String OPTIONS = "options";
    public static final String USER_ID = "u_id";
    public static final String ENTRY = "entry";
    public static final String MIXED_DOUBLES = "mix";
    public static final String MALE = "male";
    public static final String FEMALE = "female";
    public static final String DATE = "DATE";
    public static final String MATCH_TYPE = "match_type";
    public static final String MSG = "msg";
    public static final String FROM_OFFLINE = "from_offline";

    /**
     * Last toast made by showToast, kept across calls so the next call can cancel it first.
     */
    private static Toast toast;

    /**
     * Collects the distinct second '_'-separated parts of string entries, keeping first-seen
     * order. For example, "a_12_M_S", "a_12_F_D" and "a_35_M_S" give [12, 35]. An entry without an
     * underscore throws ArrayIndexOutOfBoundsException, and each value is cast to String.
     */
    public static ArrayList<String> getAge(JSONArray array) {
        ArrayList<String> ages = new ArrayList<>();

        JsonCreator creator = new JsonCreator(array);
        for (int i = 0; i < array.length(); i++) {
            String age = ((String) creator.getArrayValue(i)).split("_")[1];
            if (!ages.contains(age)) ages.add(age);
        }
        return ages;
    }

    /**
     * Turns a value into display text by type tag. "int" gives its string form and "str" is a
     * plain cast. "date" formats epoch milliseconds as dd-MMM-yyyy in the default locale and time
     * zone. A null int or date, or an unknown tag, yields the empty string, while a null str
     * yields null.
     */
    public static String convertToFormat(String type, Object value) {
        String properString = "";
        switch (type) {
            case "int":
                if (value != null) properString = "" + value;
                break;
            case "str":
                properString = (String) value;
                break;
            case "date":
                if (value != null) {

                    long mill;
                    // Dates may arrive as a numeric string or a Long; an Integer or other boxed
                    // type fails the cast. For example "0" parses to 0 and, in a UTC zone, formats
                    // as 01-Jan-1970.
                    if (value instanceof String) mill = Long.parseLong(String.valueOf(value));
                    else mill = (Long) value;
                    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                    properString = df.format(mill);
                }
                break;
        }

        return properString;
    }

    /**
     * The text goes into the h2 element as-is, so any markup characters in it stay markup;
     * createHTMLPara does the same with a p element.
     */
    public static String createHTMLTitle(String string) {
        return "<h2>" + string + "</h2>";
    }

    public static String createHTMLPara(String string) {
        return "<p>" + string + "</p>";
    }

    /**
     * Joins the two arrays by taking the text between the first "[" and the last "]" of each,
     * then wrapping both in one new array literal, with a comma between them when both have items.
     */
    public static String concatJSonArray(JSONArray array1, JSONArray array2) {
        String s1 = array1.toString();
        String s2 = array2.toString();
        String value = new String("");
        // For example, [1,2] and [] leave "1,2" and "", so no comma is added and the result is
        // [1,2]. [1] and [2] give [1,2], and two empty arrays give []. The result is text, not a
        // JSONArray.
        s1 = s1.substring(s1.indexOf("[") + 1, s1.lastIndexOf("]"));
        s2 = s2.substring(s2.indexOf("[") + 1, s2.lastIndexOf("]"));
        value = "[" + s1 + (s1.isEmpty() || s2.isEmpty() ? "" : ",") + s2 + "]";
        return value;
    }

    /**
     * Haversine great-circle distance in kilometres on a sphere of radius 6371, with inputs in
     * decimal degrees. For example, (0,0) to (0,1) gives about 111.2 km, and equal points give 0.
     */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {


        double earthRadius = 6371; //in kilometers

        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);

        double sindLat = Math.sin(dLat / 2);
        double sindLng = Math.sin(dLng / 2);

        // a is the squared half-chord between the points; the longitude term is scaled by the
        // cosines of both latitudes, so east-west steps shrink toward the poles.
        double a = Math.pow(sindLat, 2) + Math.pow(sindLng, 2)
                * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));

        // c is the central angle in radians; the atan2 form keeps the result accurate for both
        // very close and nearly opposite points.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        return earthRadius * c;
    }

    /**
     * Returns true only when an active network exists and reports itself connected; no active
     * network gives false. The getActiveNetworkInfo call needs the ACCESS_NETWORK_STATE
     * permission.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Cancels any toast this helper showed before making a short one, so rapid calls replace the
     * message instead of queueing several.
     */
    public static void showToast(Context context, String message) {
        if (toast != null) toast.cancel();
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }


    /**
     * Shows an alert that back presses and outside touches can't dismiss. The Ok button still
     * closes it through the dialog's default behaviour, because its listener does nothing. The
     * support AlertDialog needs a context with an AppCompat theme.
     */
    public static void showDialog(Context context, String title, String message) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(false);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        AlertDialog alert = dialog.create();
        alert.show();
    }

    public static void logIn(Context context, String title, String message) {
    }

    /**
     * Replaces the cached JSON text in the result column of every tournament row whose m_lab_id
     * matches and returns how many rows changed; 0 means no cached row, and nothing is inserted in
     * that case.
     */
    public static int updateTournametResult(Context context, String mlab_id, String result) {
        String where = "m_lab_id=?";
        String where_args[] = new String[]{mlab_id};
        ContentValues content_values = new ContentValues();
        content_values.put("result", result);
        return context.getContentResolver().update(CacheContents.Entries.CONTENT_URI, content_values, where, where_args);
    }

    /**
     * Returns the number of tournament rows removed for this m_lab_id; deleteBracket does the same
     * for the bracket table.
     */
    public static int deleteTournament(Context context, String id) {
        String where = "m_lab_id=?";
        String whereArgs[] = new String[]{id};
        return context.getContentResolver().delete(CacheContents.Entries.CONTENT_URI, where, whereArgs);
    }

    public static int deleteBracket(Context context, String id) {
        String where = "m_lab_id=?";
        String whereArgs[] = new String[]{id};
        return context.getContentResolver().delete(BracketContents.Entries.CONTENT_URI, where, whereArgs);
    }

    /**
     * Reads the JSON array text under RESULT in the bundle. For each tournament object it
     * refreshes the cached result of rows with the same m_lab_id, or inserts a new row when none
     * exists. Returns the largest LAST_MODIFIES value among the items, or 0 for an empty array.
     * For example, items with 5 then 9, or 9 then 5, both return 9.
     */
    public static long storeTournamentInfo(Context context, Bundle bundle) {


        String result = bundle.getString(RESULT);
        JSONArray array_result = JsonCreator.convertJSonArray(result);
        boolean is_stored = false;
        long last_modified = 0;
        for (int i = 0; i < array_result.length(); i++) {
            boolean localstore = false;
            JSONObject obj = ((JSONObject) JsonCreator.getFromArray(array_result, i));
            String where = "m_lab_id=?";
            String whereArgs[] = new String[]{JsonCreator.getID(obj)};
            Cursor cursor = context.getContentResolver().query(CacheContents.Entries.CONTENT_URI, null, where, whereArgs, null);
            // The value is cast to long, so it must come back as a Long; an Integer would fail the
            // cast.
            long time = (long) JsonCreator.getFromJSONObj(obj, Constants.LAST_MODIFIES);
            if (last_modified < time) last_modified = time;
            // The loop runs once per cached row with this id, and any match sets localstore so the
            // insert branch below is skipped. Existing rows keep their key_id, msg and organizer
            // flag; only result changes.
            while (cursor.moveToNext()) {
                updateTournametResult(context, JsonCreator.getID(obj), obj.toString());
                localstore = true;
                if (!is_stored) is_stored = true;
            }
            // The cursor is closed before any insert, so no query stays open while the provider is
            // written.
            cursor.close();
            if (!localstore) {
                // With no messages the msg column gets "[]" rather than nothing, keeping it JSON
                // array text like the value updateTourMessage writes.
                JSONArray message_array = (JSONArray) JsonCreator.getFromJSONObj(obj, Constants.MESSAGE);
                if (message_array == null) message_array = new JSONArray();
                JSONObject week = (JSONObject) JsonCreator.getFromJSONObj(obj, Constants.TOURNAMENT_WEEK);
                // The week object and its END_WEEK are used without a null check and cast to long,
                // so a new tournament must carry both as numbers.
                long end_day = (long) JsonCreator.getFromJSONObj(week, Constants.END_WEEK);
                // Each inserted row is tagged PERSONALISED_NEAR as its key_id, whatever request
                // produced it.
                String category_type = Constants.PERSONALISED_NEAR;
                ContentValues content_values = new ContentValues();
                content_values.put("key_id", category_type);
                content_values.put("result", obj.toString());
                // lastStored is written here as a string of milliseconds, while storeBracket
                // writes a long.
                content_values.put("lastStored", "" + Calendar.getInstance().getTimeInMillis());
                content_values.put("m_lab_id", JsonCreator.getID(obj));
                content_values.put("msg", message_array.toString());
                content_values.put("last_day", end_day);

                // The organizer flag is set only on insert. It comes from an explicit is_organizer
                // value, or from the current user's email being one of the organizers array's
                // strings. With no signed-in user, the organizers check is skipped.
                if (!obj.isNull(Constants.IS_ORGANIZER)) {
                    content_values.put("is_tor_dic", true);
                } else if (!obj.isNull(Constants.ORGANIZERS)) {
                    JSONArray organizers = (JSONArray) JsonCreator.getFromJSONObj(obj, Constants.ORGANIZERS);
                    String organizers_text = organizers.toString();
                    if (MainActivity.currentUser!=null)
                        if (organizers_text.contains("\"" + MainActivity.currentUser.getEmail() + "\""))
                            content_values.put("is_tor_dic", true);
                }
                context.getContentResolver().insert(CacheContents.Entries.CONTENT_URI, content_values);
                if (!is_stored) is_stored = true;
            }
        }

        return last_modified;
    }

    /**
     * Sets the fav flag on each bracket row whose bracket_id matches. When no row matches and
     * contentValues is given, it inserts that row as passed, so the inserted fav value comes from
     * contentValues, not from follow. The match here is on bracket_id, while the other bracket
     * helpers match m_lab_id.
     */
    public static void followBracket(Context context, String bracket_id, boolean follow, ContentValues contentValues) {

        String where = "bracket_id=?";
        String where_agrs[] = new String[]{bracket_id};
        ContentValues content_values = new ContentValues();
        content_values.put("fav", follow);
        int rowsUpdated = context.getContentResolver().update(BracketContents.Entries.CONTENT_URI, content_values, where, where_agrs);
        if (rowsUpdated == 0) {
            if (contentValues != null) {
                context.getContentResolver().insert(BracketContents.Entries.CONTENT_URI, contentValues);
            }

        }
    }

    /**
     * Overwrites result with the object's JSON text and stamps lastStored with the current
     * milliseconds for rows whose m_lab_id equals the object's id. It returns the rows updated and
     * never inserts, so 0 means the bracket was not cached.
     */
    public static int storeBracket(Context context, JSONObject object) {

        String where = "m_lab_id=?";
        String where_agrs[] = new String[]{JsonCreator.getID(object)};
        ContentValues content_values = new ContentValues();
        content_values.put("result", object.toString());
        content_values.put("lastStored", Calendar.getInstance().getTimeInMillis());
        return context.getContentResolver().update(BracketContents.Entries.CONTENT_URI,
                content_values,
                where, where_agrs);

    }

    /**
     * Changes only lastStored, leaving the cached result untouched.
     */
    public static int updateBracketTime(Context context, String mlab_id, long time) {
        String where = "m_lab_id=?";
        String where_args[] = new String[]{mlab_id};
        ContentValues content_values = new ContentValues();
        content_values.put("lastStored", time);
        return context.getContentResolver().update(BracketContents.Entries.CONTENT_URI, content_values, where, where_args);
    }

    /**
     * Replaces the msg column of cached tournament rows, which storeTournamentInfo fills with JSON
     * array text on insert.
     */
    public static int updateTourMessage(Context context, String mlab_id, String msg) {
        String where = "m_lab_id=?";
        String where_args[] = new String[]{mlab_id};
        ContentValues content_values = new ContentValues();
        content_values.put("msg", msg);
        return context.getContentResolver().update(CacheContents.Entries.CONTENT_URI, content_values, where, where_args);
    }

    /**
     * Like storeBracket, but it takes the id and text separately and leaves lastStored unchanged.
     */
    public static int updateBracketData(Context context, String mlab_id, String data) {
        String where = "m_lab_id=?";
        String where_args[] = new String[]{mlab_id};
        ContentValues content_values = new ContentValues();
        content_values.put("result", data);

        return context.getContentResolver().update(BracketContents.Entries.CONTENT_URI, content_values, where, where_args);
    }

    /**
     * Calls setVisibility only when the state differs; a view that is INVISIBLE or GONE becomes
     * VISIBLE.
     */
    public static void setVisible(View view) {
        if (view.getVisibility() != View.VISIBLE) view.setVisibility(View.VISIBLE);

    }

    /**
     * GONE also removes the view from layout, unlike INVISIBLE, so neighbouring views take its
     * space.
     */
    public static void setUnVisible(View view) {
        if (view.getVisibility() != View.GONE) view.setVisibility(View.GONE);

    }

    /**
     * This sets the window's soft input mode rather than closing a keyboard already on screen, and
     * the mode takes effect when the window gains focus.
     */
    public static void hideKeypad(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * toggleSoftInput toggles: if the keyboard is already showing, this call can hide it instead.
     */
    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static boolean isTablet(Context context) {
        // Large and xlarge layouts both count as tablets.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        // SIZE_MASK isolates the size bits of screenLayout before each comparison, so small,
        // normal and undefined sizes all return false.
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Sends plain text through ACTION_SEND without a chooser; if no app can handle it,
     * startActivity throws ActivityNotFoundException.
     */
    public static void shareIt(Context context, String msg) {

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
        context.startActivity(sharingIntent);
    }

    /**
     * Builds a plain-text tournament summary in fixed order: title, address with a maps link, week
     * dates, contact entries, categories, then the info and extra entries. A missing title or
     * address only prints as "null". The contact, info, extra and match_selection arrays are read
     * through length(), so each must be present.
     */
    public static String generateMessage(JSONObject object) {

        String messge = "";
        String title = (String) JsonCreator.getFromJSONObj(object, Tournament.TITLE);
        messge += "TOURNAMENT TITLE :\n";
        messge += "" + title + "\n\n";
        String address = (String) JsonCreator.getFromJSONObj(object, Tournament.ADDRESS);
        messge += "LOCATION :\n";
        messge += "" + address + "\n";
        JSONArray loc = (JSONArray) JsonCreator.getFromJSONObj(object, "loc");
        // Elements 0 and 1 of loc are joined with a comma as the saddr value of the maps link.
        messge += "http://maps.google.com/maps?saddr=" + JsonCreator.getFromArray(loc, 0) + "," + JsonCreator.getFromArray(loc, 1);
        messge += "\n\n";

        JSONObject tor_week = (JSONObject) JsonCreator.getFromJSONObj(object, "tor_week");
        long start = (long) JsonCreator.getFromJSONObj(tor_week, "week_start");
        long end = (long) JsonCreator.getFromJSONObj(tor_week, "week_end");
        messge += "TOURNAMENT WEEK :\n";
        // Both week bounds go through the "date" case of convertToFormat, giving for example
        // "01-Jan-1970  -  08-Jan-1970".
        messge += "" + convertToFormat("date", start) + "  -  " + convertToFormat("date", end) + "\n\n";

        JSONArray contactInfo = (JSONArray) JsonCreator.getFromJSONObj(object, "contact");
        messge += "CONTACT INFO :\n";
        messge += getInfoFromArray(contactInfo);

        JSONArray array = (JSONArray) JsonCreator.getFromJSONObj(object, "categories");
        JSONArray selection = (JSONArray) JsonCreator.getFromJSONObj(object, "match_selection");
        messge += "CATEGORIES :\n";
        messge += generateCategory(array, selection);

        JSONArray info = (JSONArray) JsonCreator.getFromJSONObj(object, "info");
        // Info and extra entries each get one more trailing newline after their blocks.
        messge += getInfoFromArray(info) + "\n";

        JSONArray extra = (JSONArray) JsonCreator.getFromJSONObj(object, "extra");
        messge += getInfoFromArray(extra) + "\n";

        return messge;
    }

    /**
     * Each element must be an object with a non-null title and a value. The title is upper-cased
     * as a heading, and a blank line follows the value. For example, {title:"Fee", value:"20"}
     * gives "FEE:\n20\n\n", and an empty array gives the empty string.
     */
    private static String getInfoFromArray(JSONArray info) {
        String message = "";
        for (int i = 0; i < info.length(); i++) {
            JSONObject obj = (JSONObject) JsonCreator.getFromArray(info, i);
            String title = (String) JsonCreator.getFromJSONObj(obj, "title");
            String value = (String) JsonCreator.getFromJSONObj(obj, VALUE);
            message += title.toUpperCase() + ":\n";
            message += value + "\n\n";
        }
        return message;
    }

    /**
     * Groups categories by age: for each distinct age from getAge it writes a heading, then one
     * line per selection entry with that age. Each line's wording comes from the gender and
     * match-type codes in the third and fourth '_' parts. A selection entry whose age is not in
     * the categories array is never printed.
     */
    private static String generateCategory(JSONArray array, JSONArray category_selection) {
        String value = "";
        String parts[], age, gender, match_type;
        String Male = "M";
        String Female = "F";
        String Both_sex = "X";
        String Singles = "S";
        String Doubles = "D";
        String single_value;
        ArrayList<String> ages = getAge(array);
        for (String s : ages) {
            String title = "";
            age = s;
            // parseInt throws on a non-numeric age. 19 shows as "18 +", lower ages as "Under N"
            // and higher ones as "N +"; for example 12, 19 and 35 give UNDER 12, 18 +, 35 +.
            int age_int = Integer.parseInt(age);
            if (age_int < 19) title += "Under " + s;
            else if (age_int == 19) title += "18 +";
            else title += s + " +";
            value += title.toUpperCase() + "\n";
            for (int j = 0; j < category_selection.length(); j++) {
                single_value = (String) JsonCreator.getFromArray(category_selection, j);
                // Each selection entry must have at least four '_' parts, or reading parts[3]
                // throws ArrayIndexOutOfBoundsException.
                parts = single_value.split("_");
                age = parts[1];
                gender = parts[2];
                match_type = parts[3];
                String category = "";
                if (age.equals(s)) {
                    // Below 19, M and F read Boys and Girls; from 19 on, they read Mens and
                    // Womens. X adds no gender word, so "a_35_X_D" gives "Mixed Doubles " and
                    // "a_12_F_S" gives "Girls Singles".
                    if (gender.equals(Male)) {
                        if (age_int < 19) category += "Boys ";
                        else category += "Mens ";
                    } else if (gender.equals(Female)) {
                        if (age_int < 19) category += "Girls ";
                        else category += "Womens ";
                    }
                    if (match_type.equals(Singles)) {
                        category += "Singles";
                    } else if (match_type.equals(Doubles)) {
                        if (gender.equals(Both_sex)) category += "Mixed Doubles ";
                        else category += "Doubles ";
                    }
                    // The line is added even when no code matched, so an unknown gender and type
                    // combination leaves an empty line.
                    value += category + "\n";
                }
            }
            value += "\n";
        }

        return value;
    }

    /**
     * Holds the two key names generateMessage reads; they are the same strings as the outer TITLE
     * and ADDRESS.
     */
    public class Tournament {

        public static final String TITLE = "title";
        public static final String ADDRESS = "address";

    }

}
