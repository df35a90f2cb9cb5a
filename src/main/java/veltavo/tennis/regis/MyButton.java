package veltavo.tennis.regis;

import android.content.Context;
import android.widget.Button;

import org.json.JSONObject;

/**
 * A Button that carries the JSON of the entry it acts on.
 */
public class MyButton extends Button {

    private JSONObject object;

    public MyButton(Context context) {
        super(context);
    }

    public void setObject(JSONObject object) {
        this.object = object;
    }

    public JSONObject getObject() {
        return object;
    }
}
