/*
 * Draws the home-screen course widget and routes taps on it. performUpdate reads the stored user
 * from UserInfoDb and uses the user's stage to choose between the primary grid and the full course
 * grid. It binds that grid to GridWidgetService and pushes the layout to each widget id. It runs
 * from onUpdate, from onReceive on refresh and personal-info broadcasts, and from the content
 * observer. Taps on grid cells come back as COLLECTION_VIEW_ACTION broadcasts, and onReceive hands
 * their course number to changeActivity, which opens MainActivity or a Util screen.
 */
package com.dream.synclearning.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dream.readdata.UserInfo;
import com.dream.readdata.UserInfoDb;
import com.dream.synclearning.R;
import com.dream.synclearning.downloadManager.DownloadManagerActivity;
import com.dream.synclearning.main.MainActivity;
import com.dream.synclearning.service.AppWidgetService;
import com.dream.synclearning.util.Util;

public class GridWidgetProvider extends AppWidgetProvider {

	public static final String COLLECTION_VIEW_ACTION = "com.dream.synclearning.COLLECTION_VIEW_ACTION";
	public static final String COLLECTION_VIEW_EXTRA = "com.dream.synclearning.COLLECTION_VIEW_EXTRA";

	public static final String BT_REFRESH_ACTION = "com.dream.synclearning.BT_REFRESH_ACTION";

	private static final String TAG = "SKYWANG";

	private static GridWidgetProvider sInstance;

	/**
	 * Lazily creates one shared provider so the observer can call performUpdate outside a
	 * broadcast; synchronized so two threads cannot each create one.
	 */
	public static synchronized GridWidgetProvider getInstance() {
		if (sInstance == null) {
			sInstance = new GridWidgetProvider();
		}
		return sInstance;
	}

	private class UserInfoObserver extends ContentObserver {

		public UserInfoObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			Log.e(TAG, "GridWidgetProvider onChange() --- ");

			// Uses the static context field, so onEnabled must have run in this process before the
			// observer fires.
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName cmpName = new ComponentName(context,GridWidgetProvider.class);
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cmpName);
			GridWidgetProvider.getInstance().performUpdate(context, appWidgetManager, appWidgetIds);

