package veltavo.tennis.ContentProvider;

import android.net.Uri;
import android.provider.BaseColumns;

public class SignInContents {

    public static final String AUTHORITY = "veltavo.dbs";

    // base content URI = "content://" + <authority>
    public static final Uri BASE_CONTENT_URI =
            Uri.parse("content://" + AUTHORITY);
    public static final String PATH_TASKS = "signIn";

    public static final class Entries implements BaseColumns {

        // Sign-in content URI =
        // base content URI + path
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_TASKS).build();

        public static final String TABLE_NAME = "sign_in_table";
        /**
         * Provider inserts into this table use CONFLICT_IGNORE, so a clash leaves the stored row
         * unchanged.
         */
        public static final String TOURNAMENT_ID = "tour_id";
        public static final String AGE = "age";
        public static final String DATA = "data";
        public static final String INFO = "info";
    }
}
