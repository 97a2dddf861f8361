/*
 * Covers three cases: opening a saved book package directly in MainActivity, the package check in
 * OfflineUtil, and a download started from the course screen. That download ends saved, announced
 * by a broadcast and offered in a notification. savedPackage() writes the server's package for
 * book 101 into the download folder. openDirectly() starts MainActivity with the fileName and
 * isDirectOpen extras. Hand-made zips show that a package passes only when the id in its zip
 * comment matches its book.json.
 */
package com.dream.synclearning.downloadManager;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.synclearning.R;
import com.dream.synclearning.application.App;
import com.dream.synclearning.fragment.ExplainFragment;
import com.dream.synclearning.host.AppHost;
import com.dream.synclearning.http.JsonHelper;
import com.dream.synclearning.main.MainActivity;
import com.dream.synclearning.util.Constant;
import com.dream.synclearning.util.OfflineUtil;
import com.dream.synclearning.util.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflinePackageTest {

    private static final String PACKAGE_URI = "packages/101.ftz";
    @Rule
    public final AppHost host = new AppHost();

    /** The package of book 101 as the server gives it, saved where the app keeps its downloads. */
    private File savedPackage() throws Exception {
        File file = new File(App.getInstance().getDownloadSavePath() + "101.ftz");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(host.fetch(PACKAGE_URI));
        out.close();
        return file;
    }

    private MainActivity openDirectly(File file) {
        return Robolectric.buildActivity(MainActivity.class, new Intent()
                .putExtra("fileName", file.getPath()).putExtra("isDirectOpen", true)).setup().get();
    }

    @Test
    public void aPackageOpensDirectlyAndABadFileGivesTheError() throws Exception {
        final MainActivity activity = openDirectly(savedPackage());
        // The list in ExplainFragment filling up marks that the package has been read and shown.
        host.idleUntil(() -> {
            ExplainFragment fragment = (ExplainFragment) activity.getFragmentManager().findFragmentByTag("ExplainFragment");
            return fragment != null && fragment.getView() != null
                    && ((ListView) fragment.getView().findViewById(R.id.listView)).getAdapter().getCount() > 0;
        });
        assertEquals("八年级数学上册 同步视频", ((TextView) activity.findViewById(R.id.action_textview)).getText().toString());
        // Opened directly from a file, the screen hides its download button.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.download_btn).getVisibility());

        // a zip that stores no book id
        File bad = new File(activity.getFilesDir(), "bad.ftz");
        // This zip holds only book.json and has no zip comment, so there is no id to check
        // book.json against.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(bad));
        zip.putNextEntry(new ZipEntry("book.json"));
        zip.write("{\"id\":101,\"name\":\"x\",\"module\":3}".getBytes("UTF-8"));
        zip.close();
        final MainActivity failed = openDirectly(bad);
        // The error dialog appears only after idling, and its positive button finishes the
        // activity.
        host.idleUntil(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("打开文件错误！", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle();
        assertTrue(failed.isFinishing());
    }

    @Test
    public void theCheckAcceptsOnlyAPackageWhoseIdMatchesItsBook() throws Exception {
        File file = savedPackage();
        com.dream.synclearning.bean.BookIndex book = new com.dream.synclearning.bean.BookIndex();
        // With -1 in all three places the check passes and fills book.name from the package. The
        // values 8, 2, 1 also pass, while 7 in the first place fails.
        assertTrue(OfflineUtil.checkOfflineFileValid(file.getPath(), book, -1, -1, -1));
        assertEquals("八年级数学上册 同步视频", book.name);
        assertTrue(OfflineUtil.checkOfflineFileValid(file.getPath(), book, 8, 2, 1));
        assertFalse(OfflineUtil.checkOfflineFileValid(file.getPath(), book, 7, -1, -1));

        File other = new File(file.getParent(), "other.ftz");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(other));
        // The comment says 102 while book.json says 101, so the check rejects this file.
        zip.setComment("102");
        zip.putNextEntry(new ZipEntry("book.json"));
        zip.write("{\"id\":101,\"name\":\"x\",\"module\":3}".getBytes("UTF-8"));
        zip.close();
        assertFalse(OfflineUtil.checkOfflineFileValid(other.getPath(), book, -1, -1, -1));
        // For a file that does not exist, the id comes back as an empty string.
        assertEquals("", OfflineUtil.getBookIdFromZipFile(new File(file.getParent(), "missing.ftz").getPath()));
    }

    @Test
    public void aDownloadFromTheCourseScreenEndsInTheLibraryWithANotice() throws Exception {
        // After login, the course screen for number 1 shows its download button once loading is
        // done.
        host.login(2, 7, 0, 110, 1, 100);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("number", 1)).setup().get();
        host.idleUntil(() -> activity.findViewById(R.id.download_btn).getVisibility() == View.VISIBLE);
        // the server goes away just as the download starts: the package stays queued, paused
        host.stop();
        // The click asks for confirmation. Accepting starts the download, which fails against the
        // stopped server and leaves the task at status 2 with its loading-info record kept.
        activity.findViewById(R.id.download_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle();
        final DownloadTask task = App.getInstance().getDownloadTaskMap().get(Util.getRealUri(PACKAGE_URI));
        host.idleUntil(() -> task.controller != null && task.controller.getStatus() == 2);
        assertTrue(JsonHelper.queryLoadingFileInfo(activity, PACKAGE_URI));

        host.server = new com.dream.synclearning.host.ServerReplacement();
        // On success the temp file and the loading-info record are gone, the package sits in the
        // save folder, and a success broadcast names the package URI.
        task.controller.resume(true);
        final File saved = new File(App.getInstance().getDownloadSavePath() + "101.ftz");
        host.idleUntil(() -> saved.isFile() && !JsonHelper.queryLoadingFileInfo(activity, PACKAGE_URI));
        assertEquals("101", OfflineUtil.getBookIdFromZipFile(saved.getPath()));
        assertFalse(new File(Util.getDownloadingTempFilePath("101.ftz")).exists());
        Intent done = shadowOf(host.app).getBroadcastIntents().stream()
                .filter(i -> Constant.UNLINE_FILE_DOWNLOAD_SUCCESS.equals(i.getAction())).findFirst().get();
        assertEquals(PACKAGE_URI, done.getStringExtra("packageUri"));

        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification's intent opens the saved file directly, with the same
        // extras the download screen uses.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(saved.getPath(), open.getStringExtra("fileName"));
        assertTrue(open.getBooleanExtra("isDirectOpen", false));
    }
}
