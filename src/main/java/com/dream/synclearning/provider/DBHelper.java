/*
 * Creates and upgrades the app's local SQLite database, whose eight tables are built from the
 * column names held in Provider's nested classes. The framework calls onCreate the first time the
 * database is opened. It calls onUpgrade when the stored version is lower than DATABASE_VERSION,
 * and onUpgrade drops every table and reruns onCreate, so each version bump discards all stored
 * rows. Five of the eight tables key rows on a text id and store a store_time number beside a text
 * data column.
 */
package com.dream.synclearning.provider;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper{
	private static final String TAG = "DBHelper --- ";

    /**
     * File name handed to the framework; changing it opens a new, empty database instead of
     * renaming the existing one.
     */
    public static final String DB_NAME = "synclearningDB";

    /**
     * Raising this makes the framework call onUpgrade on existing installs, which wipes every
     * table; lowering it below an installed version makes the default onDowngrade throw.
     */
    public static final int DATABASE_VERSION = 7;

    /**
     * One row per id, since id rather than _id is the primary key; SQLite does not enforce the
     * varchar(32) length, so longer values are stored as given.
     */
    private static final String CREATE_TABLE_STATS_SQL = "CREATE TABLE IF NOT EXISTS "
            + Provider.StatsColumns.TABLE_NAME + " (" + Provider.StatsColumns._ID
            + " int" + " AUTO_INCREMENT," + Provider.StatsColumns.ID + " varchar(32)" + " NOT NULL,"
            + Provider.StatsColumns.LASTSCORE + " varchar(32)" + " NOT NULL,"
            + "PRIMARY KEY (" + Provider.StatsColumns.ID + ")" + ");";

    /**
     * Keyed on course_book_id, so inserting a second row with the same id fails with a constraint
     * error unless the insert uses a replace conflict rule.
     */
    private static final String CREATE_TABLE_BOOKRELATED_SQL = "CREATE TABLE IF NOT EXISTS "
            + Provider.BookRelatedColumns.TABLE_NAME + " (" + Provider.BookRelatedColumns._ID
            + " int" + " AUTO_INCREMENT," + Provider.BookRelatedColumns.COURSE_BOOK_ID + " varchar(32)" + " NOT NULL,"
            + Provider.BookRelatedColumns.STORE_TIME + " bigint" + " DEFAULT NULL,"
            + Provider.BookRelatedColumns.DATA + " text" + " DEFAULT NULL,"
            + "PRIMARY KEY (" + Provider.BookRelatedColumns.COURSE_BOOK_ID + ")" + ");";

    private static final String CREATE_TABLE_BOOKINFO_SQL = "CREATE TABLE IF NOT EXISTS "
            + Provider.BookInfoColumns.TABLE_NAME + " (" + Provider.BookInfoColumns._ID
            + " int" + " AUTO_INCREMENT," + Provider.BookInfoColumns.BOOK_ID + " varchar(32)" + " NOT NULL,"
            + Provider.BookInfoColumns.STORE_TIME + " bigint" + " DEFAULT NULL,"
            + Provider.BookInfoColumns.DATA + " text" + " DEFAULT NULL,"
            + "PRIMARY KEY (" + Provider.BookInfoColumns.BOOK_ID + ")" + ");";

    /**
     * Only chapter_id is unique here; book_id is stored on each row with no index or foreign key
     * tying it to book_info.
     */
    private static final String CREATE_TABLE_CHAPTER_SQL = "CREATE TABLE IF NOT EXISTS "
            + Provider.ChapterColumns.TABLE_NAME + " (" + Provider.ChapterColumns._ID
            + " int" + " AUTO_INCREMENT," + Provider.ChapterColumns.CHAPTER_ID + " varchar(32)" + " NOT NULL,"
            + Provider.ChapterColumns.BOOK_ID + " varchar(32)" + " NOT NULL,"
            + Provider.ChapterColumns.STORE_TIME + " bigint" + " DEFAULT NULL,"
            + Provider.ChapterColumns.DATA + " text" + " DEFAULT NULL,"
            + "PRIMARY KEY (" + Provider.ChapterColumns.CHAPTER_ID + ")" + ");";

    /**
     * Keyed on chapter_item_id, so many question rows can share one chapter_id and book_id.
     */
    private static final String CREATE_TABLE_QUESTION_SQL = "CREATE TABLE IF NOT EXISTS "
            + Provider.QuestionColumns.TABLE_NAME + " (" + Provider.QuestionColumns._ID
            + " int" + " AUTO_INCREMENT," + Provider.QuestionColumns.CHAPTER_ITEM_ID + " varchar(32)" + " NOT NULL,"
            + Provider.QuestionColumns.CHAPTER_ID + " varchar(32)" + " NOT NULL,"
            + Provider.QuestionColumns.BOOK_ID + " varchar(32)" + " NOT NULL,"
            + Provider.QuestionColumns.STORE_TIME + " bigint" + " DEFAULT NULL,"
            + Provider.QuestionColumns.DATA + " text" + " DEFAULT NULL,"
            + "PRIMARY KEY (" + Provider.QuestionColumns.CHAPTER_ITEM_ID + ")" + ");";
	
	/**
	 * Keyed on chapter_id, so this table holds at most one row per chapter, with no separate item
	 * id as question_info has.
	 */
	private static final String CREATE_TABLE_PAPER_QST_SQL = "CREATE TABLE IF NOT EXISTS "
			+ Provider.PaperQstColumns.TABLE_NAME + " (" + Provider.PaperQstColumns._ID
			+ " int" + " AUTO_INCREMENT," + Provider.PaperQstColumns.CHAPTER_ID + " varchar(32)" + " NOT NULL,"
			+ Provider.PaperQstColumns.BOOK_ID + " varchar(32)" + " NOT NULL,"
			+ Provider.PaperQstColumns.STORE_TIME + " bigint" + " DEFAULT NULL,"
			+ Provider.PaperQstColumns.DATA + " text" + " DEFAULT NULL,"
			+ "PRIMARY KEY (" + Provider.PaperQstColumns.CHAPTER_ID + ")" + ");";

    /**
     * Holds only the selection state per course_book_id, with no data column; current_sel_index
     * becomes 0 when an insert omits it.
     */
    private static final String CREATE_TABLE_BOOKRELATED_SEL_SQL = "CREATE TABLE IF NOT EXISTS "
            + Provider.BookRelatedSelColumns.TABLE_NAME + " (" + Provider.BookRelatedSelColumns._ID
            + " int" + " AUTO_INCREMENT," + Provider.BookRelatedSelColumns.COURSE_BOOK_ID + " varchar(32)" + " NOT NULL,"
            + Provider.BookRelatedSelColumns.STORE_TIME + " bigint" + " DEFAULT NULL,"
            + Provider.BookRelatedSelColumns.CURRENT_SEL_INDEX + " int" + " DEFAULT 0,"
            + "PRIMARY KEY (" + Provider.BookRelatedSelColumns.COURSE_BOOK_ID + ")" + ");";

    /**
     * Keyed on file_uri, so each source has one row; file_uri, cover_uri, file_name and
     * store_file_name are NOT NULL with no default, so every insert must supply them, while both
     * sizes start at 0 and is_pause at 1 when omitted.
     */
    private static final String CREATE_TABLE_LOADING_FILE_INFO_SQL = "CREATE TABLE IF NOT EXISTS "
            + Provider.LoadingFileColumns.TABLE_NAME + " (" + Provider.LoadingFileColumns._ID
            + " int" + " AUTO_INCREMENT," + Provider.LoadingFileColumns.FILE_URI + " varchar(256)" + " NOT NULL,"
			+ Provider.LoadingFileColumns.COVER_URI + " varchar(256)" + " NOT NULL,"
			+ Provider.LoadingFileColumns.FILE_NAME + " varchar(256)" + " NOT NULL,"
			+ Provider.LoadingFileColumns.FILE_SIZE + " bigint" + " DEFAULT 0,"
			+ Provider.LoadingFileColumns.DOWNLOADED_SIZE + " bigint" + " DEFAULT 0,"
			+ Provider.LoadingFileColumns.IS_PAUSE + " int" + " DEFAULT 1,"
			+ Provider.LoadingFileColumns.STORE_FILE_NAME + " varchar(256)" + " NOT NULL,"
            + "PRIMARY KEY (" + Provider.LoadingFileColumns.FILE_URI + ")" + ");";

	/**
	 * A null cursor factory gives the default cursor; the file is only opened or created when a
	 * readable or writable database is first requested.
	 */
	public DBHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

	@Override
    public void onCreate(SQLiteDatabase db) {
        // Statements run in order, so if one fails the tables after it are not created; the
        // exception is logged and not rethrown, so the open still completes and the current
        // version is recorded.
        try {
            db.execSQL(CREATE_TABLE_STATS_SQL);
            db.execSQL(CREATE_TABLE_BOOKRELATED_SQL);
            db.execSQL(CREATE_TABLE_BOOKINFO_SQL);
            db.execSQL(CREATE_TABLE_CHAPTER_SQL);
            db.execSQL(CREATE_TABLE_QUESTION_SQL);
			db.execSQL(CREATE_TABLE_PAPER_QST_SQL);
            db.execSQL(CREATE_TABLE_BOOKRELATED_SEL_SQL);
            db.execSQL(CREATE_TABLE_LOADING_FILE_INFO_SQL);
        } catch (SQLException e) {
            Log.e(TAG, "onCreate --- ERROR !");
            e.printStackTrace();
        }
    }
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Every table is dropped whatever oldVersion is, so all cached data is lost; dropping
			// must come first because onCreate's CREATE TABLE IF NOT EXISTS would otherwise keep
			// the old table layout.
			db.execSQL("DROP TABLE IF EXISTS " + Provider.StatsColumns.TABLE_NAME + ";");
			db.execSQL("DROP TABLE IF EXISTS " + Provider.BookRelatedColumns.TABLE_NAME + ";");
			db.execSQL("DROP TABLE IF EXISTS " + Provider.BookInfoColumns.TABLE_NAME + ";");
            db.execSQL("DROP TABLE IF EXISTS " + Provider.ChapterColumns.TABLE_NAME + ";");
            db.execSQL("DROP TABLE IF EXISTS " + Provider.QuestionColumns.TABLE_NAME + ";");
			db.execSQL("DROP TABLE IF EXISTS " + Provider.PaperQstColumns.TABLE_NAME + ";");
            db.execSQL("DROP TABLE IF EXISTS " + Provider.BookRelatedSelColumns.TABLE_NAME + ";");
            db.execSQL("DROP TABLE IF EXISTS " + Provider.LoadingFileColumns.TABLE_NAME + ";");
			// Rebuilds the schema from the current statements, with onCreate's own error handling
			// applying here too.
			onCreate(db);
	}
}
