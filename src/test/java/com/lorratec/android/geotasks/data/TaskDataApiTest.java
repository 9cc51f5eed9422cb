/*
 * Exercises the task content provider only through ContentResolver, with rows added by
 * TestSupport.insertTask. The first test takes one set of rows through insert, replacement on a
 * repeated task_id, update, delete and getType, reading the titles back after each step. The
 * second checks that unknown URIs, and inserts on the collection URI, throw
 * UnsupportedOperationException. Each check in the first test depends on the rows left by the
 * steps before it.
 */
package com.lorratec.android.geotasks.data;

import static com.lorratec.android.geotasks.TestSupport.insertTask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskDataApiTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /** Titles of the rows the URI gives, sorted by title. */
    private String titles(Uri uri) {
        StringBuilder titles = new StringBuilder();
        // Sorting by title keeps the expected strings independent of insert order.
        // Try-with-resources closes the cursor before the string is returned.
        try (Cursor cursor = resolver.query(uri, new String[] {"title"}, null, null, "title")) {
            while (cursor.moveToNext()) {
                // Puts a comma before every title except the first, so rows A and B give "A,B".
                titles.append(titles.length() == 0 ? "" : ",").append(cursor.getString(0));
            }
        }
        return titles.toString();
    }

    @Test
    public void queryInsertUpdateDeleteAndTypesThroughTheResolver() {
        insertTask(RuntimeEnvironment.getApplication(), "1001", "Buy milk", 40.0, -3.0);
        insertTask(RuntimeEnvironment.getApplication(), "1002", "Post letter", 41.0, -4.0);
        // The returned URI names the new task
        assertEquals("Call home",
                titles(insertTask(RuntimeEnvironment.getApplication(), "1003", "Call home", 42.0, -5.0)));
        Uri collection = TaskContract.CONTENT_URI;
        // Rows come out in title order, not insert order: 1001, 1003, 1002.
        assertEquals("Buy milk,Call home,Post letter", titles(collection));
        assertEquals("Post letter", titles(TaskContract.buildTaskUriWithPath("1002")));

        // Same task_id replaces the row instead of adding one
        insertTask(RuntimeEnvironment.getApplication(), "1002", "Post parcel", 41.0, -4.0);
        assertEquals("Buy milk,Call home,Post parcel", titles(collection));
        assertEquals("Post parcel", titles(TaskContract.buildTaskUriWithPath("1002")));

        ContentValues values = new ContentValues();
        values.put("title", "Buy bread");
        // update returns the number of changed rows, here the one row for 1001.
        assertEquals(1, resolver.update(TaskContract.buildTaskUriWithPath("1001"), values,
                TaskContract.TASK_ID_EQUALS_ARG, new String[] {"1001"}));
        assertEquals("Buy bread,Call home,Post parcel", titles(collection));
        // A task URI updates that task only, whatever the selection
        values.put("title", "Call mum");
        // A task URI with a null selection still changes a single row, not the whole table.
        assertEquals(1, resolver.update(TaskContract.buildTaskUriWithPath("1003"), values, null, null));
        assertEquals("Buy bread,Call mum,Post parcel", titles(collection));

        assertEquals(1, resolver.delete(TaskContract.buildTaskUriWithPath("1003"), null, null));
        assertEquals("Buy bread,Post parcel", titles(collection));
        // The collection URI applies the given selection, so only the row titled Post parcel is
        // removed.
        assertEquals(1, resolver.delete(collection, "title = ?", new String[] {"Post parcel"}));
        assertEquals("Buy bread", titles(collection));

        // The collection URI reports the dir type and a task URI reports the item type. Both share
        // the same authority and path.
        assertEquals("vnd.android.cursor.dir/com.lorratec.android.geotasks/tasks",
                resolver.getType(collection));
        assertEquals("vnd.android.cursor.item/com.lorratec.android.geotasks/tasks",
                resolver.getType(TaskContract.buildTaskUriWithPath("1001")));
    }

    @Test
    public void otherUrisAndInsertOnTheCollectionAreUnsupported() {
        Uri other = Uri.parse("content://com.lorratec.android.geotasks/other");
        ContentValues values = new ContentValues();
        values.put("title", "Buy milk");
        assertThrows(UnsupportedOperationException.class,
                () -> resolver.query(other, null, null, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(other, values));
        assertThrows(UnsupportedOperationException.class,
                () -> resolver.update(other, values, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.delete(other, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.getType(other));
        // Inserts are accepted only on a task URI, as insertTask uses. The collection URI is
        // refused here even though query, update and delete accept it.
        assertThrows(UnsupportedOperationException.class,
                () -> resolver.insert(TaskContract.CONTENT_URI, values));
    }
}
