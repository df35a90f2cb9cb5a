package veltavo.tennis.regis;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * A TextView that carries the JSON of the cell or header it shows, and one extra string (a header
 * type or a file link). Callers read the text back with (String) getText(), so it keeps the
 * default NORMAL buffer: a String set here stays a String.
 */
public class MyTextView extends TextView {

    private JSONObject object;
    private String string;

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObject(JSONObject object) {
        this.object = object;
    }

    public JSONObject getObject() {
        return object;
    }

    public void setString(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }
}
