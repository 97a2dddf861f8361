package com.dream.synclearning.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.dralatro.textbook.model.Question;
import com.dream.readdata.UserInfo;
import com.dream.synclearning.R;
import com.dream.synclearning.bean.MyAnswerInfo;
import com.dream.synclearning.explain.ExplainActivity;
import com.dream.synclearning.main.MainActivity;
import com.dream.synclearning.manager.DataManager;
import com.dream.synclearning.questionshow.QuestionShowActivity;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Util {

    /** The personal-info app: login, textbook and grade screens. */
    public static final String PERSONAL_INFO_PACKAGE = "com.dream.personalinfo";
    /** The primary-school app, which takes stage-1 users' courses. */
    public static final String PRIMARY_PACKAGE = "com.dream.primarylearning";
    /**
     * The 0-based grade each course starts in, by course number: Chinese, maths and English from
     * the first grade, biology, history, geography and politics from the seventh, physics from the
     * eighth and chemistry from the ninth.
     */
    private static final int[] COURSE_FIRST_GRADE_ID = {0, 0, 0, 7, 8, 6, 6, 6, 6};
    /** Cached rows older than this are fetched again. */
    private static final long CACHE_TIME = 24 * 60 * 60 * 1000L;

    /**
     * The server's base address, ending in "/". It is a setting: the system property
     * "synclearning.server", by default this machine.
     */
    public static String getServerAddress() {
        return System.getProperty("synclearning.server", "http://127.0.0.1:18765/");
    }

    public static String getUrl(String path) {
        return getServerAddress() + path;
    }

    /**
     * This uses the same base as getUrl.
     */
    public static String getStatsUrl(String path) {
        return getServerAddress() + path;
    }

    /** The query string that every API request starts with. */
    public static String getEncryptHeader() {
        // It already holds the "?", so callers append further parameters with "&".
        return "?app=com.dream.synclearning";
    }

    /**
     * Percent-encodes, as UTF-8, what may not stand in a URL (spaces, quotes, non-ASCII) and leaves
     * the URL's own delimiters as they are.
     */
    public static String UrlEncode(String url) {
        StringBuilder sb = new StringBuilder();
        try {
            // Encoding works on UTF-8 bytes, so one non-ASCII character becomes one escape per
            // byte: "中" gives "%E4%B8%AD".
            for (byte b : url.getBytes("UTF-8")) {
                int c = b & 0xff;
                // Space, control bytes and bytes from 0x7f up are escaped, as are the listed
                // characters. "%" passes unchanged, so an already encoded URL is not encoded
                // twice.
                if (c > 0x20 && c < 0x7f && "\"<>{}|\\^`".indexOf(c) < 0) {
                    sb.append((char) c);
                } else {
                    sb.append(String.format("%%%02X", c));
                }
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always supported, so in practice the URL is not returned unencoded.
            return url;
        }
        return sb.toString();
    }

    /** A server path (cover, package) as a full URL; a full URL stays as it is. */
    public static String getRealUri(String uri) {
        // A null path gives "" rather than the bare server address.
        if (uri == null) {
            return "";
        }
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            return uri;
        }
        // A leading "/" is dropped because the base already ends in one: "/img/a.png" gives base +
        // "img/a.png".
        return getServerAddress() + (uri.startsWith("/") ? uri.substring(1) : uri);
    }

    public static boolean dataStoreTimeInvalid(long storeTime) {
        long age = System.currentTimeMillis() - storeTime;
        // A negative age, from a store time in the future or a clock set back, also counts as
        // stale. A row stored 25 hours ago is stale.
        return age < 0 || age > CACHE_TIME;
    }

    /** Closes the screen; after a back press the activity is already finishing. */
    public static void finishTranstion(Activity activity, boolean isBackPressed) {
        if (!isBackPressed) {
            activity.finish();
        }
    }

    public static void noNetDeal(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.nonet_dialog_title_text)
                .setMessage(R.string.nonet_dialog_notice_text)
                .setPositiveButton(R.string.nonet_dialog_confirm_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // -1 makes this a plain start with no result expected.
                        startOutside(context, new Intent(Settings.ACTION_WIRELESS_SETTINGS), -1);
                    }
                })
                .setNegativeButton(R.string.nonet_dialog_cancel_text, null)
                .show();
    }

    public static void LoginDeal(Context context, boolean isReLogin) {
        // The request codes are 1401 for the login and grade screens and 1501 for textbook
        // selection; callers match results by these values.
        String message = isReLogin ? "登录已过期，请重新登录。" : "请先登录，再开始学习。";
        showOutsideDialog(context, message, personalInfoIntent("LoginActivity"), 1401);
    }

    public static void selectMaterialDeal(Context context) {
        showOutsideDialog(context, "请先在个人中心选择这个科目的教材。", personalInfoIntent("SelectMaterialActivity"), 1501);
    }

    public static void changeSelectMaterialActivity(Context context) {
        startOutside(context, personalInfoIntent("SelectMaterialActivity"), 1501);
    }

    /** grade is 1-based. */
    public static void selectGradeDeal(Context context, int grade, String courseName) {
        showOutsideDialog(context, grade + "年级没有" + courseName + "科目，请到个人中心修改年级。",
                personalInfoIntent("ModifyUserInfoActivity"), 1401);
    }

    /** Whether the user's grade is taught the course, by the course's first grade. */
    public static boolean haveCourseByCurseNum(UserInfo userInfo, int courseNum) {
        // gradeId is 0-based. gradeId 6 (seventh grade) gets biology, whose first grade is 6, but
        // not physics, whose first grade is 7. A course number out of range gives false.
        return userInfo != null && courseNum >= 0 && courseNum < COURSE_FIRST_GRADE_ID.length
                && userInfo.gradeId >= COURSE_FIRST_GRADE_ID[courseNum];
    }

    /** Hands the course to the primary-school app. */
    public static void changeXiaoXue(Context context, int courseNum) {
        Intent intent = new Intent();
        intent.setClassName(PRIMARY_PACKAGE, PRIMARY_PACKAGE + ".MainActivity");
        intent.putExtra("number", courseNum);
        // NEW_TASK lets this start from a context that is not an activity, and opens the other app
        // in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startOutside(context, intent, -1);
    }

    /** Opens the answer sheet for the current book's module; it answers request 1000. */
    public static void changeShowActivity(Context context) {
        Intent intent = new Intent(context, QuestionShowActivity.class);
        // The context must be an Activity and the current book must already be set.
        intent.putExtra("module", DataManager.getInstance().getBookIndex().module);
        ((Activity) context).startActivityForResult(intent, 1000);
    }

    public static void changeToQuestionExplain(Context context, int position) {
        Intent intent = new Intent(context, ExplainActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    /** One entry per answer, in the answer list's order, keyed by the part of the paper it is in. */
    public static List<MyAnswerInfo> getMyAnswerInfoList() {
        ArrayList<MyAnswerInfo> list = new ArrayList<MyAnswerInfo>();
        ArrayList<Question.Item.AnswerInfo> answerInfos = Question.getInstance().getAnswerInfo();
        for (int i = 0; i < answerInfos.size(); i++) {
            // Answer i is paired with answer key i, so the two lists must share their order.
            list.add(new MyAnswerInfo(Question.getInstance().getAnswerKey(i), answerInfos.get(i)));
        }
        return list;
    }

    /** Exercises use the plain grid, papers the grid with headers. */
    public static void setGridViewVisible(Constant.DataType dataType, GridView gridView,
                                          StickyGridHeadersGridView stickyGridView) {
        boolean paper = dataType == Constant.DataType.WUSAN_SHIJUAN;
        gridView.setVisibility(paper ? View.GONE : View.VISIBLE);
        stickyGridView.setVisibility(paper ? View.VISIBLE : View.GONE);
    }

    /** Remaining seconds as "mm:ss"; nothing left reads "00:00". */
    public static String getFormatPaperTime(int count) {
        // Negative counts clamp to 0. Minutes are not capped: 125 gives "02:05", and 3600 gives
        // "60:00".
        int seconds = Math.max(count, 0);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String getFormatTime(long millis) {
        // Only the day is shown, in the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    /**
     * Units step by 1024: 1536 gives "1.5K", and 1048576 gives "1.0M".
     */
    public static String formatPackageSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fK", size / 1024f);
        }
        return String.format(Locale.US, "%.1fM", size / (1024f * 1024f));
    }

    /** The last segment of a path or URI. */
    public static String getStoreFileName(String path) {
        // A path with no "/" comes back whole, and one ending in "/" gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getDownloadingTempFilePath(String storeFileName) {
        return Environment.getExternalStorageDirectory() + "/synclearning/temp/" + storeFileName;
    }

    /** The folder finished packages are saved in, under the chosen storage, ending in "/". */
    public static String getDownloadSavePath(Context context, boolean isRemovable) {
        String root = isRemovable ? getStoragePath(context, true) : Environment.getExternalStorageDirectory().getPath();
        // The resource may list several comma-separated folders; only the first is used.
        String relative = context.getResources().getString(R.string.download_save_path).split(",")[0];
        return root + "/" + relative + "/";
    }

    public static void createDownloadSavePath(String dir) {
        new File(dir).mkdirs();
    }

    /**
     * The root of a mounted storage that is (or is not) removable, or null when there is none:
     * found through this app's folder on each storage, ".../Android/data/<package>/files".
     */
    public static String getStoragePath(Context context, boolean isRemovable) {
        // The array can hold null for a storage that is not available right now.
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir != null && Environment.isExternalStorageRemovable(dir) == isRemovable
                    && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))
                    && dir.getPath().contains("/Android/data/")) {
                // The app's own folder is cut off to get the storage root:
                // "/storage/sdcard1/Android/data/x/files" gives "/storage/sdcard1".
                return dir.getPath().substring(0, dir.getPath().indexOf("/Android/data/"));
            }
        }
        return null;
    }

    public static void openOfflineFile(Context context, String fileName) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("fileName", fileName);
        intent.putExtra("isDirectOpen", true);
        context.startActivity(intent);
    }

    public static void saveCache(String filePath, JSONObject data) {
        write(filePath, data.toString());
    }

    public static void saveQustionCache(String filePath, JSONArray data) {
        write(filePath, data.toString());
    }

    private static void write(String filePath, String text) {
        try {
            // The stream replaces any earlier contents of the file.
            FileOutputStream out = new FileOutputStream(filePath);
            out.write(text.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            // a cache that cannot be written is fetched again next time
        }
    }

    private static Intent personalInfoIntent(String activity) {
        Intent intent = new Intent();
        // For example, "LoginActivity" names com.dream.personalinfo.LoginActivity.
        intent.setClassName(PERSONAL_INFO_PACKAGE, PERSONAL_INFO_PACKAGE + "." + activity);
        return intent;
    }

    /** Asks first; yes opens the other app's screen, no closes this one. */
    private static void showOutsideDialog(final Context context, String message, final Intent intent, final int requestCode) {
        // The dialog cannot be cancelled, so the user must choose: go to the other app or close
        // this screen. The context must be an Activity.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("温馨提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startOutside(context, intent, requestCode);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((Activity) context).finish();
                    }
                })
                .show();
    }

    /** Starts another app's screen, for a result when requestCode is not -1. */
    private static void startOutside(Context context, Intent intent, int requestCode) {
        try {
            // A context that is not an activity cannot receive a result, so it falls back to a
            // plain start.
            if (requestCode != -1 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            // When the other app is not installed, a message is shown instead of crashing.
            Toast.makeText(context, "没有找到对应的应用。", Toast.LENGTH_LONG).show();
        }
    }
}
