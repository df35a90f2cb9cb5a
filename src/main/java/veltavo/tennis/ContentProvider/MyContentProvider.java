/*
 * Routes every ContentResolver call for the veltavo.dbs authority to one of five SQLite databases.
 * The static UriMatcher turns the URI path into an integer code, and each of query, insert, update
 * and delete switches on that code to pick the helper and table, then runs the SQLite call with
 * the caller's arguments. The helpers are created in onCreate and shared by all calls. Insert and
 * delete notify the resolver when something changed, query registers its cursor for those
 * notifications, and unmatched URIs throw UnsupportedOperationException.
 */
package veltavo.tennis.ContentProvider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A single provider under authority "veltavo.dbs" fronts five separate SQLite databases. Each
 * URI path picks the helper and table.
 */
public class MyContentProvider extends ContentProvider {

    /**
     * Match codes returned by sUriMatcher; every case label in the CRUD methods uses one of them.
     * Only the cache path has a by-id form (201).
     */
    public static final int CACHE_TASKS = 200;
    public static final int CACHE_TASK_WITH_ID = 201;
    public static final int BRACKET_TASKS = 202;
    public static final int REGISTRATION_TASKS = 203;
    public static final int SIGN_IN_TASK = 204;
    public static final int PENDING_TASKS = 205;
    private static final String TAG = "MyContentProvider";

    /**
     * Built once when the class loads and shared by every call.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();

    /**
     * Set in onCreate, which the system runs before any query, insert, update or delete, then
     * reused for every request.
     */
    private CacheDbHelper cacheDbHelper;
    private BracketDbHelper bracketDbHelper;
    private RegistrationDBHelper registrationDBHelper;
    private SignInDBHelper signInDBHelper;
    private PendingDbHelper pendingDbHelper;

    public static UriMatcher buildUriMatcher() {

        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(
            CacheContents.AUTHORITY,
            CacheContents.PATH_TASKS,
            CACHE_TASKS
        );
        uriMatcher.addURI(
            CacheContents.AUTHORITY,
            CacheContents.PATH_TASKS + "/#",
            CACHE_TASK_WITH_ID
        );
        uriMatcher.addURI(
                BracketContents.AUTHORITY,
                BracketContents.PATH_TASKS,
                BRACKET_TASKS
        );
        uriMatcher.addURI(
                RegistrationContents.AUTHORITY,
                RegistrationContents.PATH_TASKS,
                REGISTRATION_TASKS
        );
        uriMatcher.addURI(
                SignInContents.AUTHORITY,
                SignInContents.PATH_TASKS,
                SIGN_IN_TASK
        );

        uriMatcher.addURI(
                PendingContract.AUTHORITY,
                PendingContract.PATH_TASKS,
                PENDING_TASKS
        );

        return uriMatcher;
    }

    /**
     * The system creates the provider through this no-argument constructor; the setup happens in
     * onCreate.
     */
    public MyContentProvider() {
    }

