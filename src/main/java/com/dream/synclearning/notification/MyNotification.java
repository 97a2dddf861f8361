/*
 * Posts a download-finished notification that, when tapped, opens the main activity with the
 * downloaded file's path. The constructor gets the system NotificationManager and prepares one
 * builder with the ticker, priority and icons. Each show call then sets title, text and tap intent
 * on that same builder and posts it under the given id. Because the builder is reused, values from
 * one call stay in the next unless set again.
 */
package com.dream.synclearning.notification;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.dream.synclearning.R;
import com.dream.synclearning.application.App;

import java.util.UUID;

@SuppressLint("SimpleDateFormat")
public class MyNotification {

    private NotificationManager mNotificationManager;
    Context mContext;
    NotificationCompat.Builder mBuilder;

    public MyNotification(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        initNotify(context);
    }
    
    /***
     * 初始化Notification
     * @param context
     */
    private void initNotify(Context context) {
        // The large icon is decoded once per instance, when the builder is prepared.
        Bitmap bigIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_big_icon);
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setTicker(mContext.getResources().getString(R.string.app_name))
        		.setWhen(System.currentTimeMillis())
        		.setPriority(NotificationCompat.PRIORITY_DEFAULT) 
                .setOngoing(false)
                .setDefaults(9)
                .setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(bigIcon);
    }
    
    /***
     * 弹出下载完成通知
     * @param title 下载完成标题文字
     * @param content 下载的文件名称
     * @param notifyId 通知ID
     */
    public void showDownloadFileSuccess(Context context, String title, String content, int notifyId) {
    	    Intent intent = new Intent();
    	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
    	            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	    // No separator is added, so the save path must end with one; for example "/sdcard/dl/"
    	    // and "a.pdf" give "/sdcard/dl/a.pdf".
    	    intent.putExtra("fileName", App.getInstance().getDownloadSavePath() + content);
    	    intent.putExtra("isDirectOpen", true);
    	    // Names the target activity by package and class, so it does not depend on the calling
    	    // context's package.
    	    intent.setClassName("com.dream.synclearning", "com.dream.synclearning.main.MainActivity");
    	    // A random request code keeps each download's PendingIntent apart, so
    	    // FLAG_UPDATE_CURRENT does not overwrite the file extras of an earlier notification.
    	    PendingIntent pendingIntent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), 
    	            intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentTitle(title)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setTicker(content);
            // Posting again with an id already shown replaces that notification instead of adding
            // another.
            mNotificationManager.notify(notifyId, mBuilder.build());
    }
}
