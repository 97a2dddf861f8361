/*
 * Shows study material for one course's textbook, or for a package file opened directly, in a
 * swappable fragment area with loading, retry and download controls. Normally intentDeal reads the
 * intent, checkUserInfo sets bookId from the stored user or posts a prompt, and getRelatedBookInfo
 * fetches the related list, which Myhandler turns into spinner entries and an ExplainFragment. In
 * direct-open mode checkFile validates the file on a worker thread and posts the result to the
 * same handler. A content observer reruns the user check when stored user data changes, and
 * restarts the screen when the book or grade differs.
 */
package com.dream.synclearning.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.readdata.UserInfo;
import com.dream.readdata.UserInfoDb;
import com.dream.synclearning.R;
import com.dream.synclearning.adapter.MySpinnerAdapter;
import com.dream.synclearning.application.App;
import com.dream.synclearning.bean.BookIndex;
import com.dream.synclearning.bean.CourseItem;
import com.dream.synclearning.bean.RelatedBookBean;
import com.dream.synclearning.bean.SpinnerItemBean;
import com.dream.synclearning.fragment.ExplainFragment;
import com.dream.synclearning.fragment.NoticeFragment;
import com.dream.synclearning.http.JsonHelper;
import com.dream.synclearning.manager.MyDataManager;
import com.dream.synclearning.util.Constant;
import com.dream.synclearning.util.OfflineUtil;
import com.dream.synclearning.util.PauseHandler;
import com.dream.synclearning.util.Util;
import com.dralatro.statisticsdk.sdk.Countly;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Message codes handled by Myhandler.processMessage; they must stay distinct from each other
     * and from the literal 1000000 that is also handled there.
     */
    private static final int MSG_UPDATE_FRAGMENT = 16;
    private static final int MSG_SHOW_LOGIN_DIALOG = 17;
    private static final int MSG_SHOW_MATERIAL_DIALOG = 18;
    private static final int MSG_SHOW_GRADE_DIALOG = 19;
    private static final int MSG_SHOW_RELOGIN_DIALOG = 20;
    private static final int MSG_CHECK_FILE_SUCCESS = 21;
    private static final int MSG_CHECK_FILE_FAIL = 22;

    private String tag = "MainActivity --- ";
    private RelativeLayout relativeContent;
    private RelativeLayout mProgressBarContainer;
    private ImageView mLoadingImg;
    private AnimationDrawable mLoadingAinm;
    private RelativeLayout mTryAgainContainer;
    private TextView mTryAgainBtn;
    private UserInfoObserver userInfoObserver;
    private Context mContext;
    private TextView actionTextView;
    /**
     * Index into Constant.courseNameArray; -1 means no course, which makes both haveBookId
     * overloads return false.
     */
    private int courseNum = -1;
    private ImageView mListImg;
    private ImageButton downloadBtn;
    private ImageView downloadBtnCopy;
    private Spinner mSpinner;
    private MySpinnerAdapter spinnerAdapter;
    /**
     * Holds one entry per related book with module 3. It is handed to spinnerAdapter at creation
     * and is cleared and refilled, never replaced, so the adapter and this field keep pointing at
     * the same list.
     */
    private ArrayList<SpinnerItemBean> spinnerDataList = new ArrayList<SpinnerItemBean>();
    private Myhandler handler;
    private FragmentManager fragmentManager;
    private AlertDialog mDownloadDialog;
    /**
     * Set only by haveBookId(UserInfo) when a matching subject entry is found. It keys both the
     * related-list request and the saved spinner choice.
     */
    private int bookId;
    private TextView name;
    private TextView publishName;
    private TextView publishInfo;
    private TextView grade;
    private TextView updateTime;
    private TextView size;
    private ImageView coverImg;
    /**
     * -1 when no user is stored; UserInfoObserver compares it before and after checkUserInfo to
     * detect a grade change.
     */
    private int gradeId = -1;
    private int currentIndex;
    private UserInfoDb userInfoDb;
    private AlertDialog mNoBookDialog;
    /**
     * Replaced by initData on each create and new intent. In direct-open mode checkFileValid fills
     * it on the worker thread before the success message is posted, and the handler then reads it.
     */
    private RelatedBookBean mRelatedBookBean;
    private String fileName;
    private AlertDialog mOfflineErrorDialog;
    /**
     * True when the intent asks to open fileName directly; it switches onCreate, onNewIntent,
     * changeFragment and the observer away from the account-based flow.
     */
    private boolean isDirectOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // Adds 1 to the application's getFace collection; onDestroy removes the top entry only
        // when peek returns 1.
        App.getInstance().getFace().add(1);
        handler = new Myhandler();
        userInfoDb = new UserInfoDb(this);
        fragmentManager = getFragmentManager();

        // getElement must run before initListener and initData, which use the views it finds;
        // intentDeal must run before checkUserInfo, which reads courseNum.
        setContentView(R.layout.activity_main);
        getElement();
        initListener();
        intentDeal();
        initData();

        if (!isDirectOpen) {
            if (!checkUserInfo()) {
                // Returning here also skips the observer registration below; onDestroy's null
                // check covers that case.
                return;
            }

            getRelatedBookInfo();
        } else {
            checkFile(fileName);
        }

        // The Handler created here on the main thread is where onChange is delivered, so the
        // observer can touch views and fields directly.
        userInfoObserver = new UserInfoObserver(new Handler());
        // Passing true also reports changes on URIs below PERSONAL_CONTENT_URI.
        this.getContentResolver().registerContentObserver(Constant.PERSONAL_CONTENT_URI,
                true, userInfoObserver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the later getIntent calls in intentDeal and checkUserInfo read the new
        // extras instead of the ones the activity was created with.
        setIntent(intent);

        // Closes dialogs and clears the title left from the previous book before the new one
        // loads.
        dismissDialog();
        updateActionTextView(false);

        intentDeal();
        initData();

        if (!isDirectOpen) {
            if (checkUserInfo()) {
                getRelatedBookInfo();
            }
        } else {
            checkFile(fileName);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only these two request codes trigger a recheck. resultCode is not looked at, so a
        // cancelled screen still reruns checkUserInfo, which posts a prompt again if the user
        // still lacks a book.
        if (requestCode == 1401 || requestCode == 1501) {
            if (checkUserInfo()) {
                getRelatedBookInfo();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super runs the default back handling, which finishes the activity; Util.finishTranstion
        // then gets true, whereas the home image passes false.
        super.onBackPressed();
        Util.finishTranstion((Activity) mContext, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with handler.resume(this) in onResume, so the handler's paused state follows the
        // activity's foreground state.
        handler.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.resume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Countly.sharedInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        // The statistics session stops before super.onStop, mirroring onStart, where it begins
        // after super.onStart.
        Countly.sharedInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The observer is null if onCreate returned early, so this check keeps an unregistered
        // observer from being removed.
        if (userInfoObserver != null) {
            this.getContentResolver().unregisterContentObserver(userInfoObserver);
            userInfoObserver = null;
        }

        // Pops only when the top is the 1 added in onCreate, so an entry pushed by another screen
        // stays in place.
        if (App.getInstance().getFace().peek() == 1) {
            App.getInstance().getFace().pop();
        }
    }

    /**
     * Read on every create and new intent. A missing number keeps the course shown (-1 at
     * create, as for the re-login intent, which names none); missing extras give fileName null
     * and isDirectOpen false.
     */
    private void intentDeal() {
        courseNum = getIntent().getIntExtra("number", courseNum);
        fileName = getIntent().getStringExtra("fileName");
        isDirectOpen = getIntent().getBooleanExtra("isDirectOpen", false);
    }

    /**
     * Resets the loaded book and hides and disables the download button and its copy. Besides the
     * download dialog, which shows the copy, only setDownloadBtnVisibility and
     * setDownloadCopyBtnVisibility make them visible again.
     */
    private void initData() {
        mRelatedBookBean = new RelatedBookBean();
        downloadBtn.setVisibility(View.INVISIBLE);
        downloadBtn.setEnabled(false);
        downloadBtnCopy.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns true only when a user is stored, its stage is not 1 and a subject entry matches
     * courseNum, which leaves bookId set. Each other case posts one prompt with a 200 ms delay, or
     * finishes for stage 1, and returns false.
     */
    private boolean checkUserInfo() {
        boolean result = false;
        if (getIntent().getBooleanExtra("isReLogin", false)) {
            // Asked once where a course waits to load: the next check, after the login or a change
            // of user, reads the user. A screen without a course has nothing to load and keeps
            // asking.
            if (courseNum >= 0) {
                getIntent().removeExtra("isReLogin");
            }
            handler.sendEmptyMessageDelayed(MSG_SHOW_RELOGIN_DIALOG, 200);
        } else {
            UserInfo userInfo = userInfoDb.getUserInfo();
            if (userInfo == null) {
                // Cleared so that after a later login UserInfoObserver sees a grade change from -1
                // and restarts the screen.
                gradeId = -1;
                handler.sendEmptyMessageDelayed(MSG_SHOW_LOGIN_DIALOG, 200);
            } else {
                gradeId = userInfo.gradeId;
                if (userInfo.stage == 1) {
                    finish();
                } else {
                    if (!haveBookId(userInfo)) {
                        // Without a subject entry for this course, Util.haveCourseByCurseNum
                        // decides between the grade prompt and the material prompt.
                        if (!Util.haveCourseByCurseNum(userInfo, courseNum)) {
                            handler.sendEmptyMessageDelayed(MSG_SHOW_GRADE_DIALOG, 200);
                        } else {
                            handler.sendEmptyMessageDelayed(MSG_SHOW_MATERIAL_DIALOG, 200);
                        }
                    } else {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Looks up the name for courseNum, then scans subects for the first non-null entry whose
     * position gives the same name in courseNameArray. With distinct names there, that can only be
     * position courseNum; for example, courseNum 2 matches subects[2] when it is non-null.
     */
    private boolean haveBookId(UserInfo userInfo) {
        boolean result = false;

        if (courseNum >= 0) {
            String courseName = Constant.courseNameArray[courseNum];

            for (int i = 0, j = userInfo.subects.length; i < j; i++) {
                if (userInfo.subects[i] != null) {
                    String courseNameTemp = Constant.courseNameArray[i];
                    if (courseNameTemp.equals(courseName)) {
                        bookId = userInfo.subects[i].optInt("bookId");
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Uses the same match as the other overload, but copies the edition and book names into
     * courseItem for the title and leaves bookId unchanged.
     */
    private boolean haveBookId(UserInfo userInfo, CourseItem courseItem) {
        boolean result = false;

        if (courseNum >= 0) {
            String courseName = Constant.courseNameArray[courseNum];

            for (int i = 0, j = userInfo.subects.length; i < j; i++) {
                if (userInfo.subects[i] != null) {
                    String courseNameTemp = Constant.courseNameArray[i];
                    if (courseNameTemp.equals(courseName)) {
                        courseItem.bookEditionName = userInfo.subects[i].optString("editionName");
                        courseItem.bookName = userInfo.subects[i].optString("bookName");
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Rebuilds the spinner list from MyDataManager's related list, keeping only module 3 entries,
     * all under the same label. A non-empty list shows entry 0's ExplainFragment and the book
     * title; an empty one clears the title and shows NoticeFragment.
     */
    private void updateSpinnerDataList() {
        spinnerDataList.clear();

        ArrayList<RelatedBookBean> relatedList = MyDataManager.getInstance().getRelatedBeanList();
        for (RelatedBookBean relatedBookBean : relatedList) {

            if (relatedBookBean.module == 3) {
                spinnerDataList.add(new SpinnerItemBean(mContext.getResources().getString(R.string.spinner_text_0), false,
                        relatedBookBean));
            }

        }
        if (spinnerDataList.size() > 0) {
            // Always loads position 0 here; processMessage then calls updateSpinner with the saved
            // index, which marks that entry but does not swap the fragment.
            changeFragment(0);
            updateActionTextView(true);
        } else {
            updateActionTextView(false);
            changeFragment(new NoticeFragment(), "NoticeFragment");
        }
    }

    /**
     * With a book, the title is edition and book name from the user's subject entry joined by a
     * dash, so edition A and book B give "A-B". It stays empty when no user or entry is found.
     */
    private void updateActionTextView(boolean isHaveBook) {
        if (isHaveBook) {
            String title = "";
            UserInfo userInfo = userInfoDb.getUserInfo();
            if (userInfo != null) {
                CourseItem courseItem = new CourseItem();
                if (haveBookId(userInfo, courseItem)) {
                    title = courseItem.bookEditionName + "-" + courseItem.bookName;
                }
            }

            actionTextView.setText(title);
        } else {
            actionTextView.setText("");
        }
    }

    /**
     * Opens the material selection screen through Util; the confirm button of the no-book dialog
     * calls it.
     */
    public void changeSelectMaterial() {
        Util.changeSelectMaterialActivity(mContext);
    }

    private void noticeNoBookDialog(Context context) {
        // Built once and then reused, so the message reflects the user's book at the first call;
        // Cancel finishes the activity.
        if (mNoBookDialog == null) {
            String message;
            String courseName = Constant.courseNameArray[courseNum];
            UserInfo userInfo = userInfoDb.getUserInfo();
            CourseItem courseItem = new CourseItem();
            if (haveBookId(userInfo, courseItem)) {
                message = "亲，当前" + courseName + "科目选择的“" + courseItem.bookEditionName + "-" + courseItem.bookName
                        + "”教材没有对应的学习资料，请到个人中心选择" + courseName + "科目对应的其他教材版本吧。么么哒。";
            } else {
                message = "该教材没有对应的学习资料，请选择其他教材版本。";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setTitle("温馨提示");
            builder.setMessage(message);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    changeSelectMaterial();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ((Activity)context).finish();
                }
            });
            mNoBookDialog = builder.create();
        }
        // show() is guarded, so a failure such as the window already being gone is only logged.
        try {
            mNoBookDialog.show();
        } catch (Exception e) {
            Log.e(tag, "reLoginDeal() -- e = " + e.getMessage());
        }
    }

    /**
     * Must run after setContentView; it finds the views and wires the home image, the download
     * button and its copy.
     */
    private void getElement() {
        relativeContent = (RelativeLayout)findViewById(R.id.content_relative);
        mProgressBarContainer = (RelativeLayout)findViewById(R.id.progressbar_container);
        mLoadingImg = (ImageView)findViewById(R.id.loading_img);
        mLoadingAinm = (AnimationDrawable)mLoadingImg.getDrawable();
        // The frame animation starts in a pre-draw callback, once the image is about to draw. The
        // isRunning check keeps each draw from restarting it, and returning true lets the draw go
        // on.
        mLoadingImg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!mLoadingAinm.isRunning()) {
                    mLoadingAinm.start();
                }
                return true;
            }
        });
        mTryAgainContainer = (RelativeLayout)findViewById(R.id.tryagain_container);
        mTryAgainBtn = (TextView)findViewById(R.id.train_webview_retry_btn);
        actionTextView = (TextView) findViewById(R.id.action_textview);
        mListImg = (ImageView) findViewById(R.id.home_img);
        mListImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.finishTranstion((Activity)mContext, false);
            }
        });
        mSpinner = (Spinner) findViewById(R.id.action_spinner);
        downloadBtn = (ImageButton) findViewById(R.id.download_btn);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownloadDialog();
            }
        });
        downloadBtnCopy = (ImageView) findViewById(R.id.download_btn_copy);
        downloadBtnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy reacts only while the real button is hidden and disabled, which is the
                // state after a download has been started; it then repeats the confirm toast.
                if ((downloadBtn.getVisibility() == View.INVISIBLE) && (!downloadBtn.isEnabled())) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.download_btn_click_toast_text), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showDownloadDialog() {
        // The dialog and its views are built once and cached in fields; each call only refills the
        // cover and texts.
        if (mDownloadDialog == null) {
            mDownloadDialog = new AlertDialog.Builder(mContext).create();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.download_dialog_layout, null);
            coverImg = (ImageView) view.findViewById(R.id.cover_img);
            name = (TextView) view.findViewById(R.id.name);
            publishName = (TextView) view.findViewById(R.id.publish_name);
            publishInfo = (TextView) view.findViewById(R.id.publish_info);
            grade = (TextView) view.findViewById(R.id.grade);
            updateTime = (TextView) view.findViewById(R.id.update_time);
            size = (TextView) view.findViewById(R.id.size);
            publishName.setVisibility(View.GONE);
            publishInfo.setVisibility(View.GONE);
            grade.setVisibility(View.GONE);

            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // Padding is given in dp, scaled to pixels and truncated; at density 2.0 that is 38 px
            // left and right, 16 px top and 8 px bottom.
            mDownloadDialog.setView(view, (int) (19.2f * dm.density),
                    (int) (8f * dm.density),
                    (int) (19.2f * dm.density),
                    (int) (4f * dm.density));

            // Confirming starts the download in the ExplainFragment found by its tag, then hides
            // and disables the real button and shows the copy, so later taps on the copy give the
            // toast instead of reopening this dialog.
            mDownloadDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.download), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.download_btn_click_toast_text), Toast.LENGTH_LONG).show();
                    ExplainFragment explainFragment = (ExplainFragment) fragmentManager.findFragmentByTag("ExplainFragment");
                    if (explainFragment != null) {
                        explainFragment.downloadOffZip();
                    }
                    downloadBtn.setVisibility(View.INVISIBLE);
                    downloadBtn.setEnabled(false);
                    downloadBtnCopy.setVisibility(View.VISIBLE);
                }
            });
            mDownloadDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
        }

        // Always describes entry 0 of the spinner list, whatever entry is selected.
        RelatedBookBean relatedBookBean = spinnerDataList.get(0).getRelatedBookBean();
        App.getInstance().displayImage(Util.getRealUri(relatedBookBean.cover), coverImg);
        name.setText(relatedBookBean.name);
        publishName.setText("出版社：" + relatedBookBean.name);
        publishInfo.setText("出版信息：" + relatedBookBean.name);
        grade.setText("年级：" + relatedBookBean.grade + "年级");
        // The 1000L literal makes the product a long, so a value like 1,500,000,000 becomes
        // 1,500,000,000,000 instead of wrapping in int arithmetic.
        updateTime.setText("更新时间：" + Util.getFormatTime(relatedBookBean.packTime * 1000L));
        size.setText("大小：" + Util.formatPackageSize(relatedBookBean.packageSize));
        mDownloadDialog.show();
    }

    /**
     * Marks only the entry at the given index as selected and pushes the list to the adapter; an
     * index past the end marks none.
     */
    private void updateSpinner(int spinnerCurSeleIndex) {
        for (int i = 0; i < spinnerDataList.size(); i++) {

            if (i == spinnerCurSeleIndex) {
                spinnerDataList.get(i).setIsSelected(true);
            } else {
                spinnerDataList.get(i).setIsSelected(false);
            }

        }

        spinnerAdapter.update(spinnerDataList);
    }

    /**
     * In account mode the bundle comes from the spinner entry at position. In direct-open mode
     * position is ignored, and the book parsed from the file is sent along with fileName and the
     * flag.
     */
    private void changeFragment(int position) {
        Bundle bundle = new Bundle();
        if (!isDirectOpen) {
            bundle.putInt("bookId", spinnerDataList.get(position).getRelatedBookBean().bookId);
            bundle.putInt("module", spinnerDataList.get(position).getRelatedBookBean().module);
            bundle.putParcelable("RelatedBookBean", spinnerDataList.get(position).getRelatedBookBean());
        } else {
            bundle.putInt("bookId", mRelatedBookBean.bookId);
            bundle.putInt("module", mRelatedBookBean.module);
            bundle.putParcelable("RelatedBookBean", mRelatedBookBean);
            bundle.putString("fileName", fileName);
            bundle.putBoolean("isDirectOpen", isDirectOpen);
        }
        // The tag lets showDownloadDialog, dismissDialog and removeFragment find this fragment
        // again.
        changeFragment(new ExplainFragment(bundle), "ExplainFragment");
    }

    /**
     * Performs the UI work for each message code; the delayed prompts and the file-check results
     * reach the screen through it.
     */
    private class Myhandler extends PauseHandler {
        @Override
        protected void processMessage(Activity activity, final Message msg) {
            if (msg.what == MSG_UPDATE_FRAGMENT) {
                // The saved choice for this book decides the selected entry. Anything outside 0 to
                // 2, such as -1 or 5, falls back to 0, matching the three positions the spinner
                // listener saves.
                currentIndex = JsonHelper.readRelatedSelInfo(mContext, "" + bookId);

                if (currentIndex < 0 || currentIndex > 2) {
                    currentIndex = 0;
                }

                updateSpinnerDataList();
                updateSpinner(currentIndex);
            } else if (msg.what == MSG_SHOW_LOGIN_DIALOG) {
                updateActionTextView(false);
                Util.LoginDeal(mContext, false);
            } else if (msg.what == MSG_SHOW_MATERIAL_DIALOG) {
                updateActionTextView(false);
                Util.selectMaterialDeal(mContext);
            } else if (msg.what == MSG_SHOW_GRADE_DIALOG) {
                updateActionTextView(false);
                UserInfo userInfo = userInfoDb.getUserInfo();
                // Reads the user again and passes gradeId plus one, so a stored 0 is sent as 1,
                // together with the current course name.
                int grade = userInfo.gradeId + 1;
                String courseName = Constant.courseNameArray[courseNum];
                Util.selectGradeDeal(mContext, grade, courseName);
            } else if (msg.what == MSG_SHOW_RELOGIN_DIALOG) {
                Util.LoginDeal(mContext, true);
            } else if (msg.what == 1000000) {
                // Shows the retry panel and hands off to Util.noNetDeal.
                updateSectFrameState(Constant.NetLoadState.Fail);
                Util.noNetDeal(mContext);
            } else if (msg.what == MSG_CHECK_FILE_SUCCESS) {
                updateSectFrameState(Constant.NetLoadState.Success);
                actionTextView.setText(mRelatedBookBean.name);
                // In direct-open mode changeFragment ignores the position, so the empty spinner
                // list is not read.
                changeFragment(0);
            } else if (msg.what == MSG_CHECK_FILE_FAIL) {
                showOfflineErrorDialog();
            }
        }
    }

    private void getRelatedBookInfo() {
        // The loading panel and fragment removal come before the request, so stale content stays
        // hidden while it runs. On success the list is rebuilt in the handler through
        // MSG_UPDATE_FRAGMENT, not in the callback.
        updateSectFrameState(Constant.NetLoadState.Loading);
        removeFragment();

        JsonHelper.getRelatedByBookId(mContext, "" + bookId, new JsonHelper.IJsonCallBack() {
            @Override
            public void onResponse() {
                updateSectFrameState(Constant.NetLoadState.Success);
                handler.sendEmptyMessage(MSG_UPDATE_FRAGMENT);
            }

            @Override
            public void onError(int errCode, String errMessage) {
                // A bad token hands off to JsonHelper.changeMainActivity instead of showing the
                // retry panel.
                if (errCode == JsonHelper.ERRORCODE_BAD_TOCKEN) {
                    JsonHelper.changeMainActivity(mContext);
                } else {
                    updateSectFrameState(Constant.NetLoadState.Fail);
                }
            }
        });
    }

    /**
     * Each of the three states makes exactly one of the content, progress and retry panels
     * visible.
     */
    private void updateSectFrameState(Constant.NetLoadState netLoadState) {
        if (netLoadState == Constant.NetLoadState.Success) {
            relativeContent.setVisibility(View.VISIBLE);
            mProgressBarContainer.setVisibility(View.INVISIBLE);
            mTryAgainContainer.setVisibility(View.INVISIBLE);
        } else if (netLoadState == Constant.NetLoadState.Fail) {
            relativeContent.setVisibility(View.INVISIBLE);
            mProgressBarContainer.setVisibility(View.INVISIBLE);
            mTryAgainContainer.setVisibility(View.VISIBLE);
        } else if (netLoadState == Constant.NetLoadState.Loading) {
            relativeContent.setVisibility(View.INVISIBLE);
            mProgressBarContainer.setVisibility(View.VISIBLE);
            mTryAgainContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void changeFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment is in content_frame before adding the new one under
        // the tag.
        transaction.replace(R.id.content_frame, fragment, tag);
        transaction.commit();
    }

    public int getCourseNum() {
        // -1 until an intent supplies "number".
        return courseNum;
    }

    /**
     * Reacts to changes of the stored user. Stage 1 restarts the screen from scratch; stages 2 and
     * 3 rerun checkUserInfo and compare the book and grade held before the check. Direct-open
     * mode, other stages and a missing user are ignored.
     */
    private class UserInfoObserver extends ContentObserver {
        public UserInfoObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            UserInfo userInfo = userInfoDb.getUserInfo();
            if (userInfo != null) {
                if (userInfo.stage == 1) {
                    // The new intent carries no extras, so the next screen starts with courseNum
                    // -1 and isDirectOpen false.
                    Intent intent = new Intent(mContext, MainActivity.class);
                    mContext.startActivity(intent);
                    finish();
                } else if (userInfo.stage == 2 || userInfo.stage == 3) {
                    if (!isDirectOpen) {
                        // Saved before checkUserInfo, which may overwrite both fields.
                        int bookIdOld = bookId;
                        int gradeIdOld = gradeId;
                        if (checkUserInfo()) {
                            // A new book in the same grade starts the activity again with the same
                            // course and an empty fileName, without finishing this instance. A
                            // grade change starts a bare intent and finishes. When checkUserInfo
                            // fails, its posted prompt is the only reaction.
                            if ((bookIdOld != bookId) && (gradeIdOld == gradeId)) {
                                Intent intent = new Intent(mContext, MainActivity.class);
                                intent.putExtra("number", courseNum);
                                intent.putExtra("fileName", "");
                                intent.putExtra("isDirectOpen", isDirectOpen);
                                mContext.startActivity(intent);
                            } else if (gradeIdOld != gradeId) {
                                Intent intent = new Intent(mContext, MainActivity.class);
                                mContext.startActivity(intent);
                                finish();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * visible takes a View visibility constant. Together with enabled, it also decides whether
     * taps on the copy show the toast.
     */
    public void setDownloadBtnVisibility(int visible, boolean enabled) {
        downloadBtn.setVisibility(visible);
        downloadBtn.setEnabled(enabled);
    }

    public void setDownloadCopyBtnVisibility(int visible) {
        downloadBtnCopy.setVisibility(visible);
    }

    private void showOfflineErrorDialog() {
        // Built once and not cancelable, so the confirm button, which finishes the activity, is
        // the only way out.
        if (mOfflineErrorDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setCancelable(false);
            builder.setTitle("温馨提示");
            builder.setMessage("打开文件错误！");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            mOfflineErrorDialog = builder.create();
        }
        try {
            mOfflineErrorDialog.show();
        } catch (Exception e) {
            Log.e(tag, "showOfflineErrorDialog() -- e = " + e.getMessage());
        }
    }

    private void checkFile(final String fileName) {
        // Shows the loading panel, then validates on a new thread because the check reads the
        // package file; the result returns as a message so the UI work runs in processMessage.
        // initData must run first, since the check writes into mRelatedBookBean.
        updateSectFrameState(Constant.NetLoadState.Loading);

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (checkFileValid(fileName)) {
                    handler.sendEmptyMessage(MSG_CHECK_FILE_SUCCESS);
                } else {
                    handler.sendEmptyMessage(MSG_CHECK_FILE_FAIL);
                }
            }
        }).start();
    }

    /**
     * Accepts only an existing regular file of type "ftz" whose zip id is non-empty and equals the
     * id in its book.json, with module 3. Only then are the book fields copied into
     * mRelatedBookBean.
     */
    private boolean checkFileValid(String fileName) {
        boolean result = false;

        File file = new File(fileName);
        if (file.exists() && file.isFile()) {
            String fileNameTmp = Util.getStoreFileName(fileName);
            int index = fileNameTmp.lastIndexOf(".");
            // The text after the last dot is the type: "a.ftz" gives index 1 and "ftz", while a
            // name without a dot gives index -1, so the whole name is compared and fails.
            String type = fileNameTmp.substring(index + 1);
            if (type.equals("ftz")) {
                String idString = OfflineUtil.getBookIdFromZipFile(fileName);
                if (!idString.equals("")) {
                    BookIndex bookIndex = new BookIndex();
                    JSONObject jsonObject = OfflineUtil.getJsonObjectFromZipFile(true, fileName, "book.json");
                    if (jsonObject != null) {
                        if (bookIndex.parseJson(jsonObject)) {
                            if (idString.equals("" + bookIndex.id)) {
                                if (bookIndex.module == 3) {
                                    mRelatedBookBean.bookId = bookIndex.id;
                                    mRelatedBookBean.cover = bookIndex.cover;
                                    mRelatedBookBean.grade = bookIndex.grade;
                                    mRelatedBookBean.module = bookIndex.module;
                                    mRelatedBookBean.name = bookIndex.name;
                                    // The size is set to 0 rather than read from the file.
                                    mRelatedBookBean.packageSize = 0;
                                    mRelatedBookBean.packageUri = bookIndex.packageUri;
                                    mRelatedBookBean.packTime = bookIndex.packTime;

                                    result = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Dismisses only dialogs that were built and are showing, then asks the ExplainFragment to
     * close its own dialogs.
     */
    private void dismissDialog() {
        if ((mOfflineErrorDialog != null) && (mOfflineErrorDialog.isShowing())) {
            mOfflineErrorDialog.dismiss();
        }

        if ((mDownloadDialog != null) && (mDownloadDialog.isShowing())) {
            mDownloadDialog.dismiss();
        }

        if ((mNoBookDialog != null) && (mNoBookDialog.isShowing())) {
            mNoBookDialog.dismiss();
        }

        ExplainFragment explainFragment = (ExplainFragment) fragmentManager.findFragmentByTag("ExplainFragment");
        if (explainFragment != null) {
            explainFragment.dismissDialog();
        }
    }

    private void initListener() {
        // The adapter wraps spinnerDataList; later updateSpinner calls refresh it through
        // update().
        spinnerAdapter = new MySpinnerAdapter(mContext, spinnerDataList);
        mSpinner.setAdapter(spinnerAdapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 2 save the choice under bookId, which MSG_UPDATE_FRAGMENT reads
                // back, and then swap the fragment; any other position is ignored.
                switch (position) {
                    case 0:
                        JsonHelper.writeRelatedSelInfo(mContext, "" + bookId, position);
                        changeFragment(position);
                        break;

                    case 1:
                        JsonHelper.writeRelatedSelInfo(mContext, "" + bookId, position);
                        changeFragment(position);
                        break;

                    case 2:
                        JsonHelper.writeRelatedSelInfo(mContext, "" + bookId, position);
                        changeFragment(position);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mTryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the whole request path, including the loading panel and fragment
                // removal.
                getRelatedBookInfo();
            }
        });
    }

    /**
     * Removes each tagged fragment in its own transaction when found; nothing is committed when
     * neither tag is found.
     */
    private void removeFragment() {
        ExplainFragment explainFragment = (ExplainFragment) fragmentManager.findFragmentByTag("ExplainFragment");
        if (explainFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(explainFragment);
            transaction.commit();
        }
        NoticeFragment noticeFragment = (NoticeFragment) fragmentManager.findFragmentByTag("NoticeFragment");
        if (noticeFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(noticeFragment);
            transaction.commit();
        }
    }
}
