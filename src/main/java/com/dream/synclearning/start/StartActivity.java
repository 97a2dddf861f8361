/*
 * Shows a grid of courses and opens the one the user picks. onCreate takes one of two paths. It
 * either finishes at once (permissions still pending, or a launch intent carrying a course number
 * that is routed straight on), or it builds the views, fills them through updateElement, and
 * registers an observer and a receiver that onDestroy removes. The stored stage from UserInfoDb
 * picks one of two layouts and course lists, which initData writes into courseListData, the list
 * the adapter also holds. A change to the personal-info content reruns the same refresh.
 */
package com.dream.synclearning.start;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.readdata.UserInfo;
import com.dream.readdata.UserInfoDb;
import com.dream.synclearning.R;
import com.dream.synclearning.application.App;
import com.dream.synclearning.bean.CourseItem;
import com.dream.synclearning.downloadManager.DownloadManagerActivity;
import com.dream.synclearning.main.MainActivity;
import com.dream.synclearning.permission.RequestPermissionsActivity;
import com.dream.synclearning.util.Constant;
import com.dream.synclearning.util.Util;
import com.dralatro.encrypt.Encrypt;
import com.dralatro.statisticsdk.sdk.Countly;

import java.util.ArrayList;

import org.json.JSONObject;

public class StartActivity extends Activity {
    private String tag = StartActivity.class.getSimpleName() + " --- ";
    private Context mContext;
    private TextView myLib;
    private GridView gridView;
    private GridViewAdapter gridViewAdapter;
    private ArrayList<CourseItem> courseListData = new ArrayList<CourseItem>();
    private UserInfoDb userInfoDb;
    private UserInfoObserver userInfoObserver;
    private MyBroadcastReceiver myBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 23+ when requiredPermission reports true, the activity closes without setting
        // content, so mContext, userInfoDb and the views stay null; onDestroy's null checks cover
        // this case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && RequestPermissionsActivity.requiredPermission(this)) {
            finish();
        } else {
            Encrypt.macCheck();
            mContext = this;
            // Resets the shared face list on App to the single value 2 before anything else runs.
            App.getInstance().getFace().clear();
            App.getInstance().getFace().add(2);
            userInfoDb = new UserInfoDb(this);
            Intent intent = getIntent();
            if (intent != null) {
                // A "number" extra skips the screen. "primary" (default true) sends the number to
                // MainActivity, false sends it to Util.changeXiaoXue, and the activity finishes
                // without registering the observer or receiver; the default -1 falls through to
                // the normal screen.
                boolean isPrimary = intent.getBooleanExtra("primary", true);
                int courseNum = intent.getIntExtra("number", -1);
                if (courseNum != -1) {
                    if (isPrimary) {
                        changeMainActivity(courseNum);
                    } else {
                        Util.changeXiaoXue(mContext, courseNum);
                    }
                    finish();
                    return;
                }
            }
            // getElement must run before updateElement, which uses gridView, myLib and
            // gridViewAdapter.
            setContentView(R.layout.activity_start);
            getElement();
            updateElement();
            userInfoObserver = new UserInfoObserver(new Handler());
            // notifyForDescendants is true, so changes under any child URI of PERSONAL_CONTENT_URI
            // also trigger a refresh.
            getContentResolver().registerContentObserver(Constant.PERSONAL_CONTENT_URI, true, userInfoObserver);
            registerBroadcast();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Countly tracking starts and stops with the activity even when onCreate has already
        // called finish().
        Countly.sharedInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        Countly.sharedInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early, in which case nothing was registered.
        if (userInfoObserver != null) {
            getContentResolver().unregisterContentObserver(userInfoObserver);
            userInfoObserver = null;
        }
        unregisterBroadCast();
    }

    /**
     * Rebuilds courseListData in place, since the adapter holds the same list, and each item takes
     * courceNum from its array index. A course is weak when the user's weakSubject string contains
     * its name as a substring, so a weakSubject holding two course names marks both of those
     * items.
     */
    private void initData(boolean isPrimary) {
        courseListData.clear();
        UserInfo userInfo = userInfoDb.getUserInfo();
        // Never assigned, so the no-user branch always leaves isWeak false.
        String weakList = null;
        if (userInfo != null) {
            String weakString = userInfo.weakSubject;
            if (isPrimary) {
                // Primary list: one item per entry of primaryCourseBgArray, named from
                // courseNameArray at the same index.
                int length = Constant.primaryCourseBgArray.length;
                for (int i = 0; i < length; i++) {
                    CourseItem courseItem = new CourseItem();
                    courseItem.courseName = Constant.courseNameArray[i];
                    courseItem.courceNum = i;
                    if (weakString != null) {
                        if (weakString.contains(courseItem.courseName)) {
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
                // Non-primary list: only non-null subject slots produce items, and the loop index
                // is kept as courceNum, so slots [a, null, c] give items numbered 0 and 2.
                JSONObject[] subects = userInfo.subects;
                int length = subects.length;
                for (int i = 0; i < length; i++) {
                    JSONObject subJson = subects[i];
                    if (subJson == null) {
                        continue;
                    }
                    CourseItem courseItem = new CourseItem();
                    courseItem.courseName = Constant.courseNameArray[i];
                    courseItem.courceNum = i;
                    if (weakString != null) {
                        if (weakString.contains(courseItem.courseName)) {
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
        } else {
            // No user record: every name in courseNameArray is listed.
            int length = Constant.courseNameArray.length;
            for (int i = 0; i < length; i++) {
                CourseItem courseItem = new CourseItem();
                courseItem.courseName = Constant.courseNameArray[i];
                courseItem.courceNum = i;
                if (weakList != null) {
                    if (weakList.contains(courseItem.courseName)) {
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

    /**
     * Wires the click handlers and attaches the adapter to courseListData; the grid stays empty
     * until updateElement fills the list.
     */
    private void getElement() {
        myLib = (TextView) findViewById(R.id.my_lib);
        myLib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDownloadManagerActivity();
            }
        });
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // User info is read again on each click, so the target follows the current stage.
                // Stage 2 or 3 goes to MainActivity only if the record has the course, any other
                // stage goes to Util.changeXiaoXue, and no record goes straight to MainActivity.
                UserInfo userInfo = userInfoDb.getUserInfo();
                if (userInfo != null) {
                    if (checkStage(userInfo)) {
                        changeMainActivity(userInfo, courseListData.get(position).courceNum);
                    } else {
                        Util.changeXiaoXue(mContext, courseListData.get(position).courceNum);
                    }
                } else {
                    changeMainActivity(courseListData.get(position).courceNum);
                }
            }
        });
        gridViewAdapter = new GridViewAdapter(mContext, courseListData);
        gridView.setAdapter(gridViewAdapter);
    }

    /**
     * Stage 2 or 3, and a missing user record, get the non-primary layout; stage 1 or any other
     * value gets the primary one. When a record exists its uid is also set on Countly.
     */
    private void updateElement() {
        UserInfo userInfo = userInfoDb.getUserInfo();
        if (userInfo != null) {
            Countly.sharedInstance().setUid(userInfoDb.getUserInfo().uid);
            if (checkStage(userInfo)) {
                updateElement(false);
            } else {
                updateElement(true);
            }
        } else {
            updateElement(false);
        }
    }

    /**
     * Sets column count, status bar and top bar colour and library link visibility for the mode,
     * then reloads data; initData must run before update so the grid redraws from the refilled
     * list.
     */
    private void updateElement(boolean isPrimary) {
        RelativeLayout topbar = (RelativeLayout) findViewById(R.id.action_bar);
        if (isPrimary) { // 设置小学
            // One column in primary mode; INVISIBLE hides the library link but keeps its layout
            // space.
            gridView.setNumColumns(1);
            getWindow().setStatusBarColor(getResources().getColor(R.color.primary_statusbar_color));
            topbar.setBackgroundColor(mContext.getResources().getColor(R.color.primary_statusbar_color));
            myLib.setVisibility(View.INVISIBLE);
        } else {
            gridView.setNumColumns(mContext.getResources().getInteger(R.integer.start_activity_gridview_columns));
            getWindow().setStatusBarColor(getResources().getColor(R.color.top_bar_background));
            topbar.setBackgroundColor(mContext.getResources().getColor(R.color.top_bar_background));
            myLib.setVisibility(View.VISIBLE);
        }
        initData(isPrimary);
        gridViewAdapter.update(courseListData, isPrimary);
    }

    /**
     * True only for stage 2 or 3; 1 and every other value give false.
     */
    private boolean checkStage(UserInfo userInfo) {
        int stage = userInfo.stage;
        if (stage == 1) {
            return false;
        } else if (stage == 2 || stage == 3) {
            return true;
        }
        return false;
    }

    private void changeMainActivity(int num) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("number", num);
        startActivity(intent);
    }

    /**
     * Util.haveCourseByCurseNum gates the launch; when it returns false only a long toast is
     * shown.
     */
    private void changeMainActivity(UserInfo userInfo, int courseNum) {
        if (Util.haveCourseByCurseNum(userInfo, courseNum)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("number", courseNum);
            startActivity(intent);
        } else {
            Toast.makeText(mContext, "该年级没有对应的科目。", Toast.LENGTH_LONG).show();
        }
    }

    private void changeDownloadManagerActivity() {
        Intent intent = new Intent(this, DownloadManagerActivity.class);
        startActivity(intent);
    }

    /**
     * Draws each course as a background image; isPrimary, set by update, picks which image array
     * courceNum indexes.
     */
    private class GridViewAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<CourseItem> courseItemData;
        private LayoutInflater mLayoutInflater;
        private boolean isPrimary;

        public GridViewAdapter(Context ctx, ArrayList<CourseItem> data) {
            this.context = ctx;
            this.courseItemData = data;
            mLayoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Replaces list and mode together and asks the grid to redraw; called after each initData.
         */
        public void update(ArrayList<CourseItem> data, boolean isPrimary) {
            this.isPrimary = isPrimary;
            this.courseItemData = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Null-safe count, so the grid shows nothing before data exists.
            return courseItemData == null ? 0 : courseItemData.size();
        }

        @Override
        public Object getItem(int position) {
            return courseItemData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids; the items carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates only when the grid offers no recycled view; a recycled view reuses the
            // ViewHolder stored in its tag, avoiding repeated findViewById.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.gridview_item_start_activity, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // courceNum indexes the image array directly, so it must lie within that array's
            // length; in non-primary mode it is the subject slot index.
            if (isPrimary) {
                viewHolder.courseBg.setBackgroundResource(Constant.primaryCourseBgArray[courseListData.get(position).courceNum]);
            } else {
                viewHolder.courseBg.setBackgroundResource(Constant.courseBgArray[courseListData.get(position).courceNum]);
            }
            if (courseListData.get(position).isWeak) {
                viewHolder.weakIcon.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.weakIcon.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Caches the three child views of one grid cell, found once at inflation.
     */
    class ViewHolder {
        public TextView courseName;
        public ImageView courseBg;
        public ImageView weakIcon;

        public ViewHolder(View convertView) {
            courseName = (TextView) convertView.findViewById(R.id.course_name);
            courseBg = (ImageView) convertView.findViewById(R.id.course_bg);
            weakIcon = (ImageView) convertView.findViewById(R.id.weak_icon);
        }
    }

    private class UserInfoObserver extends ContentObserver {
        public UserInfoObserver(Handler handler) {
            super(handler);
        }

        /**
         * Runs on the Handler created in onCreate, which is bound to the main thread, so
         * updateElement may touch views directly.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            updateElement();
        }
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Ends the whole process, not just this activity, when the exit action arrives.
            if (intent.getAction().equals("personalInfo_exit")) {
                System.exit(0);
            }

        }
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("personalInfo_exit");
        // Reuses an existing receiver instance; the filter accepts only the exit action.
        if (myBroadcastReceiver == null) {
            myBroadcastReceiver = new MyBroadcastReceiver();
        }
        registerReceiver(myBroadcastReceiver, intentFilter);
    }

    private void unregisterBroadCast() {
        // Null when onCreate finished early, since registerBroadcast never ran; resetting to null
        // prevents a second unregister.
        if (myBroadcastReceiver != null) {
            unregisterReceiver(myBroadcastReceiver);
            myBroadcastReceiver = null;
        }
    }
}
