/*
 * Runs the download manager screen against the AppHost's server for one book package, 101.ftz.
 * Helpers seed the state on disk. queue() writes the loading-info record and a partial temp file,
 * as a download cut off after some bytes would leave them. The last test writes a finished package
 * and an unpacked folder. The view pager holds the downloading tab at position 0 and the
 * downloaded tab at 1; each is a grid with a notice for when it is empty. Tests stop and then
 * replace the host's server so that a download pauses and later resumes.
 */
package com.dream.synclearning.downloadManager;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dream.synclearning.R;
import com.dream.synclearning.application.App;
import com.dream.synclearning.bean.RelatedBookBean;
import com.dream.synclearning.host.AppHost;
import com.dream.synclearning.http.JsonHelper;
import com.dream.synclearning.main.MainActivity;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest {

    private static final String PACKAGE_URI = "packages/101.ftz";
    @Rule
    public final AppHost host = new AppHost();

    private byte[] packageBytes() throws Exception {
        return host.fetch(PACKAGE_URI);
    }

    /**
     * Writes only the first length bytes of data, creating missing parent folders first, so a temp
     * file can hold part of a package.
     */
    private static void write(File file, byte[] data, int length) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data, 0, length);
        out.close();
    }

    /** Book 101's package queued for download, with its first bytes already fetched. */
    private void queue(byte[] data, int fetched) throws Exception {
        RelatedBookBean bean = new RelatedBookBean();
        bean.packageUri = PACKAGE_URI;
        bean.cover = "covers/101.png";
        bean.name = "八年级数学上册 同步视频";
        // The recorded size is the whole package, while the temp file holds only the fetched
        // bytes, for example 100 of them.
        bean.packageSize = data.length;
        JsonHelper.writeLoadingFileInfo(host.app, bean, "101.ftz");
        write(new File(Util.getDownloadingTempFilePath("101.ftz")), data, fetched);
    }

    private DownloadManagerActivity open() {
        // setup() takes the activity through creation to resume; idling then lets posted work,
        // such as loading the tabs, run.
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        host.idle();
        return activity;
    }

    private static View tab(DownloadManagerActivity activity, int position) {
        // Looks the page up by the android:switcher:<pager id>:<position> tag form used by the
        // support FragmentPagerAdapter. The fragment must already exist, since getView is called
        // on the result.
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
        return fragment.getView();
    }

    private static GridView grid(DownloadManagerActivity activity, int position) {
        return (GridView) tab(activity, position).findViewById(R.id.gridview);
    }

    private static void tap(GridView grid, int position) throws Exception {
        // Waits 450 ms of real time before each click. The click goes to the cover selector inside
        // the item's view, not to the grid.
        Thread.sleep(450);
        grid.getChildAt(position).findViewById(R.id.cover_img_selector).performClick();
    }

    @Test
    public void emptyTabsShowTheirNotice() throws Exception {
        final DownloadManagerActivity activity = open();
        // Waits for the downloaded tab's notice, then expects the downloading tab's notice and a
        // hidden edit button while nothing is listed.
        host.idleUntil(() -> tab(activity, 1).findViewById(R.id.no_file_container).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tab(activity, 0).findViewById(R.id.no_file_container).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.edit).getVisibility());
    }

    @Test
    public void aQueuedPackageResumesOnTapAndMovesToTheDownloadedTab() throws Exception {
        byte[] data = packageBytes();
        queue(data, 100);
        final DownloadManagerActivity activity = open();
        final GridView downloading = grid(activity, 0);
        host.idleUntil(() -> downloading.getChildCount() == 1);
        // The downloading tab labels the item by its file name, not by its book name.
        assertEquals("101.ftz", ((TextView) downloading.getChildAt(0).findViewById(R.id.file_name)).getText().toString());

        // the first tap starts it; with the server away it stops, paused, and shows so
        host.stop();
        tap(downloading, 0);
        // Tasks are keyed by the real URI that Util derives from the package URI.
        final DownloadTask task = App.getInstance().getDownloadTaskMap().get(Util.getRealUri(PACKAGE_URI));
        assertNotNull(task);
        host.idleUntil(() -> task.controller != null && task.controller.getStatus() == 2);
        // While paused with no server, the temp file keeps exactly the 100 bytes that queue()
        // wrote.
        assertEquals(100, new File(Util.getDownloadingTempFilePath("101.ftz")).length());

        // the next tap resumes it from where it stopped
        host.server = new com.dream.synclearning.host.ServerReplacement();
        tap(downloading, 0);
        final File saved = new File(App.getInstance().getDownloadSavePath() + "101.ftz");
        // Finishing moves the package to the save folder and drops it from the downloading grid's
        // adapter.
        host.idleUntil(() -> saved.isFile() && downloading.getAdapter().getCount() == 0);
        assertEquals(data.length, saved.length());
        // Reading book id 101 back shows that the finished file is a readable package.
        assertEquals("101", OfflineUtil.getBookIdFromZipFile(saved.getPath()));
        assertEquals(View.VISIBLE, tab(activity, 0).findViewById(R.id.no_file_container).getVisibility());
        host.idleUntil(() -> grid(activity, 1).getAdapter().getCount() == 1);
    }

    @Test
    public void aPausedDownloadWaitsAndResumesWhereItStopped() throws Exception {
        byte[] data = packageBytes();
        write(new File(Util.getDownloadingTempFilePath("101.ftz")), data, 100);
        // a first download binds the downloader
        final DownloadTask other = new DownloadTask(host.app, "201.ftz", "packages/201.ftz", 0);
        App.getInstance().addDownloadTask(other, true);
        // Waiting for this controller matters, because the next task's controller is used straight
        // after addDownloadTask with no wait.
        host.idleUntil(() -> other.controller != null);

        DownloadTask task = new DownloadTask(host.app, "101.ftz", PACKAGE_URI, data.length);
        App.getInstance().addDownloadTask(task, true);
        // Paused at once, the task reports status 2. After 300 ms and an idle it still reports 2,
        // and no saved file exists.
        task.controller.pause();
        assertEquals(2, task.controller.getStatus());
        Thread.sleep(300);
        host.idle();
        final File saved = new File(App.getInstance().getDownloadSavePath() + "101.ftz");
        assertFalse(saved.exists());
        assertEquals(2, task.controller.getStatus());

        // Resuming from the 100-byte temp file produces a saved file byte-equal to the package,
        // and status 3 once done.
        assertTrue(task.controller.resume(true));
        host.idleUntil(saved::isFile);
        assertEquals(3, task.controller.getStatus());
        assertTrue(java.util.Arrays.equals(data, java.nio.file.Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void queuedPackagesAreRemovedInEditMode() throws Exception {
        byte[] data = packageBytes();
        queue(data, 100);
        final DownloadManagerActivity activity = open();
        final GridView downloading = grid(activity, 0);
        host.idleUntil(() -> downloading.getChildCount() == 1);

        // In edit mode a tap selects the item, which brings up the remove button.
        activity.findViewById(R.id.edit).performClick();
        tap(downloading, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.remove).getVisibility());
        // Confirming the dialog deletes the temp file and the loading-info record for the package
        // URI.
        activity.findViewById(R.id.remove).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idleUntil(() -> downloading.getAdapter().getCount() == 0);
        assertFalse(new File(Util.getDownloadingTempFilePath("101.ftz")).exists());
        assertFalse(JsonHelper.queryLoadingFileInfo(activity, PACKAGE_URI));
    }

    @Test
    public void downloadedPackagesOpenOnTapAndAreDeletedInEditMode() throws Exception {
        File saved = new File(App.getInstance().getDownloadSavePath() + "101.ftz");
        // A complete package in the save folder, plus a book.json under the unzip root's 101
        // folder, gives the downloaded tab one item.
        write(saved, packageBytes(), packageBytes().length);
        File unzipped = new File(OfflineUtil.getUnZipRootPath(host.app) + "101/book.json");
        write(unzipped, new byte[1], 1);
        final DownloadManagerActivity activity = open();
        final GridView downloaded = grid(activity, 1);
        host.idleUntil(() -> downloaded.getChildCount() == 1);
        // This tab labels the item with the book name held in the package.
        assertEquals("八年级数学上册 同步视频",
                ((TextView) downloaded.getChildAt(0).findViewById(R.id.file_name)).getText().toString());

        tap(downloaded, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(saved.getPath(), opened.getStringExtra("fileName"));
        // A tap outside edit mode opens the course screen directly on the saved file.
        assertTrue(opened.getBooleanExtra("isDirectOpen", false));

        // a tap on the downloaded tab: only its button shows as checked
        android.widget.RadioGroup tabs = (android.widget.RadioGroup) activity.findViewById(R.id.radio_group);
        // Clicking a tab button moves the checked state to that button alone.
        tabs.getChildAt(1).performClick();
        host.idle();
        assertFalse(((android.widget.RadioButton) tabs.getChildAt(0)).isChecked());
        assertTrue(((android.widget.RadioButton) tabs.getChildAt(1)).isChecked());
        activity.findViewById(R.id.edit).performClick();
        tap(downloaded, 0);
        activity.findViewById(R.id.remove).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idleUntil(() -> downloaded.getAdapter().getCount() == 0);
        assertFalse(saved.exists());
        // Deleting removes the saved package and the whole unpacked 101 folder.
        assertFalse(unzipped.getParentFile().exists());
    }
}
