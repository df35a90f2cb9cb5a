package veltavo.tennis.regis;

import android.content.Context;
import android.widget.TableRow;

import org.json.JSONObject;

/**
 * A TableRow that carries the JSON of the row it shows.
 */
public class MyTableRow extends TableRow {

    private JSONObject object;

    public MyTableRow(Context context) {
        super(context);
    }

    public void setObject(JSONObject object) {
        this.object = object;
    }

    public JSONObject getObject() {
        return object;
    }
}
