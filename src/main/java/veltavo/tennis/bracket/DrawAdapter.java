/*
 * Builds and keeps a tennis draw as a flat JSONArray of slot rows. Each row holds a "holder" with
 * x and y, the player "details", a "tab" number and a "tag" of the form tab_x_y. One constructor
 * builds the rows from the launch bundle through insertData and generateData. The other reloads a
 * saved array together with its player total. Callers then read rows by tab or tag and replace,
 * append or drop them. postToBracket marks empty names as BYE, POSTs the bracket and PUTs its name
 * and id onto the tournament, and the PUT result comes back through networkResultReceiver.
 */
package veltavo.tennis.bracket;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.os.ResultReceiver;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import veltavo.tennis.DrawActivity;
import veltavo.tennis.Network.NetworkCall;
import veltavo.tennis.Network.QueryMaker;
import veltavo.tennis.R;
import veltavo.tennis.Utils.Communicator;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.Utils.MyReceiver;
import veltavo.tennis.Utils.Seeding;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawAdapter implements Communicator {
    /**
     * Only the two-argument constructor sets bundle and context. postToBracket reads "data" and
     * "final_count" from this bundle and networkResultReceiver reads "receiver", so both need an
     * adapter built that way.
     */
    Bundle bundle;
    Context context;
    /**
     * The shared row list that every lookup, update and removal below works on, and that
     * postToBracket sends as "details".
     */
    private JSONArray all_data;
    /**
     * Read from "sod" and compared with Constants.SINGLES and Constants.DOUBLES to decide between
     * one name field ("n") and two ("n" and "n2").
     */
    private int match_type;
    /**
     * Rows per tab: generateData starts a new tab after this many rows, and getDraw_count exposes
     * it.
     */
    private int draw_count;
    private int players_count;

    public DrawAdapter(Bundle bundle, Context context) {
        this.bundle = bundle;
        this.context = context;
        insertData(bundle);
    }

    /**
     * Rebuilds an adapter from a saved bracket whose "data" JSON has a "details" row array and an
     * "info.total_palyers" count, spelled as stored. match_type is left at 0 here.
     */
    public DrawAdapter(Bundle bundle) {
        String d = bundle.getString("data");
        JSONObject ext = JsonCreator.convertJSonObject(d);
        JSONArray json_arr = (JSONArray) JsonCreator.getFromJSONObj(ext, "details");
        JSONObject info = (JSONObject) JsonCreator.getFromJSONObj(ext, "info");
        players_count = (Integer) JsonCreator.getFromJSONObj(info, "total_palyers");
        setAll_data(json_arr);
    }

    /**
     * Player rows come from the "selected_players" JSON array when it parses. Otherwise, when
     * "options" is present, "count" numbered placeholders are made, and "show_seeding" reorders
     * them through Seeding. With no options at all, my_data stays null and generateData makes rows
     * with empty names.
     */
    public void insertData(Bundle bundle) {
        String selected_players = bundle.getString("selected_players");
        match_type = bundle.getInt("sod");

        JSONArray my_data = null;
        if (selected_players != null) {
            my_data = JsonCreator.convertJSonArray(selected_players);
        }
        if (my_data != null) {
            players_count = my_data.length();
        } else {
            players_count = bundle.getInt("count");
            String options = bundle.getString("options");
            if (options != null) {
                my_data = generateDummyData(players_count, true);
                if (!options.equals("show_count")) {
                    if (options.equals("show_seeding")) {
                        Seeding seeding = new Seeding();
                        my_data = seeding.arrange_seeding(my_data);
                    }
                }
            }
        }

        //get number of column draw
        if (players_count >= 64) {
            // Only exact sizes build a draw, except that 64 or more always uses 64. For example,
            // 100 players give draw_count 64, and generateData then puts 64 rows in tab 1 and 36
            // in tab 2.
            draw_count = 64;
        } else if (players_count == 32) {
            draw_count = 32;
        } else if (players_count == 16) {
            draw_count = 16;
        } else if (players_count == 8) {
            draw_count = 8;
        } else if (players_count == 4) {
            draw_count = 4;
        } else {
            // Any other count, such as 12, returns here and leaves all_data and draw_count unset,
            // so all_data stays null.
            return;
        }

        all_data = generateData(players_count, my_data);
    }

    public JSONArray getAll_data() {
        return all_data;
    }

    /**
     * Re-opens itself until the trimmed name is longer than 7 characters. A 7-character name shows
     * the "too short" toast and prompts again, while 8 or more goes on to postToBracket.
     */
    public void enterFileName() {
        android.support.v7.app.AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.enter_file_Name));

        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);
        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String m_Text = input.getText().toString().trim();
                if (m_Text.length() > 7) {
                    postToBracket(m_Text.trim());
                } else {
                    Constants.showToast(context, context.getString(R.string.name_short));
                    enterFileName();
                }
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Every row's "n" that is null, blank or "bye" in any case becomes "BYE". For any match type
     * other than SINGLES, "n2" is normalised the same way, so empty slots are sent as byes.
     */
    private void setBye() {
        for (int i = 0; i < all_data.length(); i++) {
            if (match_type == Constants.SINGLES) {
                JSONObject details = (JSONObject) JsonCreator.getFromJSONObj((JSONObject) JsonCreator.getFromArray(all_data, i), "details");
                String name = (String) JsonCreator.getFromJSONObj(details, "n");
                if (name != null) {
                    name = name.trim();
                    name = name.toLowerCase();

                    if (name.equals("bye") || name.equals("")) {
                        JsonCreator.putJsonObject(details, "n", "BYE");
                    }
                } else {
                    JsonCreator.putJsonObject(details, "n", "BYE");
                }
            } else {
                JSONObject details = (JSONObject) JsonCreator.getFromJSONObj((JSONObject) JsonCreator.getFromArray(all_data, i), "details");
                String name = (String) JsonCreator.getFromJSONObj(details, "n");

                if (name != null) {
                    name = name.trim();
                    name = name.toLowerCase();
                    if (name.equals("bye") || name.equals("")) {
                        JsonCreator.putJsonObject(details, "n", "BYE");
                    }
                } else {
                    JsonCreator.putJsonObject(details, "n", "BYE");
                }

                String name1 = (String) JsonCreator.getFromJSONObj(details, "n2");

                if (name1 != null) {
                    name1 = name1.trim();
                    name1 = name1.toLowerCase();
                    if (name1.equals("bye") || name1.equals("")) {
                        JsonCreator.putJsonObject(details, "n2", "BYE");
                    }
                } else {
                    JsonCreator.putJsonObject(details, "n2", "BYE");
                }
            }
        }
    }

    public void postToBracket(String name) {
        // setBye runs first so that all_data already carries the BYE names when it is serialised
        // below. It runs even if no user is logged in.
        setBye();

        String details = bundle.getString("data");
        JSONObject details_obj = JsonCreator.convertJSonObject(details);
        String tournamentId = JsonCreator.getID(details_obj);
        JSONObject torWeek = (JSONObject) JsonCreator.getFromJSONObj(details_obj, "tor_week");
        long tournamentend_day = (long) JsonCreator.getFromJSONObj(torWeek, "week_end");

        // With no logged-in user, only a toast is shown and neither request is sent.
        if (DrawActivity.currentUser == null) {
            Constants.showToast(context, "Login and Create Bracket");
        } else {

            String createdBy = DrawActivity.currentUser.getEmail();
            QueryMaker queryMaker = new QueryMaker();

            String query = queryMaker.insertBracketData();

            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis();

            //info
            JSONObject info = new JSONObject();
            JsonCreator.putJsonObject(info, "final_count", bundle.getInt("final_count"));
            JsonCreator.putJsonObject(info, "sod", match_type);
            JsonCreator.putJsonObject(info, "total_palyers", players_count);
            // created_on joins the current millis and the creator's email with an underscore.
            JsonCreator.putJsonObject(info, "created_on", time + "_" + createdBy);
            JsonCreator.putJsonObject(info, "last_day", tournamentend_day);
            JsonCreator.putJsonObject(info, "file_name", name);

            // The context must be a DrawActivity; its title and address views are copied into the
            // info block.
            DrawActivity activity = (DrawActivity) context;

            TextView textView = (TextView) activity.findViewById(R.id.title);
            TextView addV = (TextView) activity.findViewById(R.id.address);

            JsonCreator.putJsonObject(info, "title", String.valueOf(textView.getText()));
            JsonCreator.putJsonObject(info, "address", String.valueOf(addV.getText()));

            // The same id is used in the bracket POST body and in the entry pushed onto the
            // tournament, which links the two records.
            String bracket_id = tournamentId + "_" + time + "_" + createdBy;

            //send add bracket
            JSONObject object_d = new JSONObject();
            JsonCreator obj_creator = new JsonCreator(object_d);
            obj_creator.putObjectValue("details", all_data);
            obj_creator.putObjectValue("b_id", bracket_id);
            obj_creator.putObjectValue("info", info);

            Bundle bd = new Bundle();
            bd.putString("url", query);
            bd.putString("body", object_d.toString());
            bd.putInt("action", Constants.POST);

            // This POST is sent without a receiver, so its outcome is not reported back to this
            // adapter.
            NetworkCall networkCall = new NetworkCall(context);
            networkCall.doNetworkAction(bd);

            //add bracket to tournament db
            JSONObject newBracket = new JSONObject();
            JsonCreator jsonCreator = new JsonCreator(newBracket);
            jsonCreator.putObjectValue("name", name);
            jsonCreator.putObjectValue("b_id", bracket_id);

            JSONObject main = new JSONObject();
            try {
                JSONObject temp = new JSONObject();
                JSONArray array = new JSONArray();
                array.put(newBracket);
                // Builds the update document
                // {"$push":{"bracket":{"$each":[{name,b_id}]}},"$set":{"lastModified":time}},
                // which appends the new bracket entry and stamps the modification time.
                JSONObject my_obj = new JSONObject().put("$each", array);

                temp.put("bracket", my_obj);
                main.put("$push", temp);

                String js = "{\"lastModified\":" + time + "}";
                JSONObject jsObj = JsonCreator.convertJSonObject(js);
                main.put("$set", jsObj);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            //send network call to add bracket
            NetworkCall action = new NetworkCall(context);

            QueryMaker queryMaker1 = new QueryMaker();
            query = queryMaker1.getTournament_by_id(tournamentId);

            JSONObject progress = new JSONObject();
            JsonCreator.putJsonObject(progress, "title", "Creating Draw");

            Bundle bundle2 = new Bundle();
            bundle2.putString("url", query);
            // MyReceiver wraps this adapter as a Communicator, so the PUT's result arrives in
            // networkResultReceiver through a Handler on the calling thread's looper.
            bundle2.putParcelable("receiver", new MyReceiver(new Handler(), this));
            bundle2.putString("insert_action", "bracket_line");
            bundle2.putString("progress", progress.toString());
            bundle2.putString("body", main.toString());
            bundle2.putInt("action", Constants.PUT);
            action.doNetworkAction(bundle2);
        }
    }

    /**
     * Derives draw_count from ranges rather than from exact sizes, unlike insertData. For example,
     * 20 players give 32, 10 give 16, 5 give 8, and 4 or fewer give 4.
     */
    public void setAll_data(JSONArray all_data) {
        this.all_data = all_data;
        if (players_count >= 64) {
            draw_count = 64;
        } else if (players_count > 16) {
            draw_count = 32;
        } else if (players_count <= 16 && players_count > 8) {
            draw_count = 16;
        } else if (players_count <= 8 && players_count > 4) {
            draw_count = 8;
        } else {
            draw_count = 4;
        }
    }

    public int getDraw_count() {
        return draw_count;
    }

    public int getPlayers_count() {
        return players_count;
    }

    /**
     * key must be a numeric string, or parseInt throws. Each row whose "tab" equals it is handed
     * to drawLayout.setData in array order.
     */
    public void setTabData(String key, DrawLayout drawLayout) {
        int select_tab_no = Integer.parseInt(key);
        if (all_data != null) {
            JsonCreator jsonCreator = new JsonCreator(all_data);

            for (int i = 0; i < all_data.length(); i++) {
                JSONObject row = (JSONObject) jsonCreator.getArrayValue(i);
                int tab_no = (int) JsonCreator.getFromJSONObj(row, "tab");

                if (tab_no == select_tab_no) {
                    drawLayout.setData(row);
                }
            }
        }
    }

    /**
     * Returns the first row whose "tag" matches, or null. Every row is expected to have a "tag".
     */
    public JSONObject findTagFromArray(String tag) {
        if (all_data != null) {
            JsonCreator jsonCreator = new JsonCreator(all_data);

            for (int i = 0; i < all_data.length(); i++) {
                JSONObject arrayValue = (JSONObject) jsonCreator.getArrayValue(i);
                String current_tag = (String) JsonCreator.getFromJSONObj(arrayValue, "tag");

                if (current_tag.equals(tag)) {
                    return arrayValue;
                }
            }
        }

        return null;
    }

    /**
     * Appends with no tag check, so a duplicate tag leaves findTagFromArray returning the earlier
     * row.
     */
    public void insertNewData(JSONObject newObj) {
        all_data.put(newObj);
    }

    /**
     * Replaces the whole row that has the same tag; nothing is merged field by field.
     */
    public void insertTime(JSONObject newObj) {
        updateDataOnArray(newObj);
    }

    /**
     * remove data on all_data
     */
    public void removeDataOnArray(JSONObject newObj) {
        // A newObj without "tag" changes nothing. Otherwise every row with that tag is dropped,
        // duplicates included, while the order of the other rows is kept.
        Object tempobj = JsonCreator.getFromJSONObj(newObj, "tag");

        if (tempobj != null) {
            String tag = (String) tempobj;

            if (all_data != null) {
                JsonCreator jsonCreator = new JsonCreator(all_data);

                JSONArray temp = new JSONArray();
                for (int i = 0; i < all_data.length(); i++) {
                    JSONObject row = (JSONObject) jsonCreator.getArrayValue(i);
                    String current_tag = (String) JsonCreator.getFromJSONObj(row, "tag");

                    if (!current_tag.equals(tag)) {
                        temp.put(row);
                    }
                }
                // all_data now points to a new array, so an array obtained earlier from
                // getAll_data still holds the removed rows.
                all_data = temp;
            }
        }
    }


    /**
     * update data on all_data
     */
    public void updateDataOnArray(JSONObject newObj) {
        // Only the first row with the matching tag is replaced, at the same index. If no row
        // matches, newObj is not added.
        String tag = (String) JsonCreator.getFromJSONObj(newObj, "tag");

        if (all_data != null) {
            JsonCreator jsonCreator = new JsonCreator(all_data);

            for (int i = 0; i < all_data.length(); i++) {
                String current_tag = (String) JsonCreator.getFromJSONObj((JSONObject) jsonCreator.getArrayValue(i), "tag");

                if (current_tag.equals(tag)) {
                    try {
                        all_data.put(i, newObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Makes count empty rows. When show is true, each row gets "c" set to its 1-based position as
     * a string, "1" up to count.
     */
    public JSONArray generateDummyData(int count, boolean show) {
        JSONArray data = new JSONArray();
        for (int i = 0; i < count; i++) {
            JSONObject object = new JSONObject();
            if (show) {
                JsonCreator.putJsonObject(object, "c", "" + (i + 1));
            }
            data.put(object);
        }
        return data;
    }

    /**
     * my_data, when given, must have at least players_count entries. x is always 0, y is the row's
     * position within its tab, and tabs start at 1. For example, with draw_count 4 and 8 players,
     * the tags run 1_0_0 to 1_0_3 and then 2_0_0 to 2_0_3.
     */
    public JSONArray generateData(int players_count, JSONArray my_data) {
        int my_index = 0;
        int tab = 1;

        JSONArray final_array = new JSONArray();
        JsonCreator jsonCreator = null;
        if (my_data != null) {
            jsonCreator = new JsonCreator(my_data);
        }

        for (int i = 0; i < players_count; i++) {
            JSONObject row = new JSONObject();

            String player_name = "";
            String seeding = null;
            String count = null;

            String player_name1_doubles = "";
            String player_name2_doubles = "";

            if (jsonCreator != null) {
                Object obj1 = JsonCreator.getFromArray(my_data, i);
                JSONObject current_data = JsonCreator.convertJSonObject(obj1.toString());
                JsonCreator creator = new JsonCreator(current_data);

                if (match_type == Constants.DOUBLES) {
                    player_name1_doubles = (String) creator.getObjectValue("Player name 1");
                    player_name2_doubles = (String) creator.getObjectValue("Player name 2");

                    if (player_name1_doubles == null) {
                        player_name1_doubles = "";
                    }
                    if (player_name2_doubles == null) {
                        player_name2_doubles = "";
                    }
                } else {
                    player_name = (String) creator.getObjectValue("Player name");
                    if (player_name == null) {
                        player_name = "";
                    }
                }

                // These stay null when absent, and org.json's put with a null value removes the
                // key, so the details then carry no "s" or "c".
                seeding = (String) creator.getObjectValue("s");
                count = (String) creator.getObjectValue("c");
            }

            int x = 0;
            int y = my_index;

            JSONObject holder = new JSONObject();
            put(holder, "x", x);
            put(holder, "y", y);

            JSONObject details = new JSONObject();
            if (match_type == Constants.DOUBLES) {
                put(details, "n", player_name1_doubles);
                put(details, "n2", player_name2_doubles);
            } else {
                put(details, "n", player_name);
            }
            put(details, "s", seeding);
            put(details, "c", count);

            put(row, "holder", holder);
            put(row, "details", details);
            put(row, "tab", tab);
            put(row, "tag", tab + "_" + x + "_" + y);

            final_array.put(row);

            my_index += 1;

            // start a new tab once the current one is full
            if (my_index == draw_count) {
                my_index = 0;
                tab += 1;
            }
        }

        return final_array;
    }

    /**
     * Swallows the JSONException that org.json throws for a null key or a non-finite number, so
     * the field is just left out.
     */
    private void put(JSONObject object, String key, Object val) {
        try {
            object.put(key, val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void changeFragment(Fragment fragment, Fragment fragment1) {

    }

    /**
     * On success, and only when the constructor bundle held a "receiver", the activity finishes
     * and the status and result bundle are forwarded to that receiver. On failure, the exception
     * name in "result" picks the error message that is shown.
     */
    @Override
    public void networkResultReceiver(int status, Bundle bundle) {
        ResultReceiver mReceiver = this.bundle.getParcelable("receiver");

        if (status == Constants.SUCCESS) {
            if (mReceiver != null) {
                DrawActivity drawActivity = (DrawActivity) context;
                drawActivity.finish();
                mReceiver.send(status, bundle);
            }
        } else {
            // "result" is expected to be present on every failure; a missing one would throw on
            // contains.
            String error = bundle.getString("result");
            if (error.contains("UnknownHostException")) {
                Constants.showDialog(context, "ERROR", context.getString(R.string.UnknownHostException));
            } else if (error.contains("SocketTimeoutException")) {
                Constants.showDialog(context, "ERROR", context.getString(R.string.SocketTimeoutException));
            } else {
                Constants.showDialog(context, "ERROR", "Unable to Create, Please try Again Later");
            }
        }
    }
}