    /**
     * Deletes rows from the table chosen by the URI and returns how many were removed. A null
     * selection removes every row of that table.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        SQLiteDatabase cacheDb;
        SQLiteDatabase bracketDb;
        SQLiteDatabase registrationDb;
        SQLiteDatabase signInDb;
        SQLiteDatabase pendingDb;
        int tasksDeleted = 0; // starts as 0

        switch (sUriMatcher.match(uri)) {

            case CACHE_TASK_WITH_ID:
                selection = CacheContents.Entries._ID + "=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
            case CACHE_TASKS:
                // delete all records matched by the selection
                cacheDb = cacheDbHelper.getWritableDatabase();
                tasksDeleted = cacheDb.delete(
                        CacheContents.Entries.TABLE_NAME,
                        selection,
                        selectionArgs);
                // This break keeps the cache delete from running on into the bracket case.
                break;

            // The bracket, registration and sign-in tables accept only the whole-table URI, so
            // callers pick rows through selection and selectionArgs.
            case BRACKET_TASKS:
                // delete all records matched by the selection
                bracketDb = bracketDbHelper.getWritableDatabase();
                tasksDeleted = bracketDb.delete(
                        BracketContents.Entries.TABLE_NAME,
                        selection,
                        selectionArgs);
                break;

            case REGISTRATION_TASKS:
                // delete all records matched by the selection
                registrationDb = registrationDBHelper.getWritableDatabase();
                tasksDeleted = registrationDb.delete(
                        RegistrationContents.Entries.TABLE_NAME,
                        selection,
                        selectionArgs);
                break;

            // The sign-in and pending cases skip the delete when the helper is null. The count
            // then stays 0, so no notification is sent.
            case SIGN_IN_TASK:
                // delete all records matched by the selection
                if (signInDBHelper != null) {
                    signInDb = signInDBHelper.getWritableDatabase();
                    tasksDeleted = signInDb.delete(
                            SignInContents.Entries.TABLE_NAME,
                            selection,
                            selectionArgs);
                }
                break;

            case PENDING_TASKS:
                if (pendingDbHelper != null) {
                    pendingDb = pendingDbHelper.getWritableDatabase();
                    tasksDeleted = pendingDb.delete(
                            PendingContract.Entries.TABLE_NAME,
                            selection,
                            selectionArgs);
                }
                break;

            // Default exception
            default:
                // Reached for any URI the matcher does not know, before any database is opened.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Notify the resolver of a change and return the number of items deleted
        if (tasksDeleted != 0) {
            // A task was deleted, set notification
            getContext().getContentResolver().notifyChange(uri, null);
        }

        // Return the number of tasks deleted
        return tasksDeleted;
    }
    
    @Override
    public String getType(@NonNull Uri uri) {
        // Returns no MIME type for any URI, including the matched ones.
        return null;
    }

    /**
     * Returns the new row's URI, or null when SQLite reports failure. A stored row notifies the
     * resolver of a change.
     */
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Only the database for the matched case is opened; the others stay unassigned.
        final SQLiteDatabase cacheDb;
        final SQLiteDatabase bracketDb;
        final SQLiteDatabase registrationDb;
        final SQLiteDatabase signInDb;
        final SQLiteDatabase pendingDb;

        // Stays null unless SQLite returns a positive row id, and this also decides below whether
        // to notify.
        Uri returnUri = null; // URI to be returned
        long id;

