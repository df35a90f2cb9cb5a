/*
 * Thin helpers around org.json and OkHttp that catch JSONException, print its stack trace and
 * return null instead of throwing. An instance wraps either a JSONObject or a JSONArray for
 * repeated reads and writes. The static methods do one-off reads, writes, parses and the building
 * of JSON request bodies. Callers get null back for missing keys, out-of-range indexes and
 * unparsable text, and must check for it.
 */
package veltavo.tennis.Utils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonCreator {

    private JSONArray my_array;
    private JSONObject my_json;

    /**
     * Only the field for the given type is set and the other stays null, so getArrayValue returns
     * null on an object wrapper.
     */
    public JsonCreator(JSONObject obj){
        my_json = obj;
    }

    public JsonCreator(JSONArray obj){
        my_array = obj;
    }

    public Object getArrayValue(int index){
        Object obj = null;
        if (my_array != null) {
            try {
                obj = my_array.get((index));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Writes into the wrapped object itself, so the caller's JSONObject sees the new key.
     */
    public void putObjectValue (String key , Object val){
        try {
            my_json.put(key,val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Object getObjectValue (String key){
        Object obj = null;
        // isNull is true both for a missing key and for a JSON null, so either case returns null
        // without an exception.
        if (my_json != null && !my_json.isNull(key)) {
            try {
                obj = my_json.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    public static void putJsonObject(JSONObject object , String key , Object val){
        try {
            object.put(key,val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putJsonArray(JSONArray object , String value){
       object.put(value);
    }

    public static Object getFromArray(JSONArray jsonArray,int index){
        Object result = null;
        if (jsonArray != null){
            try {
                result = jsonArray.get(index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Missing keys and JSON null values both return null; the object passed in must not be null.
     */
    public static Object getFromJSONObj(JSONObject jsonObject,String key){
        Object result = null;
        if (!jsonObject.isNull(key)){
            try {
                result = jsonObject.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static JSONObject convertJSonObject(String val){
        JSONObject jsonObject = null;
            if (val != null)
                try {
                    jsonObject = new JSONObject(val);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        return jsonObject;
    }

    /**
     * Malformed text prints a stack trace and returns null.
     */
    public static JSONArray convertJSonArray(String val){
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    public static RequestBody convertStringToRequestBody(String value){
        JSONObject object = null;
        try {
            object = new JSONObject(value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // String.valueOf turns a failed parse into the text "null", so a body is always built; a
        // parsed object is written out again as compact JSON.
        return RequestBody.create(MediaType.parse("application/json"),String.valueOf(object));
    }

    /**
     * Expects the nested form {"_id": {"$oid": "..."}} and returns the inner string; a missing
     * "_id" passes null to getFromJSONObj, which then throws NullPointerException.
     */
    public static String getID(JSONObject obj){
        return (String)getFromJSONObj((JSONObject) getFromJSONObj(obj,"_id"),"$oid");
    }
    
}
