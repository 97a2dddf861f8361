/*
 * Hosts one Netroid file downloader for bound clients. onCreate builds a request queue, wraps it
 * in a FileDownloader whose requests send an identity Accept-Encoding, and prepares the download
 * directory. Clients bind, get MyBinder, and read the downloader, task list and save path through
 * it; the service creates the list but never fills it. onDestroy clears the downloader and stops
 * the queue.
 */
package com.dream.synclearning.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dream.synclearning.downloadManager.DownloadTask;
import com.dream.synclearning.util.Util;
import com.duowan.mobile.example.netroid.netroid.Netroid;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.request.FileDownloadRequest;
import com.duowan.mobile.netroid.toolbox.FileDownloader;

import java.util.LinkedList;

public class DownloadService extends Service {

    private static final String tag = "DownloadService --- ";
    private MyBinder myBinder = new MyBinder();

    private FileDownloader mDownloder;

    private RequestQueue mQueue;

    private LinkedList<DownloadTask> mDownloadList;

    /**
     * Static, so the path set in onCreate is shared across service instances.
     */
    private static String mSaveDirPath;

    @Override
    public void onCreate() {
        super.onCreate();
        mDownloadList = new LinkedList<DownloadTask>();
        mQueue = Netroid.newRequestQueue(getApplicationContext(), null);

        mDownloder = new FileDownloader(this, mQueue, 2){
            @Override
            public FileDownloadRequest buildRequest(String storeFilePath, String url) {
                return new FileDownloadRequest(storeFilePath, url) {
                    @Override
                    public void prepare(){
                        // Asks the server not to compress the body, so the stored bytes are the
                        // file as served.
                        addHeader("Accept-Encoding", "identity");
                        super.prepare();
                    }
                };
            }
        };
        // The directory is created up front so downloads have a place to write.
        mSaveDirPath = Util.getDownloadSavePath(this,false);
        Util.createDownloadSavePath(mSaveDirPath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the downloader's tasks and stops its queue, so none outlive the service.
        mDownloder.clearAll();
        mQueue.stop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    /**
     * Each getter returns the service's own objects, so callers change the service's state
     * directly through them.
     */
    public class MyBinder extends Binder{
        public FileDownloader getFileDownloader(){
            return mDownloder;
        }
        public LinkedList<DownloadTask> getDownloadList(){
            return mDownloadList;
        }
        public String getDownloadSavePath(){
            return mSaveDirPath;
        }
    }

}
