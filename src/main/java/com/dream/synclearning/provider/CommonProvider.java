/*
 * Exposes eight SQLite tables (statistic, book_related, book_info, chapter_info, question_info,
 * paper_qst_info, book_related_sel and loading_file_info) to content-resolver calls under one
 * authority. Each call matches the URI to a code, which picks the table. A trailing numeric
 * segment narrows the call to the row with that _id, and a URI that matches nothing throws
 * IllegalArgumentException before the database is opened. Query resolves columns through one
 * shared projection map. Insert fills every missing column with a default before writing, while
 * update and delete pass the caller's where clause through. For every table but loading_file_info,
 * cursors are tied to their URI and writes send change notifications.
 */
package com.dream.synclearning.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Besides the helper, the only state is the static matcher and projection map, both filled once in
 * the static block, so every instance shares them and they are complete before any call arrives.
 */
public class CommonProvider  extends ContentProvider {

    /**
     * One map serves all eight tables, each column name mapped to itself. Query passes it to the
     * builder for every URI, so a column must be listed here before a caller can name it in a
     * projection.
     */
    private static HashMap<String, String> sProjectionMap;

    /**
     * Codes come in pairs: the odd code is a whole-table URI and the next even code is the same
     * path with a numeric row id. For example, bookInfo matches 5 and bookInfo/7 matches 6.
     */
    private static final int STATS = 1;
    private static final int STATS_ID = 2;
    private static final int RELATED = 3;
    private static final int RELATED_ID = 4;
    private static final int BOOKINFO = 5;
    private static final int BOOKINFO_ID = 6;
    private static final int CHAPTERINFO = 7;
    private static final int CHAPTERINFO_ID = 8;
    private static final int QUESTIONINFO = 9;
    private static final int QUESTIONINFO_ID = 10;
    private static final int PAPER_QST_INFO = 11;
    private static final int PAPER_QST_INFO_ID = 12;
    private static final int RELATED_SEL = 13;
    private static final int RELATED_SEL_ID = 14;
    private static final int LOADING_FILE_INFO = 15;
    private static final int LOADING_FILE_INFO_ID = 16;

    /**
     * Maps URIs under this provider's authority to the codes above; any other URI yields NO_MATCH,
     * which every switch below sends to its throwing default case.
     */
    private static final UriMatcher sUriMatcher;
    /**
     * Created in onCreate, before the platform routes any data call here; query, insert, update
     * and delete all reach the database through it.
     */
    private DBHelper mOpenHelper;

