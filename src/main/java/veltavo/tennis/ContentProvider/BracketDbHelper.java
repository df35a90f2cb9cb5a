/*
 * Creates and versions the bracket.db SQLite file, which holds one table whose columns come from
 * BracketContents. MyContentProvider builds one instance in its onCreate and opens the database
 * through it on each request. The table is built on first open, and dropped and rebuilt whenever
 * VERSION rises.
 */
package veltavo.tennis.ContentProvider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BracketDbHelper extends SQLiteOpenHelper {

    // The name of the database.
    private static final String DATABASE_NAME = "bracket.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, and onUpgrade
     * deletes every stored row.
     */
    private static final int VERSION = 1;

    BracketDbHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraint on m_lab_id means a provider insert with an existing m_lab_id
        // replaces that row under CONFLICT_REPLACE. SQLite gives the LONG and BOOLEAN columns
        // NUMERIC affinity.
        String CREATE_TABLE = "CREATE TABLE "  + BracketContents.Entries.TABLE_NAME + " (" +
                BracketContents.Entries._ID                  + " INTEGER PRIMARY KEY, " +
                BracketContents.Entries.NAME                 + " TEXT NOT NULL, " +
                BracketContents.Entries.PARENT_ID            + " TEXT NOT NULL, " +
                BracketContents.Entries.BRACKET_ID           + " TEXT NOT NULL, " +
                BracketContents.Entries.M_LAB_ID             + " TEXT NOT NULL UNIQUE, " +
                BracketContents.Entries.FAV                  + " BOOLEAN, " +
                BracketContents.Entries.LAST_DAY             + " LONG NOT NULL, " +
                BracketContents.Entries.LAST_STORED_TIME     + " LONG NOT NULL, " +
                BracketContents.Entries.RESULT               + " TEXT NOT NULL);";

        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Drop the table and create a new one; existing data is lost on upgrade.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + BracketContents.Entries.TABLE_NAME);
        onCreate(sqLiteDatabase);
    }
}
