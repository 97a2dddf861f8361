/*
 * Holds the content authority, the MIME types and, for each table, its content URI, table name,
 * column names and default sort order, shared by DBHelper's schema and by code that queries it.
 * Each nested class implements BaseColumns, which adds the _id and _count names. DBHelper builds
 * its CREATE statements from these constants, so renaming a value changes the schema of new
 * databases, while existing databases keep their old columns until DATABASE_VERSION is raised.
 */
package com.dream.synclearning.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class Provider {
        /**
         * Must match the authority declared for the content provider in the manifest, or the
         * content URIs below will not resolve to it.
         */
        public static final String AUTHORITY = "com.dream.synclearning.provider";
		/**
		 * Uses Android's vnd.android.cursor.dir prefix for a set of rows; the item type below uses
		 * vnd.android.cursor.item for a single row.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/com.dream.synclearning";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/com.dream.synclearning";

        public static final class LoadingFileColumns implements BaseColumns {
                /**
                 * The path segment differs from TABLE_NAME, here loadingFileInfo against
                 * loading_file_info, so a URI path cannot stand in for a table name.
                 */
                public static final Uri CONTENT_URI = Uri.parse("content://"
                        + AUTHORITY + "/loadingFileInfo");

				public static final String TABLE_NAME = "loading_file_info";

				public static final String FILE_URI = "file_uri";

				public static final String COVER_URI = "cover_uri";

				public static final String FILE_NAME = "file_name";

				public static final String FILE_SIZE = "file_size";

				public static final String DOWNLOADED_SIZE = "downloaded_size";

				public static final String IS_PAUSE = "is_pause";

				public static final String STORE_FILE_NAME = "store_file_name";

				/**
				 * Sorts file_uri as text, so rows come back in the character order of their URIs.
				 */
				public static final String DEFAULT_SORT_ORDER = FILE_URI + " asc";
        }

		public static final class BookRelatedSelColumns implements BaseColumns {
                public static final Uri CONTENT_URI = Uri.parse("content://"
                        + AUTHORITY + "/relatedSel");

				public static final String TABLE_NAME = "book_related_sel";

				public static final String COURSE_BOOK_ID = "course_book_id";

				public static final String STORE_TIME = "store_time";

				/**
				 * Stored as an int that defaults to 0 when an insert leaves it out.
				 */
				public static final String CURRENT_SEL_INDEX = "current_sel_index";

				/**
				 * SQLite sorts NULL first in ascending order, so rows whose store_time kept its
				 * NULL default come before all others.
				 */
				public static final String DEFAULT_SORT_ORDER = STORE_TIME + " asc";
        }

		public static final class PaperQstColumns implements BaseColumns {
                public static final Uri CONTENT_URI = Uri.parse("content://"
                        + AUTHORITY + "/paperQstInfo");

				public static final String TABLE_NAME = "paper_qst_info";

                /**
                 * paper_qst_info uses this same chapter_id column as its primary key, giving one
                 * row per chapter.
                 */
                public static final String CHAPTER_ID = "chapter_id";

                public static final String BOOK_ID = "book_id";

                public static final String STORE_TIME = "store_time";

                public static final String DATA = "data";

				public static final String DEFAULT_SORT_ORDER = STORE_TIME + " asc";
        }

        public static final class QuestionColumns implements BaseColumns {
                public static final Uri CONTENT_URI = Uri.parse("content://"
                        + AUTHORITY + "/questionInfo");

				public static final String TABLE_NAME = "question_info";

                /**
                 * Primary key of question_info; chapter_id and book_id link a question to its
                 * chapter and book but need not be unique.
                 */
                public static final String CHAPTER_ITEM_ID = "chapter_item_id";

                public static final String CHAPTER_ID = "chapter_id";

                public static final String BOOK_ID = "book_id";

                public static final String STORE_TIME = "store_time";

                public static final String DATA = "data";

				public static final String DEFAULT_SORT_ORDER = STORE_TIME + " asc";
        }

        public static final class ChapterColumns implements BaseColumns {
                public static final Uri CONTENT_URI = Uri.parse("content://"
                        + AUTHORITY + "/chapterInfo");

				public static final String TABLE_NAME = "chapter_info";

                public static final String CHAPTER_ID = "chapter_id";
                /**
                 * <P>Type: TEXT</P>
                 */
                public static final String BOOK_ID = "book_id";

                public static final String STORE_TIME = "store_time";
                /**
                 * <P>Type: TEXT</P>
                 */
                public static final String DATA = "data";

                public static final String DEFAULT_SORT_ORDER = STORE_TIME + " asc";
        }

        public static final class BookInfoColumns implements BaseColumns {
                public static final Uri CONTENT_URI = Uri.parse("content://"
                        + AUTHORITY + "/bookInfo");

				public static final String TABLE_NAME = "book_info";

                public static final String BOOK_ID = "book_id";

                public static final String STORE_TIME = "store_time";

                public static final String DATA = "data";

				public static final String DEFAULT_SORT_ORDER = STORE_TIME + " asc";
        }

        public static final class BookRelatedColumns implements BaseColumns {
                public static final Uri CONTENT_URI = Uri.parse("content://"
                        + AUTHORITY + "/related");

				public static final String TABLE_NAME = "book_related";

                public static final String COURSE_BOOK_ID = "course_book_id";

				public static final String STORE_TIME = "store_time";

                public static final String DATA = "data";

				public static final String DEFAULT_SORT_ORDER = STORE_TIME + " asc";
        }

        public static final class StatsColumns implements BaseColumns {
                public static final Uri CONTENT_URI = Uri.parse("content://"
                        + AUTHORITY + "/stats");

                public static final String TABLE_NAME = "statistic";

                /**
                 * Declared varchar in the schema, so values have text affinity and compare as
                 * strings.
                 */
                public static final String ID = "id";

                public static final String LASTSCORE = "lastscore";

                /**
                 * Because id is text, descending order compares character by character: ids 9 and
                 * 10 come back as 9 then 10, since the character 9 sorts above 1.
                 */
                public static final String DEFAULT_SORT_ORDER = ID + " desc";
        }
}
