/*
 * Tests JsonHelper's requests against the AppHost server through one callback that records each
 * outcome. Successful requests fill the DataManager and MyDataManager singletons. Server refusals
 * and a stopped server map to JsonHelper's error codes. The second test shows earlier answers
 * being served from the app's provider cache once the server is stopped.
 */
package com.dream.synclearning.http;

import android.database.Cursor;

import com.dream.synclearning.host.AppHost;
import com.dream.synclearning.manager.DataManager;
import com.dream.synclearning.manager.MyDataManager;
import com.dream.synclearning.provider.Provider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JsonHelperTest {

    @Rule
    public final AppHost host = new AppHost();
    /** The outcome of the last call: 0 for an answer, else the error code, and its message. */
    private Integer outcome;
    private String message;

    /**
     * Callbacks run while the looper idles, so the fields are read only through await().
     */
    private final JsonHelper.IJsonCallBack callback = new JsonHelper.IJsonCallBack() {
        @Override
        public void onResponse() {
            outcome = 0;
        }

        @Override
        public void onError(int errorCode, String errorText) {
            outcome = errorCode;
            message = errorText;
        }
    };

    /**
     * Idles until a callback has run, then resets outcome to null so the next request waits for
     * its own answer. For example, after getBook succeeds it returns 0 and the field is null
     * again.
     */
    private int await() throws Exception {
        host.idleUntil(() -> outcome != null);
        int result = outcome;
        outcome = null;
        return result;
    }

    @Test
    public void theServersAnswersBecomeResultsOrErrorCodes() throws Exception {
        JsonHelper.getBook(host.app, "101", 3, callback);
        assertEquals(0, await());
        assertEquals("八年级数学上册 同步视频", DataManager.getInstance().getBookIndex().name);

        JsonHelper.getBook(host.app, "999", 3, callback);
        assertEquals(JsonHelper.ERRORCODE_SERVICE_RETURN, await());
        // The server's text for the refusal is passed on as the message.
        assertEquals("没有这本书", message);

        // no related books (errno 7013) is an empty list, not an error
        JsonHelper.getRelatedByBookId(host.app, "110", callback);
        assertEquals(0, await());
        assertEquals(0, MyDataManager.getInstance().getRelatedBeanList().size());
        JsonHelper.getRelatedByBookId(host.app, "100", callback);
        assertEquals(0, await());
        assertEquals(2, MyDataManager.getInstance().getRelatedBeanList().size());

        // With the server stopped and book 201 never fetched in this test, the no-network code
        // comes back.
        host.stop();
        JsonHelper.getBook(host.app, "201", 5, callback);
        assertEquals(JsonHelper.ERRORCODE_NO_NET, await());
    }

    @Test
    public void whatWasFetchedIsServedFromTheCache() throws Exception {
        JsonHelper.getRelatedByBookId(host.app, "100", callback);
        assertEquals(0, await());
        JsonHelper.getBook(host.app, "101", 3, callback);
        assertEquals(0, await());

        host.stop();
        // Clearing the list first shows that the two related books are read again from the cache,
        // not left over from the earlier call.
        MyDataManager.getInstance().getRelatedBeanList().clear();
        JsonHelper.getRelatedByBookId(host.app, "100", callback);
        assertEquals(0, await());
        assertEquals(2, MyDataManager.getInstance().getRelatedBeanList().size());
        JsonHelper.getBook(host.app, "101", 3, callback);
        assertEquals(0, await());
        assertEquals(101, DataManager.getInstance().getBookIndex().id);

        // the spinner's choice is kept per book
        JsonHelper.writeRelatedSelInfo(host.app, "100", 2);
        assertEquals(2, JsonHelper.readRelatedSelInfo(host.app, "100"));

        // the provider answers a query for all columns, in each table's default order
        Cursor cached = host.app.getContentResolver().query(Provider.BookInfoColumns.CONTENT_URI, null, null, null, null);
        // Null projection, selection and sort order ask for every column in default order. The
        // cached book row carries book_id 101, while the stats table stays empty.
        assertTrue(cached.moveToFirst());
        assertEquals("101", cached.getString(cached.getColumnIndexOrThrow("book_id")));
        cached.close();
        cached = host.app.getContentResolver().query(Provider.StatsColumns.CONTENT_URI, null, null, null, null);
        assertEquals(0, cached.getCount());
        cached.close();
    }
}
