package veltavo.tennis.ContentProvider;

import android.net.Uri;
import android.provider.BaseColumns;

public class RegistrationContents {

    public static final String AUTHORITY = "veltavo.dbs";

    // base content URI = "content://" + <authority>
    public static final Uri BASE_CONTENT_URI =
Uri.parse("content://" + AUTHORITY);
    /**
     * The provider matches only this exact path, with no id suffix, so rows are picked by
     * selection.
     */
    public static final String PATH_TASKS = "registration";

    public static final class Entries implements BaseColumns {

        // Registration content URI =
        // base content URI + path
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_TASKS).build();

        public static final String TABLE_NAME = "registration_table";
        public static final String PARENT_ID = "parent_id";
        public static final String M_LAB_ID = "m_lab_id";
        public static final String AGE = "age";
        public static final String LAST_DAY = "last_day";
        public static final String RESULT = "result";
    }
}