    static {

        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        // The '#' wildcard matches a numeric segment only, so for every _ID code, path segment 1
        // is the digits that the methods below paste into SQL as _id=N. Path names are matched
        // exactly as written, so "bookinfo" in lower case finds no match.
        sUriMatcher.addURI("com.dream.synclearning.provider",
                "stats", STATS);

        sUriMatcher.addURI("com.dream.synclearning.provider",
                "stats/#", STATS_ID);

        sUriMatcher.addURI("com.dream.synclearning.provider",
                "related", RELATED);

        sUriMatcher.addURI("com.dream.synclearning.provider",
                "related/#", RELATED_ID);

        sUriMatcher.addURI("com.dream.synclearning.provider",
                "bookInfo", BOOKINFO);

        sUriMatcher.addURI("com.dream.synclearning.provider",
                "bookInfo/#", BOOKINFO_ID);

        sUriMatcher.addURI("com.dream.synclearning.provider",
                "chapterInfo", CHAPTERINFO);

        sUriMatcher.addURI("com.dream.synclearning.provider",
                "chapterInfo/#", CHAPTERINFO_ID);

        sUriMatcher.addURI("com.dream.synclearning.provider",
                "questionInfo", QUESTIONINFO);

        sUriMatcher.addURI("com.dream.synclearning.provider",
                "questionInfo/#", QUESTIONINFO_ID);

        sUriMatcher.addURI("com.dream.synclearning.provider",
                "paperQstInfo", PAPER_QST_INFO);

        sUriMatcher.addURI("com.dream.synclearning.provider",
                "paperQstInfo/#", PAPER_QST_INFO_ID);

        sUriMatcher.addURI("com.dream.synclearning.provider",
                "relatedSel", RELATED_SEL);

        sUriMatcher.addURI("com.dream.synclearning.provider",
                "relatedSel/#", RELATED_SEL_ID);

        sUriMatcher.addURI("com.dream.synclearning.provider",
                "loadingFileInfo", LOADING_FILE_INFO);

        sUriMatcher.addURI("com.dream.synclearning.provider",
                "loadingFileInfo/#", LOADING_FILE_INFO_ID);

        // Columns of every table go into this one map. A name shared by several tables, such as
        // _id, store_time or data, is put again each time with the same value, so the map keeps a
        // single identity entry per name.
        sProjectionMap = new HashMap<String, String>();
        sProjectionMap.put("_id",
                "_id");
        sProjectionMap.put("id",
                "id");
        sProjectionMap.put("lastscore",
                "lastscore");

        sProjectionMap.put("_id",
                "_id");
        sProjectionMap.put("course_book_id",
                "course_book_id");
        sProjectionMap.put("store_time",
                "store_time");

        sProjectionMap.put("data",
                "data");

        sProjectionMap.put("_id",
                "_id");
        sProjectionMap.put("book_id",
                "book_id");
        sProjectionMap.put("store_time",
                "store_time");
        sProjectionMap.put("data",
                "data");

        sProjectionMap.put("_id",
                "_id");
        sProjectionMap.put("book_id",
                "book_id");
        sProjectionMap.put("chapter_id",
                "chapter_id");

        sProjectionMap.put("store_time",
                "store_time");

        sProjectionMap.put("data",
                "data");

        sProjectionMap.put("_id",
                "_id");
        sProjectionMap.put("book_id",
                "book_id");
        sProjectionMap.put("chapter_id",
                "chapter_id");

        sProjectionMap.put("chapter_item_id",
                "chapter_item_id");

        sProjectionMap.put("store_time",
                "store_time");

        sProjectionMap.put("data",
                "data");

        sProjectionMap.put("_id",
                "_id");
        sProjectionMap.put("book_id",
                "book_id");
        sProjectionMap.put("chapter_id",
                "chapter_id");

        sProjectionMap.put("store_time",
                "store_time");

        sProjectionMap.put("data",
                "data");


        // The book_related_sel columns; current_sel_index is the only one that is not shared with
        // another table.
        sProjectionMap.put("_id",
                "_id");
        sProjectionMap.put("course_book_id",
                "course_book_id");
        sProjectionMap.put("store_time",
                "store_time");
        sProjectionMap.put("current_sel_index",
                "current_sel_index");


        // The loading_file_info columns; insert gives each of these a default when the caller
        // leaves it out.
        sProjectionMap.put("_id",
                "_id");
        sProjectionMap.put("file_uri",
                "file_uri");
        sProjectionMap.put("cover_uri",
                "cover_uri");
        sProjectionMap.put("file_name",
                "file_name");
        sProjectionMap.put("file_size",
                "file_size");
        sProjectionMap.put("downloaded_size",
                "downloaded_size");
        sProjectionMap.put("is_pause",
                "is_pause");
        sProjectionMap.put("store_file_name",
                "store_file_name");
    }


