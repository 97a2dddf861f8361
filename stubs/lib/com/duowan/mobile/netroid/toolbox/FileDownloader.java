/*
 * Stand-in for the Netroid download library (com.duowan.mobile.netroid), which no registry serves.
 * Runs file downloads on the queue's threads, at most parallelTaskCount at a time; the others wait
 * in the order they were added. Each download is steered through its DownloadController.
 */
package com.duowan.mobile.netroid.toolbox;

import android.content.Context;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.request.FileDownloadRequest;

import java.util.LinkedList;

public class FileDownloader {

    private final RequestQueue queue;
    private final int parallelTaskCount;
    private final LinkedList<DownloadController> tasks = new LinkedList<DownloadController>();

    public FileDownloader(Context context, RequestQueue queue, int parallelTaskCount) {
        this.queue = queue;
        this.parallelTaskCount = parallelTaskCount;
    }

    public FileDownloadRequest buildRequest(String storeFilePath, String url) {
        return new FileDownloadRequest(storeFilePath, url);
    }

    public DownloadController add(String storeFilePath, String url, Listener<Void> listener) {
        DownloadController controller = new DownloadController(storeFilePath, url, listener);
        synchronized (this) {
            tasks.add(controller);
        }
        schedule();
        return controller;
    }

    /** Stops and forgets every download. */
    public void clearAll() {
        synchronized (this) {
            for (DownloadController controller : tasks) {
                controller.status = DownloadController.STATUS_DISCARD;
            }
            tasks.clear();
        }
    }

    private void schedule() {
        synchronized (this) {
            int running = 0;
            for (DownloadController controller : tasks) {
                if (controller.status == DownloadController.STATUS_DOWNLOADING) {
                    running++;
                }
            }
            for (DownloadController controller : tasks) {
                if (running >= parallelTaskCount) {
                    break;
                }
                if (controller.status == DownloadController.STATUS_WAITING) {
                    controller.start();
                    running++;
                }
            }
        }
    }

    public class DownloadController {
        public static final int STATUS_WAITING = 0;
        public static final int STATUS_DOWNLOADING = 1;
        public static final int STATUS_PAUSE = 2;
        public static final int STATUS_SUCCESS = 3;
        public static final int STATUS_DISCARD = 4;

        private final String storeFilePath;
        private final String url;
        private final Listener<Void> listener;
        private volatile int status = STATUS_WAITING;
        /** Counts the runs, so that a stopped run knows a newer one has taken over. */
        private volatile int run;

        DownloadController(String storeFilePath, String url, Listener<Void> listener) {
            this.storeFilePath = storeFilePath;
            this.url = url;
            this.listener = listener;
        }

        public int getStatus() {
            return status;
        }

        public boolean pause() {
            synchronized (FileDownloader.this) {
                if (status != STATUS_WAITING && status != STATUS_DOWNLOADING) {
                    return false;
                }
                status = STATUS_PAUSE;
            }
            schedule();
            return true;
        }

        /**
         * Queues a paused download again: true goes on from what the file holds, false starts the
         * file over.
         */
        public boolean resume(boolean fromBreakpoint) {
            synchronized (FileDownloader.this) {
                if (status != STATUS_PAUSE) {
                    return false;
                }
                if (!fromBreakpoint) {
                    new java.io.File(storeFilePath).delete();
                }
                status = STATUS_WAITING;
            }
            schedule();
            return true;
        }

        /** Stops the download for good; the file is left to the caller. */
        public boolean discard() {
            synchronized (FileDownloader.this) {
                if (status == STATUS_SUCCESS || status == STATUS_DISCARD) {
                    return false;
                }
                status = STATUS_DISCARD;
                tasks.remove(this);
            }
            schedule();
            return true;
        }

        private void start() {
            status = STATUS_DOWNLOADING;
            final int myRun = ++run;
            final FileDownloadRequest request = buildRequest(storeFilePath, url);
            request.prepare();
            queue.execute(new Runnable() {
                public void run() {
                    try {
                        boolean done = request.perform(new FileDownloadRequest.Progress() {
                            public boolean onProgress(final long fileSize, final long downloadedSize) {
                                if (status != STATUS_DOWNLOADING || run != myRun) {
                                    return false;
                                }
                                queue.deliver(new Runnable() {
                                    public void run() {
                                        listener.onProgressChange(fileSize, downloadedSize);
                                    }
                                });
                                return true;
                            }
                        });
                        if (done) {
                            finished(myRun, null);
                        }
                    } catch (final Exception e) {
                        finished(myRun, e);
                    }
                }
            });
        }

        private void finished(int myRun, final Exception error) {
            synchronized (FileDownloader.this) {
                if (status != STATUS_DOWNLOADING || run != myRun) {
                    return;
                }
                // a failed download waits paused, to be resumed from where it stopped
                status = error == null ? STATUS_SUCCESS : STATUS_PAUSE;
                if (error == null) {
                    tasks.remove(this);
                }
            }
            queue.deliver(new Runnable() {
                public void run() {
                    if (error == null) {
                        listener.onSuccess(null);
                    } else {
                        listener.onError(error);
                    }
                }
            });
            schedule();
        }
    }
}
