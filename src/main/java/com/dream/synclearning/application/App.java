/*
 * Holds state that lives as long as the process: a Volley queue for requests and cover images, two
 * exam statistics records and a book statistics record, the screen-code stack, and the download
 * bookkeeping that screens read and write. getInstance returns the object set in onCreate, so it
 * is null before that runs. Covers load asynchronously and are shown only if the ImageView's tag
 * still names the requested key. Downloads go through a bound DownloadService: tasks wait until
 * its binder arrives and are then handed to its file downloader. That downloader's listener
 * reports progress to the visible grid cell and, on success, moves the file into the save folder
 * and broadcasts the package.
 */
package com.dream.synclearning.application;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.dralatro.statisticsdk.sdk.Countly;
import com.dream.synclearning.R;
import com.dream.synclearning.downloadManager.DownloadInfo;
import com.dream.synclearning.downloadManager.DownloadTask;
import com.dream.synclearning.downloadManager.FtzBean;
import com.dream.synclearning.http.JsonHelper;
import com.dream.synclearning.notification.MyNotification;
import com.dream.synclearning.service.DownloadService;
import com.dream.synclearning.statistic.StatisticBean;
import com.dream.synclearning.stats.ExamStats;
import com.dream.synclearning.util.Constant;
import com.dream.synclearning.util.OfflineUtil;
import com.dream.synclearning.util.Util;
import com.duowan.mobile.netroid.Listener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * The application: one Volley queue, the covers, the shared statistics records and the download
 * state that outlives the screens.
 */
public class App extends Application {

    /**
     * Set in onCreate; it is static so code without a Context can reach the application.
     */
    private static App instance;