    @Override
    public boolean onCreate() {
        // Only builds the helper; returning true reports a successful load. The database itself is
        // first requested by the data methods below.
        mOpenHelper = new DBHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // The query is built in two passes over the same match. The first pass sets the table and
        // sort order, and the second sets the column map and, for a row URI, the _id filter. A
        // code added to one switch must be added to the other, or the call fails with
        // IllegalArgumentException.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // In strict mode the builder checks the caller's selection on its own before running it.
        // It also rejects projection entries outside the map, including "x AS y" aliases.
        qb.setStrict(true);
        String orderBy;

        // The default sort differs per table when the caller passes none. "statistic" is sorted by
        // id descending, "loading_file_info" by file_uri ascending, and all others by store_time
        // ascending, oldest first. A caller's sortOrder always replaces the default.
        switch (sUriMatcher.match(uri)) {
            case STATS:
                qb.setTables("statistic");
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "id desc";
                } else {
                    orderBy = sortOrder;
                }
                break;
            // Row URIs get the same table and default sort as their collection URI; the row filter
            // itself is added in the second switch.
            case STATS_ID:
                qb.setTables("statistic");
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "id desc";
                } else {
                    orderBy = sortOrder;
                }
                break;
            case RELATED:
                qb.setTables("book_related");
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "store_time asc";
                } else {
                    orderBy = sortOrder;
                }
                break;
            case RELATED_ID:
                qb.setTables("book_related");
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "store_time asc";
                } else {
                    orderBy = sortOrder;
                }
                break;
            case BOOKINFO:
                qb.setTables("book_info");
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "store_time asc";
                } else {
                    orderBy = sortOrder;
                }
                break;
            case BOOKINFO_ID:
                qb.setTables("book_info");
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "store_time asc";
                } else {
                    orderBy = sortOrder;
                }
                break;
            case CHAPTERINFO:
                qb.setTables("chapter_info");
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "store_time asc";
                } else {
                    orderBy = sortOrder;
                }
                break;
            case CHAPTERINFO_ID:
                qb.setTables("chapter_info");
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "store_time asc";
                } else {
                    orderBy = sortOrder;
                }
                break;
            case QUESTIONINFO:
                qb.setTables("question_info");
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "store_time asc";
                } else {
                    orderBy = sortOrder;
                }
                break;
            case QUESTIONINFO_ID:
                qb.setTables("question_info");
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "store_time asc";
                } else {
                    orderBy = sortOrder;
                }
                break;
            case PAPER_QST_INFO:
                qb.setTables("paper_qst_info");
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "store_time asc";
                } else {
                    orderBy = sortOrder;
                }
                break;
            case PAPER_QST_INFO_ID:
                qb.setTables("paper_qst_info");
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "store_time asc";
                } else {
                    orderBy = sortOrder;
                }
                break;
            case RELATED_SEL:
                qb.setTables("book_related_sel");
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "store_time asc";
                } else {
                    orderBy = sortOrder;
                }
                break;
            case RELATED_SEL_ID:
                qb.setTables("book_related_sel");
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "store_time asc";
                } else {
                    orderBy = sortOrder;
                }
                break;
            case LOADING_FILE_INFO:
                qb.setTables("loading_file_info");
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "file_uri" + " asc";
                } else {
                    orderBy = sortOrder;
                }
                break;
            case LOADING_FILE_INFO_ID:
                qb.setTables("loading_file_info");
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "file_uri" + " asc";
                } else {
                    orderBy = sortOrder;
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Every valid code gets the shared projection map; only the even row codes also get an _id
        // condition.
        switch (sUriMatcher.match(uri)) {
            case STATS:
                qb.setProjectionMap(sProjectionMap);
                break;
            case STATS_ID:
                qb.setProjectionMap(sProjectionMap);
                // For stats/12 the path segments are [stats, 12], so this adds _id=12. The builder
                // then joins it to any caller selection as (_id=12) AND (selection).
                qb.appendWhere("_id" + "="
                        + uri.getPathSegments().get(1));
                break;
            case RELATED:
                qb.setProjectionMap(sProjectionMap);
                break;
            case RELATED_ID:
                qb.setProjectionMap(sProjectionMap);
                qb.appendWhere("_id" + "="
                        + uri.getPathSegments().get(1));
                break;
            case BOOKINFO:
                qb.setProjectionMap(sProjectionMap);
                break;
            case BOOKINFO_ID:
                qb.setProjectionMap(sProjectionMap);
                qb.appendWhere("_id" + "="
                        + uri.getPathSegments().get(1));
                break;
            case CHAPTERINFO_ID:
                qb.setProjectionMap(sProjectionMap);
                qb.appendWhere("_id" + "="
                        + uri.getPathSegments().get(1));
                break;
            case CHAPTERINFO:
                qb.setProjectionMap(sProjectionMap);
                break;
            case QUESTIONINFO:
                qb.setProjectionMap(sProjectionMap);
                break;
            case QUESTIONINFO_ID:
                qb.setProjectionMap(sProjectionMap);
                qb.appendWhere("_id" + "="
                        + uri.getPathSegments().get(1));
                break;
            case PAPER_QST_INFO:
                qb.setProjectionMap(sProjectionMap);
                break;
            case PAPER_QST_INFO_ID:
                qb.setProjectionMap(sProjectionMap);
                qb.appendWhere("_id" + "="
                        + uri.getPathSegments().get(1));
                break;
            case RELATED_SEL:
                qb.setProjectionMap(sProjectionMap);
                break;
            case RELATED_SEL_ID:
                qb.setProjectionMap(sProjectionMap);
                qb.appendWhere("_id" + "="
                        + uri.getPathSegments().get(1));
                break;
            case LOADING_FILE_INFO:
                qb.setProjectionMap(sProjectionMap);
                break;
            case LOADING_FILE_INFO_ID:
                qb.setProjectionMap(sProjectionMap);
                qb.appendWhere("_id" + "="
                        + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // The database is reached only after both switches have accepted the URI, so a bad URI
        // throws without touching the database.
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        // A null projection asks for all of this table's columns; the shared map names those of
        // every table, so it is dropped and the builder selects *.
        if (projection == null) {
            qb.setProjectionMap(null);
        }

        // groupBy and having are always null, so callers cannot group rows through this provider;
        // orderBy is the per-table default or the caller's sortOrder.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);

        // loading file info rows are not observed through the content resolver
        if ((sUriMatcher.match(uri) != LOADING_FILE_INFO_ID) && (sUriMatcher.match(uri) != LOADING_FILE_INFO))
            c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Every table shares one MIME subtype; the type tells only whether the URI is a collection
        // (dir) or a single numeric row (item), not which table it names.
        switch (sUriMatcher.match(uri)) {
            case STATS:
                return "vnd.android.cursor.dir/com.dream.synclearning";
            case STATS_ID:
                return "vnd.android.cursor.item/com.dream.synclearning";
            case RELATED:
                return "vnd.android.cursor.dir/com.dream.synclearning";
            case RELATED_ID:
                return "vnd.android.cursor.item/com.dream.synclearning";
            case BOOKINFO:
                return "vnd.android.cursor.dir/com.dream.synclearning";
            case BOOKINFO_ID:
                return "vnd.android.cursor.item/com.dream.synclearning";
            case CHAPTERINFO_ID:
                return "vnd.android.cursor.item/com.dream.synclearning";
            case CHAPTERINFO:
                return "vnd.android.cursor.dir/com.dream.synclearning";
            case QUESTIONINFO_ID:
                return "vnd.android.cursor.item/com.dream.synclearning";
            case QUESTIONINFO:
                return "vnd.android.cursor.dir/com.dream.synclearning";
            case PAPER_QST_INFO_ID:
                return "vnd.android.cursor.item/com.dream.synclearning";
            case PAPER_QST_INFO:
                return "vnd.android.cursor.dir/com.dream.synclearning";
            case RELATED_SEL_ID:
                return "vnd.android.cursor.item/com.dream.synclearning";
            case RELATED_SEL:
                return "vnd.android.cursor.dir/com.dream.synclearning";
            case LOADING_FILE_INFO_ID:
                return "vnd.android.cursor.item/com.dream.synclearning";
            case LOADING_FILE_INFO:
                return "vnd.android.cursor.dir/com.dream.synclearning";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        ContentValues values;

        // The caller's values are copied, so the defaults added below never appear in the object
        // they passed; a null argument becomes an empty set that then receives every default.
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        String tableName = null;
        String nullColumnHack = null;
        // Only whole-table URIs are accepted here; a row URI such as bookInfo/3 falls to the
        // default case and throws IllegalArgumentException.
        switch (sUriMatcher.match(uri)) {
            case STATS:
                tableName = "statistic";
                // Each case fills at least one column, so values is never empty when it reaches
                // db.insert and the null-column argument never comes into play.
                nullColumnHack = "id";
                if (values.containsKey("id") == false) {
                    // Unlike the other tables, statistic gets no store_time default, only empty id
                    // and lastscore values.
                    values.put("id", "");
                }
                if (values.containsKey("lastscore") == false) {
                    values.put("lastscore", "");
                }
                break;
            case RELATED:
                tableName = "book_related";
                nullColumnHack = "course_book_id";
                if (values.containsKey("course_book_id") == false) {
                    values.put("course_book_id", "");
                }
                if (values.containsKey("store_time") == false) {
                    // store_time defaults to the insert moment in milliseconds since the epoch,
                    // the column that query sorts on by default. Rows therefore come back in
                    // insert order unless a caller sets store_time itself.
                    values.put("store_time", System.currentTimeMillis());
                }

                if (values.containsKey("data") == false) {
                    values.put("data", "");
                }
                break;
            case BOOKINFO:
                tableName = "book_info";
                nullColumnHack = "book_id";
                if (values.containsKey("book_id") == false) {
                    values.put("book_id", "");
                }
                if (values.containsKey("store_time") == false) {
                    values.put("store_time", System.currentTimeMillis());
                }
                if (values.containsKey("data") == false) {
                    values.put("data", "");
                }
                break;
            case CHAPTERINFO:
                tableName = "chapter_info";
                nullColumnHack = "chapter_id";
                if (values.containsKey("book_id") == false) {
                    values.put("book_id", "");
                }
                if (values.containsKey("chapter_id") == false) {
                    values.put("chapter_id", "");
                }
                if (values.containsKey("store_time") == false) {
                    values.put("store_time", System.currentTimeMillis());
                }
                if (values.containsKey("data") == false) {
                    values.put("data", "");
                }
                break;
            case QUESTIONINFO:
                tableName = "question_info";
                nullColumnHack = "chapter_item_id";
                if (values.containsKey("book_id") == false) {
                    values.put("book_id", "");
                }
                if (values.containsKey("chapter_id") == false) {
                    values.put("chapter_id", "");
                }
                if (values.containsKey("chapter_item_id") == false) {
                    values.put("chapter_item_id", "");
                }

                if (values.containsKey("store_time") == false) {
                    values.put("store_time", System.currentTimeMillis());
                }
                if (values.containsKey("data") == false) {
                    values.put("data", "");
                }
                break;
            case PAPER_QST_INFO:
                tableName = "paper_qst_info";
                nullColumnHack = "chapter_id";
                if (values.containsKey("book_id") == false) {
                    values.put("book_id", "");
                }
                if (values.containsKey("chapter_id") == false) {
                    values.put("chapter_id", "");
                }
                if (values.containsKey("store_time") == false) {
                    values.put("store_time", System.currentTimeMillis());
                }
                if (values.containsKey("data") == false) {
                    values.put("data", "");
                }
                break;
            case RELATED_SEL:
                tableName = "book_related_sel";
                nullColumnHack = "course_book_id";
                if (values.containsKey("course_book_id") == false) {
                    values.put("course_book_id", "");
                }
                if (values.containsKey("store_time") == false) {
                    values.put("store_time", System.currentTimeMillis());
                }
                if (values.containsKey("current_sel_index") == false) {
                    // A new selection row starts with current_sel_index 0 unless the caller
                    // supplies one.
                    values.put("current_sel_index", 0);
                }
                break;
            case LOADING_FILE_INFO:
                tableName = "loading_file_info";
                nullColumnHack = "file_uri";

                if (values.containsKey("file_uri") == false) {
                    values.put("file_uri", "");
                }
                if (values.containsKey("cover_uri") == false) {
                    values.put("cover_uri", "");
                }
                if (values.containsKey("file_name") == false) {
                    values.put("file_name", "");
                }
                // A new file row defaults to file_size 0 and downloaded_size 0, and is_pause
                // defaults to 1.
                if (values.containsKey("file_size") == false) {
                    values.put("file_size", 0);
                }
                if (values.containsKey("downloaded_size") == false) {
                    values.put("downloaded_size", 0);
                }
                if (values.containsKey("is_pause") == false) {
                    values.put("is_pause", 1);
                }
                if (values.containsKey("store_file_name") == false) {
                    values.put("store_file_name", "");
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, rather than
        // throwing.
        long rowId = db.insert(tableName, nullColumnHack, values);
        // Any id of 0 or less is treated as failure and ends in the SQLException below.
        if (rowId > 0) {
            // The returned URI is the collection URI plus the new id: bookInfo with id 7 becomes
            // bookInfo/7, which matches BOOKINFO_ID for later reads, updates or deletes.
            Uri rowUri = ContentUris.withAppendedId(uri, rowId);
            // The notification names the new row's URI. Cursors from a collection query are still
            // refreshed, because the platform's cursor registers its notification URI with
            // descendants included.
            if ((sUriMatcher.match(uri) != LOADING_FILE_INFO_ID) && (sUriMatcher.match(uri) != LOADING_FILE_INFO))
                getContext().getContentResolver().notifyChange(rowUri, null);
            return rowUri;
        }
        // Reached only when the insert produced no usable id, so a caller gets this exception
        // rather than a null URI.
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        String rowId;
        // Whole-table codes pass the caller's where clause and args straight through, so a null
        // where deletes every row of that table.
        switch (sUriMatcher.match(uri)) {
            case STATS:
                count = db.delete("statistic", where, whereArgs);
                break;
            case STATS_ID:
                rowId = uri.getPathSegments().get(1);
                // A row URI such as bookInfo/4 with where "book_id=?" deletes where _id=4 AND
                // (book_id=?). The parentheses keep an OR in the caller's clause from bypassing
                // the id, and whereArgs bind only the caller's own placeholders.
                count = db.delete("statistic", "_id" + "=" + rowId
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RELATED:
                count = db.delete("book_related", where, whereArgs);
                break;
            case RELATED_ID:
                rowId = uri.getPathSegments().get(1);
                count = db.delete("book_related", "_id" + "=" + rowId
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case BOOKINFO:
                count = db.delete("book_info", where, whereArgs);
                break;
            case BOOKINFO_ID:
                rowId = uri.getPathSegments().get(1);
                count = db.delete("book_info", "_id" + "=" + rowId
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case CHAPTERINFO:
                count = db.delete("chapter_info", where, whereArgs);
                break;
            case CHAPTERINFO_ID:
                rowId = uri.getPathSegments().get(1);
                count = db.delete("chapter_info", "_id" + "=" + rowId
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case QUESTIONINFO:
                count = db.delete("question_info", where, whereArgs);
                break;
            case QUESTIONINFO_ID:
                rowId = uri.getPathSegments().get(1);
                count = db.delete("question_info", "_id" + "=" + rowId
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case PAPER_QST_INFO:
                count = db.delete("paper_qst_info", where, whereArgs);
                break;
            case PAPER_QST_INFO_ID:
                rowId = uri.getPathSegments().get(1);
                count = db.delete("paper_qst_info", "_id" + "=" + rowId
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RELATED_SEL:
                count = db.delete("book_related_sel", where, whereArgs);
                break;
            case RELATED_SEL_ID:
                rowId = uri.getPathSegments().get(1);
                count = db.delete("book_related_sel", "_id" + "=" + rowId
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case LOADING_FILE_INFO:
                count = db.delete("loading_file_info", where, whereArgs);
                break;
            case LOADING_FILE_INFO_ID:
                rowId = uri.getPathSegments().get(1);
                count = db.delete("loading_file_info", "_id" + "=" + rowId
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // The change is sent on the URI as given, even when count is 0, for every table but
        // loading_file_info.
        if ((sUriMatcher.match(uri) != LOADING_FILE_INFO_ID) && (sUriMatcher.match(uri) != LOADING_FILE_INFO))
            getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        // Routing matches delete, but values are written exactly as passed, with none of insert's
        // defaults, and a null where updates every row of the table.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        String rowId;
        switch (sUriMatcher.match(uri)) {
            case STATS:
                count = db.update("statistic", values, where, whereArgs);
                break;
            case STATS_ID:
                rowId = uri.getPathSegments().get(1);
                // For a row URI the id condition and the caller's where clause are joined exactly
                // as in delete, e.g. statistic/9 with where "lastscore=?" updates only where _id=9
                // AND (lastscore=?).
                count = db.update("statistic", values, "_id" + "=" + rowId
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RELATED:
                count = db.update("book_related", values, where, whereArgs);
                break;
            case RELATED_ID:
                rowId = uri.getPathSegments().get(1);
                count = db.update("book_related", values, "_id" + "=" + rowId
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case BOOKINFO:
                count = db.update("book_info", values, where, whereArgs);
                break;
            case BOOKINFO_ID:
                rowId = uri.getPathSegments().get(1);
                count = db.update("book_info", values, "_id" + "=" + rowId
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case CHAPTERINFO:
                count = db.update("chapter_info", values, where, whereArgs);
                break;
            case CHAPTERINFO_ID:
                rowId = uri.getPathSegments().get(1);
                count = db.update("chapter_info", values, "_id" + "=" + rowId
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case QUESTIONINFO:
                count = db.update("question_info", values, where, whereArgs);
                break;
            case QUESTIONINFO_ID:
                rowId = uri.getPathSegments().get(1);
                count = db.update("question_info", values, "_id" + "=" + rowId
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case PAPER_QST_INFO:
                count = db.update("paper_qst_info", values, where, whereArgs);
                break;
            case PAPER_QST_INFO_ID:
                rowId = uri.getPathSegments().get(1);
                count = db.update("paper_qst_info", values, "_id" + "=" + rowId
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RELATED_SEL:
                count = db.update("book_related_sel", values, where, whereArgs);
                break;
            case RELATED_SEL_ID:
                rowId = uri.getPathSegments().get(1);
                count = db.update("book_related_sel", values, "_id" + "=" + rowId
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case LOADING_FILE_INFO:
                count = db.update("loading_file_info", values, where, whereArgs);
                break;
            case LOADING_FILE_INFO_ID:
                rowId = uri.getPathSegments().get(1);
                count = db.update("loading_file_info", values, "_id" + "=" + rowId
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // As in delete, observers hear of the update whether or not any row changed, except for
        // loading_file_info URIs, which are never announced.
        if ((sUriMatcher.match(uri) != LOADING_FILE_INFO_ID) && (sUriMatcher.match(uri) != LOADING_FILE_INFO))
            getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