        switch (sUriMatcher.match(uri)) {
            case CACHE_TASKS:
                // Insert new values into the database
                cacheDb = cacheDbHelper.getWritableDatabase();
                // CONFLICT_REPLACE turns a clash on a UNIQUE column (m_lab_id in the cache table)
                // into a delete of the old row and an insert of the new one. The returned id is
                // the new row's; SQLite returns -1 on error.
                id = cacheDb.insertWithOnConflict(CacheContents.Entries.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if ( id > 0 ) {
                    returnUri = ContentUris.withAppendedId(CacheContents.Entries.CONTENT_URI, id);
                }
                break;

            case BRACKET_TASKS:
                // Insert new values into the database
                bracketDb = bracketDbHelper.getWritableDatabase();
                id = bracketDb.insertWithOnConflict(BracketContents.Entries.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if ( id > 0 ) {
                    returnUri = ContentUris.withAppendedId(BracketContents.Entries.CONTENT_URI, id);
                }
                break;

            case REGISTRATION_TASKS:
                // Insert new values into the database
                registrationDb = registrationDBHelper.getWritableDatabase();
                id = registrationDb.insertWithOnConflict(RegistrationContents.Entries.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if ( id > 0 ) {
                    returnUri = ContentUris.withAppendedId(RegistrationContents.Entries.CONTENT_URI, id);
                }
                break;

            case SIGN_IN_TASK:
                // Insert new values into the database, keeping existing rows on conflict
                signInDb = signInDBHelper.getWritableDatabase();
                // CONFLICT_IGNORE keeps the existing row on a constraint clash.
                // insertWithOnConflict then returns -1, so the caller gets null and no
                // notification is sent.
                id = signInDb.insertWithOnConflict(SignInContents.Entries.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                if ( id > 0 ) {
                    returnUri = ContentUris.withAppendedId(SignInContents.Entries.CONTENT_URI, id);
                }
                break;

            case PENDING_TASKS:
                // Insert new values into the database
                pendingDb = pendingDbHelper.getWritableDatabase();
                // The pending table has no UNIQUE column, so REPLACE can only clash on _id, and
                // only when values supplies one.
                id = pendingDb.insertWithOnConflict(PendingContract.Entries.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if ( id > 0 ) {
                    returnUri = ContentUris.withAppendedId(PendingContract.Entries.CONTENT_URI, id);
                }
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);

        }
        // Notifies with the URI the caller passed in, not the new row's URI.
        if (returnUri != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return returnUri;
    }

    /**
     * Builds one helper per database. SQLiteOpenHelper does not open or create any database file
     * here; that happens on the first getWritableDatabase call in a CRUD method.
     */
    @Override
    public boolean onCreate() {
        Context context = getContext();
        cacheDbHelper = new CacheDbHelper(context);
        bracketDbHelper = new BracketDbHelper(context);
        registrationDBHelper = new RegistrationDBHelper(context);
        signInDBHelper = new SignInDBHelper(context);
        pendingDbHelper = new PendingDbHelper(context);
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        final SQLiteDatabase cacheDb;
        final SQLiteDatabase bracketDb;
        final SQLiteDatabase registrationDb;
        final SQLiteDatabase signInDb;
        final SQLiteDatabase pendingDb;

        Cursor retCursor;
        // getWritableDatabase serves reads too. If the file does not exist yet, it creates the
        // table through the helper's onCreate before the query runs.
        switch (sUriMatcher.match(uri)) {
            // The same fall-through as in delete: the id is read from the last path segment and
            // overrides any caller selection.
            case CACHE_TASK_WITH_ID:
                selection = CacheContents.Entries._ID + "=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
            case CACHE_TASKS:
                cacheDb = cacheDbHelper.getWritableDatabase();
                retCursor = cacheDb.query(
                        CacheContents.Entries.TABLE_NAME,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case BRACKET_TASKS:
                bracketDb = bracketDbHelper.getWritableDatabase();
                retCursor = bracketDb.query(
                        BracketContents.Entries.TABLE_NAME,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case REGISTRATION_TASKS:
                registrationDb = registrationDBHelper.getWritableDatabase();
                retCursor = registrationDb.query(
                        RegistrationContents.Entries.TABLE_NAME,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case SIGN_IN_TASK:
                signInDb = signInDBHelper.getWritableDatabase();
                retCursor = signInDb.query(
                        SignInContents.Entries.TABLE_NAME,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case PENDING_TASKS:
                pendingDb = pendingDbHelper.getWritableDatabase();
                retCursor = pendingDb.query(
                        PendingContract.Entries.TABLE_NAME,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // set notification uri on cursor
        retCursor.setNotificationUri(getContext().getContentResolver(), uri);

        // The returned cursor stays open, and the caller is responsible for closing it.
        return retCursor;
    }

    /**
     * Returns the count of updated rows. Null selection updates every row in the table. No change
     * notification is sent.
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        final SQLiteDatabase cacheDb;
        final SQLiteDatabase bracketDb;
        final SQLiteDatabase registrationDb;
        final SQLiteDatabase signInDb;
        final SQLiteDatabase pendingDb;

        // Stays 0 on the null-helper branches below, so the method then reports that no rows were
        // updated.
        int rowsUpdated = 0;
        switch (sUriMatcher.match(uri)) {
            // Fall-through again: the id from the URI replaces the caller's selection before the
            // cache update runs.
            case CACHE_TASK_WITH_ID:
                selection = CacheContents.Entries._ID + "=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
            case CACHE_TASKS:
                cacheDb = cacheDbHelper.getWritableDatabase();
                // SQLiteDatabase.update throws IllegalArgumentException for null or empty values,
                // because there is no column to set.
                rowsUpdated = cacheDb.update(
                        CacheContents.Entries.TABLE_NAME,
                        values,
                        selection,
                        selectionArgs
                );
                break;
            case BRACKET_TASKS:
                bracketDb = bracketDbHelper.getWritableDatabase();
                rowsUpdated = bracketDb.update(
                        BracketContents.Entries.TABLE_NAME,
                        values,
                        selection,
                        selectionArgs
                );
                break;
            case REGISTRATION_TASKS:
                registrationDb = registrationDBHelper.getWritableDatabase();
                rowsUpdated = registrationDb.update(
                        RegistrationContents.Entries.TABLE_NAME,
                        values,
                        selection,
                        selectionArgs
                );
                break;
            case SIGN_IN_TASK:
                if (signInDBHelper != null) {
                    signInDb = signInDBHelper.getWritableDatabase();
                    rowsUpdated = signInDb.update(
                            SignInContents.Entries.TABLE_NAME,
                            values,
                            selection,
                            selectionArgs
                    );
                }
                break;
            case PENDING_TASKS:
            if (pendingDbHelper != null) {
                pendingDb = pendingDbHelper.getWritableDatabase();
                rowsUpdated = pendingDb.update(
                        PendingContract.Entries.TABLE_NAME,
                        values,
                        selection,
                        selectionArgs
                );
            }
            break;
        default:
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return rowsUpdated;
    }
}
