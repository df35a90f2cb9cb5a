package veltavo.tennis.ContentProvider;

import android.net.Uri;
import android.provider.BaseColumns;

public class PendingContract {

    public static final String AUTHORITY = "veltavo.dbs";

    // base content URI = "content://" + <authority>
    public static final Uri BASE_CONTENT_URI =
            Uri.parse("content://" + AUTHORITY);
    public static final String PATH_TASKS = "pending";

    public static final class Entries implements BaseColumns {

        // Pending content URI =
        // base content URI + path
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_TASKS).build();

        /**
         * The table requires only body; url and action may be null, and action is stored as
         * INTEGER.
         */
        public static final String TABLE_NAME = "netw_pending";
        public static final String COLUMN_ACTION = "action";
        public static final String COLUMN_BODY = "body";

        public static final String COLUMN_URL = "url";

    }
}
