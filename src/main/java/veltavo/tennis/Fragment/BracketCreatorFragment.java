package veltavo.tennis.Fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import veltavo.tennis.ContentProvider.CacheContents;
import veltavo.tennis.R;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.dialog.CheckBoxDialog;
import veltavo.tennis.dialog.EmptyDrawchooserDialog;

/**
 * Offers two ways to start a draw. Both read "data" from the arguments bundle, parse an id from
 * it, and hand the dialog a copy holding the cached result for that id, if there is one.
 */
public class BracketCreatorFragment extends Fragment{


    Bundle bundle;

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_bracket_creator,null);

        bundle = getArguments();
        TextView empty_draw = (TextView) layout.findViewById(R.id.empty_draw);
        TextView sign_draw = (TextView) layout.findViewById(R.id.sign_in_draw);

        empty_draw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EmptyDrawchooserDialog dialog = new EmptyDrawchooserDialog();
                dialog.setArguments(dialogArguments());
                FragmentManager fm = getActivity().getSupportFragmentManager();
                dialog.show(fm, "Chooser");
            }
        });

        sign_draw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CheckBoxDialog dialog = new CheckBoxDialog();
                dialog.setArguments(dialogArguments());
                FragmentManager fm = getActivity().getSupportFragmentManager();
                dialog.show(fm, "Chooser");
            }
        });

        return layout;
    }

    /**
     * Either dialog's arguments: a copy of the fragment's, so its own "data" stays for a later
     * click, whose "data" is the cached result for the tournament's id, or the original data when
     * no cache row matched.
     */
    private Bundle dialogArguments() {
        String data = bundle.getString("data");
        String id = JsonCreator.getID(JsonCreator.convertJSonObject(data));

        Bundle args = new Bundle(bundle);
        String cached = getData(id);
        args.putString("data",cached != null ? cached : data);
        return args;
    }

    /**
     * Returns the "result" column of the last row whose m_lab_id equals id. Returns null when no
     * row matches or the resolver returns no cursor.
     */
    private String getData(String id) {
            String whereclause = "m_lab_id =?";
            String[] whereargs = {id};

            Cursor cursor = getContext().getContentResolver().query(CacheContents.Entries.CONTENT_URI,null,whereclause,whereargs,null);
            String result = null;
            if(cursor!=null){
                while (cursor.moveToNext())
                {
                 result = cursor.getString(cursor.getColumnIndex("result"));
                }
                cursor.close();
            }
            return result;
        }

}
