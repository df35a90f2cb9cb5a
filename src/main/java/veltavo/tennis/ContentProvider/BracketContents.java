package veltavo.tennis.ContentProvider;

import android.net.Uri;
import android.provider.BaseColumns;

public class BracketContents {

    public static final String AUTHORITY = "veltavo.dbs";

    // base content URI = "content://" + <authority>
    public static final Uri BASE_CONTENT_URI =
Uri.parse("content://" + AUTHORITY);
    /**
     * UriMatcher maps this path segment to BRACKET_TASKS. Only this exact path matches: a URI with
     * an id segment after it does not.
     */
    public static final String PATH_TASKS = "bracket";

    public static final class Entries implements BaseColumns {

        // Bracket content URI =
        // base content URI + path
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_TASKS).build();

        public static final String TABLE_NAME = "bracket_table";
        public static final String NAME = "name";
        public static final String PARENT_ID = "parent_id";
        public static final String BRACKET_ID = "bracket_id";
        public static final String M_LAB_ID = "m_lab_id";
        public static final String LAST_STORED_TIME = "lastStored";
        public static final String FAV = "fav";
        public static final String LAST_DAY = "last_day";
        public static final String RESULT = "result";
    }
}