			boolean isPrimary = false;
			UserInfoDb userInfoDb = new UserInfoDb(context);
			UserInfo userInfo = userInfoDb.getUserInfo();
			if(userInfo != null){
				// Negates checkStage: stage 1, or any stage other than 2 and 3, gives true and so
				// the primary grid; a missing user leaves it false.
				isPrimary = checkStage(userInfo)? false:true;
			}
			if(isPrimary){					
				appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds,R.id.gridview_primary);
			}else{					
				appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds,R.id.gridview);
			}
		}

	}

	private static UserInfoObserver userInfoObserver;
	/**
	 * Set by onEnabled and read by the observer, whose onChange receives no context of its own; it
	 * stays null until a first widget is enabled.
	 */
	private static Context context;

	public GridWidgetProvider() {
		super();
	}

	@Override
	public void onEnabled(Context context) {
		Log.e(TAG, "GridWidgetProvider onEnabled() 0--- ");
		super.onEnabled(context);
		GridWidgetProvider.context = context;
		Log.e(TAG, "GridWidgetProvider onEnabled() 1--- ");
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		Log.e(TAG, "GridWidgetProvider onDisabled() 1--- ");
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Log.e(TAG, "GridWidgetProvider onUpdate : ");
		// The service observes the personal info and redraws the widget when it changes.
		context.startService(new Intent(context, AppWidgetService.class));
		// Redraws only the ids the system passed in this update, which may be fewer than all
		// placed widgets.
		performUpdate(context,appWidgetManager,appWidgetIds);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		Log.e(TAG, "GridWidgetProvider onReceive : " + intent.getAction());
		// A cell tap arrives here with the course number from the cell's fill-in intent; 0 is used
		// when the extra is missing.
		if (action.equals(COLLECTION_VIEW_ACTION)) {
			int courseNum = intent.getIntExtra(COLLECTION_VIEW_EXTRA, 0);
			changeActivity(context, courseNum);
		}else if(action.equals("com.dream.synclearning.REFRESH_ACTION")){
			// Refresh rebuilds all placed widgets, looked up by this provider's component, not
			// only one id.
			ComponentName cmpName = new ComponentName(context,GridWidgetProvider.class);
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cmpName);
			performUpdate(context,appWidgetManager,appWidgetIds);
		}else if(action.equals("personalInfo_modify")
				||action.equals("personalInfo_exit")
				||action.equals("personalInfo_get_new_info")
				||action.equals("personalInfo_login")
				){
			// Login, logout and profile changes can change grade and stage, so every widget is
			// rebuilt to switch grid and grade label.
			ComponentName cmpName = new ComponentName(context,GridWidgetProvider.class);
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cmpName);
			performUpdate(context,appWidgetManager,appWidgetIds);
		}
		// Runs after the custom branches for every action, so the standard widget broadcasts still
		// reach onUpdate, onEnabled and onDisabled.
		super.onReceive(context, intent);
	}

	public void performUpdate(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Defaults stand for a logged-out user: no grade label and the full course grid.
		boolean isPrimary = false;
		UserInfo userInfo = null;
		UserInfoDb userInfoDb = new UserInfoDb(context);
		boolean isLogin = false;

		userInfo = userInfoDb.getUserInfo();
		if(userInfo != null){
			isLogin = true;
			isPrimary = checkStage(userInfo)? false:true;
		}

		Log.e(TAG, "GridWidgetProvider performUpdate isPrimary = " + isPrimary);

		for (int appWidgetId : appWidgetIds) {
			RemoteViews rv = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout);

			Intent intent = new Intent(context,DownloadManagerActivity.class);
			// The library button opens the download manager; it is hidden further down when the
			// primary grid is shown.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			rv.setOnClickPendingIntent(R.id.my_lib, pendingIntent);

			if(isLogin){
				// Logged in, the label shows the user's grade text; logged out, it is blanked and
				// made invisible but keeps its layout space.
				rv.setTextViewText(R.id.grade, userInfo.gradeStr);
				rv.setViewVisibility(R.id.grade, View.VISIBLE);
			}else{
				rv.setTextViewText(R.id.grade, "");
				rv.setViewVisibility(R.id.grade, View.INVISIBLE);
			}

			Intent intent1 = new Intent();
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Targets the profile editor by explicit package and class name; NEW_TASK is set
			// because the start comes from a widget, not an activity.
			intent1.setClassName("com.dream.personalinfo", "com.dream.personalinfo.ModifyUserInfoActivity");
			PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 0, intent1, 0);
			rv.setOnClickPendingIntent(R.id.grade, pendingIntent1);

			//Bind adapter
			if(isPrimary){
				Intent serviceIntentPrimary = new Intent(context,GridWidgetService.class);
				rv.setRemoteAdapter(R.id.gridview_primary, serviceIntentPrimary);
				rv.setViewVisibility(R.id.gridview_primary, View.VISIBLE);
				rv.setViewVisibility(R.id.gridview, View.GONE);
				rv.setViewVisibility(R.id.my_lib, View.INVISIBLE);
			}else{
				Intent serviceIntent = new Intent(context, GridWidgetService.class);
				rv.setRemoteAdapter(R.id.gridview, serviceIntent);
				rv.setViewVisibility(R.id.gridview, View.VISIBLE);
				rv.setViewVisibility(R.id.gridview_primary, View.GONE);
				rv.setViewVisibility(R.id.my_lib, View.VISIBLE);
			}

			//set pendingIntent template
			Intent gridIntent = new Intent();
			// One click template serves both grids: each cell's fill-in intent adds
			// COLLECTION_VIEW_EXTRA, and the merged broadcast returns to onReceive as
			// COLLECTION_VIEW_ACTION. FLAG_UPDATE_CURRENT replaces the extras of an earlier
			// PendingIntent with the same request code and action.
			gridIntent.setAction(GridWidgetProvider.COLLECTION_VIEW_ACTION);
			gridIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 0, gridIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			rv.setPendingIntentTemplate(R.id.gridview, pendingIntent2);
			rv.setPendingIntentTemplate(R.id.gridview_primary, pendingIntent2);

			// Replaces the widget's whole view, so every setting above must be applied again on
			// each pass.
			appWidgetManager.updateAppWidget(appWidgetId, rv);
		}

		// Triggers the factory's onDataSetChanged after the views are bound, so the grid items are
		// reloaded for the current stage.
		if(isPrimary){
			appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds,R.id.gridview_primary);
		}else{
			appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds,R.id.gridview);
		}
	}

	/**
	 * True selects the full grid; every caller here negates it to get isPrimary, so for example
	 * stage 5 ends up primary.
	 */
	private boolean checkStage(UserInfo userInfo) {
		// stages 2 and 3 use the full course grid, all others the primary one
		int stage = userInfo.stage;
		switch (stage) {
		case 1:
			return false;
		case 2:
			return true;
		case 3:
			return true;
		}

		return false;
	}

	/**
	 * Logged out, it opens MainActivity for any course without a check; at stages 2 and 3 it
	 * checks the user's subjects first; at other stages it passes the number to
	 * Util.changeXiaoXue.
	 */
	private void changeActivity(Context context, int courseNum) {
		UserInfoDb userInfoDb = new UserInfoDb(context);
		UserInfo userInfo = userInfoDb.getUserInfo();
		if (userInfo == null) {
			changeMainActivity(context, courseNum);
		} else {
			if (checkStage(userInfo)) {
				changeMainActivity(context, userInfo, courseNum);
			} else {
				Util.changeXiaoXue(context, courseNum);
			}
		}
	}

	private void changeMainActivity(Context context, UserInfo userInfo,
			int courseNum) {
		// Opens MainActivity with the course number only if the user's subjects include it;
		// otherwise it shows a long toast saying the grade has no such subject.
		if (Util.haveCourseByCurseNum(userInfo, courseNum)) {
			Intent intent = new Intent(context, MainActivity.class);
			// NEW_TASK is needed because this context belongs to a broadcast receiver, not an
			// activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("number", courseNum);
			context.startActivity(intent);
		} else {
			Toast.makeText(context, "该年级没有对应的科目。", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Used when no user is stored: starts MainActivity with the course number and no subject
	 * check.
	 */
	private void changeMainActivity(Context context, int courseNum) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("number", courseNum);
		context.startActivity(intent);
	}


}
