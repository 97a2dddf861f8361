package com.dream.synclearning.util;

import android.net.Uri;

import com.dream.synclearning.R;

/**
 * App-wide constants. Course number i is slot i of UserInfo.subects, names courseNameArray[i] and
 * draws courseBgArray[i]; the first three are the primary-school courses.
 */
public class Constant {

    /** The personal-info app's user record; a change under it means the user, grade or book changed. */
    public static final Uri PERSONAL_CONTENT_URI = Uri.parse("content://com.dream.personalinfo.provider/userinfo");

    /**
     * The index is the course number. This order must match courseBgArray, UserInfo.subects and
     * Util's first-grade table.
     */
    public static final String[] courseNameArray = {"语文", "数学", "英语", "物理", "化学", "生物", "历史", "地理", "政治"};

    public static final int[] courseBgArray = {R.drawable.course_bg_0, R.drawable.course_bg_1, R.drawable.course_bg_2,
            R.drawable.course_bg_3, R.drawable.course_bg_4, R.drawable.course_bg_5, R.drawable.course_bg_6,
            R.drawable.course_bg_7, R.drawable.course_bg_8};

    /**
     * Only course numbers 0 to 2 have a primary background; indexing with 3 or more throws.
     */
    public static final int[] primaryCourseBgArray = {R.drawable.primary_course_bg_0, R.drawable.primary_course_bg_1,
            R.drawable.primary_course_bg_2};

    /** Sent when an offline package has finished downloading, with extra "packageUri". */
    public static final String UNLINE_FILE_DOWNLOAD_SUCCESS = "com.dream.synclearning.download.success";

    public enum NetLoadState {Success, Fail, Loading}

    /**
     * These are the states of the local search for an offline package.
     */
    public enum SearchState {Loading, HaveFile, NoHaveFile}

    /** WUSAN_QUANLIAN: exercises (module 4); WUSAN_SHIJUAN: papers (module 5). */
    public enum DataType {WUSAN_QUANLIAN, WUSAN_SHIJUAN}

    /**
     * These are the grid cell flags: answered, answer check enabled, and answered right.
     */
    public enum GridViewType {GRIDVIEW_ISANSWERED, GRIDVIEW_ISENABLECHECKANSWER, GRIDVIEW_ISANSWERRIGHT}
}
