/*
 * Shows a dialog for entering a match score between two players. Their JSON records arrive as the
 * "d1" and "d2" arguments, together with a ResultReceiver. Each set is a pair of inflated score
 * boxes, one in the score1 row and one in the score2 row. Boxes are numbered in creation order, so
 * odd ids belong to player one and even ids to player two, and typing a digit moves focus along
 * that numbering. Tie-break and walk-through choices come from child dialogs and are handled in
 * networkResultReceiver. Save runs encode to rewrite both records' "details" and sends them back
 * under code 7, while remove sends them unchanged under code 8.
 */
package veltavo.tennis.bracket;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.os.ResultReceiver;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import veltavo.tennis.R;
import veltavo.tennis.Utils.Communicator;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.Utils.MyReceiver;
import veltavo.tennis.dialog.TieBreakDialog;
import veltavo.tennis.dialog.WalkThroughChooser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Communicator; of its two methods only networkResultReceiver does any work here, and
 * changeFragment is left empty.
 */
public class ScoreDialog extends DialogFragment implements Communicator {

    /**
     * Result codes compared against the result argument of networkResultReceiver: 1 selects the
     * walk-through branch and 2 the tie-break branch. The codes this dialog itself sends to its
     * receiver are 7 and 8.
     */
    public static int WALK_THROUGH = 1, TIE_BREAK = 2;
    TextView player_name_1, player_name_2;
    /**
     * set is the number of set columns shown, starting at 3 and raised by the add button.
     * set_count counts every score box created and becomes the next box's view id. After each pair
     * is added, set_count equals set * 2, which is how the text watcher recognises the last box.
     */
    int set = 3, set_count = 0;
    /**
     * score1 and score2 are the two rows of boxes, one per player, kept in step so that child i of
     * each row is the same set. current_focus is the box that receives the next typed digit and is
     * drawn in the darker colour.
     */
    LinearLayout score1, score2, current_focus;
    Button add, cancel, save;
    EditText edit_text;
    /**
     * The caller's ResultReceiver, taken from the arguments; save sends code 7 and remove sends
     * code 8 through it.
     */
    ResultReceiver receiver;
    /**
     * The two players' JSON records as passed in; they are never reassigned, so every encode or
     * walk-through result is rebuilt from the originals.
     */
    private String data1, data2;
    /**
     * Toggle shared by all box watchers: when true the next text change is treated as typing, when
     * false it is treated as a programmatic setText and only flips the flag back to true.
     */
    boolean text_changer = true;

    /**
     * The only selector getDataAt answers; any other value makes it return null.
     */
    private int PLAYER_NAME = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both "d1" and "d2" must hold parseable JSON with a "details" object, because
        // dispatchData, encode and the walk-through branch all read it.
        Bundle bundle = getArguments();
        receiver = (ResultReceiver) bundle.get("receiver");
        data1 = bundle.getString("d1");
        data2 = bundle.getString("d2");
        // requestFeature only takes effect before the window content is set, so it sits in
        // onCreateView rather than in a later callback.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        View layout = inflater.inflate(R.layout.dialog_scoreboard, null);
        player_name_1 = (TextView) layout.findViewById(R.id.player_name1);
        player_name_2 = (TextView) layout.findViewById(R.id.player_name2);

