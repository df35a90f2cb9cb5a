/*
 * Pairs a JSON object with the string value of one of its fields, so toString shows that field and
 * getObject gives back the whole object.
 */
package veltavo.tennis.Utils;

import org.json.JSONObject;

public class Render{

    JSONObject object;
    String value;
    String header;
    public Render(String header,JSONObject obj ){
            this.object = obj;
            this.header = header;
            value = (String)JsonCreator.getFromJSONObj(obj,header);
    }
    @Override
    public String toString(){
        return value;
    }

    public JSONObject getObject(){
        return object;
    }
}
