package veltavo.tennis.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import veltavo.tennis.R;
import veltavo.tennis.Utils.MyReceiver;
import veltavo.tennis.bracket.ScoreDialog;


/**
 * Shows the two sides of a match for a walk-through. A tap on a side sends int "result" with
 * ScoreDialog.WALK_THROUGH: 1 when side one wins, 2 when side two wins.
 */
public class WalkThroughChooser extends DialogFragment {

    MyReceiver receiver;
    private String data1;
    private String data2;

    public WalkThroughChooser() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.walk_through_chooser, container, false);

        Bundle bundle = getArguments();
        receiver = bundle.getParcelable("receiver");
        // data1 and data2 are slot JSON strings, each holding a "details" object.
        data1 = bundle.getString("data1");
        data2 = bundle.getString("data2");

        Button player_1 = (Button) layout.findViewById(R.id.player_name1);
        player_1.setText(TieBreakDialog.getDataAt(data1));
        player_1.setTag(1);
        player_1.setOnClickListener(listener);

        Button player_2 = (Button) layout.findViewById(R.id.player_name2);
        player_2.setText(TieBreakDialog.getDataAt(data2));
        player_2.setTag(2);
        player_2.setOnClickListener(listener);

        return layout;
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Bundle bundle = new Bundle();
            bundle.putInt("result", (int) v.getTag());
            receiver.send(ScoreDialog.WALK_THROUGH, bundle);

            WalkThroughChooser.this.dismiss();
        }
    };
}
