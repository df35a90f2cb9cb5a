/*
 * Creates the networkpending.db SQLite file with the netw_pending table defined by
 * PendingContract. MyContentProvider creates one instance and opens it per request. At VERSION 2,
 * a database stored at a lower version has its table dropped and rebuilt empty.
 */
package veltavo.tennis.ContentProvider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PendingDbHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "networkpending.db";

    // Increment the database version anytime the table is upgraded.
    private static final int VERSION = 2;

    public PendingDbHelper( Context context )
    {
        super(context, DATABASE_NAME, null, VERSION );
    }

    @Override
    public void onCreate( SQLiteDatabase db )
    {
        // _id is the only key and no column is UNIQUE, so each provider insert without an _id adds
        // a new row.
        final String SQL_CREATE_TABLE = "CREATE TABLE " + PendingContract.Entries.TABLE_NAME + " (" +
                PendingContract.Entries._ID             + " INTEGER PRIMARY KEY, " +
                PendingContract.Entries.COLUMN_BODY     + " TEXT NOT NULL, " +
                PendingContract.Entries.COLUMN_URL      + " TEXT, " +
                PendingContract.Entries.COLUMN_ACTION   + " INTEGER);";

        db.execSQL( SQL_CREATE_TABLE );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Drop the table and create a new one; existing records are lost on upgrade.
        db.execSQL( "DROP TABLE IF EXISTS " + PendingContract.Entries.TABLE_NAME );

        onCreate( db );
    }


}
