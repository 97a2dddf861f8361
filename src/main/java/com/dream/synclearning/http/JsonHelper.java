/*
 * Fetches textbook, chapter, question, paper and related-book data from the server with Volley,
 * caches the JSON in content-provider tables, and drives exam submission and the statistics
 * uploads that follow it. Each get method first asks its read helper for a cached row; a stale row
 * is deleted there and reads as a miss. A hit is parsed into the DataManager or MyDataManager
 * singletons and reported through IJsonCallBack, which carries no payload. On a miss or a parse
 * failure the method queues a tagged request; a good reply is parsed, stored through a write
 * helper that first trims the table with its count check, and then reported. Volley failures map
 * to ERRORCODE_* values through VolleyErrorHelper, and ok==0 replies map to bad-token or service
 * codes. The submission half reads answer state from the Question singleton and the exam stats
 * held by App, completes them before recording Countly events, and routes the user through dialogs
 * and activities.
 */
package com.dream.synclearning.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.dream.readdata.UserInfoDb;
import com.dream.synclearning.R;
import com.dream.synclearning.application.App;
import com.dream.synclearning.bean.RelatedBookBean;
import com.dream.synclearning.main.MainActivity;
import com.dream.synclearning.manager.DataManager;
import com.dream.synclearning.manager.MyDataManager;
import com.dream.synclearning.paper.PaperContent;
import com.dream.synclearning.provider.Provider;
import com.dream.synclearning.questionscore.PaperScoreActivity;
import com.dream.synclearning.questionscore.ScoreActivity;
import com.dream.synclearning.questionstatistic.QuestionStatisticActivity;
import com.dream.synclearning.util.Util;
import com.dralatro.statisticsdk.sdk.Countly;
import com.dralatro.textbook.chapter.ChapterItem;
import com.dralatro.textbook.model.Question;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no state of its own apart from the log tag.
 * Everything it reads or fills lives in shared singletons: App, DataManager, MyDataManager,
 * Question and Countly. Callers therefore read results from those objects after a callback fires,
 * not from return values of the request methods.
 */
public class JsonHelper {
    /**
     * Log tag used by every Log call in the class.
     */
    private static String tag = "JsonHelper";

    /**
     * Codes handed to IJsonCallBack.onError and VelleyCallBack.ICallBack.onError. NO_NET, UNKNOW,
     * TIME_OUT and SERVICE_ERROR come only from the Volley error listeners, through error types 3,
     * other, 1 and 2. The remaining codes come from inspecting or parsing a reply that did arrive.
     */
    public static final int ERRORCODE_NO_NET = 16;
    public static final int ERRORCODE_RETURN_NONE_OR_DATA_WRONG = 17;// 服务器返回错误或数据有问题、错误
    public static final int ERRORCODE_SERVICE_RETURN = 18;// json错误或者ok==0
    public static final int ERRORCODE_JSONEXCEPTION = 19;// JSON解析异常
    public static final int ERRORCODE_UNKNOW = 20;// 其他未知错误
    public static final int ERRORCODE_TIME_OUT = 21;
    public static final int ERRORCODE_SERVICE_ERROR = 22;
    /**
     * Chosen whenever a reply carries ok==0 together with errno 7200, in every request method that
     * checks errno.
     */
    public static final int ERRORCODE_BAD_TOCKEN = 23;//Bad token

    /**
     * Base prefixed to the search path in getBookList. The other requests build their URL with
     * Util.getUrl or Util.getStatsUrl instead.
     */
    public static final String PRIVATE_ADDRESS_SEARCH = "http://192.168.20.235/";

