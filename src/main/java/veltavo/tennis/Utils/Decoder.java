/*
 * Scans a JSON array of strings for entries that contain a given place and sums up which events
 * they name in an object with "male", "female" and "mix" keys. Each matching entry sets at most
 * one flag, tested in the order M_S, M_D, F_S, F_D, X_D. For each gender the flags then become
 * SINGLES, DOUBLES or SINGLES_DOUBLES, or 0 when neither was found. All work happens in the
 * constructor, and getResult returns the finished object.
 */
package veltavo.tennis.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class Decoder {

    public static int SINGLES = 1;
    public static int DOUBLES = 2;
    public static int SINGLES_DOUBLES = 3;

    private boolean male_sigles = false;
    private boolean male_doubles = false;
    private boolean female_sigles = false;
    private boolean female_doubles = false;
    public  boolean mixed_doubles = false;
    private String M_S = "M_S";
    private String M_D = "M_D";
    private String F_S = "F_S";
    private String F_D = "F_D";
    private String X_D = "X_D";
    private JSONObject result;

    private int MALE_SELECTION = 0;
    private int FEMALE_SELECTION = 0;
    public Decoder(JSONArray list , String tournament_place){
        String value;
        JsonCreator creator = new JsonCreator(list);
        for (int i = 0; i < list.length(); i++) {
            // The cast expects every element to be a string; contains matches substrings, so the
            // place and the event code may appear anywhere in the value.
            value = (String)creator.getArrayValue(i);
            if (value.contains(tournament_place)) {
                if (value.contains(M_S) ){
                    male_sigles = true;
                }
                else if (value.contains(M_D) ){
                    male_doubles = true;
                }
                else if (value.contains(F_S) ){
                    female_sigles = true;
                }else if (value.contains(F_D) ){
                    female_doubles = true;
                }
                else if (value.contains(X_D)){
                    mixed_doubles = true;
                }
            }
        }
        // Example: entries "X_M_S" and "X_M_D" with place "X" set both male flags, so
        // MALE_SELECTION becomes 3.
        if (male_sigles && male_doubles){
            MALE_SELECTION = SINGLES_DOUBLES;
        }
        else if (male_sigles){
            MALE_SELECTION = SINGLES;
        }
        else if (male_doubles){
            MALE_SELECTION = DOUBLES;
        }

        if (female_sigles && female_doubles){
            FEMALE_SELECTION = SINGLES_DOUBLES;
        }
        else if (female_sigles){
            FEMALE_SELECTION = SINGLES;
        }
        else if (female_doubles){
            FEMALE_SELECTION = DOUBLES;
        }

        // JsonCreator writes straight into dummy, so result holds all three keys; "male" and
        // "female" are ints while "mix" is a boolean.
        JSONObject dummy = new JSONObject();
        JsonCreator obj = new JsonCreator(dummy);
        obj.putObjectValue("male",MALE_SELECTION);
        obj.putObjectValue("female",FEMALE_SELECTION);
        obj.putObjectValue("mix",mixed_doubles);
        result = dummy;
    }

    public JSONObject getResult(){
        return result;
    }

}
