/*
 * Collects a tie-break score for two sides: it shows each side's names, parsed from the "d1" and
 * "d2" JSON arguments, above two score fields. Pressing add sends both field texts as "data1" and
 * "data2" to the receiver under ScoreDialog.TIE_BREAK and closes the dialog. Tapping or typing in
 * a field moves a darker highlight between the two fields so the active one stands out.
 */
package veltavo.tennis.dialog;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import veltavo.tennis.R;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.Utils.MyReceiver;
import veltavo.tennis.bracket.ScoreDialog;

import org.json.JSONObject;

public class TieBreakDialog extends DialogFragment
{

    private int PLAYER_NAME = 1;
    TextView player_name_1;
    TextView player_name_2;
    private EditText value1, value2;
    /**
     * JSON text for each side; only its "details" object is read, by getDataAt.
     */
    private String data1;
    private String data2;
    MyReceiver receiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle bundle = getArguments();
        receiver = (MyReceiver) bundle.get("receiver");
        data1 = bundle.getString("d1");
        data2 = bundle.getString("d2");

        // Must run before the dialog's content is set, as Window.requestFeature requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);

        View layout = inflater.inflate(R.layout.tiebreak_screen, null);
        player_name_1 = layout.findViewById(R.id.player_name1);
        player_name_2 = layout.findViewById(R.id.player_name2);
        value1 = layout.findViewById(R.id.value1);
        value2 = layout.findViewById(R.id.value2);

        Button add = layout.findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Field text is sent as typed, with no check for empty or non-numeric input.
                String tex1 = String.valueOf(((EditText) getView().findViewById(R.id.value1)).getText());
                String tex2 = String.valueOf(((EditText) getView().findViewById(R.id.value2)).getText());
                Bundle bundle = new Bundle();
                bundle.putString("data1", tex1);
                bundle.putString("data2", tex2);
                receiver.send(ScoreDialog.TIE_BREAK, bundle);
                dismiss();
            }
        });

        value1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Darker shade marks the active field, lighter shade the other; the second field's
                // listener mirrors this.
                value1.setBackgroundColor(getResources().getColor(R.color.blue_gray_500));
                value2.setBackgroundColor(getResources().getColor(R.color.blue_gray_200));
            }
        });

        value2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                value2.setBackgroundColor(getResources().getColor(R.color.blue_gray_500));
                value1.setBackgroundColor(getResources().getColor(R.color.blue_gray_200));
            }
        });

        value1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Every change to the first field, each keystroke or deletion included, moves
                // focus and the dark highlight to the second field, except a lone 1, which may
                // begin a score of 10 to 19.
                if (String.valueOf(s).equals("1")) return;
                value2.requestFocus();
                value2.setBackgroundColor(getResources().getColor(R.color.blue_gray_500));
                value1.setBackgroundColor(getResources().getColor(R.color.blue_gray_200));
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        dispatchData();
        return layout;
    }

    private void dispatchData()
    {
        // Each label shows the names from the matching side's details.
        player_name_1.setText(getDataAt(data1));
        player_name_2.setText(getDataAt(data2));
    }

    /**
     * Joins "n" and "n2" from the side's "details" object with a line break, skipping whichever is
     * null; for n "A" and n2 "B" the result is "A\nB", and with only n2 set it is "\nB".
     */
    static String getDataAt(String data)
    {
        String string_result = "";

        JSONObject json = JsonCreator.convertJSonObject(data);
        JSONObject details = (JSONObject) JsonCreator.getFromJSONObj(json, "details");


        if (!details.isNull("n")) {
            string_result += JsonCreator.getFromJSONObj(details, "n");
        }
        if (!details.isNull("n2")) {
            string_result += "\n" + JsonCreator.getFromJSONObj(details, "n2");
        }

        return string_result;
    }

    @Override
    public void onResume()
    {
        Window window = getDialog().getWindow();
        Point size = new Point();

        Display display = window.getWindowManager().getDefaultDisplay();
        // On versions below API 13 size stays 0 and the dialog gets zero width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        }

        int width = size.x;

        // Uses 60 percent of the display width, e.g. 648 pixels on a 1080-wide screen.
        window.setLayout((int) (width * 0.6), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        super.onResume();
    }
}
