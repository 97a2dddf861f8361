/*
 * Supplies the course cells for the widget grids that GridWidgetProvider binds. Each factory
 * rebuilds its list of CourseItem from the stored user, once on creation and again on each
 * data-changed notice. getViewAt turns each item into a cell with a background image and a fill-in
 * intent carrying its course number. The factory applies the same stage rule as the provider to
 * choose the primary or full background set, so the cell images match the grid that is shown.
 */
package com.dream.synclearning.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.dream.readdata.UserInfo;
import com.dream.readdata.UserInfoDb;
import com.dream.synclearning.R;
import com.dream.synclearning.bean.CourseItem;
import com.dream.synclearning.util.Constant;

import java.util.ArrayList;

import org.json.JSONObject;

public class GridWidgetService extends RemoteViewsService {

	private static final String TAG = "SKYWANG";

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new GridRemoteViewsFactory(this, intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private class GridRemoteViewsFactory implements RemoteViewsFactory {
		private Context mContext;
		private ArrayList<CourseItem> courseListData;
		private UserInfoDb userInfoDb;
		private int mAppWidgetId;
		private boolean isPrimary;

		public GridRemoteViewsFactory(Context context, Intent intent) {
			this.mContext = context;
			// Read from the intent; the service intents built in performUpdate carry no widget id,
			// so there it stays INVALID_APPWIDGET_ID.
			mAppWidgetId = intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			Log.d(TAG, "GridRemoteViewsFactory mAppWidgetId:" + mAppWidgetId);
			userInfoDb = new UserInfoDb(context);
			courseListData = new ArrayList<CourseItem>();
		}

		@Override
		public int getCount() {
			return courseListData.size();
		}

		@Override
		public long getItemId(int position) {
			// The position is the id, which, with hasStableIds true, ties each item's identity to
			// its place in the list.
			return position;
		}

		@Override
		public RemoteViews getLoadingView() {
			// Returning null makes the host show its default loading view.
			return null;
		}

		@Override
		public RemoteViews getViewAt(int position) {
			Log.e(TAG, "GridWidgetProvider getViewAt position = " + position);

			RemoteViews rv = new RemoteViews(mContext.getPackageName(),
					R.layout.grid_view_item);
			// Guards against a position past a list that shrank after getCount; such a position
			// gets an empty cell.
			if (position < courseListData.size()) {
				Log.e(TAG, "GridWidgetProvider getViewAt position = " + position+", isPrimary = "+isPrimary);

				if (isPrimary) {
					// The image index is the course number, not the position: with subects holding
					// a, null, b, the second cell has courceNum 2 and uses background entry 2.
					rv.setImageViewResource(
							R.id.itemImage,
							Constant.primaryCourseBgArray[courseListData
									.get(position).courceNum]);
				} else {
					rv.setImageViewResource(
							R.id.itemImage,
							Constant.courseBgArray[courseListData.get(position).courceNum]);
				}
				// Merged into the provider's shared click template, so a tap broadcasts
				// COLLECTION_VIEW_ACTION with this course number.
				Intent fillInIntent = new Intent();
				fillInIntent.putExtra(GridWidgetProvider.COLLECTION_VIEW_EXTRA,
						courseListData.get(position).courceNum);
				rv.setOnClickFillInIntent(R.id.itemLayout, fillInIntent);

			}

			return rv;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public void onCreate() {
			// Runs on first bind and again after each notifyAppWidgetViewDataChanged from the
			// provider, rereading the user each time.
			updateElement();
		}

		@Override
		public void onDataSetChanged() {
			updateElement();
		}

		@Override
		public void onDestroy() {
			courseListData.clear();
		}

		private void updateElement() {
			UserInfo userInfo = userInfoDb.getUserInfo();
			if (userInfo != null) {
				// No user means the full grid, matching the provider's default.
				isPrimary = checkStage(userInfo) ? false : true;
			} else {
				isPrimary = false;
			}
			Log.e(TAG, "GridWidgetProvider isPrimary = " + isPrimary);
			initData(isPrimary);
		}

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

		private void initData(boolean isPrimary) {
			// Clears and refills the list in one of three ways: primary users get one item per
			// primary background, other logged-in users get only the subjects whose subects entry
			// is non-null, and a logged-out user gets every course name. An item is marked weak
			// when weakSubject contains its name as a substring.
			courseListData.clear();
			JSONObject jsonObject;

			UserInfo userInfo = userInfoDb.getUserInfo();
			if (userInfo != null) {
				String weakCourse = userInfo.weakSubject;
				if (isPrimary) {
					for (int i = 0; i < Constant.primaryCourseBgArray.length; i++) {
						CourseItem courseItem = new CourseItem();
						// Names come from courseNameArray at the same index, so that array must be
						// at least as long as primaryCourseBgArray.
						courseItem.courseName = Constant.courseNameArray[i];
						courseItem.courceNum = i;
						if (weakCourse != null) {
							if (weakCourse.contains(courseItem.courseName)) {
								courseItem.isWeak = true;
							} else {
								courseItem.isWeak = false;
							}
						} else {
							courseItem.isWeak = false;
						}
						courseListData.add(courseItem);
					}
				} else {
					for (int i = 0; i < userInfo.subects.length; i++) {
						jsonObject = userInfo.subects[i];
						// Null entries are skipped, but the array index is kept as courceNum, so
						// numbering follows subects, not the list.
						if (jsonObject != null) {
							CourseItem courseItem = new CourseItem();
							courseItem.courseName = Constant.courseNameArray[i];
							courseItem.courceNum = i;
							if (weakCourse != null) {
								if (weakCourse.contains(courseItem.courseName)) {
									courseItem.isWeak = true;
								} else {
									courseItem.isWeak = false;
								}
							} else {
								courseItem.isWeak = false;
							}
							courseListData.add(courseItem);
						}
					}
				}
			} else {
				// No user means no weak subjects, so every item ends with isWeak false.
				String weakCourse = null;
				for (int i = 0; i < Constant.courseNameArray.length; i++) {
					CourseItem courseItem = new CourseItem();
					courseItem.courseName = Constant.courseNameArray[i];
					courseItem.courceNum = i;
					if (weakCourse != null) {
						if (weakCourse.contains(courseItem.courseName)) {
							courseItem.isWeak = true;
						} else {
							courseItem.isWeak = false;
						}
					} else {
						courseItem.isWeak = false;
					}
					courseListData.add(courseItem);
				}
			}
		}
	}
}
