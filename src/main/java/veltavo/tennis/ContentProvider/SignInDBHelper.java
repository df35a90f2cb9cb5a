package veltavo.tennis.ContentProvider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens signin.db, which holds the single sign-in table.
 */
public class SignInDBHelper extends SQLiteOpenHelper {

    // The name of the database.
    private static final String DATABASE_NAME = "signin.db";
    private static final int VERSION = 1;

    SignInDBHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // INFO (tour_id + "_" + sheet name) names a sheet; UNIQUE makes the provider's
        // CONFLICT_IGNORE inserts keep the sheet already stored. DATA starts as "".
        String CREATE_TABLE = "CREATE TABLE "  + SignInContents.Entries.TABLE_NAME + " (" +
                SignInContents.Entries._ID                   + " INTEGER PRIMARY KEY, " +
                SignInContents.Entries.TOURNAMENT_ID         + " TEXT NOT NULL, " +
                SignInContents.Entries.AGE                   + " TEXT NOT NULL, " +
                SignInContents.Entries.INFO                  + " TEXT NOT NULL UNIQUE, " +
                SignInContents.Entries.DATA                  + " TEXT NOT NULL);";

        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Drop the table and create a new one; existing data is lost on upgrade.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + SignInContents.Entries.TABLE_NAME);
        onCreate(sqLiteDatabase);
    }
}