    /**
     * Runs a book search with optional filters and reports only completion or a mapped error code.
     * A zero int or an empty string leaves its parameter out, and out-of-range ints are clamped
     * rather than rejected. press and keyword are appended raw here; the whole URL is encoded
     * once, after it is assembled.
     */
    public static void getBookList(int type, String stage, int grade,
                                   int subject, String press, String keyword, int timestamp, int count,
                                   final IJsonCallBack callback) {
        StringBuffer sb = new StringBuffer();
        // Each filter below is joined with '&' directly after the encryption header supplied by
        // Util.getEncryptHeader.
        sb.append("books" + Util.getEncryptHeader());
        if (type != 0) {
            // type is clamped into 1..3: 7 is sent as type=3 and -2 as type=1, while 0 skips the
            // parameter entirely.
            sb.append("&").append("type=" + Math.min(3, Math.max(1, type)));
        }
        if (!TextUtils.isEmpty(stage)) {
            sb.append("&").append("stage=" + stage);
        }
        if (grade != 0) {
            // grade is clamped into 0..12, so -5 is sent as grade=0 and 15 as grade=12. Only a
            // grade of exactly 0 is omitted.
            sb.append("&").append(
                    "grade=" + Math.min(12, Math.max(0, grade)));
        }
        if (subject != 0) {
            // subject is clamped into 0..9 the same way; 11 is sent as subject=9.
            sb.append("&").append(
                    "subject=" + Math.min(9, Math.max(0, subject)));
        }
        if (!TextUtils.isEmpty(press)) {
            sb.append("&").append("press=" + press);
        }
        if (!TextUtils.isEmpty(keyword)) {
            sb.append("&").append("keyword=" + keyword);
        }
        if (timestamp != 0) {
            // Only a lower bound applies to timestamp and count. A negative value is sent as 0,
            // and any positive value passes through unchanged.
            sb.append("&").append("timestamp=" + Math.max(0, timestamp));
        }
        if (count != 0) {
            sb.append("&").append("count=" + Math.max(0, count));
        }
        // Util.UrlEncode is applied to the full string, base included, after every filter has been
        // appended.
        JsonObjectRequest bookReq = new JsonObjectRequest(Request.Method.GET,
                Util.UrlEncode(PRIVATE_ADDRESS_SEARCH + sb), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject json) {
                        // The response body is not read.
                        callback.onResponse();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // VolleyErrorHelper.getErrType classifies the failure: 1 maps to timeout, 2 to
                // server error, 3 to no network, and any other value to ERRORCODE_UNKNOW. The
                // error text is always empty. Every request in this class repeats this mapping, so
                // a change here has to be copied to all of them.
                int type = VolleyErrorHelper.getErrType(volleyError);
                switch (type) {
                    case 1: {
                        callback.onError(ERRORCODE_TIME_OUT, "");
                    }
                    break;
                    case 2: {
                        callback.onError(ERRORCODE_SERVICE_ERROR, "");
                    }
                    break;
                    case 3: {
                        callback.onError(ERRORCODE_NO_NET, "");
                    }
                    break;
                    default: {
                        callback.onError(ERRORCODE_UNKNOW, "");
                    }
                    break;
                }
            }
        });
        // Cancel and queue calls go through App and use the same tag string. If one tag is renamed
        // without the other, a new search no longer targets an older pending search from this
        // method.
        App.getInstance().cancelPendingRequests("getbooklist");// 取消未完成的请求
        App.getInstance().addToRequestQueue(bookReq, "getbooklist");// (tag标记)将请求添加到请求队列

    }

    /**
     * Returns the cached JSON text for bookId, or null when the cursor is null, no row matches, or
     * the row is stale. Staleness is judged by Util.dataStoreTimeInvalid on store_time. A stale
     * row is deleted at once, so the caller falls back to the network and the next write inserts a
     * fresh row instead of updating. Because of the book_id!='' condition, an empty bookId never
     * matches and always reads as a miss.
     */
    private static String readBookInfo(final Context context, final String bookId) {
        Uri uri = Provider.BookInfoColumns.CONTENT_URI;
        final String[] projection = {"book_id",
                "store_time",
                "data"};
        StringBuilder where = new StringBuilder();
        // Ascending store_time puts the oldest match first. If several rows share one book_id, the
        // oldest one is the row read.
        String sortOrder = "store_time asc";
        where.append("book_id!=''")
                .append(" AND book_id=?");
        Cursor queryCursor = context.getContentResolver().query(uri, projection,
                where.toString(), new String[]{bookId}, sortOrder);
        if (queryCursor != null) {
            int count = queryCursor.getCount();
            if (count > 0) {
                queryCursor.moveToFirst();
                long storeTime = queryCursor.getLong(queryCursor
                        .getColumnIndex("store_time"));
                // Only the first row's time is checked, but the delete removes every row carrying
                // that book_id.
                if (Util.dataStoreTimeInvalid(storeTime)) {
                    String bookIdTemp = queryCursor.getString(queryCursor
                            .getColumnIndex("book_id"));
                    StringBuilder whereDelete = new StringBuilder();
                    whereDelete.append("book_id!=''")
                            .append(" AND book_id=?");
                    context.getContentResolver().delete(uri, whereDelete.toString(),
                            new String[]{bookIdTemp});
                    queryCursor.close();
                    return null;
                }
                String data = queryCursor.getString(queryCursor
                        .getColumnIndex("data"));
                queryCursor.close();
                return data;
            }
            queryCursor.close();
        }
        return null;
    }

    /**
     * Caps the book cache. When more than 500 rows with a non-empty book_id exist, it deletes the
     * rows of the single oldest book_id, which is the first row by ascending store_time. It runs
     * once per write, so a table at 501 rows drops to 500 before that write's insert brings it
     * back to 501. At most one book's rows are removed per call.
     */
    private static void checkBookInfoCount(final Context context) {
        Uri uri = Provider.BookInfoColumns.CONTENT_URI;
        final String[] projection = {"book_id",
                "store_time"};
        StringBuilder where = new StringBuilder();
        String sortOrder = "store_time asc";
        where.append("book_id!=''");
        Cursor queryCursor = context.getContentResolver().query(uri, projection,
                where.toString(), null, sortOrder);
        if (queryCursor != null && queryCursor.getCount() > 500) {
            queryCursor.moveToFirst();
            String bookId = queryCursor.getString(queryCursor
                    .getColumnIndex("book_id"));
            StringBuilder whereDelete = new StringBuilder();
            whereDelete.append("book_id!=''")
                    .append(" AND book_id=?");
            context.getContentResolver().delete(uri, whereDelete.toString(),
                    new String[]{bookId});
        }
        if (queryCursor != null) {
            queryCursor.close();
        }
    }

    private static boolean writeBookInfo(final Context context, final String bookId,
                                         final String data) {
        // Trimming runs before the lookup, so the cap is applied even when this call only updates
        // an existing row.
        checkBookInfoCount(context);
        Uri uri = Provider.BookInfoColumns.CONTENT_URI;
        final String[] projection = {"book_id",
                "store_time", "data"};
        StringBuilder where = new StringBuilder();
        String sortOrder = "store_time asc";
        ContentValues values = new ContentValues();
        values.put("book_id", bookId);
        // store_time is wall-clock milliseconds and is what Util.dataStoreTimeInvalid judges on
        // later reads. Every update therefore also restarts the entry's lifetime.
        values.put("store_time", System.currentTimeMillis());
        values.put("data", data);
        where.append("book_id!=''")
                .append(" AND book_id=?");
        String[] selectionArgs = {bookId};
        // The lookup only decides between update and insert; the projected columns are never read.
        Cursor queryCursor = context.getContentResolver().query(uri, projection,
                where.toString(), selectionArgs, sortOrder);
        if (queryCursor != null) {
            int count = queryCursor.getCount();
            // An existing row is updated in place, and true is returned without checking how many
            // rows the update touched.
            if (count > 0) {
                context.getContentResolver().update(uri, values, where.toString(), selectionArgs);
                queryCursor.close();
                return true;
            } else if (count == 0) {
                queryCursor.close();
                Uri uriTemp = context.getContentResolver().insert(uri, values);
                Log.i(tag, "writeBookInfo() ---  uriTemp=" + uriTemp);
                // Segment index 1 of the inserted row's URI is taken as the new row id. An empty
                // segment counts as a failed insert and gives false.
                String lastPath = uriTemp.getPathSegments().get(1);
                if (TextUtils.isEmpty(lastPath)) {
                    Log.i(tag, "writeBookInfo() ---  failure!");
                    return false;
                } else {
                    Log.i(tag, "writeBookInfo() ---  success! the id is lastPath = " + lastPath);
                    return true;
                }
            }
        }
        // A null cursor from the lookup ends here with false, and nothing is written.
        return false;
    }

    /**
     * Loads a book index into DataManager, first from the book cache and otherwise from the
     * server, and reports only success or an error code. module chooses the query flag: 5 adds
     * paper=1, 3 adds video=1, and 4 adds none. The cache key is bid alone.
     */
    public static void getBook(final Context context, final String bid, final int module,
                               final IJsonCallBack callback) {
        String string = readBookInfo(context, bid);
        // A cached string that is not valid JSON, or that parseIndex rejects, leaves ret false.
        // The method then falls through to a network request instead of reporting an error.
        if (string != null) {
            boolean ret = false;
            try {
                JSONObject bookJson = new JSONObject(string);
                if (DataManager.getInstance().parseIndex(bookJson)) {
                    callback.onResponse();
                    ret = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (ret) {
                return;
            }
        }
        String url = "";
        if (module == 5) {
            url = Util.getUrl("books/" + bid + Util.getEncryptHeader() + "&paper=1");
        } else if (module == 3) {
            url = Util.getUrl("books/" + bid + Util.getEncryptHeader() + "&video=1");
        } else if (module == 4) {
            url = Util.getUrl("books/" + bid + Util.getEncryptHeader());
        }
        // Unlike the chapter, question and paper requests, this URL is not passed through
        // Util.UrlEncode.
        JsonObjectRequest bookReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject bookJson) {
                        try {
                            // optInt yields 0 for a missing or non-numeric ok, so such replies
                            // take the ok==0 branch rather than throwing. Only a null reply or an
                            // ok other than 0 and 1 reaches the final else.
                            if (bookJson != null && bookJson.optInt("ok") == 1) {
                                // parseIndex runs before the cache write. Whatever it puts into
                                // DataManager stays there even when the write then fails and the
                                // error branch runs.
                                boolean ret = DataManager.getInstance().parseIndex(
                                        bookJson.getJSONObject("data"));
                                if (!ret) {
                                    callback.onError(ERRORCODE_RETURN_NONE_OR_DATA_WRONG, "");
                                } else {
                                    // Only the data object is cached. That is the same shape the
                                    // cache path hands to parseIndex on a later hit, so both paths
                                    // parse identical input.
                                    if (writeBookInfo(context, bid,
                                            bookJson.getJSONObject("data").toString())) {
                                        callback.onResponse();
                                    } else {
                                        callback.onError(ERRORCODE_RETURN_NONE_OR_DATA_WRONG, "");
                                    }
                                }
                            } else if (bookJson != null && bookJson.optInt("ok") == 0) {
                                String msg = bookJson.optString("msg");
                                // 7200 is the only errno singled out here. Any other ok==0 reply
                                // passes the server's msg on with ERRORCODE_SERVICE_RETURN.
                                if (bookJson.optInt("errno") == 7200) {
                                    callback.onError(ERRORCODE_BAD_TOCKEN, msg);
                                } else {
                                    callback.onError(ERRORCODE_SERVICE_RETURN, msg);
                                }
                            } else {
                                callback.onError(ERRORCODE_RETURN_NONE_OR_DATA_WRONG, "");
                            }
                        } catch (JSONException e) {
                            // getJSONObject throws when data is missing or is not an object; that
                            // case ends here as ERRORCODE_JSONEXCEPTION.
                            callback.onError(ERRORCODE_JSONEXCEPTION, "");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                int type = VolleyErrorHelper.getErrType(error);
                switch (type) {
                    case 1: {
                        callback.onError(ERRORCODE_TIME_OUT, "");
                    }
                    break;
                    case 2: {
                        callback.onError(ERRORCODE_SERVICE_ERROR, "");
                    }
                    break;
                    case 3: {
                        callback.onError(ERRORCODE_NO_NET, "");
                    }
                    break;
                    default: {
                        callback.onError(ERRORCODE_UNKNOW, "");
                    }
                    break;
                }
            }
        });
        // Cancel and queue use the same tag, so the two strings must be changed together.
        App.getInstance().cancelPendingRequests("getBook");// 取消未完成的请求
        App.getInstance().addToRequestQueue(bookReq, "getBook");// (tag标记)将请求添加到请求队列
    }

    /**
     * 读取本地缓存的章节数据，过期则删除并返回null
     */
    private static String readChapterInfo(final Context context, final String bookId,
                                          final String chapterId) {
        // Besides the chapter items written by getChapter, both getPaperContent overloads read and
        // write this same table under the same book and chapter key.
        Uri uri = Provider.ChapterColumns.CONTENT_URI;
        final String[] projection = {"book_id",
                "chapter_id", "store_time",
                "data"};
        StringBuilder where = new StringBuilder();
        String sortOrder = "store_time asc";
        where.append("chapter_id!=''")
                .append(" AND chapter_id=?")
                .append(" AND book_id=?");
        // The arguments follow this clause's order, chapter then book. This is the reverse of the
        // order writeChapterInfo uses for its own clause.
        Cursor queryCursor = context.getContentResolver().query(uri, projection,
                where.toString(), new String[]{chapterId, bookId}, sortOrder);
        if (queryCursor != null) {
            int count = queryCursor.getCount();
            if (count > 0) {
                queryCursor.moveToFirst();
                long storeTime = queryCursor.getLong(queryCursor
                        .getColumnIndex("store_time"));
                // On a stale first row, every row with that chapter and book pair is deleted, and
                // the read returns null.
                if (Util.dataStoreTimeInvalid(storeTime)) {
                    String bookIdTemp = queryCursor.getString(queryCursor
                            .getColumnIndex("book_id"));
                    String chapterIdTemp = queryCursor.getString(queryCursor
                            .getColumnIndex("chapter_id"));
                    StringBuilder whereDelete = new StringBuilder();
                    whereDelete.append("chapter_id!=''")
                            .append(" AND chapter_id=?")
                            .append(" AND book_id=?");
                    context.getContentResolver().delete(uri, whereDelete.toString(),
                            new String[]{chapterIdTemp, bookIdTemp});
                    queryCursor.close();
                    return null;
                }
                String data = queryCursor.getString(queryCursor
                        .getColumnIndex("data"));
                queryCursor.close();
                return data;
            }
            queryCursor.close();
        }
        return null;
    }

    /**
     * Applies the same 500-row cap as the book cache, but evicts the oldest (book_id, chapter_id)
     * pair. Rows with an empty book_id or chapter_id are neither counted nor deleted here.
     */
    private static void checkChapterInfoCount(final Context context) {
        Uri uri = Provider.ChapterColumns.CONTENT_URI;
        final String[] projection = {"book_id",
                "chapter_id", "store_time"};
        StringBuilder where = new StringBuilder();
        String sortOrder = "store_time asc";
        where.append("book_id!=''")
                .append(" AND chapter_id!=''");
        Cursor queryCursor = context.getContentResolver().query(uri, projection,
                where.toString(), null, sortOrder);
        if (queryCursor != null && queryCursor.getCount() > 500) {
            queryCursor.moveToFirst();
            String bookId = queryCursor.getString(queryCursor
                    .getColumnIndex("book_id"));
            String chapterId = queryCursor.getString(queryCursor
                    .getColumnIndex("chapter_id"));
            StringBuilder whereDelete = new StringBuilder();
            whereDelete.append("book_id!=''")
                    .append(" AND chapter_id!=''")
                    .append(" AND book_id=?")
                    .append(" AND chapter_id=?");
            context.getContentResolver().delete(uri, whereDelete.toString(),
                    new String[]{bookId, chapterId});
        }
        if (queryCursor != null) {
            queryCursor.close();
        }
    }

    /**
     * Upserts one chapter cache row keyed by book and chapter id, after trimming the table. The
     * return rules match writeBookInfo: true after any update, true after an insert only when the
     * returned URI has a non-empty id segment, and false for a null cursor.
     */
    private static boolean writeChapterInfo(final Context context, final String bookId,
                                            final String chapterId, final String data) {
        checkChapterInfoCount(context);
        Uri uri = Provider.ChapterColumns.CONTENT_URI;
        final String[] projection = {"book_id",
                "chapter_id", "store_time",
                "data"};
        StringBuilder where = new StringBuilder();
        String sortOrder = "store_time asc";
        ContentValues values = new ContentValues();
        values.put("book_id", bookId);
        values.put("chapter_id", chapterId);
        values.put("store_time", System.currentTimeMillis());
        values.put("data", data);
        where.append("chapter_id!=''")
                .append(" AND book_id=?")
                .append(" AND chapter_id=?");
        // These arguments follow the write clause just built, book_id first and then chapter_id.
        // readChapterInfo uses the opposite order, so each array must stay aligned with its own
        // clause if either clause changes.
        String[] selectionArgs = {bookId, chapterId};
        Cursor queryCursor = context.getContentResolver().query(uri, projection,
                where.toString(), selectionArgs, sortOrder);
        if (queryCursor != null) {
            int count = queryCursor.getCount();
            if (count > 0) {
                context.getContentResolver().update(uri, values, where.toString(), selectionArgs);
                queryCursor.close();
                return true;
            } else if (count == 0) {
                queryCursor.close();
                Uri uriTemp = context.getContentResolver().insert(uri, values);
                Log.i(tag, "writeChapterInfo() ---  uriTemp=" + uriTemp);
                // As in writeBookInfo, the second path segment of the new row's URI is read as its
                // id, and an empty one means failure.
                String lastPath = uriTemp.getPathSegments().get(1);
                if (TextUtils.isEmpty(lastPath)) {
                    Log.i(tag, "writeChapterInfo() ---  failure!");
                    return false;
                } else {
                    Log.i(tag, "writeChapterInfo() ---  success! the id is lastPath = " + lastPath);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds one ChapterItem for chapterId to MyDataManager's chapter list. It uses the chapter
     * cache when a cached object parses, and otherwise requests the section endpoint with deep=2.
     * From the network reply, only the first element of the data array is parsed and cached.
     */
    public static void getChapter(final Context context, final String bookId,
                                  final String chapterId, final IJsonCallBack callback) {
        String string = readChapterInfo(context, bookId, chapterId);
        if (string != null) {
            boolean ret = false;
            try {
                JSONObject chapterJson = new JSONObject(string);
                ChapterItem chapterItem = new ChapterItem();
                if (chapterItem.parseJson(chapterJson)) {
                    // The item is appended rather than replaced by id, so each successful call,
                    // cached or fetched, adds a new entry to the shared list.
                    MyDataManager.getInstance().getChapterItemList().add(chapterItem);
                    callback.onResponse();
                    ret = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (ret) {
                return;
            }
        }
        // bookId plays no part in the request; it is used only as half of the cache key.
        String url = Util.getUrl("exex/section/" + chapterId + Util.getEncryptHeader() + "&deep=2");
        url = Util.UrlEncode(url);
        JsonObjectRequest bookReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // getInt throws when ok is absent, so such a reply ends in the catch
                            // as ERRORCODE_JSONEXCEPTION. getBook uses optInt and would route the
                            // same reply to its ok==0 branch.
                            if (jsonObject != null && jsonObject.getInt("ok") == 1) {
                                JSONArray jsonArray = jsonObject
                                        .optJSONArray("data");
                                if (jsonArray != null) {
                                    // A missing data array and an empty one are both reported as
                                    // ERRORCODE_RETURN_NONE_OR_DATA_WRONG, and nothing is cached.
                                    if (jsonArray.length() > 0) {
                                        JSONObject srcJsonObject = jsonArray
                                                .getJSONObject(0);
                                        ChapterItem chapterItem = new ChapterItem();
                                        // A first element that ChapterItem.parseJson rejects is
                                        // reported as ERRORCODE_JSONEXCEPTION. Nothing is cached
                                        // and nothing is added to the list.
                                        if (chapterItem.parseJson(srcJsonObject)) {
                                            MyDataManager.getInstance()
                                                    .getChapterItemList()
                                                    .add(chapterItem);
                                            // The item is already in the list when the write runs.
                                            // A failed write reports ERRORCODE_SERVICE_RETURN
                                            // while the entry stays in MyDataManager.
                                            if (writeChapterInfo(context, bookId, chapterId,
                                                    srcJsonObject.toString())) {
                                                callback.onResponse();
                                            } else {
                                                callback.onError(ERRORCODE_SERVICE_RETURN, "");
                                            }
                                        } else {
                                            callback.onError(ERRORCODE_JSONEXCEPTION, "");
                                        }
                                    } else {
                                        callback.onError(ERRORCODE_RETURN_NONE_OR_DATA_WRONG, "");
                                    }
                                } else {
                                    callback.onError(ERRORCODE_RETURN_NONE_OR_DATA_WRONG, "");
                                }
                            } else if (jsonObject != null
                                    && jsonObject.getInt("ok") == 0) {
                                // getString throws when msg is missing, which also routes to
                                // ERRORCODE_JSONEXCEPTION. Unlike the other requests, a non-7200
                                // ok==0 reply here passes an empty text instead of msg.
                                String msg = jsonObject.getString("msg");
                                if (jsonObject.optInt("errno") == 7200) {
                                    callback.onError(ERRORCODE_BAD_TOCKEN, msg);
                                } else {
                                    callback.onError(ERRORCODE_SERVICE_RETURN, "");
                                }
                            } else {
                                callback.onError(ERRORCODE_SERVICE_RETURN, "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onError(ERRORCODE_JSONEXCEPTION, "");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "章节目录数据请求失败");
                int type = VolleyErrorHelper.getErrType(error);
                switch (type) {
                    case 1: {
                        callback.onError(ERRORCODE_TIME_OUT, "");
                    }
                    break;
                    case 2: {
                        callback.onError(ERRORCODE_SERVICE_ERROR, "");
                    }
                    break;
                    case 3: {
                        callback.onError(ERRORCODE_NO_NET, "");
                    }
                    break;
                    default: {
                        callback.onError(ERRORCODE_UNKNOW, "");
                    }
                    break;
                }
            }
        });
        App.getInstance().cancelPendingRequests("getChapter");// 取消未完成的请求
        App.getInstance().addToRequestQueue(bookReq, "getChapter");// (tag标记)将请求添加到请求队列
    }

    /**
     * Looks up the question cache by chapter item, chapter and book id, with the same stale
     * handling as readBookInfo. A stale first row is deleted together with every row for the same
     * three ids, and null is returned. An empty chapterItemId never matches.
     */
    private static String readQstsInfo(final Context context, final String bookId,
                                       final String chapterId, final String chapterItemId) {
        Uri uri = Provider.QuestionColumns.CONTENT_URI;
        final String[] projection = {"book_id",
                "chapter_id", "chapter_item_id",
                "store_time", "data"};
        StringBuilder where = new StringBuilder();
        String sortOrder = "store_time asc";
        where.append("chapter_item_id!=''")
                .append(" AND chapter_item_id=?")
                .append(" AND chapter_id=?")
                .append(" AND book_id=?");
        Cursor queryCursor = context.getContentResolver().query(uri, projection,
                where.toString(), new String[]{chapterItemId, chapterId, bookId}, sortOrder);
        if (queryCursor != null) {
            int count = queryCursor.getCount();
            if (count > 0) {
                queryCursor.moveToFirst();
                long storeTime = queryCursor.getLong(queryCursor
                        .getColumnIndex("store_time"));
                // Util.dataStoreTimeInvalid sees the milliseconds written by writeQstsInfo. Any
                // write for the same three ids refreshes that time.
                if (Util.dataStoreTimeInvalid(storeTime)) {
                    String bookIdTemp = queryCursor.getString(queryCursor
                            .getColumnIndex("book_id"));
                    String chapterIdTemp = queryCursor.getString(queryCursor
                            .getColumnIndex("chapter_id"));
                    String chapterItemIdTemp = queryCursor.getString(queryCursor
                            .getColumnIndex("chapter_item_id"));
                    StringBuilder whereDelete = new StringBuilder();
                    whereDelete.append(
                            "chapter_item_id!=''")
                            .append(" AND chapter_item_id=?")
                            .append(" AND chapter_id=?")
                            .append(" AND book_id=?");
                    context.getContentResolver().delete(uri, whereDelete.toString(),
                            new String[]{chapterItemIdTemp, chapterIdTemp, bookIdTemp});
                    queryCursor.close();
                    return null;
                }
                String data = queryCursor.getString(queryCursor
                        .getColumnIndex("data"));
                queryCursor.close();
                return data;
            }
            queryCursor.close();
        }
        return null;
    }

    /**
     * Caps the question cache at 500 rows by deleting the rows of the oldest (book, chapter,
     * chapter item) triple. Rows with any of the three ids empty are left out of both the count
     * and the delete.
     */
    private static void checkQstsInfoCount(final Context context) {
        Uri uri = Provider.QuestionColumns.CONTENT_URI;
        final String[] projection = {"book_id",
                "chapter_id", "chapter_item_id",
                "store_time"};
        StringBuilder where = new StringBuilder();
        String sortOrder = "store_time asc";
        where.append("book_id!=''")
                .append(" AND chapter_id!=''")
                .append(" AND chapter_item_id!=''");
        Cursor queryCursor = context.getContentResolver().query(uri, projection,
                where.toString(), null, sortOrder);
        if (queryCursor != null && queryCursor.getCount() > 500) {
            queryCursor.moveToFirst();
            String bookId = queryCursor.getString(queryCursor
                    .getColumnIndex("book_id"));
            String chapterId = queryCursor.getString(queryCursor
                    .getColumnIndex("chapter_id"));
            String chapterItemId = queryCursor.getString(queryCursor
                    .getColumnIndex("chapter_item_id"));
            StringBuilder whereDelete = new StringBuilder();
            whereDelete.append("book_id!=''")
                    .append(" AND chapter_id!=''")
                    .append(" AND chapter_item_id!=''")
                    .append(" AND book_id=?")
                    .append(" AND chapter_id=?")
                    .append(" AND chapter_item_id=?");
            context.getContentResolver().delete(uri, whereDelete.toString(),
                    new String[]{bookId, chapterId, chapterItemId});
        }
        if (queryCursor != null) {
            queryCursor.close();
        }
    }

    /**
     * Trims the question cache, then upserts one row keyed by book, chapter and chapter item id.
     * It returns true after an update, true after an insert with a non-empty id segment, and false
     * otherwise.
     */
    private static boolean writeQstsInfo(final Context context, final String bookId,
                                         final String chapterId, final String chapterItemId,
                                         final String data) {
        checkQstsInfoCount(context);
        Uri uri = Provider.QuestionColumns.CONTENT_URI;
        final String[] projection = {"book_id",
                "chapter_id", "chapter_item_id",
                "store_time", "data"};
        StringBuilder where = new StringBuilder();
        String sortOrder = "store_time asc";
        ContentValues values = new ContentValues();
        values.put("book_id", bookId);
        values.put("chapter_id", chapterId);
        values.put("chapter_item_id", chapterItemId);
        values.put("store_time", System.currentTimeMillis());
        values.put("data", data);
        where.append("chapter_item_id!=''")
                .append(" AND book_id=?")
                .append(" AND chapter_id=?")
                .append(" AND chapter_item_id=?");
        // Write order is book, chapter, chapter item, matching the clause above. readQstsInfo
        // binds the same three ids in the reverse order for its own clause.
        String[] selectionArgs = {bookId, chapterId, chapterItemId};
        Cursor queryCursor = context.getContentResolver().query(uri, projection,
                where.toString(), selectionArgs, sortOrder);
        if (queryCursor != null) {
            int count = queryCursor.getCount();
            if (count > 0) {
                context.getContentResolver().update(uri, values, where.toString(), selectionArgs);
                queryCursor.close();
                return true;
            } else if (count == 0) {
                queryCursor.close();
                Uri uriTemp = context.getContentResolver().insert(uri, values);
                Log.i(tag, "writeChapterInfo() ---  uriTemp=" + uriTemp);
                String lastPath = uriTemp.getPathSegments().get(1);
                if (TextUtils.isEmpty(lastPath)) {
                    Log.i(tag, "writeQstsInfo() ---  failure!");
                    return false;
                } else {
                    Log.i(tag, "writeQstsInfo() ---  success! the id is lastPath = " + lastPath);
                    return true;
                }
            }
        }
        return false;
    }

    // 得到题目数据
    public static void getQsts(final Context context, final String bookId,
                               final String chapterId, final String chapterItemId, final String qstId,
                               final IJsonCallBack callback) {
        // The cache is keyed by book, chapter and chapter item ids, while qstId only shapes the
        // request URL. Any cached text that parses as a JSON array counts as a hit and goes to
        // MyDataManager without further checks.
        String string = readQstsInfo(context, bookId, chapterId, chapterItemId);
        if (string != null) {
            boolean ret = false;
            try {
                JSONArray qstJsonArray = new JSONArray(string);
                MyDataManager.getInstance().setQstJsonArray(qstJsonArray);
                callback.onResponse();
                ret = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (ret) {
                return;
            }
        }
        // qstId is sent as the ids parameter exactly as given, and the full URL is encoded on the
        // next step.
        String url = Util.getUrl("questions" + Util.getEncryptHeader() + "&ids=" + qstId);
        url = Util.UrlEncode(url);
        JsonObjectRequest bookReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            if (jsonObject != null && jsonObject.optInt("ok") == 1) {
                                // getJSONArray throws when data is missing or is not an array,
                                // which gives ERRORCODE_JSONEXCEPTION. The array is set on
                                // MyDataManager before the write, so a failed write leaves it set
                                // while reporting ERRORCODE_SERVICE_RETURN.
                                JSONArray qstJsonArray = jsonObject.getJSONArray("data");
                                MyDataManager.getInstance().setQstJsonArray(qstJsonArray);
                                if (writeQstsInfo(context, bookId, chapterId, chapterItemId, qstJsonArray.toString())) {
                                    callback.onResponse();
                                } else {
                                    callback.onError(ERRORCODE_SERVICE_RETURN, "");
                                }
                            } else if (jsonObject != null && jsonObject.optInt("ok") == 0) {
                                // optString gives an empty text when msg is absent, so this branch
                                // never throws.
                                String msg = jsonObject.optString("msg");
                                if (jsonObject.optInt("errno") == 7200) {
                                    callback.onError(ERRORCODE_BAD_TOCKEN, msg);
                                } else {
                                    callback.onError(ERRORCODE_SERVICE_RETURN, msg);
                                }
                            } else {
                                callback.onError(ERRORCODE_SERVICE_RETURN, "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onError(ERRORCODE_JSONEXCEPTION, "");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "章节目录数据请求失败");
                int type = VolleyErrorHelper.getErrType(error);
                switch (type) {
                    case 1: {
                        callback.onError(ERRORCODE_TIME_OUT, "");
                    }
                    break;
                    case 2: {
                        callback.onError(ERRORCODE_SERVICE_ERROR, "");
                    }
                    break;
                    case 3: {
                        callback.onError(ERRORCODE_NO_NET, "");
                    }
                    break;
                    default: {
                        callback.onError(ERRORCODE_UNKNOW, "");
                    }
                    break;
                }
            }
        });
        App.getInstance().cancelPendingRequests("getQsts");// 取消未完成的请求
        App.getInstance().addToRequestQueue(bookReq, "getQsts");// (tag标记)将请求添加到请求队列
    }

    /**
     * 读取本地存储的试卷题目
     */
    private static String readPaperQstsInfo(final Context context, final String bookId,
                                            final String chapterId) {
        // Paper questions live in their own table, keyed by book and chapter id. It is separate
        // from the chapter-item question cache used by getQsts.
        Uri uri = Provider.PaperQstColumns.CONTENT_URI;
        final String[] projection = {"book_id",
                "chapter_id", "store_time",
                "data"};
        StringBuilder where = new StringBuilder();
        String sortOrder = "store_time asc";
        where.append("chapter_id!=''")
                .append(" AND chapter_id=?")
                .append(" AND book_id=?");
        Cursor queryCursor = context.getContentResolver().query(uri, projection,
                where.toString(), new String[]{chapterId, bookId}, sortOrder);
        if (queryCursor != null) {
            int count = queryCursor.getCount();
            if (count > 0) {
                queryCursor.moveToFirst();
                long storeTime = queryCursor.getLong(queryCursor
                        .getColumnIndex("store_time"));
                // As in readChapterInfo, a stale first row takes every row of its chapter and book
                // pair with it, and the caller fetches again.
                if (Util.dataStoreTimeInvalid(storeTime)) {
                    String bookIdTemp = queryCursor.getString(queryCursor
                            .getColumnIndex("book_id"));
                    String chapterIdTemp = queryCursor.getString(queryCursor
                            .getColumnIndex("chapter_id"));
                    StringBuilder whereDelete = new StringBuilder();
                    whereDelete.append("chapter_id!=''")
                            .append(" AND chapter_id=?")
                            .append(" AND book_id=?");
                    context.getContentResolver().delete(uri, whereDelete.toString(),
                            new String[]{chapterIdTemp, bookIdTemp});
                    queryCursor.close();
                    return null;
                }
                String data = queryCursor.getString(queryCursor
                        .getColumnIndex("data"));
                queryCursor.close();
                return data;
            }
            queryCursor.close();
        }
        return null;
    }

    /**
     * Applies the same 500-row cap to the paper question table, evicting the oldest (book_id,
     * chapter_id) pair. Rows with either id empty are ignored.
     */
    private static void checkPaperQstsInfoCount(final Context context) {
        Uri uri = Provider.PaperQstColumns.CONTENT_URI;
        final String[] projection = {"book_id",
                "chapter_id", "store_time"};
        StringBuilder where = new StringBuilder();
        String sortOrder = "store_time asc";
        where.append("book_id!=''")
                .append(" AND chapter_id!=''");
        Cursor queryCursor = context.getContentResolver().query(uri, projection,
                where.toString(), null, sortOrder);
        if (queryCursor != null && queryCursor.getCount() > 500) {
            queryCursor.moveToFirst();
            String bookId = queryCursor.getString(queryCursor
                    .getColumnIndex("book_id"));
            String chapterId = queryCursor.getString(queryCursor
                    .getColumnIndex("chapter_id"));
            StringBuilder whereDelete = new StringBuilder();
            whereDelete.append("book_id!=''")
                    .append(" AND chapter_id!=''")
                    .append(" AND book_id=?")
                    .append(" AND chapter_id=?");
            context.getContentResolver().delete(uri, whereDelete.toString(),
                    new String[]{bookId, chapterId});
        }
        if (queryCursor != null) {
            queryCursor.close();
        }
    }

    /**
     * 存储试卷题目
     */
    private static boolean writePaperQstsInfo(final Context context, final String bookId,
                                              final String chapterId, final String data) {
        // Trimming runs first, then an upsert keyed by book and chapter id. The return rules match
        // writeBookInfo.
        checkPaperQstsInfoCount(context);
        Uri uri = Provider.PaperQstColumns.CONTENT_URI;
        final String[] projection = {"book_id",
                "chapter_id", "store_time",
                "data"};
        StringBuilder where = new StringBuilder();
        String sortOrder = "store_time asc";
        ContentValues values = new ContentValues();
        values.put("book_id", bookId);
        values.put("chapter_id", chapterId);
        values.put("store_time", System.currentTimeMillis());
        values.put("data", data);
        where.append("chapter_id!=''")
                .append(" AND book_id=?")
                .append(" AND chapter_id=?");
        // These arguments follow the write clause, book then chapter. readPaperQstsInfo binds
        // chapter first for its own clause.
        String[] selectionArgs = {bookId, chapterId};
        Cursor queryCursor = context.getContentResolver().query(uri, projection,
                where.toString(), selectionArgs, sortOrder);
        if (queryCursor != null) {
            int count = queryCursor.getCount();
            if (count > 0) {
                context.getContentResolver().update(uri, values, where.toString(), selectionArgs);
                queryCursor.close();
                return true;
            } else if (count == 0) {
                queryCursor.close();
                Uri uriTemp = context.getContentResolver().insert(uri, values);
                Log.i(tag, "writePaperQstsInfo() ---  uriTemp=" + uriTemp);
                String lastPath = uriTemp.getPathSegments().get(1);
                if (TextUtils.isEmpty(lastPath)) {
                    Log.i(tag, "writePaperQstsInfo() ---  failure!");
                    return false;
                } else {
                    Log.i(tag, "writePaperQstsInfo() ---  success! the id is lastPath = " + lastPath);
                    return true;
                }
            }
        }
        return false;
    }

    // 得到题目数据
    public static void getPaperQsts(final Context context, final String bookId, final String chapterId, final String qstId, final IJsonCallBack callback) {
        // Follows the same flow as getQsts, but the cache key is book and chapter id only and does
        // not include qstId. A cached array is accepted as soon as it parses.
        String string = readPaperQstsInfo(context, bookId, chapterId);
        if (string != null) {
            boolean ret = false;
            try {
                JSONArray qstJsonArray = new JSONArray(string);
                MyDataManager.getInstance().setQstJsonArray(qstJsonArray);
                callback.onResponse();
                ret = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (ret) {
                return;
            }
        }
        String url = Util.getUrl("questions" + Util.getEncryptHeader() + "&ids=" + qstId);
        url = Util.UrlEncode(url);
        JsonObjectRequest bookReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            if (jsonObject != null && jsonObject.optInt("ok") == 1) {
                                JSONArray qstJsonArray = jsonObject
                                        .getJSONArray("data");
                                MyDataManager.getInstance().setQstJsonArray(qstJsonArray);

                                // The array is already on MyDataManager when the write runs. A
                                // failed write still reports ERRORCODE_SERVICE_RETURN, and the
                                // array stays set.
                                if (writePaperQstsInfo(context, bookId, chapterId, qstJsonArray.toString())) {
                                    callback.onResponse();
                                } else {
                                    callback.onError(ERRORCODE_SERVICE_RETURN, "");
                                }
                            } else if (jsonObject != null
                                    && jsonObject.optInt("ok") == 0) {
                                String msg = jsonObject.optString("msg");
                                if (jsonObject.optInt("errno") == 7200) {
                                    callback.onError(ERRORCODE_BAD_TOCKEN, msg);
                                } else {
                                    callback.onError(ERRORCODE_SERVICE_RETURN, msg);
                                }
                            } else {
                                callback.onError(ERRORCODE_SERVICE_RETURN, "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onError(ERRORCODE_JSONEXCEPTION, "");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "试卷题目数据请求失败");
                int type = VolleyErrorHelper.getErrType(error);
                switch (type) {
                    case 1: {
                        callback.onError(ERRORCODE_TIME_OUT, "");
                    }
                    break;
                    case 2: {
                        callback.onError(ERRORCODE_SERVICE_ERROR, "");
                    }
                    break;
                    case 3: {
                        callback.onError(ERRORCODE_NO_NET, "");
                    }
                    break;
                    default: {
                        callback.onError(ERRORCODE_UNKNOW, "");
                    }
                    break;
                }
            }
        });
        App.getInstance().cancelPendingRequests("getPaperQsts");// 取消未完成的请求
        App.getInstance().addToRequestQueue(bookReq, "getPaperQsts");// (tag标记)将请求添加到请求队列
    }

    /**
     * 获取试卷内容
     */
    public static void getPaperContent(final Context context,
                                       final String bookId, final String chapterId,
                                       final IJsonCallBack callback) {
        // Paper content shares the chapter cache table and its book and chapter key, through
        // readChapterInfo here and writeChapterInfo below. A cached string that is not a JSON
        // object, or that PaperContent.parseJson rejects, falls through to the network.
        String string = readChapterInfo(context, bookId, chapterId);
        if (string != null) {
            boolean ret = false;
            try {
                JSONObject paperContentJson = new JSONObject(string);
                PaperContent paperContent = new PaperContent();
                if (paperContent.parseJson(paperContentJson)) {
                    // The paper is appended to MyDataManager's paper list on every successful
                    // call, whether it came from the cache or the network.
                    MyDataManager.getInstance().getPaperContentList().add(paperContent);
                    callback.onResponse();
                    ret = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (ret) {
                return;
            }
        }
        // &deep=1 is appended after Util.getUrl has built the URL, and the whole string is then
        // URL-encoded.
        String url = Util.getUrl("papers/" + chapterId + Util.getEncryptHeader())
                + "&deep=1";
        url = Util.UrlEncode(url);
        JsonObjectRequest bookReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // getInt throws when ok is missing, which ends as
                            // ERRORCODE_JSONEXCEPTION instead of an ok==0 branch.
                            if (jsonObject != null && jsonObject.getInt("ok") == 1) {
                                // optJSONObject yields null when data is absent or is not an
                                // object, and that value is passed on to PaperContent.parseJson as
                                // is.
                                JSONObject srcJsonObject = jsonObject.optJSONObject("data");
                                PaperContent paperContent = new PaperContent();
                                if (paperContent.parseJson(srcJsonObject)) {
                                    MyDataManager.getInstance().getPaperContentList().add(paperContent);
                                    // Parsing and appending happen before the write. A failed
                                    // write reports ERRORCODE_SERVICE_RETURN with the paper
                                    // already in the list.
                                    if (writeChapterInfo(context, bookId, chapterId, srcJsonObject.toString())) {
                                        callback.onResponse();
                                    } else {
                                        callback.onError(ERRORCODE_SERVICE_RETURN, "");
                                    }
                                } else {
                                    callback.onError(ERRORCODE_JSONEXCEPTION, "");
                                }
                            } else if (jsonObject != null
                                    && jsonObject.getInt("ok") == 0) {
                                String msg = jsonObject.optString("msg");
                                if (jsonObject.optInt("errno") == 7200) {
                                    callback.onError(ERRORCODE_BAD_TOCKEN, msg);
                                } else {
                                    callback.onError(ERRORCODE_SERVICE_RETURN, msg);
                                }
                            } else {
                                callback.onError(ERRORCODE_SERVICE_RETURN, "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onError(ERRORCODE_JSONEXCEPTION, "");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "章节试卷内容请求失败");
                int type = VolleyErrorHelper.getErrType(error);
                switch (type) {
                    case 1: {
                        callback.onError(ERRORCODE_TIME_OUT, "");
                    }
                    break;
                    case 2: {
                        callback.onError(ERRORCODE_SERVICE_ERROR, "");
                    }
                    break;
                    case 3: {
                        callback.onError(ERRORCODE_NO_NET, "");
                    }
                    break;
                    default: {
                        callback.onError(ERRORCODE_UNKNOW, "");
                    }
                    break;
                }
            }
        });
        // This tag is shared with the other getPaperContent overload, so the two overloads use one
        // tag for their pending requests.
        App.getInstance().cancelPendingRequests("getPaperContent");// 取消未完成的请求
        App.getInstance().addToRequestQueue(bookReq, "getPaperContent");// (tag标记)将请求添加到请求队列
    }

    /**
     * 获取试卷内容，原始JSON交给回调处理
     */
    public static void getPaperContent(final Context context,
                                       final String bookId, final String chapterId,
                                       final VelleyCallBack.ICallBack callback) {
        //首先查看数据库是否有数据
        String string = readChapterInfo(context, bookId, chapterId);
        // This overload parses nothing into the managers. A cached string that is valid JSON goes
        // straight to callback.onResponse, and a fetched data object is cached and then handed
        // over the same way. The callback therefore receives the same shape from either path.
        if (string != null) {
            boolean ret = false;
            try {
                JSONObject paperContentJson = new JSONObject(string);
                callback.onResponse(paperContentJson);
                ret = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (ret) {
                return;
            }
        }
        String url = Util.getUrl("papers/" + chapterId + Util.getEncryptHeader())
                + "&deep=1";
        url = Util.UrlEncode(url);
        JsonObjectRequest bookReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // getInt throws on a missing ok, which ends as
                            // ERRORCODE_JSONEXCEPTION.
                            if (jsonObject != null && jsonObject.getInt("ok") == 1) {
                                JSONObject srcJsonObject = jsonObject.optJSONObject("data");
                                // The data object is written before the callback sees it. A failed
                                // cache write reports ERRORCODE_SERVICE_RETURN, and the data is
                                // not delivered.
                                if (writeChapterInfo(context, bookId, chapterId, srcJsonObject.toString())) {
                                    callback.onResponse(srcJsonObject);
                                } else {
                                    callback.onError(ERRORCODE_SERVICE_RETURN, "");
                                }
                            } else if (jsonObject != null
                                    && jsonObject.getInt("ok") == 0) {
                                String msg = jsonObject.optString("msg");
                                if (jsonObject.optInt("errno") == 7200) {
                                    callback.onError(ERRORCODE_BAD_TOCKEN, msg);
                                } else {
                                    callback.onError(ERRORCODE_SERVICE_RETURN, msg);
                                }
                            } else {
                                callback.onError(ERRORCODE_SERVICE_RETURN, "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onError(ERRORCODE_JSONEXCEPTION, "");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "章节试卷内容请求失败");
                int type = VolleyErrorHelper.getErrType(error);
                switch (type) {
                    case 1: {
                        callback.onError(ERRORCODE_TIME_OUT, "");
                    }
                    break;
                    case 2: {
                        callback.onError(ERRORCODE_SERVICE_ERROR, "");
                    }
                    break;
                    case 3: {
                        callback.onError(ERRORCODE_NO_NET, "");
                    }
                    break;
                    default: {
                        callback.onError(ERRORCODE_UNKNOW, "");
                    }
                    break;
                }
            }
        });
        // Same tag as the first overload, so each overload's cancel also names requests queued by
        // the other.
        App.getInstance().cancelPendingRequests("getPaperContent");// 取消未完成的请求
        App.getInstance().addToRequestQueue(bookReq, "getPaperContent");// (tag标记)将请求添加到请求队列
    }

    /**
     * Returns the stored current_sel_index for a course book, or -1 when the cursor is null, no
     * row matches, or the row is stale. A stale row is deleted before returning. Callers must read
     * -1 as no saved selection, because an expired entry gives the same value.
     */
    public static int readRelatedSelInfo(final Context context, final String courseBookId) {
        Uri uri = Provider.BookRelatedSelColumns.CONTENT_URI;
        final String[] projection = {"course_book_id",
                "store_time",
                "current_sel_index"};
        StringBuilder where = new StringBuilder();
        String sortOrder = "store_time asc";
        where.append("course_book_id!=''")
                .append(" AND course_book_id=?");
        Cursor queryCursor = context.getContentResolver().query(uri, projection,
                where.toString(), new String[]{courseBookId}, sortOrder);
        if (queryCursor != null) {
            int count = queryCursor.getCount();
            if (count > 0) {
                queryCursor.moveToFirst();
                long storeTime = queryCursor.getLong(queryCursor
                        .getColumnIndex("store_time"));
                // A stale row is deleted with every other row for the same course_book_id, and the
                // call reports -1 as if nothing had been saved.
                if (Util.dataStoreTimeInvalid(storeTime)) {
                    String courseBookIdTemp = queryCursor.getString(queryCursor
                            .getColumnIndex("course_book_id"));
                    StringBuilder whereDelete = new StringBuilder();
                    whereDelete.append("course_book_id!=''")
                            .append(" AND course_book_id=?");
                    context.getContentResolver().delete(uri, whereDelete.toString(),
                            new String[]{courseBookIdTemp});
                    queryCursor.close();
                    return -1;
                }
                int currentSelIndex = queryCursor.getInt(queryCursor
                        .getColumnIndex("current_sel_index"));
                queryCursor.close();
                return currentSelIndex;
            }
            queryCursor.close();
        }
        return -1;
    }

    /**
     * Caps the selection table at 500 rows by deleting the rows of the oldest course_book_id. Rows
     * with an empty id are not counted.
     */
    private static void checkRelatedSelInfoCount(final Context context) {
        Uri uri = Provider.BookRelatedSelColumns.CONTENT_URI;
        final String[] projection = {"course_book_id",
                "store_time"};
        StringBuilder where = new StringBuilder();
        String sortOrder = "store_time asc";
        where.append("course_book_id!=''");
        Cursor queryCursor = context.getContentResolver().query(uri, projection,
                where.toString(), null, sortOrder);
        if (queryCursor != null && queryCursor.getCount() > 500) {
            queryCursor.moveToFirst();
            String courseBookId = queryCursor.getString(queryCursor
                    .getColumnIndex("course_book_id"));
            StringBuilder whereDelete = new StringBuilder();
            whereDelete.append("course_book_id!=''")
                    .append(" AND course_book_id=?");
            context.getContentResolver().delete(uri, whereDelete.toString(),
                    new String[]{courseBookId});
        }
        if (queryCursor != null) {
            queryCursor.close();
        }
    }

    /**
     * Public counterpart of readRelatedSelInfo. It upserts current_sel_index for a course book and
     * refreshes store_time, so saving a selection also restarts its expiry. The return rules match
     * writeBookInfo.
     */
    public static boolean writeRelatedSelInfo(final Context context, final String courseBookId, int currentIndex) {
        checkRelatedSelInfoCount(context);
        Uri uri = Provider.BookRelatedSelColumns.CONTENT_URI;
        final String[] projection = {"course_book_id",
                "store_time",
                "current_sel_index"};
        StringBuilder where = new StringBuilder();
        String sortOrder = "store_time asc";
        ContentValues values = new ContentValues();
        values.put("course_book_id", courseBookId);
        values.put("store_time", System.currentTimeMillis());
        values.put("current_sel_index", currentIndex);
        where.append("course_book_id!=''")
                .append(" AND course_book_id=?");
        String[] selectionArgs = {courseBookId};
        Cursor queryCursor = context.getContentResolver().query(uri, projection,
                where.toString(), selectionArgs, sortOrder);
        if (queryCursor != null) {
            int count = queryCursor.getCount();
            if (count > 0) {
                context.getContentResolver().update(uri, values, where.toString(), selectionArgs);
                queryCursor.close();
                return true;
            } else if (count == 0) {
                queryCursor.close();
                Uri uriTemp = context.getContentResolver().insert(uri, values);
                Log.i(tag, "writeRelatedSelInfo() ---  uriTemp=" + uriTemp);
                String lastPath = uriTemp.getPathSegments().get(1);
                if (TextUtils.isEmpty(lastPath)) {
                    Log.i(tag, "writeRelatedSelInfo() ---  failure!");
                    return false;
                } else {
                    Log.i(tag, "writeRelatedSelInfo() ---  success! the id is lastPath = " + lastPath);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 读取本地存储的配套列表信息
     */
    private static String readRelatedInfo(final Context context, final String courseBookId) {
        // Performs the same lookup and stale-row deletion as readBookInfo, on the related-list
        // table keyed by course_book_id.
        Uri uri = Provider.BookRelatedColumns.CONTENT_URI;
        final String[] projection = {"course_book_id",
                "store_time",
                "data"};
        StringBuilder where = new StringBuilder();
        String sortOrder = "store_time asc";
        where.append("course_book_id!=''")
                .append(" AND course_book_id=?");
        Cursor queryCursor = context.getContentResolver().query(uri, projection,
                where.toString(), new String[]{courseBookId}, sortOrder);
        if (queryCursor != null) {
            int count = queryCursor.getCount();
            if (count > 0) {
                queryCursor.moveToFirst();
                long storeTime = queryCursor.getLong(queryCursor
                        .getColumnIndex("store_time"));
                if (Util.dataStoreTimeInvalid(storeTime)) {
                    String courseBookIdTemp = queryCursor.getString(queryCursor
                            .getColumnIndex("course_book_id"));
                    StringBuilder whereDelete = new StringBuilder();
                    whereDelete.append("course_book_id!=''")
                            .append(" AND course_book_id=?");
                    context.getContentResolver().delete(uri, whereDelete.toString(),
                            new String[]{courseBookIdTemp});
                    queryCursor.close();
                    return null;
                }
                String data = queryCursor.getString(queryCursor
                        .getColumnIndex("data"));
                queryCursor.close();
                return data;
            }
            queryCursor.close();
        }
        return null;
    }

    /**
     * Caps the related-list table at 500 rows by evicting the rows of the oldest course_book_id.
     */
    private static void checkRelatedInfoCount(final Context context) {
        Uri uri = Provider.BookRelatedColumns.CONTENT_URI;
        final String[] projection = {"course_book_id",
                "store_time"};
        StringBuilder where = new StringBuilder();
        String sortOrder = "store_time asc";
        where.append("course_book_id!=''");
        Cursor queryCursor = context.getContentResolver().query(uri, projection,
                where.toString(), null, sortOrder);
        if (queryCursor != null && queryCursor.getCount() > 500) {
            queryCursor.moveToFirst();
            String courseBookId = queryCursor.getString(queryCursor
                    .getColumnIndex("course_book_id"));
            StringBuilder whereDelete = new StringBuilder();
            whereDelete.append("course_book_id!=''")
                    .append(" AND course_book_id=?");
            context.getContentResolver().delete(uri, whereDelete.toString(),
                    new String[]{courseBookId});
        }
        if (queryCursor != null) {
            queryCursor.close();
        }
    }

    /**
     * 将从服务器获取的列表数据存入本地库
     */
    private static boolean writeRelatedInfo(final Context context, final String courseBookId, final String data) {
        // Trimming runs first, then an upsert by course_book_id. It returns true after an update
        // or a successful insert, and false for a null cursor or an empty id segment.
        checkRelatedInfoCount(context);
        Uri uri = Provider.BookRelatedColumns.CONTENT_URI;
        final String[] projection = {"course_book_id",
                "store_time",
                "data"};
        StringBuilder where = new StringBuilder();
        String sortOrder = "store_time asc";
        ContentValues values = new ContentValues();
        values.put("course_book_id", courseBookId);
        values.put("store_time", System.currentTimeMillis());
        values.put("data", data);
        where.append("course_book_id!=''")
                .append(" AND course_book_id=?");
        String[] selectionArgs = {courseBookId};
        Cursor queryCursor = context.getContentResolver().query(uri, projection,
                where.toString(), selectionArgs, sortOrder);
        if (queryCursor != null) {
            int count = queryCursor.getCount();
            if (count > 0) {
                context.getContentResolver().update(uri, values, where.toString(), selectionArgs);
                queryCursor.close();
                return true;
            } else if (count == 0) {
                queryCursor.close();
                Uri uriTemp = context.getContentResolver().insert(uri, values);
                Log.i(tag, "writeRelatedInfo() ---  uriTemp=" + uriTemp);
                String lastPath = uriTemp.getPathSegments().get(1);
                if (TextUtils.isEmpty(lastPath)) {
                    Log.i(tag, "writeRelatedInfo() ---  failure!");
                    return false;
                } else {
                    Log.i(tag, "writeRelatedInfo() ---  success! the id is lastPath = " + lastPath);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据课本id获取配套信息
     *
     * @param bookId   课本id
     * @param callback callback
     */
    public static void getRelatedByBookId(final Context context, final String bookId,
                                          final IJsonCallBack callback) {
        // The cached text is the full server reply, as stored below. parseJsonRelatedBean
        // therefore receives the same top-level object on a cache hit as on a fresh fetch.
        String string = readRelatedInfo(context, bookId);
        if (string != null) {
            boolean ret = false;
            try {
                JSONObject bookJson = new JSONObject(string);
                // A false parse result, like a JSON exception, leaves ret false and starts the
                // network request.
                ret = MyDataManager.getInstance().parseJsonRelatedBean(bookJson);
                if (ret) {
                    //不从网络请求，中断
                    callback.onResponse();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (ret) {
                return;
            }
        }
        // bookId goes into the path, while type=2 and category=3 are fixed query values. This URL
        // is not URL-encoded.
        String url = Util.getUrl("books/association/" + bookId + Util.getEncryptHeader()
                + "&type=2&category=3");
        JsonObjectRequest bookReq = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject bookJson) {
                try {
                    // getInt throws on a missing ok, which ends in the catch as
                    // ERRORCODE_JSONEXCEPTION.
                    if (bookJson != null && bookJson.getInt("ok") == 1) {
                        if (MyDataManager.getInstance().parseJsonRelatedBean(
                                bookJson)) {
                            // The whole reply, not just data, is written. A failed write is
                            // reported as ERRORCODE_JSONEXCEPTION even though the list was already
                            // parsed into MyDataManager.
                            if (writeRelatedInfo(context, bookId, bookJson.toString())) {
                                callback.onResponse();
                            } else {
                                callback.onError(ERRORCODE_JSONEXCEPTION, "");
                            }
                        } else {
                            callback.onError(ERRORCODE_JSONEXCEPTION, "");
                        }
                    } else if (bookJson != null
                            && bookJson.optInt("ok") == 0) {
                        String msg = bookJson.optString("msg");
                        // errno 7013 counts as success. The shared related list is cleared so that
                        // callers reading it after onResponse find it empty rather than holding
                        // earlier entries. Nothing is cached in this case, so the next call
                        // requests the server again.
                        if (bookJson.optInt("errno") == 7013) {
                            // Related list is empty
                            MyDataManager.getInstance().getRelatedBeanList()
                                    .clear();
                            callback.onResponse();
                        } else if (bookJson.optInt("errno") == 7200) {
                            callback.onError(ERRORCODE_BAD_TOCKEN, msg);
                        } else {
                            callback.onError(ERRORCODE_SERVICE_RETURN, msg);
                        }
                    } else {
                        callback.onError(ERRORCODE_RETURN_NONE_OR_DATA_WRONG,
                                "");
                    }
                } catch (JSONException e) {
                    Log.v(tag, "bookJson parse error");
                    callback.onError(ERRORCODE_JSONEXCEPTION, "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int type = VolleyErrorHelper.getErrType(error);
                switch (type) {
                    case 1: {
                        callback.onError(ERRORCODE_TIME_OUT, "");
                    }
                    break;
                    case 2: {
                        callback.onError(ERRORCODE_SERVICE_ERROR, "");
                    }
                    break;
                    case 3: {
                        callback.onError(ERRORCODE_NO_NET, "");
                    }
                    break;
                    default: {
                        callback.onError(ERRORCODE_UNKNOW, "");
                    }
                    break;
                }
            }
        });
        // 取消未完成的请求
        App.getInstance().cancelPendingRequests("getRelatedBook");
        // (tag标记)将请求添加到请求队列
        App.getInstance().addToRequestQueue(bookReq, "getRelatedBook");
    }

    /**
     * Returns the lastscore text stored for an id, or null when nothing matches or the cursor is
     * null. Unlike the cache tables above, this table has no expiry check and no size cap.
     */
    private static String readStatisticInfo(final Context context, final String id) {
        Uri uri = Provider.StatsColumns.CONTENT_URI;
        final String[] projection = {"lastscore"};
        StringBuilder where = new StringBuilder();
        // Sorting by id descending makes the highest id the row that is returned.
        String sortOrder = "id desc";
        where.append("id!=''")
                .append(" AND id=?");
        Cursor queryCursor = context.getContentResolver().query(uri, projection,
                where.toString(), new String[]{id}, sortOrder);
        if (queryCursor != null) {
            int count = queryCursor.getCount();
            if (count > 0) {
                queryCursor.moveToFirst();
                String lastscore = queryCursor.getString(queryCursor
                        .getColumnIndex("lastscore"));
                queryCursor.close();
                return lastscore;
            }
            queryCursor.close();
        }
        return null;
    }

    /**
     * Upserts lastscore for an id without any timestamp. It returns true after an update or a
     * successful insert, and false otherwise.
     */
    private static boolean writeStatisticInfo(final Context context, final String id, final String lastscore) {
        Uri uri = Provider.StatsColumns.CONTENT_URI;
        final String[] projection = {"id",
                "lastscore"};
        StringBuilder where = new StringBuilder();
        String sortOrder = "id desc";
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("lastscore", lastscore);
        where.append("id!=''")
                .append(" AND id=?");
        String[] selectionArgs = {id};
        // The lookup only decides between update and insert; its cursor contents are never read.
        Cursor queryCursor = context.getContentResolver().query(uri, projection,
                where.toString(), selectionArgs, sortOrder);
        if (queryCursor != null) {
            int count = queryCursor.getCount();
            if (count > 0) {
                context.getContentResolver().update(uri, values, where.toString(), selectionArgs);
                queryCursor.close();
                return true;
            } else if (count == 0) {
                queryCursor.close();
                Uri uriTemp = context.getContentResolver().insert(uri, values);
                Log.i(tag, "writeStatisticInfo() ---  uriTemp=" + uriTemp);
                String lastPath = uriTemp.getPathSegments().get(1);
                if (TextUtils.isEmpty(lastPath)) {
                    Log.i(tag, "writeStatisticInfo() ---  failure!");
                    return false;
                } else {
                    Log.i(tag, "writeStatisticInfo() ---  success! the id is lastPath = " + lastPath);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fetches statistics from the stats service and parses them into MyDataManager. type selects
     * the target: 1 fills the book statistic list and 3 the statistic list. data is appended
     * verbatim between appid and access_token, so it must begin each of its parameters with its
     * own '&'.
     */
    public static void downloadSectionStatistic(final Activity activity, final int type, final String data,
                                          final IJsonCallBack callback) {
        // A new UserInfoDb is created on every call, and the token is read fresh from it each
        // time.
        UserInfoDb userInfoDb = new UserInfoDb(activity);
        String access_token = userInfoDb.getToken();//从登录信息中获取 access_token
        // Built with Util.getStatsUrl, using appkey and appid from the Countly singleton. The
        // result is not URL-encoded.
        String url = Util.getStatsUrl("stats/data?appkey=" + Countly.sharedInstance().getAppkey()
                + "&appid=" + Countly.sharedInstance().getAppid()
                + data
                + "&access_token=" + access_token);
        JsonObjectRequest bookReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject bookJson) {
                        try {
                            // getInt throws on a missing ok, giving ERRORCODE_JSONEXCEPTION. Only
                            // types 1 and 3 select a parser.
                            if (bookJson != null && bookJson.getInt("ok") == 1) {
                                if (type == 1) {
                                    if (MyDataManager.getInstance().parseJsonArrayBookStatisticBean(bookJson.getJSONArray("data"))) {
                                        callback.onResponse();
                                    } else {
                                        callback.onError(ERRORCODE_JSONEXCEPTION, "");
                                    }
                                } else if (type == 3) {
                                    if (MyDataManager.getInstance().parseJsonArrayStatisticBean(bookJson.getJSONArray("data"))) {
                                        callback.onResponse();
                                    } else {
                                        callback.onError(ERRORCODE_JSONEXCEPTION, "");
                                    }
                                }
                            } else if (bookJson != null && bookJson.optInt("ok") == 0) {
                                String msg = bookJson.optString("msg");
                                // errno 7013 clears the list that matches type and reports
                                // success. This method caches nothing in any branch.
                                if (bookJson.optInt("errno") == 7013) {
                                    if (type == 1) {
                                        MyDataManager.getInstance().getBookStatisticBeanList().clear();
                                    } else if (type == 3) {
                                        MyDataManager.getInstance().getStatisticBeanList().clear();
                                    }
                                    callback.onResponse();
                                } else if (bookJson.optInt("errno") == 7200) {
                                    callback.onError(ERRORCODE_BAD_TOCKEN, msg);
                                } else {
                                    callback.onError(ERRORCODE_SERVICE_RETURN, msg);
                                }
                            } else {
                                callback.onError(ERRORCODE_RETURN_NONE_OR_DATA_WRONG, "");
                            }
                        } catch (JSONException e) {
                            callback.onError(ERRORCODE_JSONEXCEPTION, "");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int type = VolleyErrorHelper.getErrType(error);
                switch (type) {
                    case 1: {
                        callback.onError(ERRORCODE_TIME_OUT, "");
                    }
                    break;
                    case 2: {
                        callback.onError(ERRORCODE_SERVICE_ERROR, "");
                    }
                    break;
                    case 3: {
                        callback.onError(ERRORCODE_NO_NET, "");
                    }
                    break;
                    default: {
                        callback.onError(ERRORCODE_UNKNOW, "");
                    }
                    break;
                }
            }
        });
        App.getInstance().cancelPendingRequests("getSectionStatistic");// 取消未完成的请求
        App.getInstance().addToRequestQueue(bookReq, "getSectionStatistic");// (tag标记)将请求添加到请求队列
    }

    //发送广播，通知相关的列表页页面上传数据，刷新页面
    public static void sendBroadcastForUploadSection(Context context, String action, int id, int score) {
        // Receivers read the extras under the keys id and score, both ints.
        Intent i = new Intent(action);
        i.putExtra("id", id);
        i.putExtra("score", score);
        context.sendBroadcast(i);
    }

    //发送广播，通知相关的教材库部分的子页面上传数据，刷新页面和更新界面的部分信息
    public static void sendBroadcastForUploadBookSection(Context context, int id, int elapsedTime, String action) {
        // The keys are id and elapsedTime. uploadBookStatisticBean sends this with the
        // count_changed action after a successful upload.
        Intent i = new Intent(action);
        i.putExtra("id", id);
        i.putExtra("elapsedTime", elapsedTime);
        context.sendBroadcast(i);
    }

    /**
     * 题卷内容统计
     */
    public static void uploadExerciseExamStats(final Activity activity, final Countly.IRecordEventListener listener) {
        // The progress dialog is shown before any work and is dismissed only inside the upload
        // callbacks. uploadEvents must therefore report success or failure for it to close.
        final ProgressDialog pd = ProgressDialog.show(activity, activity.getResources().getString(R.string.progressDialog_title), "");
        // The finish step runs on every call, so a re-upload rebuilds the summary from the current
        // answer state.
        finishExerciseExamStats();//组装统计数据
        // Per-question events are recorded only while isSubmit is false. The flag is set right
        // after, so a retry following a failed upload sends just the summary event.
        if (!App.getInstance().getExerciseExamStats().isSubmit) {
            int size = App.getInstance().getExerciseExamStats().qstStatsList.size();
            if (size > 0) {
                // Each entry becomes one event carrying the summary's time, data and exam fields,
                // plus its own qstCategory, qstType and from.
                for (int i = 0; i < size; i++) {
                    String eventNameTemp = App.getInstance().getExerciseExamStats().qstStatsList.get(i).eventName;
                    HashMap<String, Object> propertiesTemp = new HashMap<>();
                    propertiesTemp.put("startTime", App.getInstance().getExerciseExamStats().qstStatsList.get(i).timeProperty.startTime);
                    propertiesTemp.put("endTime", App.getInstance().getExerciseExamStats().qstStatsList.get(i).timeProperty.endTime);
                    propertiesTemp.put("duration", App.getInstance().getExerciseExamStats().qstStatsList.get(i).timeProperty.duration);
                    propertiesTemp.put("dataId", App.getInstance().getExerciseExamStats().qstStatsList.get(i).dataProperty.dataId);
                    propertiesTemp.put("dataType", App.getInstance().getExerciseExamStats().qstStatsList.get(i).dataProperty.dataType);
                    propertiesTemp.put("name", App.getInstance().getExerciseExamStats().qstStatsList.get(i).dataProperty.name);
                    propertiesTemp.put("pid", App.getInstance().getExerciseExamStats().qstStatsList.get(i).dataProperty.pid);
                    propertiesTemp.put("ptype", App.getInstance().getExerciseExamStats().qstStatsList.get(i).dataProperty.ptype);
                    propertiesTemp.put("source", App.getInstance().getExerciseExamStats().qstStatsList.get(i).dataProperty.source);
                    propertiesTemp.put("sourceType", App.getInstance().getExerciseExamStats().qstStatsList.get(i).dataProperty.sourceType);
                    propertiesTemp.put("grade", App.getInstance().getExerciseExamStats().qstStatsList.get(i).dataProperty.grade);
                    propertiesTemp.put("subject", App.getInstance().getExerciseExamStats().qstStatsList.get(i).dataProperty.subject);
                    propertiesTemp.put("courseId", App.getInstance().getExerciseExamStats().qstStatsList.get(i).dataProperty.courseId);
                    propertiesTemp.put("examId", App.getInstance().getExerciseExamStats().qstStatsList.get(i).examProperty.examId);
                    propertiesTemp.put("correctRate", App.getInstance().getExerciseExamStats().qstStatsList.get(i).examProperty.correctRate);
                    propertiesTemp.put("finished", App.getInstance().getExerciseExamStats().qstStatsList.get(i).examProperty.finished);
                    propertiesTemp.put("originScore", App.getInstance().getExerciseExamStats().qstStatsList.get(i).examProperty.originScore);
                    propertiesTemp.put("userAnswer", App.getInstance().getExerciseExamStats().qstStatsList.get(i).examProperty.userAnswer);
                    propertiesTemp.put("userScore", App.getInstance().getExerciseExamStats().qstStatsList.get(i).examProperty.userScore);
                    propertiesTemp.put("qstCategory", App.getInstance().getExerciseExamStats().qstStatsList.get(i).qstCategory);
                    propertiesTemp.put("qstType", App.getInstance().getExerciseExamStats().qstStatsList.get(i).qstType);
                    propertiesTemp.put("from", App.getInstance().getExerciseExamStats().qstStatsList.get(i).from);
                    // Per-question entries go through recordEvent, while the summary below goes
                    // through generateEvent; both use the DATA_EXAM type.
                    Countly.sharedInstance().recordEvent(eventNameTemp, propertiesTemp, Countly.CountlyEventType.DATA_EXAM);
                }
            }
        }
        // The flag is set whether or not the loop ran, marking that the per-question events have
        // been handed to Countly once.
        App.getInstance().getExerciseExamStats().isSubmit = true;
        String eventName = App.getInstance().getExerciseExamStats().eventName;
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("startTime", App.getInstance().getExerciseExamStats().timeProperty.startTime);
        properties.put("endTime", App.getInstance().getExerciseExamStats().timeProperty.endTime);
        properties.put("duration", App.getInstance().getExerciseExamStats().timeProperty.duration);
        properties.put("dataId", App.getInstance().getExerciseExamStats().dataProperty.dataId);
        properties.put("dataType", App.getInstance().getExerciseExamStats().dataProperty.dataType);
        properties.put("name", App.getInstance().getExerciseExamStats().dataProperty.name);
        properties.put("pid", App.getInstance().getExerciseExamStats().dataProperty.pid);
        properties.put("ptype", App.getInstance().getExerciseExamStats().dataProperty.ptype);
        properties.put("source", App.getInstance().getExerciseExamStats().dataProperty.source);
        properties.put("sourceType", App.getInstance().getExerciseExamStats().dataProperty.sourceType);
        properties.put("grade", App.getInstance().getExerciseExamStats().dataProperty.grade);
        properties.put("subject", App.getInstance().getExerciseExamStats().dataProperty.subject);
        properties.put("courseId", App.getInstance().getExerciseExamStats().dataProperty.courseId);
        properties.put("examId", App.getInstance().getExerciseExamStats().examProperty.examId);
        properties.put("correctRate", App.getInstance().getExerciseExamStats().examProperty.correctRate);
        properties.put("finished", App.getInstance().getExerciseExamStats().examProperty.finished);
        properties.put("originScore", App.getInstance().getExerciseExamStats().examProperty.originScore);
        properties.put("userAnswer", App.getInstance().getExerciseExamStats().examProperty.userAnswer);
        properties.put("userScore", App.getInstance().getExerciseExamStats().examProperty.userScore);
        Countly.sharedInstance().generateEvent(eventName, properties, Countly.CountlyEventType.DATA_EXAM);
        // uploadEvents sends what was recorded and generated above. The dialog is dismissed first
        // in both outcomes, and the listener may be null.
        Countly.sharedInstance().uploadEvents(new Countly.IRecordEventListener() {
            @Override
            public void onSuccess() {
                pd.dismiss();
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFail() {
                pd.dismiss();
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
    }

    /**
     * 试卷内容统计
     */
    public static void uploadPaperExamStats(final Activity activity, final Countly.IRecordEventListener listener) {
        // Follows the same sequence as uploadExerciseExamStats, built from App's paper stats. The
        // difference is the broadcast after a successful upload, and that the summary score is a
        // real sum rather than a rank.
        final ProgressDialog pd = ProgressDialog.show(activity, activity.getResources().getString(R.string.progressDialog_title), "");
        finishPaperExamStats();//组装统计数据
        // Once isSubmit is true, a retry records no per-question events and sends just the summary
        // event.
        if (!App.getInstance().getPaperExamStats().isSubmit) {
            int size = App.getInstance().getPaperExamStats().qstStatsList.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    String eventNameTemp = App.getInstance().getPaperExamStats().qstStatsList.get(i).eventName;
                    HashMap<String, Object> propertiesTemp = new HashMap<>();
                    propertiesTemp.put("startTime", App.getInstance().getPaperExamStats().qstStatsList.get(i).timeProperty.startTime);
                    propertiesTemp.put("endTime", App.getInstance().getPaperExamStats().qstStatsList.get(i).timeProperty.endTime);
                    propertiesTemp.put("duration", App.getInstance().getPaperExamStats().qstStatsList.get(i).timeProperty.duration);
                    propertiesTemp.put("dataId", App.getInstance().getPaperExamStats().qstStatsList.get(i).dataProperty.dataId);
                    propertiesTemp.put("dataType", App.getInstance().getPaperExamStats().qstStatsList.get(i).dataProperty.dataType);
                    propertiesTemp.put("name", App.getInstance().getPaperExamStats().qstStatsList.get(i).dataProperty.name);
                    propertiesTemp.put("pid", App.getInstance().getPaperExamStats().qstStatsList.get(i).dataProperty.pid);
                    propertiesTemp.put("ptype", App.getInstance().getPaperExamStats().qstStatsList.get(i).dataProperty.ptype);
                    propertiesTemp.put("source", App.getInstance().getPaperExamStats().qstStatsList.get(i).dataProperty.source);
                    propertiesTemp.put("sourceType", App.getInstance().getPaperExamStats().qstStatsList.get(i).dataProperty.sourceType);
                    propertiesTemp.put("grade", App.getInstance().getPaperExamStats().qstStatsList.get(i).dataProperty.grade);
                    propertiesTemp.put("subject", App.getInstance().getPaperExamStats().qstStatsList.get(i).dataProperty.subject);
                    propertiesTemp.put("courseId", App.getInstance().getPaperExamStats().qstStatsList.get(i).dataProperty.courseId);
                    propertiesTemp.put("examId", App.getInstance().getPaperExamStats().qstStatsList.get(i).examProperty.examId);
                    propertiesTemp.put("correctRate", App.getInstance().getPaperExamStats().qstStatsList.get(i).examProperty.correctRate);
                    propertiesTemp.put("finished", App.getInstance().getPaperExamStats().qstStatsList.get(i).examProperty.finished);
                    propertiesTemp.put("originScore", App.getInstance().getPaperExamStats().qstStatsList.get(i).examProperty.originScore);
                    propertiesTemp.put("userAnswer", App.getInstance().getPaperExamStats().qstStatsList.get(i).examProperty.userAnswer);
                    propertiesTemp.put("userScore", App.getInstance().getPaperExamStats().qstStatsList.get(i).examProperty.userScore);
                    propertiesTemp.put("qstCategory", App.getInstance().getPaperExamStats().qstStatsList.get(i).qstCategory);
                    propertiesTemp.put("qstType", App.getInstance().getPaperExamStats().qstStatsList.get(i).qstType);
                    propertiesTemp.put("from", App.getInstance().getPaperExamStats().qstStatsList.get(i).from);
                    Countly.sharedInstance().recordEvent(eventNameTemp, propertiesTemp, Countly.CountlyEventType.DATA_EXAM);
                }
            }
        }
        App.getInstance().getPaperExamStats().isSubmit = true;
        String eventName = App.getInstance().getPaperExamStats().eventName;
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("startTime", App.getInstance().getPaperExamStats().timeProperty.startTime);
        properties.put("endTime", App.getInstance().getPaperExamStats().timeProperty.endTime);
        properties.put("duration", App.getInstance().getPaperExamStats().timeProperty.duration);
        properties.put("dataId", App.getInstance().getPaperExamStats().dataProperty.dataId);
        properties.put("dataType", App.getInstance().getPaperExamStats().dataProperty.dataType);
        properties.put("name", App.getInstance().getPaperExamStats().dataProperty.name);
        properties.put("pid", App.getInstance().getPaperExamStats().dataProperty.pid);
        properties.put("ptype", App.getInstance().getPaperExamStats().dataProperty.ptype);
        properties.put("source", App.getInstance().getPaperExamStats().dataProperty.source);
        properties.put("sourceType", App.getInstance().getPaperExamStats().dataProperty.sourceType);
        properties.put("grade", App.getInstance().getPaperExamStats().dataProperty.grade);
        properties.put("subject", App.getInstance().getPaperExamStats().dataProperty.subject);
        properties.put("courseId", App.getInstance().getPaperExamStats().dataProperty.courseId);
        properties.put("examId", App.getInstance().getPaperExamStats().examProperty.examId);
        properties.put("correctRate", App.getInstance().getPaperExamStats().examProperty.correctRate);
        properties.put("finished", App.getInstance().getPaperExamStats().examProperty.finished);
        properties.put("originScore", App.getInstance().getPaperExamStats().examProperty.originScore);
        properties.put("userAnswer", App.getInstance().getPaperExamStats().examProperty.userAnswer);
        properties.put("userScore", App.getInstance().getPaperExamStats().examProperty.userScore);
        Countly.sharedInstance().generateEvent(eventName, properties, Countly.CountlyEventType.DATA_EXAM);
        Countly.sharedInstance().uploadEvents(new Countly.IRecordEventListener() {
            @Override
            public void onSuccess() {
                pd.dismiss();
                if (listener != null) {
                    listener.onSuccess();
                }
                // The broadcast is sent after the listener has run and carries the paper id and
                // the summed score filled in by finishPaperExamStats.
                sendBroadcastForUploadPaperExamStats(activity);
            }

            @Override
            public void onFail() {
                pd.dismiss();
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
    }

    /**
     * Reads the values from App's paper stats at send time, so they reflect whatever
     * finishPaperExamStats stored last.
     */
    private static void sendBroadcastForUploadPaperExamStats(Context context) {
        Intent i = new Intent("com.dream.synclearning.upload_exam_stats");
        i.putExtra("paper_id", App.getInstance().getPaperExamStats().dataProperty.dataId);
        i.putExtra("user_score", App.getInstance().getPaperExamStats().examProperty.userScore);
        context.sendBroadcast(i);
    }

    /**
     * 课本停留时长分段标签统计
     */
    public static void uploadBookStatisticBean(final Activity activity, final IJsonCallBack callback) {
        // Below 60 the method returns without sending anything and without calling back.
        if (App.getInstance().getBookStatisticBean().properties.elapsedTime >= 60) {
            // id and elapsedTime are captured now, so the broadcast after a successful upload
            // reports the values that were sent even if the shared bean changes meanwhile.
            final int id = App.getInstance().getBookStatisticBean().id;
            final int elapsedTime = App.getInstance().getBookStatisticBean().properties.elapsedTime;
            UserInfoDb userInfoDb = new UserInfoDb(activity);
            String access_token = userInfoDb.getToken();//从登录信息中获取 access_token
            // The token is passed as a query parameter, while the statistic itself travels as the
            // JSON body.
            String url = Util.getUrl("events" + Util.getEncryptHeader() + "&access_token=" + access_token);
            // Built from the App-held book statistic bean; a JSONException during the build yields
            // null here.
            JSONObject jsonObject = getBookStatisticBeanJsonObject();
            // A POST carrying the JSON body. The headers below declare JSON with UTF-8.
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
                    url,
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // getInt throws on a missing ok, which gives
                                // ERRORCODE_JSONEXCEPTION.
                                if (response != null && response.getInt("ok") == 1) {
                                    callback.onResponse();
                                    // The broadcast follows only an ok==1 reply, after the
                                    // callback has run. The error branches send no broadcast.
                                    sendBroadcastForUploadBookSection(activity, id, elapsedTime, "com.dream.synclearning.count_changed");
                                } else if (response != null && response.optInt("ok") == 0) {
                                    // This branch passes no server text, even for a bad token.
                                    if (response.optInt("errno") == 7200) {
                                        callback.onError(ERRORCODE_BAD_TOCKEN, "");
                                    } else {
                                        callback.onError(ERRORCODE_SERVICE_RETURN, "");
                                    }
                                } else {
                                    callback.onError(ERRORCODE_RETURN_NONE_OR_DATA_WRONG, "");
                                }
                            } catch (JSONException e) {
                                callback.onError(ERRORCODE_JSONEXCEPTION, "");
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            int type = VolleyErrorHelper.getErrType(error);
                            switch (type) {
                                case 1: {
                                    callback.onError(ERRORCODE_TIME_OUT, "");
                                }
                                break;
                                case 2: {
                                    callback.onError(ERRORCODE_SERVICE_ERROR, "");
                                }
                                break;
                                case 3: {
                                    callback.onError(ERRORCODE_NO_NET, "");
                                }
                                break;
                                default: {
                                    callback.onError(ERRORCODE_UNKNOW, "");
                                }
                                break;
                            }
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }
            };
            App.getInstance().cancelPendingRequests("uploadBookStatisticBean");//取消未完成的请求
            App.getInstance().addToRequestQueue(jsonRequest, "uploadBookStatisticBean");// (tag标记)将请求添加到请求队列
        }
    }

    /**
     * Copies the App-held book statistic bean into the upload shape: fourteen top-level fields
     * plus a properties object holding startTime, endTime and elapsedTime. Any JSONException
     * discards the whole object and returns null.
     */
    private static JSONObject getBookStatisticBeanJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", App.getInstance().getBookStatisticBean().id);
            jsonObject.put("name", App.getInstance().getBookStatisticBean().name);
            jsonObject.put("type", App.getInstance().getBookStatisticBean().type);
            jsonObject.put("pid", App.getInstance().getBookStatisticBean().pid);
            jsonObject.put("ptype", App.getInstance().getBookStatisticBean().ptype);
            jsonObject.put("source", App.getInstance().getBookStatisticBean().source);
            jsonObject.put("sourceType", App.getInstance().getBookStatisticBean().sourceType);
            jsonObject.put("courseId", App.getInstance().getBookStatisticBean().courseId);
            jsonObject.put("grade", App.getInstance().getBookStatisticBean().grade);
            jsonObject.put("subject", App.getInstance().getBookStatisticBean().subject);
            jsonObject.put("event", App.getInstance().getBookStatisticBean().event);
            jsonObject.put("app", App.getInstance().getBookStatisticBean().app);
            jsonObject.put("fromApp", App.getInstance().getBookStatisticBean().fromApp);
            jsonObject.put("model", App.getInstance().getBookStatisticBean().model);
            JSONObject jsonProperty = new JSONObject();
            jsonProperty.put("startTime", App.getInstance().getBookStatisticBean().properties.startTime);
            jsonProperty.put("endTime", App.getInstance().getBookStatisticBean().properties.endTime);
            jsonProperty.put("elapsedTime", App.getInstance().getBookStatisticBean().properties.elapsedTime);
            jsonObject.put("properties", jsonProperty);
        } catch (JSONException ex) {
            Log.e(tag, "getBookStatisticBeanJsonObject() --- e = " + ex.getMessage());
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Completes App's exercise stats from the Question singleton before upload. It closes the time
     * window, derives the summary correct rate and its rank, and fills each per-question entry
     * from the answer and question at the same index. qstStatsList, the answer list and
     * Question.getQuestion(i) must line up by position, and the answer list must be at least as
     * long as qstStatsList.
     */
    private static void finishExerciseExamStats() {
        // An endTime earlier than startTime is treated as unset and replaced by the current Unix
        // time in whole seconds.
        if (App.getInstance().getExerciseExamStats().timeProperty.endTime < App.getInstance().getExerciseExamStats().timeProperty.startTime) {
            App.getInstance().getExerciseExamStats().timeProperty.endTime = (int) (System.currentTimeMillis() / 1000);
        }
        // duration is end minus start in the same units; for example, start 1000 and end 1450 give
        // 450.
        App.getInstance().getExerciseExamStats().timeProperty.duration = App.getInstance().getExerciseExamStats().timeProperty.endTime
                - App.getInstance().getExerciseExamStats().timeProperty.startTime;
        ArrayList<Question.Item.AnswerInfo> answerInfoList = Question.getInstance().getAnswerInfo();
        int size = answerInfoList.size();
        int correctQuestionNum = 0;
        for (Question.Item.AnswerInfo answerInfo : answerInfoList) {
            if (answerInfo.isAnswerRight()) {
                correctQuestionNum++;
            }
        }
        // Casting to float avoids integer division. With 3 of 7 correct, 3/7*100 gives 42.857. An
        // empty answer list divides 0 by 0f and gives NaN, which Math.round turns into 0, so
        // correctRate becomes 0.
        float correctPercent = (correctQuestionNum / (float) size) * 100f;
        // Rounding the percentage before dividing keeps two decimals: 42.857 rounds to 43 and
        // gives 0.43 rather than 0.428571, which getRank then places in rank 3.
        float correctRate = Math.round(correctPercent) / 100f;
        App.getInstance().getExerciseExamStats().examProperty.userScore = getRank(correctRate);//用户得分，是作为排名。包括如下特征：0分,1-20，21-40,41-60,61-80,81-100
        App.getInstance().getExerciseExamStats().examProperty.finished = 1;//是否完成,0否、1是
        App.getInstance().getExerciseExamStats().examProperty.correctRate = correctRate;//正确率
        // The summary entry gets a single empty string as its answer list; the actual answers are
        // stored per question below.
        App.getInstance().getExerciseExamStats().examProperty.userAnswer = new String[]{""};
        int sizeChildren = App.getInstance().getExerciseExamStats().qstStatsList.size();
        if (sizeChildren > 0) {
            for (int i = 0; i < sizeChildren; i++) {
                // Every question entry shares the summary's end time, while its duration comes
                // from its own answer record.
                App.getInstance().getExerciseExamStats().qstStatsList.get(i).timeProperty.endTime = App.getInstance().getExerciseExamStats().timeProperty.endTime;
                App.getInstance().getExerciseExamStats().qstStatsList.get(i).timeProperty.duration = answerInfoList.get(i).getAnswerTime();
                App.getInstance().getExerciseExamStats().qstStatsList.get(i).examProperty.userAnswer = answerInfoList.get(i).getUserAnswers();
                App.getInstance().getExerciseExamStats().qstStatsList.get(i).examProperty.finished = 1;
                // Per-question correctRate is all or nothing, 1.0 or 0, following isAnswerRight,
                // and userScore is the score of that one answer.
                App.getInstance().getExerciseExamStats().qstStatsList.get(i).examProperty.correctRate = answerInfoList.get(i).isAnswerRight() ? 1.0f : 0f;
                App.getInstance().getExerciseExamStats().qstStatsList.get(i).examProperty.userScore = answerInfoList.get(i).getScore();
                App.getInstance().getExerciseExamStats().qstStatsList.get(i).qstCategory = Question.getInstance().getQuestion(i).getCategory();
                App.getInstance().getExerciseExamStats().qstStatsList.get(i).qstType = Question.getInstance().getQuestion(i).getType();
                App.getInstance().getExerciseExamStats().qstStatsList.get(i).from = Question.getInstance().getQuestion(i).getfrom();
            }
        }
    }

    /**
     * Sums getScore over every answer, so an empty list gives 0. In this class it is used only for
     * papers, which report a real score; exercises report a rank instead.
     */
    private static int updateUserScore() {
        int totalUserScore = 0;
        ArrayList<Question.Item.AnswerInfo> answerInfoList = Question.getInstance().getAnswerInfo();
        for (Question.Item.AnswerInfo answerInfo : answerInfoList) {
            totalUserScore = totalUserScore + answerInfo.getScore();
        }
        return totalUserScore;
    }

    /**
     * Takes the same completion steps as finishExerciseExamStats, with the same position-alignment
     * requirement. The difference is that the summary userScore is the summed score from
     * updateUserScore rather than a rank.
     */
    private static void finishPaperExamStats() {
        if (App.getInstance().getPaperExamStats().timeProperty.endTime < App.getInstance().getPaperExamStats().timeProperty.startTime) {
            App.getInstance().getPaperExamStats().timeProperty.endTime = (int) (System.currentTimeMillis() / 1000);
        }
        App.getInstance().getPaperExamStats().timeProperty.duration = App.getInstance().getPaperExamStats().timeProperty.endTime
                - App.getInstance().getPaperExamStats().timeProperty.startTime;
        ArrayList<Question.Item.AnswerInfo> answerInfoList = Question.getInstance().getAnswerInfo();
        int size = answerInfoList.size();
        int correctQuestionNum = 0;
        for (Question.Item.AnswerInfo answerInfo : answerInfoList) {
            if (answerInfo.isAnswerRight()) {
                correctQuestionNum++;
            }
        }
        // This is the same rate computation as for exercises; for example, 5 of 8 correct gives
        // 62.5, which Math.round takes to 63, so the rate is 0.63.
        float correctPercent = (correctQuestionNum / (float) size) * 100f;
        float correctRate = Math.round(correctPercent) / 100f;
        App.getInstance().getPaperExamStats().examProperty.userScore = updateUserScore();//用户得分，真实的分数。
        App.getInstance().getPaperExamStats().examProperty.finished = 1;//是否完成,0否、1是
        App.getInstance().getPaperExamStats().examProperty.correctRate = correctRate;//正确率
        App.getInstance().getPaperExamStats().examProperty.userAnswer = new String[]{""};
        int sizeChildren = App.getInstance().getPaperExamStats().qstStatsList.size();
        if (sizeChildren > 0) {
            for (int i = 0; i < sizeChildren; i++) {
                App.getInstance().getPaperExamStats().qstStatsList.get(i).timeProperty.endTime = App.getInstance().getPaperExamStats().timeProperty.endTime;
                App.getInstance().getPaperExamStats().qstStatsList.get(i).timeProperty.duration = answerInfoList.get(i).getAnswerTime();
                App.getInstance().getPaperExamStats().qstStatsList.get(i).examProperty.userAnswer = answerInfoList.get(i).getUserAnswers();
                App.getInstance().getPaperExamStats().qstStatsList.get(i).examProperty.finished = 1;
                App.getInstance().getPaperExamStats().qstStatsList.get(i).examProperty.correctRate = answerInfoList.get(i).isAnswerRight() ? 1.0f : 0f;
                App.getInstance().getPaperExamStats().qstStatsList.get(i).examProperty.userScore = answerInfoList.get(i).getScore();
                App.getInstance().getPaperExamStats().qstStatsList.get(i).qstCategory = Question.getInstance().getQuestion(i).getCategory();
                App.getInstance().getPaperExamStats().qstStatsList.get(i).qstType = Question.getInstance().getQuestion(i).getType();
                App.getInstance().getPaperExamStats().qstStatsList.get(i).from = Question.getInstance().getQuestion(i).getfrom();
            }
        }
    }

    /**
     * Buckets a correct rate in 0..1 into six ranks: exactly 0 gives 0, (0, 0.2) gives 1, [0.2,
     * 0.4) gives 2, [0.4, 0.6) gives 3, [0.6, 0.8) gives 4, and [0.8, 1.0] gives 5. For example,
     * 0.17 gives 1, 0.2 gives 2 and 1.0 gives 5. Values below 0 or above 1 match no branch and
     * stay 0.
     */
    private static int getRank(float correctRate) {
        int rank = 0;
        //用户得分，是作为排名。包括如下特征：0分,1-20，21-40,41-60,61-80,81-100
        if (correctRate == 0) {
            rank = 0;
        } else {
            if (correctRate > 0 && correctRate < 0.2f) {
                rank = 1;
            } else if (correctRate >= 0.2f && correctRate < 0.4f) {
                rank = 2;
            } else if (correctRate >= 0.4f && correctRate < 0.6f) {
                rank = 3;
            } else if (correctRate >= 0.6f && correctRate < 0.8f) {
                rank = 4;
            } else if (correctRate >= 0.8f && correctRate <= 1.0f) {
                rank = 5;
            }
        }
        return rank;
    }

    //时间到了提交试卷（或超时的情况，这个处理针对已经到底某个功能的情况下，如正在答题过程中超时）
    public static void autoSubmitDeal(final Context context, final Handler handler, final boolean isFinish, final Countly.IRecordEventListener listener) {
        // The dialog offers a single submit button. If some questions are unanswered and at least
        // one is answered, the unanswered ones are filled in; the flow then opens the statistics
        // screen when any answer is still not viewable, and uploads otherwise. With nothing
        // answered it fills in and uploads directly. With everything answered it goes straight to
        // the viewable check.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("温馨提示：");
        builder.setMessage("考试时间已结束，请提交考试内容。");
        builder.setNegativeButton("提交试卷", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (hasUnansweredQuestion()) {
                    if (checkIsAnswered()) {//至少有一题做了
                        //未做题的做处理然后上传
                        defaultUnanswered();
                        // defaultUnanswered has just made every previously unanswered question
                        // viewable, so only questions the user actually answered can make this
                        // true.
                        if (hasUncheckableAnswer()) {
                            changeQuestionStaticActivity((Activity) context, isFinish);
                        } else {
                            uploadExamStats(context, listener);
                        }
                    } else {//一道题都没有做
                        //直接提交试卷
                        defaultUnanswered();
                        // With nothing answered, every question was just marked viewable, so the
                        // viewable check is skipped and the upload starts at once.
                        uploadExamStats(context, listener);
                    }
                } else {
                    if (hasUncheckableAnswer()) {
                        changeQuestionStaticActivity((Activity) context, isFinish);
                    } else {
                        uploadExamStats(context, listener);
                    }
                }
            }
        });
        // Any exception from show() is logged and swallowed. In that case the timeout prompt does
        // not appear and no submission is made from here.
        try {
            builder.show();
        } catch (Exception e) {
            Log.e(tag, "autoSubmitDeal() --- error ! e = " + e.getMessage());
        }
    }

    //点击提交时检测，是否全部答完题（用户是否手动点击的此按钮）
    public static void submitDeal(final Context context, final Handler handler, final boolean isFinish, final Countly.IRecordEventListener listener) {
        // For a manual submit, the user is asked first only when an unanswered question exists.
        // The positive button just closes the dialog so answering can continue, and the negative
        // button follows the same fill-in and routing as autoSubmitDeal.
        if (hasUnansweredQuestion()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提交答案");
            builder.setMessage(context.getResources().getString(R.string.submit_dialog_notice_text));
            builder.setPositiveButton("去作答", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("不作答", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (checkIsAnswered()) {//至少有一题做了
                        //未做题的做处理然后上传
                        defaultUnanswered();
                        if (hasUncheckableAnswer()) {
                            changeQuestionStaticActivity((Activity) context, isFinish);
                        } else {
                            uploadExamStats(context, listener);
                        }
                    } else {//一道题都没有做
                        //直接提交试卷
                        defaultUnanswered();
                        uploadExamStats(context, listener);
                    }
                }
            });
            builder.show();
        } else {
            // When everything is answered there is no dialog; the flow goes straight to the
            // viewable check.
            if (hasUncheckableAnswer()) {
                changeQuestionStaticActivity((Activity) context, isFinish);
            } else {
                uploadExamStats(context, listener);
            }
        }
    }

    //重新上传
    public static void reuploadExamStats(final Context context, final Handler handler, final boolean isFinish, final Countly.IRecordEventListener listener) {
        // Runs no answer checks and fills nothing in, going straight to uploadExamStats. That call
        // still repeats the finish step for the current module before sending.
        uploadExamStats(context, listener);
    }

    /**
     * Chooses the upload by the current book module from DataManager: 4 sends exercise stats, 5
     * sends paper stats, and any other module sends nothing. context must be an Activity, because
     * it is cast for the progress dialog.
     */
    private static void uploadExamStats(Context context, Countly.IRecordEventListener listener) {
        if (DataManager.getInstance().getBookIndex().module == 4) {
            //题卷内容统计
            uploadExerciseExamStats((Activity) context, listener);
        } else if (DataManager.getInstance().getBookIndex().module == 5) {
            //试卷内容统计
            uploadPaperExamStats((Activity) context, listener);
        }
    }

    //存在未作答的题目时返回true
    private static boolean hasUnansweredQuestion() {
        // An empty answer list returns false, so submitDeal then skips its dialog and goes
        // straight to the viewable check.
        ArrayList<Question.Item.AnswerInfo> answerInfoList = Question.getInstance().getAnswerInfo();
        for (Question.Item.AnswerInfo answerInfo : answerInfoList) {
            if (!answerInfo.isAnswered()) {
                return true;
            }
        }
        return false;
    }

    //至少有一题做了
    private static boolean checkIsAnswered() {
        // An empty list also returns false here, which sends callers down the nothing-answered
        // path.
        ArrayList<Question.Item.AnswerInfo> answerInfoList = Question.getInstance().getAnswerInfo();
        for (Question.Item.AnswerInfo answerInfo : answerInfoList) {
            if (answerInfo.isAnswered()) {
                return true;
            }
        }
        return false;
    }

    //未答的做处理
    private static void defaultUnanswered() {
        // Marks each unanswered question as answered, wrong and viewable, with an answer time of
        // 0. The later stats therefore count it as incorrect with zero duration, and
        // hasUncheckableAnswer ignores it. Answered questions are left untouched.
        ArrayList<Question.Item.AnswerInfo> answerInfoList = Question.getInstance().getAnswerInfo();
        for (Question.Item.AnswerInfo answerInfo : answerInfoList) {
            if (!answerInfo.isAnswered()) {
                answerInfo.setIsAnswered(true);//已作答
                answerInfo.setIsAnswerRight(false);//回答不正确
                answerInfo.setIsEnableCheckAnswer(true);//可以查看答案
                answerInfo.setAnswerTime(0);
            }
        }
    }

    //存在不可查看答案的题目时返回true
    private static boolean hasUncheckableAnswer() {
        // Returns false for an empty list, so callers upload directly instead of opening the
        // statistics screen.
        ArrayList<Question.Item.AnswerInfo> answerInfoList = Question.getInstance().getAnswerInfo();
        for (Question.Item.AnswerInfo answerInfo : answerInfoList) {
            if (!answerInfo.isEnableCheckAnswer()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the question statistics screen. With isFinish true, the current activity is finished
     * after the start, so going back does not return to it.
     */
    private static void changeQuestionStaticActivity(final Activity activity, boolean isFinish) {
        Intent intent = new Intent(activity, QuestionStatisticActivity.class);
        activity.startActivity(intent);
        if (isFinish) {
            activity.finish();
        }
    }

    public static void changeScoreActivity(final Context context) {
        Intent intent = null;
        // Picks the score screen by the same module values as uploadExamStats: 4 opens
        // ScoreActivity and 5 opens PaperScoreActivity.
        if (DataManager.getInstance().getBookIndex().module == 4) {
            intent = new Intent(context, ScoreActivity.class);
        } else if (DataManager.getInstance().getBookIndex().module == 5) {
            intent = new Intent(context, PaperScoreActivity.class);
        }
        context.startActivity(intent);
    }

    //发送广播，通知相关的列表页页面上传数据，刷新页面
    public static void sendBroadcastForUpdateViewpager(Context context, String action) {
        // The broadcast carries no extras, so receivers get only the action.
        Intent i = new Intent(action);
        context.sendBroadcast(i);
    }

    //提交答案返回服务器数据，重新答题和重新提交的对话框
    public static void noticeDialog(Context context, final IOnclickCallBack onClickCallBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so the dialog can be left only through its two buttons. Each button
        // dismisses it and then calls the matching IOnclickCallBack method.
        builder.setCancelable(false);
        builder.setTitle("提交答案信息未成功");
        builder.setMessage("您是重新提交答案信息还是重新答题？");
        builder.setPositiveButton("重新答题", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onClickCallBack.onPositiveClick();
            }
        });
        builder.setNegativeButton("重新提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onClickCallBack.onNegativeClick();
            }
        });

        builder.show();
    }

    //前往登录界面
    public static void changeMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // MainActivity is started with isReLogin set to true; the current activity is not finished
        // here.
        intent.putExtra("isReLogin", true);
        context.startActivity(intent);
    }

    /**
     * Records a new download for a related book, keyed by package URI plus storeFileName, starting
     * at downloaded_size 0 and not paused. It returns false for a null bean, a null cursor, or an
     * existing row for the same pair, which is left unchanged. It returns true only after an
     * insert whose returned URI has a non-empty id segment.
     */
    public static boolean writeLoadingFileInfo(final Context context, final RelatedBookBean relatedBookBean, String storeFileName) {
        boolean ret = false;
        if (relatedBookBean != null) {
            Uri uri = Provider.LoadingFileColumns.CONTENT_URI;
            final String[] projection = {"file_uri",
                    "cover_uri", "file_name",
                    "file_size", "downloaded_size",
                    "is_pause", "store_file_name"};
            StringBuilder where = new StringBuilder();
            String sortOrder = "file_uri asc";
            ContentValues values = new ContentValues();
            values.put("file_uri", relatedBookBean.packageUri);
            values.put("cover_uri", relatedBookBean.cover);
            values.put("file_name", relatedBookBean.name);
            values.put("file_size", relatedBookBean.packageSize);
            values.put("downloaded_size", 0);
            values.put("is_pause", 0);
            values.put("store_file_name", storeFileName);
            where.append("file_uri!=''")
                    .append(" AND file_uri=?")
                    .append(" AND store_file_name=?");
            Cursor queryCursor = context.getContentResolver().query(uri, projection,
                    where.toString(), new String[]{relatedBookBean.packageUri, storeFileName}, sortOrder);
            if (queryCursor != null) {
                int count = queryCursor.getCount();
                // An existing row keeps its progress and pause state; nothing is overwritten, and
                // the result stays false.
                if (count > 0) {
                    queryCursor.close();
                } else if (count == 0) {
                    queryCursor.close();
                    Uri uriTemp = context.getContentResolver().insert(uri, values);
                    Log.i(tag, "writeLoadingFileInfo() ---  uriTemp=" + uriTemp);
                    String lastPath = uriTemp.getPathSegments().get(1);
                    if (TextUtils.isEmpty(lastPath)) {
                        Log.i(tag, "writeLoadingFileInfo() ---  failure!");
                    } else {
                        Log.i(tag, "writeLoadingFileInfo() ---  success! the id is lastPath = " + lastPath);
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Deletes by file URI alone, so every row for that URI is removed, whatever its
     * store_file_name.
     */
    public static void deleteLoadingFileInfo(final Context context, final String fileUri) {
        Uri uri = Provider.LoadingFileColumns.CONTENT_URI;
        StringBuilder where = new StringBuilder();
        where.append("file_uri!=''")
                .append(" AND file_uri=?");
        context.getContentResolver().delete(uri, where.toString(), new String[]{fileUri});

    }

    /**
     * Sets the pause flag and progress on every row with that file URI. If no row matches, nothing
     * is created.
     */
    public static void updateLoadingFileInfo(final Context context, final String fileUri, int isPause, long downloadedSize) {
        Uri uri = Provider.LoadingFileColumns.CONTENT_URI;
        StringBuilder where = new StringBuilder();
        where.append("file_uri!=''")
                .append(" AND file_uri=?");
        ContentValues values = new ContentValues();
        values.put("is_pause", isPause);
        values.put("downloaded_size", downloadedSize);
        context.getContentResolver().update(uri, values, where.toString(), new String[]{fileUri});
    }

    /**
     * Returns true when at least one download row exists for the package URI under any store file
     * name; a null cursor gives false. Only the row count is used, not the projected columns.
     */
    public static boolean queryLoadingFileInfo(final Context context, final String packageUri) {
        boolean ret = false;
        Uri uri = Provider.LoadingFileColumns.CONTENT_URI;
        final String[] projection = {"file_uri", "cover_uri", "file_name", "file_size",
                "downloaded_size", "is_pause", "store_file_name"};
        StringBuilder where = new StringBuilder();
        String sortOrder = "file_uri asc";
        where.append("file_uri!=''")
                .append(" AND file_uri=?");
        Cursor queryCursor = context.getContentResolver().query(uri, projection, where.toString(), new String[]{packageUri}, sortOrder);
        if (queryCursor != null) {
            int count = queryCursor.getCount();
            if (count > 0) {
                ret = true;
            }
            queryCursor.close();
        }
        return ret;
    }

    /**
     * Results do not pass through this interface. onResponse only signals that DataManager or
     * MyDataManager has been filled, and onError receives an ERRORCODE_* value with either the
     * server's msg or an empty string.
     */
    public interface IJsonCallBack {
        public void onResponse();

        public void onError(int errorCode, String errorText);
    }

    /**
     * Receives the two choices from noticeDialog: positive to answer again, negative to submit
     * again.
     */
    public interface IOnclickCallBack {
        public void onPositiveClick();

        public void onNegativeClick();
    }

}
