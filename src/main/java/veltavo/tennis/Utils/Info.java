/*
 * Keeps a few app settings in one private SharedPreferences file named after this class: a
 * last-query value, the times of the last query and the last weekly query, a criteria string and a
 * theme flag. Each getter opens the file and reads one key with a default of 0, an empty string or
 * true. Each setter writes one key and commits synchronously. setLastQueryValue and
 * setLastQueryTime go through saveonInfo; the other setters edit the file directly. Stored times
 * are milliseconds since the epoch, taken from Calendar.
 */
package veltavo.tennis.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class Info {

    private String THEME = "theme";
    public Info(Context context){
        this.context = context;
    }
    public long getLastQueryValue() {
        // Reads the "lastModified" key written by setLastQueryValue; returns 0 until a value is
        // stored.
        SharedPreferences sharedpref =  context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
        return sharedpref.getLong("lastModified" , 0 );
    }

    /**
     * Set in the constructor and used for every preferences lookup, so it must not be null.
     */
    Context context;

    public void setLastQueryValue(long queryValue){
        String key = "lastModified";
        saveonInfo(key , queryValue);
    }
    /**
     * Stores the current time in milliseconds under "last_u_t", the key getLastQueryTime reads.
     */
    public void setLastQueryTime(){
        String key = "last_u_t";
        Calendar cal = Calendar.getInstance();
        saveonInfo(key , cal.getTimeInMillis());
    }

    public long getLastQueryTime(){
        SharedPreferences sharedpref =  context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
        return sharedpref.getLong("last_u_t" , 0 );
    }



    public void storeCriteria(String criteria) {
        SharedPreferences sharedpref = context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpref.edit();
        editor.putString("criteria", criteria );
        // commit writes to disk synchronously, so the calling thread waits until the file is
        // saved.
        editor.commit();
    }

    public String getCriteria(){
        SharedPreferences sharedpref = context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
        return sharedpref.getString("criteria" , "" );
    }

    private void saveonInfo(String key, long query) {
        SharedPreferences sharedpref = context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpref.edit();
        editor.putLong(key, query );
        editor.commit();

    }

    /**
     * Returns an empty string without reading preferences.
     */
    public String getFromInfo() {
        return "";
    }

    /**
     * Reads the "Weekly" key written by setWeelyQueryDate; 0 means it was never set.
     */
    public long getWeelyQueryData() {
        SharedPreferences sharedpref =  context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
        return sharedpref.getLong("Weekly" , 0 );
    }

    public void setWeelyQueryDate() {
        Calendar cal = Calendar.getInstance();
        long date_milli = cal.getTimeInMillis();
        SharedPreferences sharedpref = context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpref.edit();
        editor.putLong("Weekly" ,date_milli );
        editor.commit();
    }

    public boolean getTheme() {
        SharedPreferences sharedpref = context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
       // Returns true (dark theme) until setTheme is called.
       return sharedpref.getBoolean(THEME , true);
    }

    public void setTheme(boolean darkTheme) {
        SharedPreferences sharedpref = context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpref.edit();
        editor.putBoolean(THEME , darkTheme );
        editor.commit();
    }
}
