/*
 * A dialog for editing the player name, or the two names for doubles, of one draw entry, or for
 * picking that entry from a registration list instead. All inputs come from the arguments bundle:
 * the "data" JSON whose "details" holds "n" and "n2", "tor_id", "match_type", an optional
 * "regis_data" array and the "receiver". OK and Remove write a "result" JSON into that same bundle
 * and send the whole bundle back through the receiver with code 200. The "normal view" button
 * swaps the form for a chooser. If "regis_data" is present and non-empty, it goes straight to
 * TableChooserDialog. Otherwise loadSiginData builds one button per sign-in row, and picking one
 * fetches that row's array, stores it as "regis_data" and then opens TableChooserDialog.
 */
package veltavo.tennis.dialog;

import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import veltavo.tennis.ContentProvider.SignInContents;
import veltavo.tennis.Fragment.TableChooserDialog;
import veltavo.tennis.R;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.Utils.MyReceiver;
import veltavo.tennis.databinding.DrawDialogTextInputBinding;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrawInputDialog extends DialogFragment {
    /**
     * Bound in onCreateView; the click listeners and loadSiginData reach the views through it, so
     * they only work once the view exists.
     */
    DrawDialogTextInputBinding binding;
    private JSONObject data = null;
    String tour_id;
    /**
     * The fragment's own arguments object, not a copy: "result" and "regis_data" are written into
     * it and it is then handed on to the receiver and to TableChooserDialog, so those keys travel
     * with it.
     */
    private Bundle bundle;
    /**
     * Compared only with Constants.SINGLES; any other value is handled as doubles, both for the
     * second name field and for the "D" filter in loadSiginData.
     */
    int match_type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.draw_dialog_text_input, container, false);
        binding = DataBindingUtil.bind(layout);

        setCancelable(true);
        binding.player1.setHint("Player 1");
        binding.player2.setHint("Player 2");

        // Taken as non-null; the caller must supply "data", "tor_id", "match_type" and "receiver"
        // for the code below to work.
        bundle = getArguments();
        String data_string = bundle.getString("data");
        tour_id = bundle.getString("tor_id");

        data = JsonCreator.convertJSonObject(data_string);

        match_type = bundle.getInt("match_type");


        // Singles hides the second field and prefills only "n". Otherwise both "n" and "n2" are
        // read from the same "details" object.
        if (match_type == Constants.SINGLES) {
            binding.player2.setVisibility(View.GONE);

            String name = (String) JsonCreator.getFromJSONObj((JSONObject) JsonCreator.getFromJSONObj(data, "details"), "n");
            binding.player1.getEditText().setText(name);
        } else {
            JSONObject details = ((JSONObject) JsonCreator.getFromJSONObj(data, "details"));
            String name = (String) JsonCreator.getFromJSONObj(details, "n");
            String name2 = (String) JsonCreator.getFromJSONObj(details, "n2");
            binding.player1.getEditText().setText(name);
            binding.player2.getEditText().setText(name2);
        }

        // The keyboard is opened here, and only the OK path hides it again, through hideKeypad.
        Constants.showKeyboard(getContext());


        // Hides the whole edit form and shows the chooser container, then picks the source of the
        // choices.
        binding.normalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                binding.normalParentLayout.setVisibility(View.GONE);
                binding.buttonPanel.setVisibility(View.GONE);
                binding.normalView.setVisibility(View.GONE);
                binding.liteChooserLayout.setVisibility(View.VISIBLE);


                String regisData = bundle.getString("regis_data");

                // A missing key and an empty array both fall back to the sign-in table; only a
                // non-empty list skips the query.
                if (regisData == null) {
                    loadSiginData();
                } else {

                    JSONArray array = JsonCreator.convertJSonArray(regisData);

                    if (array.length() == 0) {
                        loadSiginData();
                    } else {
                        // The receiver is told which dialog is about to open, with
                        // PLAYERS_INFO_CALLBACK and the class name under "which", before the
                        // chooser is shown. No "regis_data" is attached, because the chooser
                        // already gets it through the bundle.
                        MyReceiver receiver = bundle.getParcelable("receiver");

                        Bundle callback_bundle = new Bundle();
                        callback_bundle.putString("which", TableChooserDialog.class.getName());
                        receiver.send(Constants.PLAYERS_INFO_CALLBACK, callback_bundle);


                        // The same arguments bundle is forwarded, so the chooser sees "data",
                        // "tor_id", "match_type", "receiver" and "regis_data".
                        TableChooserDialog chooserDialog = new TableChooserDialog();
                        chooserDialog.setArguments(bundle);
                        chooserDialog.show(getFragmentManager(), "Chooser");

                        DrawInputDialog.this.dismiss();
                    }


                }


            }
        });

        Button cancel = (Button) layout.findViewById(R.id.cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DrawInputDialog.this.dismiss();

            }
        });

        Button okBut = (Button) layout.findViewById(R.id.ok_button);
        okBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyReceiver receiver = bundle.getParcelable("receiver");
                JSONObject object = new JSONObject();

                // Singles sends one key and doubles sends two; with "A" and "B" typed, doubles
                // sends {"Player name 1":"A","Player name 2":"B"}. The text is sent exactly as
                // typed, without trimming.
                if (match_type == Constants.SINGLES) {
                    JsonCreator.putJsonObject(object, "Player name 1", binding.player1.getEditText().getText().toString());
                } else {
                    JsonCreator.putJsonObject(object, "Player name 1", binding.player1.getEditText().getText().toString());
                    JsonCreator.putJsonObject(object, "Player name 2", binding.player2.getEditText().getText().toString());

                }


                // Adding "result" to the arguments bundle means the receiver gets every original
                // key as well, including "data" and "tor_id", so it can tell which entry changed.
                bundle.putString("result", object.toString());

                receiver.send(200, bundle);
                Constants.hideKeypad(getActivity());
                DrawInputDialog.this.dismiss();
            }
        });


        // Clears the entry by sending the same keys with empty strings under the same code 200, so
        // the receiver can tell a removal from an edit only by the empty values.
        binding.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyReceiver receiver = bundle.getParcelable("receiver");
                JSONObject object = new JSONObject();

                if (match_type == Constants.SINGLES) {
                    JsonCreator.putJsonObject(object, "Player name 1", "");
                } else {
                    JsonCreator.putJsonObject(object, "Player name 1", "");
                    JsonCreator.putJsonObject(object, "Player name 2", "");

                }


                bundle.putString("result", object.toString());

                receiver.send(200, bundle);
                DrawInputDialog.this.dismiss();
            }
        });


        return layout;


    }


    /**
     * Fills the chooser with one button per sign-in row for this tour whose "age" column matches
     * the current match type.
     */
    public void loadSiginData() {


        String whereClause = "tour_id =?";
        String[] whereArgs = {tour_id};
        String singles_doubles;
        if (match_type == Constants.SINGLES) {
            singles_doubles = "S";
        } else {
            singles_doubles = "D";
        }

        // A null projection returns every column; only "info" and "age" are read from each row.
        Cursor cursor = getContext().getContentResolver().query(SignInContents.Entries.CONTENT_URI
                , null, whereClause, whereArgs, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String info = (cursor.getString(cursor.getColumnIndex("info")));
                String age = (cursor.getString(cursor.getColumnIndex("age")));
                // A plain substring test, so any age value that contains the letter "S" (or "D")
                // anywhere counts as a match.
                if (age.contains(singles_doubles)) {
                    // "info" must hold at least one "_"; the label is the part after the first
                    // one, so "12_Smith" shows "Smith". The whole string is kept as the tag for
                    // the lookup on click.
                    String[] split = info.split("_");
                    String split_result = split[1];
                    Button button = new Button(getContext());
                    button.setText(split_result);
                    button.setTag(info);
                    button.setPadding(10, 10, 10, 10);
                    binding.liteChooserLayout.addView(button);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The tag is the full "info" value of the row, used as an exact-match
                            // key for a second query.
                            String name = (String) v.getTag();

                            String whereClause = "info =?";
                            String[] whereArgs = {name};


                            Cursor cursor = getContext().getContentResolver().query(SignInContents.Entries.CONTENT_URI
                                    , null, whereClause, whereArgs, null);

                            if (cursor != null) {
                                // Each matching row's "data" column is parsed and its inner "data"
                                // array is sent to the receiver and stored in the bundle. If
                                // several rows match, the bundle keeps the last one.
                                while (cursor.moveToNext()) {

                                    MyReceiver receiver = bundle.getParcelable("receiver");

                                    String result = (cursor.getString(cursor.getColumnIndex("data")));

                                    JSONArray res = (JSONArray) JsonCreator.getFromJSONObj(JsonCreator.convertJSonObject(result), "data");

                                    Bundle callback_bundle = new Bundle();
                                    callback_bundle.putString("regis_data", res.toString());
                                    callback_bundle.putString("which", TableChooserDialog.class.getName());
                                    receiver.send(Constants.PLAYERS_INFO_CALLBACK, callback_bundle);

                                    bundle.putString("regis_data", res.toString());
                                }
                                cursor.close();
                            }

                            // The chooser opens even when no row matched; in that case the bundle
                            // still holds whatever "regis_data" it had before.
                            TableChooserDialog dialog = new TableChooserDialog();
                            dialog.setArguments(bundle);
                            dialog.show(getActivity().getSupportFragmentManager(), "Chooser");

                            DrawInputDialog.this.dismiss();

                        }
                    });

                }

            }
            // The outer cursor is closed only after every button has been built, because the loop
            // reads from it throughout.
            cursor.close();

        }

    }


    /**
     * Resizes the dialog window each time it resumes, to 95% of the display width. For example, a
     * display 1080 px wide gives 1026. Below HONEYCOMB_MR2 the size stays at 0, which makes the
     * width 0.
     */
    @Override
    public void onResume() {

        Window window = getDialog().getWindow();

        Point size = new Point();


        Display display = window.getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
            display.getSize(size);


        double width, height;

        width = size.x * 0.95;
        // WRAP_CONTENT is a negative constant; it survives the double round trip and the int cast
        // unchanged.
        height = ViewGroup.LayoutParams.WRAP_CONTENT;


        window.setLayout((int) width, (int) height);
        window.setGravity(Gravity.CENTER);

        super.onResume();
    }


}
