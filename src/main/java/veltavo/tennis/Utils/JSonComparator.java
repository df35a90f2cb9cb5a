/*
 * Orders JSON objects by one field, described by a header object whose "name" is the key and whose
 * "type" is "str", "int" or "date". compare reads that field from both objects and uses an empty
 * string or 0 when the field is missing or null. It sorts ascending for ACENDING_ORDER and
 * descending for any other order value, by swapping the operands. Strings are compared
 * lower-cased, ints may be stored as strings or Integers, and dates must be stored as longs; any
 * other type compares as equal.
 */
package veltavo.tennis.Utils;

import java.util.Comparator;

import org.json.JSONObject;

/**
 * compare casts both arguments to JSONObject, so the sorted list must hold only JSONObjects.
 */
public class JSonComparator<T> implements Comparator {

    String key;
    String type;

    public static int ACENDING_ORDER  = 1 ;
    public static int DECENDING_ORDER = 2 ;
    int sort_order = 0;

    /**
     * The key and type are read once from the header, so the header's "name" and "type" must be
     * strings.
     */
    public JSonComparator(JSONObject header , int sordOrder){
        key = (String)JsonCreator.getFromJSONObj(header,"name");
        type = (String)JsonCreator.getFromJSONObj(header,"type");
        this.sort_order = sordOrder;
    }

    @Override
    public int compare(Object o1, Object o2) {

        JSONObject oldObj1 = (JSONObject)o1;
        JSONObject oldObj2 = (JSONObject)o2;

        String val1;
        String val2;
        long val1_d;
        long val2_d;
        int val1_i;
        int val2_i;

        // Any order value other than ACENDING_ORDER, including the default 0, takes the descending
        // branch.
        if (sort_order == ACENDING_ORDER) {
            if (type.equals("str")) {
                val1 = "";
                val2 = "";
                if (!oldObj1.isNull(key)) {
                    val1 = (String) JsonCreator.getFromJSONObj(oldObj1, key);
                }
                if (!oldObj2.isNull(key)) {
                    val2 = (String) JsonCreator.getFromJSONObj(oldObj2, key);
                }
                // Example: "apple" against "Banana" compares "apple" with "banana" and gives a
                // negative value, so apple comes first; a missing field counts as "" and sorts
                // before every non-empty string.
                return val1.toLowerCase().compareTo(val2.toLowerCase());
            } else if (type.equals("int")) {
                val1_i = 0;
                val2_i = 0;
                if (!oldObj1.isNull(key)) {
                    Object temp = JsonCreator.getFromJSONObj(oldObj1, key);
                    // A string is parsed as a decimal number and an empty string stays 0; a
                    // non-numeric string makes parseInt throw NumberFormatException out of
                    // compare, and any other type, such as Long or Double, leaves 0.
                    if (temp instanceof  String){
                        String temp1 = (String)JsonCreator.getFromJSONObj(oldObj1, key);
                        if (!temp1.equals(""))
                            val1_i = Integer.parseInt(temp1);
                    }
                    else if (temp instanceof  Integer){
                        val1_i = (int)JsonCreator.getFromJSONObj(oldObj1, key);
                    }
                }
                if (!oldObj2.isNull(key)) {
                    Object temp = JsonCreator.getFromJSONObj(oldObj2, key);
                    if (temp instanceof  String){
                        String temp1 = (String)JsonCreator.getFromJSONObj(oldObj2, key);
                        if (!temp1.equals(""))
                            val2_i = Integer.parseInt(temp1);
                    }
                    else if (temp instanceof  Integer){
                        val2_i = (int)JsonCreator.getFromJSONObj(oldObj2, key);
                    }
                }
                // Example: "12" against 7 parses to 12 and 7, so the result is positive and the
                // first object sorts after the second.
                return Integer.compare(val1_i, val2_i);
            } else if (type.equals("date")) {
                val1_d = 0;
                val2_d = 0;

                // The cast unboxes a Long; a value stored as an Integer throws ClassCastException.
                if (!oldObj1.isNull(key))
                    val1_d = (long) JsonCreator.getFromJSONObj(oldObj1, key);
                if (!oldObj2.isNull(key))
                    val2_d = (long) JsonCreator.getFromJSONObj(oldObj2, key);

                return Long.compare(val1_d, val2_d);
            }
        }
        else {
            if (type.equals("str")) {
                val1 = "";
                val2 = "";
                if (!oldObj1.isNull(key)) {
                    val1 = (String) JsonCreator.getFromJSONObj(oldObj1, key);
                }
                if (!oldObj2.isNull(key)) {
                    val2 = (String) JsonCreator.getFromJSONObj(oldObj2, key);
                }
                // The operands are swapped, so "b" sorts before "a" and missing values now sort
                // last.
                return val2.toLowerCase().compareTo(val1.toLowerCase());
            } else if (type.equals("int")) {
                val1_i = 0;
                val2_i = 0;
                if (!oldObj1.isNull(key)) {
                    Object temp = JsonCreator.getFromJSONObj(oldObj1, key);
                    if (temp instanceof  String){
                        String temp1 = (String)JsonCreator.getFromJSONObj(oldObj1, key);
                        if (!temp1.equals(""))
                            val1_i = Integer.parseInt(temp1);
                    }
                    else if (temp instanceof  Integer){
                        val1_i = (int)JsonCreator.getFromJSONObj(oldObj1, key);
                    }
                }
                if (!oldObj2.isNull(key)) {
                    Object temp = JsonCreator.getFromJSONObj(oldObj2, key);
                    if (temp instanceof  String){
                        String temp1 = (String)JsonCreator.getFromJSONObj(oldObj2, key);
                        if (!temp1.equals(""))
                            val2_i = Integer.parseInt(temp1);
                    }
                    else if (temp instanceof  Integer){
                        val2_i = (int)JsonCreator.getFromJSONObj(oldObj2, key);
                    }
                }
                // Swapped as well, so 3 sorts before 1.
                return Integer.compare(val2_i, val1_i);
            } else if (type.equals("date")) {
                val1_d = 0;
                val2_d = 0;

                if (!oldObj1.isNull(key))
                    val1_d = (long) JsonCreator.getFromJSONObj(oldObj1, key);
                if (!oldObj2.isNull(key))
                    val2_d = (long) JsonCreator.getFromJSONObj(oldObj2, key);

                return Long.compare(val2_d, val1_d);
            }
        }
        // Reached only for a type other than "str", "int" or "date"; every pair then compares as
        // equal, so a stable sort keeps the input order.
        return 0;
    }
}
