/*
 * Tracks one download: its store name, package URI and derived real URI, and its total and
 * downloaded byte counts. It draws the download's state into a list item view. The constructor
 * resumes the count from the temp file already on disk, and onProgressChange updates both sizes
 * and redraws. The controller must be assigned before invalidate is called, because invalidate
 * reads its status.
 */
package com.dream.synclearning.downloadManager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dream.synclearning.R;
import com.dream.synclearning.util.Util;
import com.duowan.mobile.netroid.toolbox.FileDownloader;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.io.File;
import java.text.DecimalFormat;

public class DownloadTask {
    
    private DecimalFormat DECIMAL_POINT = new DecimalFormat("0.0");
    
    long downloadedSize;
    long fileSize;

    public String packageUri;
    public String uri;
    public String storeFileName;
    
    private Context context;
    public FileDownloader.DownloadController controller;
    
    public DownloadTask(Context context, String name, String packageUri, long fileSize) {
        this.context = context;
        this.storeFileName = name;
        this.packageUri = packageUri;
        // The real URI is derived from the package URI, which is kept separately.
        this.uri = Util.getRealUri(packageUri);
        // resume from the size of an existing partial download
        File file = new File(Util.getDownloadingTempFilePath(storeFileName));
        if(file.exists()) {
            // If no temp file exists, downloadedSize stays 0 and the ring shows empty until
            // progress arrives.
            downloadedSize = file.length();
        }
        this.fileSize = fileSize;
    }
    
    public void onProgressChange(View view, long fileSize, long downloadedSize) {
        this.fileSize = fileSize;
        this.downloadedSize = downloadedSize;
        invalidate(view);
    }
    
    /**
     * Does nothing for a null view, such as a row that is not currently bound.
     */
    public void invalidate(View view) {
        if(view != null) {
            DonutProgress donutProgress = (DonutProgress) view.findViewById(R.id.progressbar);
            donutProgress.setText("");
            ImageView statusImageView = (ImageView) view.findViewById(R.id.status_icon);
            // A finished download has no icon and leaves the progress untouched. Any other status
            // changes nothing except the text that was just cleared.
            switch (controller.getStatus()) {
                case FileDownloader.DownloadController.STATUS_WAITING:
                    setProgress(donutProgress);
                    statusImageView.setBackgroundResource(R.drawable.download_waiting_icon);
                    break;

                case FileDownloader.DownloadController.STATUS_DOWNLOADING:
                    setProgress(donutProgress);
                    statusImageView.setBackgroundResource(R.drawable.download_loading_icon);
                    break;

                case FileDownloader.DownloadController.STATUS_PAUSE:
                    setProgress(donutProgress);
                    statusImageView.setBackgroundResource(R.drawable.download_pause_icon);
                    break;

                case FileDownloader.DownloadController.STATUS_SUCCESS:
                    statusImageView.setBackgroundResource(0);
                    break;

                default:
                    break;
            }
        }
    }
    
    private void setProgress(DonutProgress progress) {
        // With a file size of 2,000,000 and 500,000 downloaded, the ring gets max 2,000,000 and
        // progress 500,000, a quarter full. If either size is 0 or less it shows 0 of 100.
        if(fileSize > 0 && downloadedSize > 0) {
            progress.setMax((int)fileSize);
            progress.setProgress((int)downloadedSize);
        } else {
            progress.setMax(100);
            progress.setProgress(0);
        }
    }
}
