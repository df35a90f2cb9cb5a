/*
 * Creates and versions the tenniscache.db SQLite file, separate from the other databases, holding
 * the cache table described by CacheContents. MyContentProvider creates one instance in its
 * onCreate and opens it per request. Raising VERSION drops the table and rebuilds it empty.
 */
package veltavo.tennis.ContentProvider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CacheDbHelper extends SQLiteOpenHelper {

    // The name of the database.
    private static final String DATABASE_NAME = "tenniscache.db";
    private static final int VERSION = 1;

    CacheDbHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // m_lab_id is UNIQUE, so a provider insert with an existing m_lab_id replaces that row.
        // Unlike the bracket table, result is INTEGER here, and msg is the only TEXT column
        // allowed to be null.
        String CREATE_TABLE = "CREATE TABLE "  + CacheContents.Entries.TABLE_NAME + " (" +
                CacheContents.Entries._ID                    + " INTEGER PRIMARY KEY, " +
                CacheContents.Entries.CATEGORY               + " TEXT NOT NULL, " +
                CacheContents.Entries.LAST_STORED_TIME       + " LONG NOT NULL, " +
                CacheContents.Entries.M_LAB_ID               + " TEXT NOT NULL UNIQUE, " +
                CacheContents.Entries.FAV                    + " BOOLEAN, " +
                CacheContents.Entries.IS_TOUR_DIRECTOR       + " BOOLEAN, " +
                CacheContents.Entries.MESSAGES               + " TEXT, " +
                CacheContents.Entries.LAST_DAY               + " LONG NOT NULL, " +
                CacheContents.Entries.RESULT                 + " INTEGER NOT NULL);";

        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Drop the table and create a new one; existing data is lost on upgrade.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + CacheContents.Entries.TABLE_NAME);
        onCreate(sqLiteDatabase);
    }
}
