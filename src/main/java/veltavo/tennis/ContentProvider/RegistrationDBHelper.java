package veltavo.tennis.ContentProvider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens registration.db, which holds the single registration table.
 */
public class RegistrationDBHelper extends SQLiteOpenHelper {

    // The name of the database.
    private static final String DATABASE_NAME = "registration.db";
    private static final int VERSION = 1;

    RegistrationDBHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // M_LAB_ID UNIQUE is the key that the provider's CONFLICT_REPLACE inserts overwrite.
        String CREATE_TABLE = "CREATE TABLE "  + RegistrationContents.Entries.TABLE_NAME + " (" +
                RegistrationContents.Entries._ID             + " INTEGER PRIMARY KEY, " +
                RegistrationContents.Entries.PARENT_ID       + " TEXT NOT NULL, " +
                RegistrationContents.Entries.M_LAB_ID        + " TEXT NOT NULL UNIQUE, " +
                RegistrationContents.Entries.AGE             + " TEXT NOT NULL, " +
                RegistrationContents.Entries.LAST_DAY        + " LONG NOT NULL, " +
                RegistrationContents.Entries.RESULT          + " TEXT NOT NULL);";

        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Drop the table and create a new one; existing data is lost on upgrade.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + RegistrationContents.Entries.TABLE_NAME);
        onCreate(sqLiteDatabase);
    }
}