    /** The screen codes of the open screens: 2 StartActivity, 1 MainActivity, 0 DownloadManagerActivity. */
    private final Stack<Integer> face = new Stack<Integer>();
    private RequestQueue requestQueue;
    /**
     * Two separate records, named "paperExam" and "exerciseExam", so paper results and exercise
     * results stay apart.
     */
    private final ExamStats paperExamStats = new ExamStats("paperExam");
    private final ExamStats exerciseExamStats = new ExamStats("exerciseExam");
    private final StatisticBean bookStatisticBean = new StatisticBean();
    private final ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
    /**
     * Holds the tasks that screens treat as queued. ExplainFragment keys them by the real package
     * URI, and onSuccess removes them by task.uri.
     */
    private final Map<String, DownloadTask> downloadTaskMap = new HashMap<String, DownloadTask>();
    /**
     * Each entry is {task, multiTask}. Entries are kept while the service binding is under way and
     * replayed in order once it connects.
     */
    private final ArrayList<Object[]> pendingTasks = new ArrayList<Object[]>();
    private DownloadService.MyBinder downloadBinder;
    /**
     * True from bindService until a disconnect, so a burst of tasks before the connection triggers
     * only one bind.
     */
    private boolean binding;
    /**
     * Posts to the thread that created the application, so showImage updates views on the UI
     * thread.
     */
    private final Handler handler = new Handler();
    /** The downloading grid, so that progress reaches the cell of its task. */
    public GridView mGridView;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        requestQueue = Volley.newRequestQueue(this);
        // The statistics client is set up once per process, with the app's name and package.
        Countly.sharedInstance().init(Util.getStatsUrl(""), "synclearning", getPackageName());
    }

    public Stack<Integer> getFace() {
        return face;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // The tag lets cancelPendingRequests drop every request sent under it in one call.
        request.setTag(tag);
        requestQueue.add(request);
    }

    public void cancelPendingRequests(Object tag) {
        requestQueue.cancelAll(tag);
    }

    public void displayImage(String uri, ImageView imageView) {
        loadImage(uri, imageView);
    }

    /** For recycled grid cells: the default cover shows until this cell's own cover arrives. */
    public void displayImageForHttp(String uri, ImageView imageView) {
        // Resets the view first, so a reused cell doesn't show the previous book's cover while
        // this one loads.
        imageView.setImageResource(R.drawable.download_cover_default);
        loadImage(uri, imageView);
    }

    /** The cover that the package holds at book.json's "cover". */
    public void displayImageForZipFile(final FtzBean ftzBean, final ImageView imageView) {
        final String key = ftzBean.getFileName();
        // The file name becomes the tag, so showImage sets the bitmap only if the view still
        // belongs to this package when decoding ends.
        imageView.setTag(key);
        imageView.setImageResource(R.drawable.download_cover_default);
        // Reading the package entry and decoding it run on a new thread, keeping the UI thread
        // free; the result goes back through showImage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = OfflineUtil.readEntry(key, ftzBean.getBookIndex().cover, false);
                    // A missing entry or bytes that don't decode leave the default cover in place.
                    final Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        showImage(key, imageView, bitmap);
                    }
                } catch (Exception e) {
                    // the default cover stays
                }
            }
        }).start();
    }

    private void loadImage(final String uri, final ImageView imageView) {
        // Tagging with the URI before the request goes out lets a late response be dropped if the
        // view has been given another image since.
        imageView.setTag(uri);
        // Zero width and height ask Volley for the image at its full size, and RGB_565 uses two
        // bytes per pixel. Errors are ignored, so the view keeps what it showed.
        requestQueue.add(new ImageRequest(uri, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                showImage(uri, imageView, bitmap);
            }
        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    /** Shows the image unless the view has been given another one since. */
    private void showImage(final Object key, final ImageView imageView, final Bitmap bitmap) {
        // Posted to the main thread, because the package path calls this from a worker thread. The
        // tag check runs there too, so it sees the latest tag.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (key.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    public ExamStats getPaperExamStats() {
        return paperExamStats;
    }

    public ExamStats getExerciseExamStats() {
        return exerciseExamStats;
    }

    public StatisticBean getBookStatisticBean() {
        return bookStatisticBean;
    }

    /** Pages fade and shrink a little as they leave. */
    public ViewPager.PageTransformer getTransformer() {
        return new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // The offset grows from 0 at the centre to 1 one page away and stops there. At
                // position 0.5 a page shows at 75% opacity and 95% size; at 1 or beyond, at 50%
                // and 90%.
                float offset = Math.min(Math.abs(position), 1f);
                page.setAlpha(1f - offset * 0.5f);
                page.setScaleX(1f - offset * 0.1f);
                page.setScaleY(1f - offset * 0.1f);
            }
        };
    }

    public ArrayList<DownloadInfo> getDownloadInfoList() {
        return downloadInfoList;
    }

    public Map<String, DownloadTask> getDownloadTaskMap() {
        return downloadTaskMap;
    }

    /** The folder finished packages are saved in, ending in "/". */
    public String getDownloadSavePath() {
        return Util.getDownloadSavePath(this, false);
    }

    /**
     * Starts the task's download through DownloadService's downloader into its temporary file.
     * Without multiTask every other download is paused first. When the service is not bound yet,
     * the task starts once it is.
     */
    public void addDownloadTask(DownloadTask task, boolean multiTask) {
        // Without a binder the task waits in pendingTasks, and only the first such call starts
        // bindService.
        if (downloadBinder == null) {
            pendingTasks.add(new Object[]{task, multiTask});
            if (!binding) {
                binding = true;
                bindService(new Intent(this, DownloadService.class), new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        downloadBinder = (DownloadService.MyBinder) service;
                        // The list is copied and cleared before the replay, so it isn't iterated
                        // while calls run. The binder is already set, so each replayed call starts
                        // its download instead of queueing again.
                        ArrayList<Object[]> tasks = new ArrayList<Object[]>(pendingTasks);
                        pendingTasks.clear();
                        for (Object[] pending : tasks) {
                            addDownloadTask((DownloadTask) pending[0], (Boolean) pending[1]);
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        // Clearing both fields lets the next addDownloadTask bind again.
                        downloadBinder = null;
                        binding = false;
                    }
                }, Context.BIND_AUTO_CREATE);
            }
            return;
        }
        // In single-task mode every other task that has a controller is paused; tasks not yet
        // started have no controller.
        if (!multiTask) {
            for (DownloadTask other : downloadBinder.getDownloadList()) {
                if (other != task && other.controller != null) {
                    other.controller.pause();
                }
            }
        }
        // Removing and then adding keeps one entry per task and moves it to the end of the
        // service's list.
        downloadBinder.getDownloadList().remove(task);
        downloadBinder.getDownloadList().add(task);
        // The downloader writes into the temporary path. The controller kept on the task is what
        // later pauses it.
        task.controller = downloadBinder.getFileDownloader().add(
                Util.getDownloadingTempFilePath(task.storeFileName), task.uri, new TaskListener(task));
    }

    /**
     * Passes one task's downloader callbacks to that task. Each callback looks up the grid cell
     * again, because cells are recycled and the task may be off screen, which gives null.
     */
    private class TaskListener extends Listener<Void> {
        private final DownloadTask task;

        TaskListener(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void onProgressChange(long fileSize, long downloadedSize) {
            task.onProgressChange(findCell(task), fileSize, downloadedSize);
        }

        @Override
        public void onError(Exception error) {
            task.invalidate(findCell(task));
        }

        /** Moves the file into the save path and tells the screens and the user. */
        @Override
        public void onSuccess(Void response) {
            // The final path is the save folder plus the store name. The folder is created if it
            // is missing, and then the temporary file is renamed into it.
            File saved = new File(getDownloadSavePath() + task.storeFileName);
            saved.getParentFile().mkdirs();
            new File(Util.getDownloadingTempFilePath(task.storeFileName)).renameTo(saved);
            // Dropping the task from the service list and the task map, and deleting its loading
            // info, makes screens such as ExplainFragment stop treating the package as queued.
            downloadBinder.getDownloadList().remove(task);
            downloadTaskMap.remove(task.uri);
            JsonHelper.deleteLoadingFileInfo(App.this, task.packageUri);
            // Receivers of this action learn which package finished from the "packageUri" extra.
            Intent intent = new Intent(Constant.UNLINE_FILE_DOWNLOAD_SUCCESS);
            intent.putExtra("packageUri", task.packageUri);
            sendBroadcast(intent);
            // The URI's hash is the notification id, so the same URI reuses the same notification.
            new MyNotification(App.this).showDownloadFileSuccess(App.this, "下载完成", task.storeFileName,
                    task.uri.hashCode());
        }
    }

    /** The downloading grid's cell that shows the task, or null when it is not on screen. */
    private View findCell(DownloadTask task) {
        if (mGridView == null) {
            return null;
        }
        // Only visible children are searched. Child i holds adapter position firstVisible + i, so
        // with 6 first visible, child 2 shows item 8.
        for (int i = 0; i < mGridView.getChildCount(); i++) {
            Object item = mGridView.getItemAtPosition(mGridView.getFirstVisiblePosition() + i);
            // A cell is matched to its task by packageUri.
            if (item instanceof DownloadInfo && task.packageUri.equals(((DownloadInfo) item).packageUri)) {
                return mGridView.getChildAt(i);
            }
        }
        return null;
    }
}
