/*
 * Shows unfinished or paused downloads in a grid and lets the user start, pause, resume, select
 * and delete them. A CursorLoader reads the loading-files provider once. Each row becomes a
 * DownloadInfo in the list held by App, and the downloaded size is read from the temp file on
 * disk. That shared list is what the adapter, the tap handler, the select helpers, the broadcast
 * receiver and the delete path all read and change. Deletion runs on a worker thread, then posts
 * to a main-thread Handler, which prunes the list and leaves edit mode. onCreateView must run
 * before onActivityCreated, because the handler, the containers and the grid are built there.
 */
package com.dream.synclearning.downloadManager;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dream.synclearning.R;
import com.dream.synclearning.application.App;
import com.dream.synclearning.http.JsonHelper;
import com.dream.synclearning.provider.Provider;
import com.dream.synclearning.util.Constant;
import com.dream.synclearning.util.Util;
import com.duowan.mobile.netroid.toolbox.FileDownloader;

import java.io.File;
import java.util.ArrayList;

/**
 * Description: 加载中文件 把未下载完成或者下载暂停的文件显示出来
 */
public class DownloadingFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Prefix for log lines written by the broadcast receiver.
     */
    private String tag = "DownloadingFragment --- ";

    private static final int MSG_DELETED_FILES_FINISHED = 2; //删除文件
    private static final int MSG_CURSOR_LOADER_FINISHED = 3; //loader加载完成

    private Context mContext;
    private AnimationDrawable mLoadingAinm;
    private ImageView mLoadingImg;
    private RelativeLayout mLoadingContainer;
    private RelativeLayout mNofileContainer;
    private DownloadingGridAdapter mDownloadingGridAdapter;

    /**
     * A single list instance that getSelectedList refills and the delete handler later passes to
     * removeAll, so it must not be refilled between starting a delete and handling
     * MSG_DELETED_FILES_FINISHED.
     */
    private ArrayList<DownloadInfo> selectedList;
    private ProgressDialog progressDialog;//删除文件时时的等待对话框
    private MsgHandler mMsgHandler;//接受Handler信息

    private long mLastTimeMills;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The host activity; it is later cast to DownloadManagerActivity and FragmentActivity, so
        // the fragment must be hosted by a DownloadManagerActivity.
        mContext = getActivity();

        // Created here on the main thread, so the no-argument Handler binds to the main looper and
        // messages sent from the delete thread are handled on the UI thread.
        mMsgHandler = new MsgHandler();

        selectedList = new ArrayList<>();

        View root = inflater.inflate(R.layout.downloading_fragment_layout, container, false);

        mLoadingContainer = (RelativeLayout) root.findViewById(R.id.loading_container);
        mLoadingImg = (ImageView) root.findViewById(R.id.loading_img);
        mLoadingAinm = (AnimationDrawable) mLoadingImg.getDrawable();
        // The listener is never removed, so it runs before every draw; the isRunning check stops
        // the animation from restarting each frame, and returning true lets the draw go ahead.
        mLoadingImg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                if (!mLoadingAinm.isRunning()) {
                    mLoadingAinm.start();
                }
                return true;
            }
        });

        mNofileContainer = (RelativeLayout) root.findViewById(R.id.no_file_container);

        // The grid is stored in a field on the App singleton, and this fragment always reaches it
        // through App rather than a local field.
        App.getInstance().mGridView = (GridView) root.findViewById(R.id.gridview);

        //初始显示加载中
        showContainerBySearchState(Constant.SearchState.Loading);

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter gets the same App list instance that every other method here mutates, so
        // those changes show on its next notify.
        mDownloadingGridAdapter = new DownloadingGridAdapter(mContext, App.getInstance().getDownloadInfoList()) {
            @Override
            public void onItemClick(final int pos, final View view) {
                // In edit mode a tap only flips the selection flag and refreshes the select-all,
                // cancel-select-all and remove buttons; it never touches the download.
                if (mDownloadingGridAdapter != null) {
                    //编辑模式
                    if (mDownloadingGridAdapter.getIsShowEditMode()) {
                        // itemid is like 0 1 2 3 4 5 6 7
                        int position = (int) mDownloadingGridAdapter.getItemId(pos);
                        //切换该item的选中状态
                        App.getInstance().getDownloadInfoList().get(position).setIsSelect(!App.getInstance().getDownloadInfoList().get(position).getIsSelect());
                        //最后更新数据 在downloadingGridAdapter
                        mDownloadingGridAdapter.updateData(App.getInstance().getDownloadInfoList());
                        //全部选中时显示取消全选按钮, 否则显示全选按钮
                        if (isAllItemSelected()) {
                            ((DownloadManagerActivity) mContext).setSelectAllTextViewVisibility(View.INVISIBLE);
                            ((DownloadManagerActivity) mContext).setNotSelectAllTextViewVisibility(View.VISIBLE);
                        } else {
                            ((DownloadManagerActivity) mContext).setSelectAllTextViewVisibility(View.VISIBLE);
                            ((DownloadManagerActivity) mContext).setNotSelectAllTextViewVisibility(View.INVISIBLE);
                        }
                        //底部删除按钮是否显示
                        setRemoveVisibility();
                    } else {
                        // A normal tap toggles the download: with no cached task a new one is
                        // created and started; with a task, a waiting or running download pauses
                        // and a paused one resumes.
                        DownloadInfo downloadInfo = (DownloadInfo) mDownloadingGridAdapter.getItem(pos);
                        if (downloadInfo != null) {
                            // Tasks are looked up by Util.getRealUri(packageUri) here, in
                            // removeSelectedItems and in the adapter, so all three must use this
                            // same key.
                            String uri = Util.getRealUri(downloadInfo.packageUri);
                            DownloadTask downloadTask = App.getInstance().getDownloadTaskMap().get(uri);
                            if (downloadTask == null) {
                                // A new task is built from the stored file name, URI and size when
                                // none is cached.
                                downloadTask = new DownloadTask(mContext, downloadInfo.storeFileName, downloadInfo.packageUri, downloadInfo.fileSize);
                                //下载任务缓存 并执行任务 多任务运行ture/false
                                App.getInstance().addDownloadTask(downloadTask, true);

                                if (downloadTask.controller != null){
                                    int status = downloadTask.controller.getStatus();
                                    // Waiting, running and paused do the same thing here: each
                                    // redraws the tapped cell so the new task's state shows at
                                    // once.
                                    switch (status) {
                                        case FileDownloader.DownloadController.STATUS_WAITING:
                                            downloadTask.invalidate(view);
                                            break;
                                        case FileDownloader.DownloadController.STATUS_DOWNLOADING:
                                            downloadTask.invalidate(view);
                                            break;
                                        case FileDownloader.DownloadController.STATUS_PAUSE:
                                            downloadTask.invalidate(view);
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                // Stores the new task under the real URI, so the next tap on this
                                // cell finds it and pauses it instead of creating another.
                                App.getInstance().getDownloadTaskMap().put(uri, downloadTask);
                            } else {
                                if (downloadTask.controller != null) {
                                    int status = downloadTask.controller.getStatus();
                                    switch (status) {
                                        case FileDownloader.DownloadController.STATUS_WAITING:
                                            //暂停下载
                                            downloadTask.controller.pause();
                                            downloadTask.invalidate(view);
                                            break;
                                        case FileDownloader.DownloadController.STATUS_DOWNLOADING:
                                            //暂停下载
                                            downloadTask.controller.pause();
                                            downloadTask.invalidate(view);
                                            break;

                                        case FileDownloader.DownloadController.STATUS_PAUSE:
                                            //继续下载
                                            downloadTask.controller.resume(true);
                                            downloadTask.invalidate(view);
                                            break;

                                        default:
                                            break;
                                    }
                                } else {
                                    //让controller工作起来
                                    App.getInstance().addDownloadTask(downloadTask, true);
                                }
                            }
                        }
                    }
                }
            }
        };

        // The adapter must be set before the loader starts, because the loader's completion calls
        // updateData on it.
        App.getInstance().mGridView.setAdapter(mDownloadingGridAdapter);

        //loader管理初始化
        ((FragmentActivity) mContext).getSupportLoaderManager().initLoader(0, null, this);

        // Registered here and unregistered in onDestroy; the unregister step clears the field, so
        // a second call does nothing.
        registerBroadcastReceiver();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcastReceiver();
    }

    /**
     * 查询未下载完成的文件
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects rows whose file_uri is not empty, ordered ascending by file_uri. Every column
        // loopCursor reads by name must be in this projection, or getColumnIndex returns -1.
        Uri uri = Provider.LoadingFileColumns.CONTENT_URI;
        String[] projection = new String[]{"_id", "file_uri",
                "cover_uri", "file_name", "file_size",
                "downloaded_size", "is_pause", "store_file_name"};
        StringBuilder where = new StringBuilder();
        String sortOrder = "file_uri asc"; //升序
        where.append("file_uri != ''");
        return new CursorLoader(mContext, uri, projection, where.toString(), null, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // With a null cursor the loading container stays visible.
        if (cursor != null) {
            // Fills the list and posts MSG_CURSOR_LOADER_FINISHED; the adapter refresh runs on a
            // later handler turn, after the containers below have switched.
            loopCursor(cursor);

            updateUIByDownloadList();

            ((FragmentActivity) mContext).getSupportLoaderManager().destroyLoader(0);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * 遍历 Cursor
     *
     * @param cursor
     */
    private void loopCursor(Cursor cursor) {
        // Clearing first means a reload replaces the list rather than appending duplicates.
        App.getInstance().getDownloadInfoList().clear();

        while (cursor.moveToNext()) {

            String packageUri = cursor.getString(cursor.getColumnIndex("file_uri"));
            cursor.getInt(cursor.getColumnIndex("is_pause"));
            long fileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
            cursor.getLong(cursor.getColumnIndex("downloaded_size"));
            String coverUri = cursor.getString(cursor.getColumnIndex("cover_uri"));
            String storeFileName = cursor.getString(cursor.getColumnIndex("store_file_name"));

            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.packageUri = packageUri;
            downloadInfo.coverUri = coverUri;
            downloadInfo.storeFileName = storeFileName;
            downloadInfo.fileSize = fileSize;
            // The downloaded size comes from the temp file's length rather than the database; if
            // the file is missing, the field keeps its default.
            File tmpFile = new File(Util.getDownloadingTempFilePath(storeFileName));
            if (tmpFile.exists()) {
                downloadInfo.downloadedSize = tmpFile.length();
            }
            // Every reloaded entry starts unselected.
            downloadInfo.setIsSelect(false);
            App.getInstance().getDownloadInfoList().add(downloadInfo);

        }

        mMsgHandler.sendEmptyMessage(MSG_CURSOR_LOADER_FINISHED);
    }

    /**
     * 根据当前状态切换显示的容器
     *
     * @param status
     */
    private void showContainerBySearchState(Constant.SearchState status) {
        // Exactly one of the three views is visible in each state; INVISIBLE keeps the hidden
        // views' layout space.
        if (status == Constant.SearchState.Loading) {//正在刷新
            mLoadingContainer.setVisibility(View.VISIBLE);
            App.getInstance().mGridView.setVisibility(View.INVISIBLE);
            mNofileContainer.setVisibility(View.INVISIBLE);
        } else if (status == Constant.SearchState.HaveFile) {//刷新完成 有文件
            mLoadingContainer.setVisibility(View.INVISIBLE);
            App.getInstance().mGridView.setVisibility(View.VISIBLE);
            mNofileContainer.setVisibility(View.INVISIBLE);
        } else if (status == Constant.SearchState.NoHaveFile) {//刷新完成 无文件
            mLoadingContainer.setVisibility(View.INVISIBLE);
            App.getInstance().mGridView.setVisibility(View.INVISIBLE);
            mNofileContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新 文件列表 UI
     */
    private void updateUIByDownloadList() {
        //没有文件
        if (App.getInstance().getDownloadInfoList().size() == 0) {
            // Both branches also refresh the activity's edit button, because whether there are
            // files changes what it should show.
            showContainerBySearchState(Constant.SearchState.NoHaveFile);
            //更新编辑按钮显示
            ((DownloadManagerActivity) mContext).setEditTextViewVisibility();
            //有文件
        } else if (App.getInstance().getDownloadInfoList().size() > 0) {
            showContainerBySearchState(Constant.SearchState.HaveFile);
            //更新编辑按钮显示
            ((DownloadManagerActivity) mContext).setEditTextViewVisibility();
        }
    }

    /**
     * 下载列表中所有item都选中才返回true
     */
    private boolean isAllItemSelected() {
        // An empty list returns false, so with no items the select-all button is the one shown.
        if (App.getInstance().getDownloadInfoList().size() != 0) {
            for (DownloadInfo downloadInfo : App.getInstance().getDownloadInfoList()) {
                if (!downloadInfo.getIsSelect()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 下载列表中任意item选中就返回true
     */
    private boolean isAnyItemSelected() {
        // Stops at the first selected entry.
        boolean selected = false;
        for (DownloadInfo downloadInfo : App.getInstance().getDownloadInfoList()) {
            if (downloadInfo.getIsSelect()) {
                selected = true;
                break;
            }
        }
        return selected;
    }

    /**
     * 设置底部删除是否显示
     */
    private void setRemoveVisibility() {
        // When nothing is selected, the remove button is hidden and the activity's delete dialog
        // is dismissed as well.
        if (isAnyItemSelected()) {
            ((DownloadManagerActivity) mContext).setRemoveTextViewVisibility(View.VISIBLE);
        } else {
            ((DownloadManagerActivity) mContext).setRemoveTextViewVisibility(View.GONE);
            ((DownloadManagerActivity) mContext).dismissDeleteDialog();
        }
    }

    /**
     * 删除文件同时显示删除动画
     */
    private void showDeleteProgress() {
        // The dialog is built once and reused; it cannot be cancelled, so it stays up until the
        // handler dismisses it after deletion.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(mContext.getResources().getString(R.string.remove_files_progress_title));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    /**
     * 删除文件完成结束等待动画
     */
    private void dismissDeleteProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * 设置编辑模式外部接口
     *
     * @param isShow
     */
    public void setIsShowEditMode(boolean isShow) {
        // Requires onActivityCreated to have run, because the adapter is created there.
        mDownloadingGridAdapter.setIsShowEditMode(isShow);
    }

    public boolean getIsShowEditMode() {
        return mDownloadingGridAdapter.getIsShowEditMode();
    }

    /**
     * 全选接口
     *
     * @param isSelected true全选
     */
    public void setAllItemsSelected(boolean isSelected) {
        // If the adapter is not yet built the flags are left alone, but the remove button
        // visibility is still recomputed.
        if (mDownloadingGridAdapter != null) {//mDownloadingGridAdapter再编辑模式下更新数据
            for (DownloadInfo downloadInfo : App.getInstance().getDownloadInfoList()) {
                downloadInfo.setIsSelect(isSelected);
            }
            mDownloadingGridAdapter.updateData(App.getInstance().getDownloadInfoList());
        }
        setRemoveVisibility();
    }

    /**
     * 删除选中的文件
     *
     * @param selectedList 编辑模式下选中的文件
     */
    private void removeSelectedItems(final ArrayList<DownloadInfo> selectedList) {
        // The dialog is shown on the calling thread before the worker starts, so it covers the
        // whole delete.
        showDeleteProgress();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // For each entry, in order: discard and forget its task, delete its temp file and
                // the sibling "_new.ftz" file, and delete its provider record.
                for (DownloadInfo downloadInfo : selectedList) {
                    String uri = Util.getRealUri(downloadInfo.packageUri);
                    DownloadTask downloadTask = App.getInstance().getDownloadTaskMap().get(uri);
                    if (downloadTask != null) {

                        if (downloadTask.controller != null){
                            // Discarding the controller before deleting the files stops the task
                            // from writing into files that are being removed.
                            downloadTask.controller.discard();
                        }

                        App.getInstance().getDownloadTaskMap().remove(uri);
                    }

                    // The store name is derived again from packageUri here, not taken from
                    // downloadInfo.storeFileName.
                    String storeFileName = Util.getStoreFileName(downloadInfo.packageUri);
                    File file = new File(Util.getDownloadingTempFilePath(storeFileName));
                    if (file.exists() && file.isFile()) {
                        file.delete();
                    }

                    // Expects the store name to contain a dot; for example, "book.zip" becomes
                    // "book_new.ftz".
                    int index = storeFileName.lastIndexOf(".");
                    storeFileName = storeFileName.substring(0, index);
                    storeFileName = storeFileName + "_new" + ".ftz";

                    File file2 = new File(Util.getDownloadingTempFilePath(storeFileName));
                    if (file2.exists() && file2.isFile()) {
                        file2.delete();
                    }

                    JsonHelper.deleteLoadingFileInfo(mContext, downloadInfo.packageUri);
                }

                // The list itself is pruned by the handler on the main thread, not on this worker.
                mMsgHandler.sendEmptyMessage(MSG_DELETED_FILES_FINISHED);
            }
        }).start();
    }

    /**
     * 获得所有选中的
     */
    private ArrayList<DownloadInfo> getSelectedList() {
        // Refills the shared selectedList field rather than making a new list, so the handler can
        // remove the same objects later.
        selectedList.clear();
        for (DownloadInfo downloadInfo : App.getInstance().getDownloadInfoList()) {
            if (downloadInfo.getIsSelect()) {
                selectedList.add(downloadInfo);
            }
        }
        return selectedList;
    }

    /**
     * 删除选中文件
     */
    public void removeSelectItems() {
        // Public entry point that collects the selected entries and starts the background delete.
        removeSelectedItems(getSelectedList());
    }

    /**
     * 是否有文件
     */
    public boolean haveFile() {
        // Returns false until the adapter exists, and also while the list is empty.
        boolean haveFile = false;
        if (mDownloadingGridAdapter != null) {
            if (mDownloadingGridAdapter.getCount() > 0) {
                haveFile = true;
            }
        }
        return haveFile;
    }

    private MainBroadcastReceiver mBroadcastReceiver;

    private void registerBroadcastReceiver() {
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new MainBroadcastReceiver();
        }
        // Only the download-success action is registered; the action check in onReceive repeats
        // this filter.
        mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(Constant.UNLINE_FILE_DOWNLOAD_SUCCESS));
    }

    private void unregisterBroadcastReceiver() {
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    public class MainBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constant.UNLINE_FILE_DOWNLOAD_SUCCESS)) {
                Log.i(tag, "onReceive Constant.UNLINE_FILE_DOWNLOAD_SUCCESS" + Constant.UNLINE_FILE_DOWNLOAD_SUCCESS);
                // The extra is compared with the stored packageUri as is, not with its real-URI
                // form.
                String packageUri = intent.getStringExtra("packageUri");

                DownloadInfo downloadInfo;
                // Removes only the first matching entry; the break also stops the loop before the
                // shifted indexes are read.
                for (int i = 0; i < App.getInstance().getDownloadInfoList().size(); i++) {
                    downloadInfo = App.getInstance().getDownloadInfoList().get(i);
                    if (downloadInfo.packageUri.equals(packageUri)) {
                        App.getInstance().getDownloadInfoList().remove(i);
                        break;
                    }
                }

                mDownloadingGridAdapter.updateData(App.getInstance().getDownloadInfoList());
                updateUIByDownloadList();

                // Removing an item can change whether all the rest are selected. For example, with
                // 3 items and 2 selected, if the unselected one finishes, the remaining 2 are all
                // selected and the cancel-select-all button shows.
                if (mDownloadingGridAdapter.getIsShowEditMode()) {
                    if (isAllItemSelected()) {
                        ((DownloadManagerActivity) mContext).setSelectAllTextViewVisibility(View.INVISIBLE);
                        ((DownloadManagerActivity) mContext).setNotSelectAllTextViewVisibility(View.VISIBLE);
                    } else {
                        ((DownloadManagerActivity) mContext).setSelectAllTextViewVisibility(View.VISIBLE);
                        ((DownloadManagerActivity) mContext).setNotSelectAllTextViewVisibility(View.INVISIBLE);
                    }

                    setRemoveVisibility();
                }
            }
        }
    }

    private class MsgHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // The delete path clears the dialog, drops the deleted entries, leaves edit mode and
            // switches containers; the loader path only redraws the grid.
            if (msg.what == MSG_DELETED_FILES_FINISHED) {
                dismissDeleteProgress();
                // selectedList holds the very objects taken from this list, so removeAll matches
                // them.
                App.getInstance().getDownloadInfoList().removeAll(selectedList);//所有selectedList为true都删除
                if (mDownloadingGridAdapter != null) {
                    // Leaving edit mode after a delete hides the selection icons on the next
                    // redraw.
                    mDownloadingGridAdapter.setIsShowEditMode(false);
                    mDownloadingGridAdapter.updateData(App.getInstance().getDownloadInfoList());
                }
                updateUIByDownloadList();
            } else if (msg.what == MSG_CURSOR_LOADER_FINISHED) {
                if (mDownloadingGridAdapter != null) {
                    mDownloadingGridAdapter.updateData(App.getInstance().getDownloadInfoList());
                }

            }
        }
    }
}
