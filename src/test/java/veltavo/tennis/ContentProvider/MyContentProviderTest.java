/*
 * Exercises the app's content provider under Robolectric through the application's
 * ContentResolver: insert, query, update and delete on each table path, the replacement of cache
 * and bracket rows that share an m_lab_id, the row uri that insert returns, a second sign-in row
 * for the same sheet being ignored, and unknown paths throwing. The helpers build ContentValues
 * from alternating name and value pairs and read a row count or the first row's column through a
 * query. Each test expects the tables to start empty, as the counts asserted after its first
 * insert show.
 */
package veltavo.tennis.ContentProvider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * The local store, reached through the content resolver as the app reaches it (the provider is
 * registered by the manifest under authority veltavo.dbs).
 */
@RunWith(RobolectricTestRunner.class)
public class MyContentProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Pairs alternate column name then value, and each value is put by its runtime type so Long,
     * Integer and Boolean keep their types; anything else is cast to String. For example,
     * values("a", 5L, "b", "x") puts a=5L and b="x". An odd count of arguments fails on the
     * missing value.
     */
    private static ContentValues values(Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            Object o = pairs[i + 1];
            if (o instanceof Long) v.put((String) pairs[i], (Long) o);
            else if (o instanceof Integer) v.put((String) pairs[i], (Integer) o);
            else if (o instanceof Boolean) v.put((String) pairs[i], (Boolean) o);
            else v.put((String) pairs[i], (String) o);
        }
        return v;
    }

    /**
     * Only m_lab_id and result vary; the fixed columns make two rows differ only where the replace
     * test needs them to.
     */
    private static ContentValues cacheRow(String id, String result) {
        return values("key_id", "per_near", "lastStored", 5L, "m_lab_id", id, "last_day", 9L, "result", result);
    }

    private static ContentValues bracketRow(String id, String result) {
        return values("name", "Draw", "parent_id", "t1", "bracket_id", "b", "m_lab_id", id,
                "last_day", 9L, "lastStored", 5L, "result", result);
    }

    /**
     * Called with just a uri and a null selection, the varargs args arrive as an empty array.
     */
    private int count(Uri uri, String where, String... args) {
        Cursor c = resolver.query(uri, null, where, args, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Reads the first row only, so callers use it where at least one row matches.
     */
    private String firstString(Uri uri, String column, String where, String... args) {
        Cursor c = resolver.query(uri, null, where, args, null);
        c.moveToFirst();
        String s = c.getString(c.getColumnIndex(column));
        c.close();
        return s;
    }

    @Test
    public void eachPathInsertsQueriesUpdatesAndDeletes() {
        // Each case holds a path, a complete row for it and a text column that the update rewrites
        // and the delete then selects on.
        Object[][] cases = {
                {CacheContents.Entries.CONTENT_URI, cacheRow("a1", "{}"), "result"},
                {BracketContents.Entries.CONTENT_URI, bracketRow("b1", "{}"), "result"},
                {RegistrationContents.Entries.CONTENT_URI,
                        values("parent_id", "t1", "m_lab_id", "r1_U_12", "age", "U_12", "last_day", 89, "result", "[]"), "result"},
                {SignInContents.Entries.CONTENT_URI,
                        values("tour_id", "t1", "info", "t1_Under 12 Boys Singles Main Draw", "age", "U_12_M_S", "data", ""), "data"},
                {PendingContract.Entries.CONTENT_URI, values("url", "Tournament?q=1", "body", "{}", "action", 3), "body"},
        };
        for (Object[] c : cases) {
            Uri uri = (Uri) c[0];
            String column = (String) c[2];
            assertNotNull(uri.toString(), resolver.insert(uri, (ContentValues) c[1]));
            assertEquals(uri.toString(), 1, count(uri, null));

            // The update has no selection, so it touches every row; expecting 1 confirms that the
            // insert left exactly one.
            assertEquals(1, resolver.update(uri, values(column, "changed"), null, null));
            assertEquals("changed", firstString(uri, column, null));

            // Deleting by the new value shows that the update stored it.
            assertEquals(1, resolver.delete(uri, column + "=?", new String[]{"changed"}));
            assertEquals(0, count(uri, null));
        }
    }

    @Test
    public void cacheAndBracketRowsWithTheSameMLabIdReplaceTheFirst() {
        // The second insert with m_lab_id t1 replaces the first instead of adding a row, so one
        // row remains and it holds "new".
        resolver.insert(CacheContents.Entries.CONTENT_URI, cacheRow("t1", "old"));
        resolver.insert(CacheContents.Entries.CONTENT_URI, cacheRow("t1", "new"));
        assertEquals(1, count(CacheContents.Entries.CONTENT_URI, "m_lab_id=?", "t1"));
        assertEquals("new", firstString(CacheContents.Entries.CONTENT_URI, "result", "m_lab_id=?", "t1"));

        resolver.insert(BracketContents.Entries.CONTENT_URI, bracketRow("b1", "old"));
        resolver.insert(BracketContents.Entries.CONTENT_URI, bracketRow("b1", "new"));
        assertEquals(1, count(BracketContents.Entries.CONTENT_URI, "m_lab_id=?", "b1"));
        assertEquals("new", firstString(BracketContents.Entries.CONTENT_URI, "result", "m_lab_id=?", "b1"));
    }

    @Test
    public void theCacheRowUriThatInsertReturnsReachesOnlyThatRow() {
        // The uri returned for t1 is then used for query, update and delete; the t2 row keeps
        // "two" and survives, so the row uri reaches t1 alone.
        Uri row = resolver.insert(CacheContents.Entries.CONTENT_URI, cacheRow("t1", "one"));
        resolver.insert(CacheContents.Entries.CONTENT_URI, cacheRow("t2", "two"));
        assertEquals("one", firstString(row, "result", null));
        assertEquals(1, resolver.update(row, values("result", "changed"), null, null));
        assertEquals("two", firstString(CacheContents.Entries.CONTENT_URI, "result", "m_lab_id=?", "t2"));
        assertEquals(1, resolver.delete(row, null, null));
        assertEquals(1, count(CacheContents.Entries.CONTENT_URI, null));
    }

    @Test
    public void aSecondSignInRowForTheSameSheetIsIgnored() {
        ContentValues sheet = values("tour_id", "t1", "info", "t1_Under 12 Boys Singles Main Draw", "age", "U_12_M_S", "data", "");
        assertNotNull(resolver.insert(SignInContents.Entries.CONTENT_URI, sheet));
        // The data column is changed before the repeat insert, so its surviving value tells an
        // ignored insert apart from a replacing one.
        resolver.update(SignInContents.Entries.CONTENT_URI, values("data", "{\"data\":[]}"), "info=?",
                new String[]{"t1_Under 12 Boys Singles Main Draw"});

        // The repeated sheet yields no row uri, and the first row keeps its updated data.
        assertNull(resolver.insert(SignInContents.Entries.CONTENT_URI, sheet));
        assertEquals(1, count(SignInContents.Entries.CONTENT_URI, null));
        assertEquals("{\"data\":[]}", firstString(SignInContents.Entries.CONTENT_URI, "data", null));
    }

    @Test
    public void anUnknownPathThrows() {
        Uri unknown = Uri.parse("content://veltavo.dbs/nothing");
        // fail sits inside the try, so the test fails if the call returns instead of throwing
        // UnsupportedOperationException.
        try {
            resolver.query(unknown, null, null, null, null);
            fail("query");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            resolver.insert(unknown, new ContentValues());
            fail("insert");
        } catch (UnsupportedOperationException expected) {
        }
    }
}
