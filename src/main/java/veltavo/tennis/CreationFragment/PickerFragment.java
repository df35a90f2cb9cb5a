/*
 * Keeps an editable list of invitation files and lets the user add more through the system file
 * chooser. onCreateView wires the add button and rebuilds rows from the argument; onActivityResult
 * turns a picked Uri into a row through getFileName; addFile inflates every row, whether restored
 * or newly picked, into selectedFileName, where its close icon removes it again. The children of
 * selectedFileName are the only record of the chosen files, so adding or removing a row changes
 * what gets stored.
 */
package veltavo.tennis.CreationFragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import veltavo.tennis.R;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.regis.MyTextView;

/**
 * The invitation files of creation step 2. Each file is one file_name_display row in
 * selected_file_name: the MyTextView's text is the file's name and its getString() the link, as
 * Tournament_Details_Frag2.storeThisFragmentData reads them. The rows start from the
 * "invitation_link" argument, a JSON array string of {name, url}.
 */
public class PickerFragment extends Fragment {

    /**
     * Request code checked in onActivityResult, so only answers to this chooser add a row.
     */
    private static final int PICK_FILE = 1;
    /**
     * Container of the file rows; it must be set in onCreateView before addFile runs.
     */
    private LinearLayout selectedFileName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_picker, null);
        selectedFileName = (LinearLayout) layout.findViewById(R.id.selected_file_name);
        Button add = (Button) layout.findViewById(R.id.add_file);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Any MIME type is allowed, and CATEGORY_OPENABLE limits the choice to files that
                // can be opened as a stream.
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, "Select Invitation"), PICK_FILE);
            }
        });

        Bundle bundle = getArguments();
        // Rows are restored only when the argument exists; otherwise the list starts empty.
        if (bundle != null && bundle.getString("invitation_link") != null) {
            JSONArray array = JsonCreator.convertJSonArray(bundle.getString("invitation_link"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = (JSONObject) JsonCreator.getFromArray(array, i);
                // Each array entry becomes one row in order, its "name" shown and its "url" kept
                // as the link.
                addFile((String) JsonCreator.getFromJSONObj(obj, "name"), (String) JsonCreator.getFromJSONObj(obj, "url"));
            }
        }
        return layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser, or a result without a Uri, adds no row.
        if (requestCode == PICK_FILE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // The Uri string becomes the link, so picked files carry a content Uri while restored
            // rows keep their stored url.
            addFile(getFileName(uri), uri.toString());
        }
    }

    /**
     * The provider's display name, or the last path segment when the provider gives none.
     */
    private String getFileName(Uri uri) {
        String name = null;
        // A null projection returns every column the provider offers, which may not include
        // DISPLAY_NAME; hence the -1 check below.
        Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            if (index != -1 && cursor.moveToFirst())
                name = cursor.getString(index);
            cursor.close();
        }
        if (name == null)
            name = uri.getLastPathSegment();
        return name;
    }

    public void addFile(String filename, String link) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.file_name_display, null);
        ImageView close = (ImageView) view.findViewById(R.id.close_button);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon's parent is removed as the row, which holds while close_button
                // sits directly inside the file_name_display root.
                View root = (View) v.getParent();
                selectedFileName.removeView(root);
            }
        });
        MyTextView tv = (MyTextView) view.findViewById(R.id.textView);
        // The link goes into setString and the name into setText; this pairing is what the row's
        // readers expect.
        tv.setString(link);
        tv.setText(filename);
        selectedFileName.addView(view);
    }
}
