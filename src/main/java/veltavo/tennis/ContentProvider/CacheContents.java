package veltavo.tennis.ContentProvider;

import android.net.Uri;
import android.provider.BaseColumns;

public class CacheContents {

    public static final String AUTHORITY = "veltavo.dbs";

    // base content URI = "content://" + <authority>
    public static final Uri BASE_CONTENT_URI =
Uri.parse("content://" + AUTHORITY);
    public static final String PATH_TASKS = "cache";

    public static final class Entries implements BaseColumns {

        // Cache content URI =
        // base content URI + path
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_TASKS).build();

        public static final String TABLE_NAME = "cache_table";
        public static final String M_LAB_ID = "m_lab_id";
        /**
         * Several constant names here differ from the column strings they hold, for example
         * CATEGORY stores "key_id". Queries and ContentValues must therefore use the constants,
         * not the constant names.
         */
        public static final String CATEGORY = "key_id";
        public static final String LAST_STORED_TIME = "lastStored";
        public static final String FAV = "fav";
        public static final String IS_TOUR_DIRECTOR = "is_tor_dic";
        public static final String MESSAGES = "msg";
        public static final String LAST_DAY = "last_day";
        public static final String RESULT = "result";
    }
}