        // Opens the walk-through chooser with both records under the keys "data1" and "data2", not
        // the "d1"/"d2" used elsewhere, plus a receiver built around this dialog. The WALK_THROUGH
        // branch of networkResultReceiver expects an int "result" from it.
        Button button = (Button) layout.findViewById(R.id.wt);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                ResultReceiver receiver = new MyReceiver(new Handler(), ScoreDialog.this);
                bundle.putParcelable("receiver", receiver);
                bundle.putString("data1", data1);
                bundle.putString("data2", data2);
                WalkThroughChooser walk_through_chooser = new WalkThroughChooser();
                walk_through_chooser.setArguments(bundle);
                walk_through_chooser.show(getActivity().getSupportFragmentManager(), "Chooser");
            }
        });

        // Opens the tie-break dialog for the set that currently has focus, passing "d1"/"d2" and a
        // receiver built around this dialog. The TIE_BREAK branch reads the two tie-break strings
        // back as "data1" and "data2". The cast requires the hosting context to be an
        // AppCompatActivity.
        Button tieBrak = (Button) layout.findViewById(R.id.add_tie_break);
        tieBrak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCompatActivity activity = (AppCompatActivity) getContext();
                FragmentManager fm = activity.getSupportFragmentManager();
                ResultReceiver receiver = new MyReceiver(new Handler(), ScoreDialog.this);
                TieBreakDialog tieBreakDialog = new TieBreakDialog();
                Bundle bundle = new Bundle();
                bundle.putParcelable("receiver", receiver);
                bundle.putString("d1", data1);
                bundle.putString("d2", data2);
                tieBreakDialog.setArguments(bundle);
                tieBreakDialog.show(fm, "My Dailog");
                // Back presses and outside taps will not close the tie-break dialog.
                tieBreakDialog.setCancelable(false);
            }
        });

        // Sends code 8 with both records exactly as they arrived, then closes without reading any
        // box.
        Button removeScore = (Button) layout.findViewById(R.id.remove);
        removeScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle_ch = new Bundle();
                bundle_ch.putString("d1", data1);
                bundle_ch.putString("d2", data2);
                receiver.send(8, bundle_ch);
                dismiss();
            }
        });

        score1 = (LinearLayout) layout.findViewById(R.id.score1);
        score2 = (LinearLayout) layout.findViewById(R.id.score2);

        // Adds one more set: the old focus box is dimmed, the new player-one box becomes the
        // focus, and a matching player-two box is appended so the rows stay aligned. Incrementing
        // set keeps set * 2 equal to the last box id, e.g. set 4 ends at box 8.
        add = (Button) layout.findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current_focus != null) {
                    current_focus.findViewById(R.id.main_score).setBackgroundColor(getResources().getColor(R.color.blue_gray_200));
                }
                LinearLayout view = (LinearLayout) createView();
                view.setFocusable(true);
                current_focus = view;
                current_focus.requestFocus();
                view.findViewById(R.id.main_score).setBackgroundColor(getResources().getColor(R.color.blue_gray_500));
                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                parms.setMargins(0, 0, 5, 0);
                score1.addView(view, parms);
                LinearLayout.LayoutParams parms1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                parms1.setMargins(0, 0, 5, 0);
                score2.addView(createView(), parms1);
                set++;
                // Five sets is the ceiling: once the first row holds more than four boxes the add
                // button is hidden.
                if (score1.getChildCount() > 4) {
                    add.setVisibility(View.GONE);
                }
            }
        }
        );

        cancel = (Button) layout.findViewById(R.id.cancel);
        save = (Button) layout.findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // encode returns null when no set was entered, in which case nothing is sent and
                // the dialog just closes.
                Bundle bundle = encode();
                if (bundle != null)
                    receiver.send(7, bundle);
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Builds the initial three sets; score1, score2 and add must already be bound, since
        // addsets uses all three.
        for (int i = 0; i < set; i++) {
            addsets();
        }
        dispatchData();
        return layout;
    }

    /**
     * Parses a score string and returns 0 for anything non-numeric, including an empty box, so
     * blank sets read as 0-0.
     */
    private int getIntScore(String val) {
        int score = 0;
        try {
            score = Integer.parseInt(val);
        } catch (NumberFormatException ex) {
        }
        return score;
    }

    /**
     * Drops the last count characters; callers pass the tie-break tag length to cut the
     * superscript off the displayed text. substring throws if count exceeds the string length.
     */
    private String removeLastChar(String str, int count) {
        return str.substring(0, str.length() - count);
    }

    /**
     * Reads each set pair by index and turns it into one JSON entry per player, with keys "w" (set
     * won, "y"/"n"), "s" (games) and an optional "t" (tie-break tag). properSize counts the sets
     * played, and player1_best/player2_best count the sets won; these decide the match-level "w".
     * Example: 6-4, 3-6, 6-2 gives properSize 3 and player1_best 2, so player one gets "w":"y".
     */
    private Bundle encode() {
        int count = score1.getChildCount();
        JSONArray array1 = new JSONArray();
        JSONArray array2 = new JSONArray();
        int player1_best = 0, player2_best = 0, properSize = 0;
        for (int i = 0; i < count; i++) {
            View view1 = score1.getChildAt(i);
            View view2 = score2.getChildAt(i);

            EditText text1 = (EditText) view1.findViewById(R.id.main_score);
            EditText text2 = (EditText) view2.findViewById(R.id.main_score);
            String text1_string = String.valueOf(text1.getText());
            String text2_string = String.valueOf(text2.getText());
            // The tag holds the tie-break value shown as a superscript, and getText returns it
            // appended as plain characters: a score of 7 with tag "5" reads as "75".
            Object tie_b1 = text1.getTag();
            Object tie_b2 = text2.getTag();

            // strip the tie-break superscript from the displayed score
            if (tie_b1 != null) {
                int siz1 = tie_b1.toString().length();
                text1_string = removeLastChar(text1_string, siz1);
            }
            if (tie_b2 != null) {
                int siz2 = tie_b2.toString().length();
                text2_string = removeLastChar(text2_string, siz2);
            }
            // Non-numeric text becomes 0, so an untouched box counts the same as a typed 0.
            int temp1 = getIntScore(text1_string);
            int temp2 = getIntScore(text2_string);

            // A decided set always counts toward properSize, but only a finished one marks the
            // leader's entry as won: 6-4 or 7-6 give "w":"y", while 5-3 or 6-5 give "w":"n".
            if (temp1 > temp2) {
                properSize++;
                JSONObject single_points = new JSONObject();
                // a set counts as won with at least 6 games and a two-game lead, or 7-6 in a
                // tie-break
                if ((temp1 >= 6 & (temp1 - temp2) >= 2) || (temp1 == 7 & temp2 == 6)) {
                    veltavo.tennis.Utils.JsonCreator.putJsonObject(single_points, "w", "y");
                    player1_best++;
                } else {
                    veltavo.tennis.Utils.JsonCreator.putJsonObject(single_points, "w", "n");
                }
                veltavo.tennis.Utils.JsonCreator.putJsonObject(single_points, "s", temp1);
                Object tie_obj = text1.getTag();
                if (tie_obj != null) {
                    veltavo.tennis.Utils.JsonCreator.putJsonObject(single_points, "t", tie_obj + "");
                }
                array1.put(single_points);

                single_points = new JSONObject();
                veltavo.tennis.Utils.JsonCreator.putJsonObject(single_points, "w", "n");
                veltavo.tennis.Utils.JsonCreator.putJsonObject(single_points, "s", temp2);
                tie_obj = text2.getTag();
                if (tie_obj != null) {
                    veltavo.tennis.Utils.JsonCreator.putJsonObject(single_points, "t", tie_obj + "");
                }
                array2.put(single_points);
            } else if (temp1 < temp2) {
                properSize++;
                JSONObject single_points = new JSONObject();
                if ((temp2 >= 6 & (temp2 - temp1) >= 2) || (temp2 == 7 & temp1 == 6)) {
                    veltavo.tennis.Utils.JsonCreator.putJsonObject(single_points, "w", "y");
                    player2_best++;
                } else {
                    veltavo.tennis.Utils.JsonCreator.putJsonObject(single_points, "w", "n");
                }
                veltavo.tennis.Utils.JsonCreator.putJsonObject(single_points, "s", temp2);
                Object tie_obj = text2.getTag();
                if (tie_obj != null) {
                    veltavo.tennis.Utils.JsonCreator.putJsonObject(single_points, "t", tie_obj + "");
                }
                if (temp2 != 0 || temp1 != 0) {
                    array2.put(single_points);
                }

                single_points = new JSONObject();
                veltavo.tennis.Utils.JsonCreator.putJsonObject(single_points, "w", "n");
                veltavo.tennis.Utils.JsonCreator.putJsonObject(single_points, "s", temp1);
                tie_obj = text1.getTag();
                if (tie_obj != null) {
                    veltavo.tennis.Utils.JsonCreator.putJsonObject(single_points, "t", tie_obj + "");
                }
                if (temp2 != 0 || temp1 != 0) {
                    array1.put(single_points);
                }
            } else {
                // Equal scores: neither entry is marked won. A 0-0 pair, which is what blank boxes
                // give, is left out of both arrays and not counted. A tie such as 3-3 is kept and
                // counted in properSize, which can keep a match winner from being set.
                JSONObject single_points = new JSONObject();
                veltavo.tennis.Utils.JsonCreator.putJsonObject(single_points, "s", temp2);
                veltavo.tennis.Utils.JsonCreator.putJsonObject(single_points, "w", "n");
                Object tie_obj = text2.getTag();
                if (tie_obj != null) {
                    veltavo.tennis.Utils.JsonCreator.putJsonObject(single_points, "t", tie_obj + "");
                }
                if (temp2 != 0 || temp1 != 0) {
                    array2.put(single_points);
                }

                JSONObject single_points1 = new JSONObject();
                veltavo.tennis.Utils.JsonCreator.putJsonObject(single_points1, "s", temp1);
                veltavo.tennis.Utils.JsonCreator.putJsonObject(single_points1, "w", "n");
                tie_obj = text1.getTag();
                if (tie_obj != null) {
                    veltavo.tennis.Utils.JsonCreator.putJsonObject(single_points1, "t", tie_obj + "");
                }
                if (temp2 != 0 || temp1 != 0) {
                    array1.put(single_points1);
                    properSize++;
                }

            }

        }

        // Records are reparsed from the original strings on every save, so repeated saves do not
        // stack changes; a parse failure is only logged.
        JSONObject object1 = null, object2 = null;
        try {
            object1 = new JSONObject(data1);
            object2 = new JSONObject(data2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject details1 = (JSONObject) veltavo.tennis.Utils.JsonCreator.getFromJSONObj(object1, "details");
        JSONObject details2 = (JSONObject) veltavo.tennis.Utils.JsonCreator.getFromJSONObj(object2, "details");
        // sc is replaced wholesale, and any earlier match winner flag is removed before it is
        // recomputed below.
        veltavo.tennis.Utils.JsonCreator.putJsonObject(details1, "sc", array1);
        veltavo.tennis.Utils.JsonCreator.putJsonObject(details2, "sc", array2);
        details1.remove("w");
        details2.remove("w");
        // A match winner needs more sets won than the opponent, plus one set if one was played,
        // two if up to three were played, or three if up to five were played. For example, 6-3,
        // 6-4 gives properSize 2 and player1_best 2, so player one wins. Equal set counts write no
        // winner.
        if (player1_best > player2_best) {
            if (properSize >= player1_best) {
                if (properSize == 1) {
                    veltavo.tennis.Utils.JsonCreator.putJsonObject(details1, "w", "y");
                } else if (properSize <= 3) {
                    if (player1_best >= 2)
                        veltavo.tennis.Utils.JsonCreator.putJsonObject(details1, "w", "y");
                } else if (properSize <= 5) {
                    if (player1_best >= 3)
                        veltavo.tennis.Utils.JsonCreator.putJsonObject(details1, "w", "y");
                }
            }
        } else if (player1_best < player2_best) {
            if (properSize >= player2_best) {
                if (properSize == 1) {
                    veltavo.tennis.Utils.JsonCreator.putJsonObject(details2, "w", "y");
                } else if (properSize <= 3) {
                    if (player2_best >= 2)
                        veltavo.tennis.Utils.JsonCreator.putJsonObject(details2, "w", "y");
                } else if (properSize <= 5) {
                    if (player2_best >= 3)
                        veltavo.tennis.Utils.JsonCreator.putJsonObject(details2, "w", "y");
                }
            }
        }
        // Reads back the arrays just stored to test whether anything was entered; the local score1
        // and score2 hide the row fields within this method.
        JSONObject detail1 = (JSONObject) veltavo.tennis.Utils.JsonCreator.getFromJSONObj(object1, "details");
        JSONObject detail2 = (JSONObject) veltavo.tennis.Utils.JsonCreator.getFromJSONObj(object2, "details");
        JSONArray score1 = (JSONArray) veltavo.tennis.Utils.JsonCreator.getFromJSONObj(detail1, "sc");
        JSONArray score2 = (JSONArray) veltavo.tennis.Utils.JsonCreator.getFromJSONObj(detail2, "sc");

        // Saving typed scores clears any walk-through marker a record carried.
        details1.remove("walk");
        details2.remove("walk");

        Bundle bundle = new Bundle();
        bundle.putString("d1", object1.toString());
        bundle.putString("d2", object2.toString());

        // Both arrays empty means every set was 0-0 or blank; the null tells the save button to
        // send nothing.
        if (score1.length() == 0 && score2.length() == 0)
            bundle = null;
        return bundle;
    }


    private void dispatchData(){
        player_name_1.setText((CharSequence) getDataAt(data1,PLAYER_NAME));
        player_name_2.setText((CharSequence) getDataAt(data2,PLAYER_NAME));
    }

    /**
     * Builds the display name from details: "n", then, for a pair, "n2" joined by "&" and a line
     * break. For example, n "A" and n2 "B" give "A&\nB", and a missing "n" leaves the text
     * starting at "&". Only at == PLAYER_NAME returns the text.
     */
    private Object getDataAt(String data,int at) {
        JSONObject object=null;
        try {
             object = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject details = (JSONObject) veltavo.tennis.Utils.JsonCreator.getFromJSONObj(object, "details");
        String o="";
        if (!details.isNull("n")) {
            o = (String) veltavo.tennis.Utils.JsonCreator.getFromJSONObj(details, "n");
        }
        if (!details.isNull("n2")) {
            o += "&\n";
            o += veltavo.tennis.Utils.JsonCreator.getFromJSONObj(details, "n2");
        }
        if (at!=PLAYER_NAME){
            o=null;
        }
        return o;
    }

    /**
     * Appends one set pair without changing set; onCreateView sets set to 3 before calling this
     * three times. Only the very first box created (id 1) becomes the focus and is highlighted.
     * The add check runs here too, so a fifth pair would hide the button.
     */
    public void addsets() {
        View view = createView();
        if (set_count == 1) {
            current_focus = (LinearLayout) view;
            view.findViewById(R.id.main_score).setBackgroundColor(getResources().getColor(R.color.blue_gray_500));
            view.findViewById(R.id.main_score).requestFocus();
        }
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        parms.setMargins(0, 0, 5, 0);
        score1.addView(view, parms);
        LinearLayout.LayoutParams parms1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        parms1.setMargins(0, 0, 5, 0);
        score2.addView(createView(), parms1);
        if (score1.getChildCount() > 4) {
            add.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one score box, numbers it with the next set_count (1, 2, 3, ...) and wires its
     * EditText. Calls must alternate between score1 and score2, player one first, for the odd/even
     * id rule used by focus movement and tie-breaks to hold.
     */
    private View createView() {
        set_count++;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.score_box, null);
        view.setId(set_count);
        final EditText scoreText = (EditText) view.findViewById(R.id.main_score);
        scoreText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Relies on the EditText's direct parent being the inflated box, since that box's
                // id is later read as its position. Returning false lets the EditText still handle
                // the touch itself.
                LinearLayout view = (LinearLayout) v.getParent();
                int keyaction = event.getAction();
                if (keyaction == MotionEvent.ACTION_DOWN) {
                    view.findViewById(R.id.main_score).setBackgroundColor(getResources().getColor(R.color.blue_gray_500));
                    current_focus.findViewById(R.id.main_score).setBackgroundColor(getResources().getColor(R.color.blue_gray_200));
                    current_focus = view;
                    current_focus.requestFocus();
                }
                return false;
            }
        });

        scoreText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // keep only the typed digit, then move focus to the next score box;
                // the flag skips the change caused by our own setText
                if (text_changer) {
                    // count is the number of characters inserted; deletions (count 0) are ignored,
                    // so clearing a box does not move focus.
                    if (count !=0) {
                        // Cleared before setText, so the watcher call caused by that setText takes
                        // the else branch and sets the flag back.
                        text_changer = text_changer ? false : true;
                        // Only the first inserted character is kept: typing 3 into a box showing 6
                        // leaves 3, with any tie-break tag re-appended as a superscript.
                        Character p = s.charAt(start);
                        // The text is written into current_focus rather than the box that fired,
                        // which assumes the touch handler already made them the same.
                        TextView view = (TextView) current_focus.findViewById(R.id.main_score);
                        String tag = (String)view.getTag();
                        if (tag == null)
                            tag = "";
                        view.setText(Html.fromHtml(p.toString() + "<sup>" + tag + "</sup>"));
                        int id = current_focus.getId();
                        // Focus walks 1, 2, 3, 4, ..., so entry alternates player one and player
                        // two within each set; from box 3 (player one, set 2) it moves to box 4 in
                        // score2. At the last box, id set * 2, focus stays put.
                        if (id != set * 2) {
                            id++;
                            LinearLayout next;
                            if (isEvenNo(id)) {
                                next = (LinearLayout) score2.findViewById(id);
                            } else {
                                next = (LinearLayout) score1.findViewById(id);
                            }
                            current_focus.findViewById(R.id.main_score).setBackgroundColor(getResources().getColor(R.color.blue_gray_200));
                            current_focus = next;
                            current_focus.findViewById(R.id.main_score).setBackgroundColor(getResources().getColor(R.color.blue_gray_500));
                            current_focus.findViewById(R.id.main_score).requestFocus();
                        }
                    }
                } else {
                    // A skipped change from a programmatic setText; restoring true lets the next
                    // keystroke through.
                    text_changer = text_changer ? false : true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }

    @Override
    public void onResume() {
        // Stretches the dialog to the display width with content height, centred; the display size
        // is only read on API 13 and later.
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        }
        int width = size.x;
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        super.onResume();
    }

    private void setEditText(CharSequence val) {
        edit_text.setText(val);
    }

    @Override
    public void networkResultReceiver(int result, Bundle bundle) {
        // Finds the set that holds focus: an even id is player two's box, so the pair is (id - 1,
        // id), while an odd id pairs with id + 1. Focus on box 4 edits boxes 3 and 4.
        if (result == TIE_BREAK) {
            int id1 = current_focus.getId();
            int id2;
            if (isEvenNo(id1)) {
                id2 = id1;
                id1 = id1 - 1;
            } else {
                id2 = id1 + 1;
            }
            LinearLayout l1 = (LinearLayout) score1.findViewById(id1);
            LinearLayout l2 = (LinearLayout) score2.findViewById(id2);
            EditText editText1 = (EditText) l1.findViewById(R.id.main_score);
            EditText editText2 = (EditText) l2.findViewById(R.id.main_score);
            String tieBreak1 = bundle.getString("data1");
            String tieBreak2 = bundle.getString("data2");
            // The current scores are read with any old tag still attached; a blank box becomes
            // "0", and the old tag's length is then cut off to leave the bare game count.
            String text1_string = String.valueOf(editText1.getText());
            String text2_string = String.valueOf(editText2.getText());

            if (text1_string.equals("")) {
                text1_string = "0";
            }
            if (text2_string.equals("")) {
                text2_string = "0";
            }

            Object tie_b1 = editText1.getTag();
            Object tie_b2 = editText2.getTag();

            if (tie_b1 != null) {
                int siz1 = tie_b1.toString().length();
                text1_string = removeLastChar(text1_string, siz1);
            }
            if (tie_b2 != null) {
                int siz2 = tie_b2.toString().length();
                text2_string = removeLastChar(text2_string, siz2);
            }
            // The new tie-break values replace the tags, so encode later strips exactly these
            // lengths and writes them as "t".
            editText1.setTag(tieBreak1);
            editText2.setTag(tieBreak2);
            // With text_changer false the score watcher lets each setText pass unchanged.
            text_changer = false;
            // Scores are redrawn with the tie-break as a red superscript, e.g. 7 with tag "5"
            // shows a small red 5 and reads back as "75".
            editText1.setText(Html.fromHtml("" + text1_string + "<sup><font color='red'>" + editText1.getTag() + "</font></sup>"), TextView.BufferType.SPANNABLE);
            text_changer = false;
            editText2.setText(Html.fromHtml("" + text2_string + "<sup><font color='red'>" + editText2.getTag() + "</font></sup>"), TextView.BufferType.SPANNABLE);
        } else if (result == WALK_THROUGH) {
            // A walk-through ends the match without scores: both records get "walk":"walk-through"
            // and empty "sc" arrays. The chosen side (result 1 for player one, any other value for
            // player two) is then switched to "w":"y" and "walk":"winner". Both records go back
            // under code 7 and the dialog closes immediately.
            int res = bundle.getInt("result");
            JSONObject object1 = veltavo.tennis.Utils.JsonCreator.convertJSonObject(data1);
            JSONObject object2 = veltavo.tennis.Utils.JsonCreator.convertJSonObject(data2);
            JSONObject details1 = (JSONObject) veltavo.tennis.Utils.JsonCreator.getFromJSONObj(object1, "details");
            JSONObject details2 = (JSONObject) veltavo.tennis.Utils.JsonCreator.getFromJSONObj(object2, "details");

            // Any earlier winner flag is dropped so that only the chosen side carries one.
            details1.remove("w");
            details2.remove("w");

            veltavo.tennis.Utils.JsonCreator.putJsonObject(details1, "walk", "walk-through");
            veltavo.tennis.Utils.JsonCreator.putJsonObject(details2, "walk", "walk-through");

            if (res == 1) {
                veltavo.tennis.Utils.JsonCreator.putJsonObject(details1, "w", "y");
                veltavo.tennis.Utils.JsonCreator.putJsonObject(details1, "walk", "winner");
            } else {
                veltavo.tennis.Utils.JsonCreator.putJsonObject(details2, "w", "y");
                veltavo.tennis.Utils.JsonCreator.putJsonObject(details2, "walk", "winner");
            }
            JSONArray array1 = new JSONArray(), array2 = new JSONArray();
            veltavo.tennis.Utils.JsonCreator.putJsonObject(details1, "sc", array1);
            veltavo.tennis.Utils.JsonCreator.putJsonObject(details2, "sc", array2);
            Bundle bundle1 = new Bundle();
            bundle1.putString("d1", object1.toString());
            bundle1.putString("d2", object2.toString());
            receiver.send(7, bundle1);
            dismiss();
        }
    }

    @Override
    public void changeFragment(Fragment newFragment, Fragment currentFragment) {

    }

    /**
     * Even ids are player-two boxes in score2, and odd ids are player-one boxes in score1.
     */
    private boolean isEvenNo(int x) {
        return x % 2 == 0;
    }
}
