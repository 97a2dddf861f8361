/*
 * Keeps home-screen grid widgets in step with the personal data content URI. onCreate registers a
 * ContentObserver on Constant.PERSONAL_CONTENT_URI, and every change notification collects the ids
 * of all GridWidgetProvider widgets and asks the provider's shared instance to redraw them.
 * onDestroy unregisters the observer, and the service returns no binder.
 */
package com.dream.synclearning.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.dream.readdata.UserInfo;
import com.dream.synclearning.appwidget.GridWidgetProvider;
import com.dream.synclearning.util.Constant;

public class AppWidgetService extends Service {
    private static final String TAG = "AppWidgetService";
    private UserInfoObserver userInfoObserver;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The guard keeps one observer per service instance; passing true also reports changes to
        // URIs beneath the personal URI.
        if (userInfoObserver == null) {
            // A Handler built in onCreate is bound to the main thread's looper, so onChange runs
            // on the main thread.
            userInfoObserver = new UserInfoObserver(new Handler());
            getApplicationContext().getContentResolver().registerContentObserver(Constant.
                    PERSONAL_CONTENT_URI, true, userInfoObserver);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (userInfoObserver != null) {
            Log.e(TAG, "GridWidgetProvider AppWidgetService onDestroy() --- ");
            // Unregistering stops the resolver from delivering changes to a destroyed service;
            // clearing the field lets a later onCreate register afresh.
            getApplicationContext().getContentResolver().unregisterContentObserver(userInfoObserver);
            userInfoObserver = null;
        }
    }


    /**
     * 仅阶段 2、3 返回 true
     */

    private boolean checkStage(UserInfo userInfo) {
        // Stage 1 and any value other than 2 or 3, such as 0 or 4, give false.
        int courseStage = userInfo.stage;
        if (courseStage == 1) {
            return false;
        } else if (courseStage == 2 || courseStage == 3) {
            return true;
        }
        return false;
    }

    private class UserInfoObserver extends ContentObserver {
        public UserInfoObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.e(TAG, "GridWidgetProvider onChange() 1--- ");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
            ComponentName cmpName = new ComponentName(getApplicationContext(), GridWidgetProvider.class);
            // With no widgets placed this is an empty array, which is still passed on.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cmpName);
            GridWidgetProvider.getInstance().performUpdate(getApplicationContext(), appWidgetManager, appWidgetIds);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system recreates the service after killing it, possibly with a null intent, which is
        // ignored here.
        return START_STICKY;
    }
}
