/*
 * Finds downloaded "ftz" files under the download save path and shows them in a grid, where the
 * user can open one or select several and delete them. A search is started through SearchFiles
 * into mSearchFileList; when it reports its end, those results are appended to filesList, which
 * the grid adapter also holds, and the loading, grid or no-file view is shown by list size.
 * Deleting runs on a new thread over selectedList and then posts to MsgHandler, which removes the
 * deleted items from filesList and leaves edit mode. Media mount or eject and the download-success
 * broadcast each restart the search, and the host activity must be a DownloadManagerActivity
 * because mContext is cast to it.
 */
package com.dream.synclearning.downloadManager;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dream.synclearning.R;
import com.dream.synclearning.bean.BookIndex;
import com.dream.synclearning.searchFiles.SearchFiles;
import com.dream.synclearning.util.Constant;
import com.dream.synclearning.util.OfflineUtil;
import com.dream.synclearning.util.Util;

import java.io.File;
import java.util.ArrayList;

public class DownloadedFragment extends Fragment {
    private String tag = "DownloadedFragment --- ";
    private static final int MSG_FIRST_ENTER = 1;
    private static final int MSG_DELETED_FILES_FINISHED = 2;
    private GridView mGridView;
    private Context mContext;
    private ArrayList<FtzBean> filesList;
    private ArrayList<FtzBean> mSearchFileList;
    private DownloadedGridAdapter mDownloadedGridAdapter;
    private RelativeLayout mLoadingContainer;
    private ImageView mLoadingImg;
    private RelativeLayout mNofileContainer;
    private AnimationDrawable mLoadingAinm;
    private MainBroadcastReceiver mBroadcastReceiver;
    private SearchFiles mSearchFiles;
    /**
     * Filters passed to OfflineUtil.checkOfflineFileValid for every candidate file; they start at
     * -1 and nothing in this class assigns them.
     */
    private int mGrade = -1;
    private int mSubject = -1;
    private int mEditionId = -1;
    private ProgressDialog progressDialog;
    /**
     * Reused buffer of selected items: getSelectedList refills it, the delete thread drops the
     * items it failed to delete, and MsgHandler then removes what is left from filesList.
     */
    private ArrayList<FtzBean> selectedList;
    private MsgHandler mMsgHandler;
    private long mLastTimeMills;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mMsgHandler = new MsgHandler();
        filesList = new ArrayList<>();
        mSearchFileList = new ArrayList<>();
        selectedList = new ArrayList<>();
        View view = inflater.inflate(R.layout.downloaded_fragment_layout, container, false);
        mLoadingContainer = (RelativeLayout) view.findViewById(R.id.loading_container);
        mLoadingImg = (ImageView) view.findViewById(R.id.loading_img);
        // The image's drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        mLoadingAinm = (AnimationDrawable) mLoadingImg.getDrawable();
        // Starts the frame animation on a draw pass, and again on any later pass where it has
        // stopped; returning true lets each draw go ahead.
        mLoadingImg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!mLoadingAinm.isRunning()) {
                    mLoadingAinm.start();
                }
                return true;
            }
        });
        mNofileContainer = (RelativeLayout) view.findViewById(R.id.no_file_container);
        mGridView = (GridView) view.findViewById(R.id.gridview);
        mDownloadedGridAdapter = new DownloadedGridAdapter(mContext, filesList) {
            @Override
            public void onItemClick(int pos) {
                if (mDownloadedGridAdapter != null) {
                    // getItemId returns the position unchanged, so position equals pos here.
                    int position = (int) mDownloadedGridAdapter.getItemId(pos);
                    if (mDownloadedGridAdapter.getIsShowEditMode()) {
                        // In edit mode a click toggles the item's selection, and the select-all
                        // and deselect-all labels swap so that only one of them is visible.
                        filesList.get(position).setIsSelect(!filesList.get(position).getIsSelect());
                        mDownloadedGridAdapter.updateData(filesList);
                        if (isAllItemSelected()) {
                            ((DownloadManagerActivity) mContext).setSelectAllTextViewVisibility(View.INVISIBLE);
                            ((DownloadManagerActivity) mContext).setNotSelectAllTextViewVisibility(View.VISIBLE);
                        } else {
                            ((DownloadManagerActivity) mContext).setSelectAllTextViewVisibility(View.VISIBLE);
                            ((DownloadManagerActivity) mContext).setNotSelectAllTextViewVisibility(View.INVISIBLE);
                        }
                        setRemoveVisibility();
                    } else {
                        // Outside edit mode the click opens the file at the bean's path.
                        Util.openOfflineFile(mContext, filesList.get(position).getFileName());
                    }
                }
            }
        };
        mGridView.setAdapter(mDownloadedGridAdapter);
        // The first search is posted through the handler rather than run here, so onDestroy can
        // still cancel it if it has not yet run.
        mMsgHandler.sendEmptyMessageDelayed(MSG_FIRST_ENTER, 30);
        registerBroadcastReceiver();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending first-search or delete-finished message so that neither one touches
        // views after the fragment is destroyed.
        mMsgHandler.removeCallbacksAndMessages(null);
        dismissDeleteProgress();
        unregisterBroadcastReceiver();
        if (mSearchFiles != null) {
            mSearchFiles.stopSearch();
        }
    }

    /**
     * The remove button is visible only while at least one item is selected.
     */
    private void setRemoveVisibility() {
        if (isAnyItemSelected()) {
            ((DownloadManagerActivity) mContext).setRemoveTextViewVisibility(View.VISIBLE);
        } else {
            ((DownloadManagerActivity) mContext).setRemoveTextViewVisibility(View.GONE);
        }
    }

    private boolean isAnyItemSelected() {
        boolean ret = false;
        if (filesList != null) {
            for (FtzBean ftzBean : filesList) {
                if (ftzBean.getIsSelect()) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * An empty list counts as "not all selected", so the select-all label stays visible.
     */
    private boolean isAllItemSelected() {
        if (filesList.size() == 0) {
            return false;
        }
        boolean ret = true;
        for (FtzBean ftzBean : filesList) {
            if (!ftzBean.getIsSelect()) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    /**
     * Sets every item to the same state, then refreshes the grid. The remove button is updated
     * even when there is no adapter.
     */
    public void setAllItemsSelected(boolean isSelect) {
        if (mDownloadedGridAdapter != null && filesList != null) {
            for (FtzBean ftzBean : filesList) {
                ftzBean.setIsSelect(isSelect);
            }
            mDownloadedGridAdapter.updateData(filesList);
        }
        setRemoveVisibility();
    }

    /**
     * Only VISIBLE and INVISIBLE are handled. Passing GONE changes neither view.
     */
    private void setLoadingContainerVisility(int visibility) {
        if (visibility == View.VISIBLE) {
            mLoadingContainer.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.INVISIBLE);
        } else if (visibility == View.INVISIBLE) {
            mLoadingContainer.setVisibility(View.INVISIBLE);
            mGridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each state shows exactly one of the three containers: loading, grid or no-file.
     */
    private void showContainerBySearchState(Constant.SearchState searchState) {
        if (searchState == Constant.SearchState.Loading) {
            mLoadingContainer.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.INVISIBLE);
            mNofileContainer.setVisibility(View.INVISIBLE);
        } else if (searchState == Constant.SearchState.HaveFile) {
            mLoadingContainer.setVisibility(View.INVISIBLE);
            mGridView.setVisibility(View.VISIBLE);
            mNofileContainer.setVisibility(View.INVISIBLE);
        } else if (searchState == Constant.SearchState.NoHaveFile) {
            mLoadingContainer.setVisibility(View.INVISIBLE);
            mGridView.setVisibility(View.INVISIBLE);
            mNofileContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes any delete dialog and shows the loading view. SearchFiles is created once and reused.
     * Both lists are then emptied and a search for "ftz" files under the download save path is
     * started.
     */
    private void reStartSearch() {
        dismissDeleteProgress();
        ((DownloadManagerActivity) mContext).reStartSearchDeal();
        showContainerBySearchState(Constant.SearchState.Loading);
        if (mSearchFiles == null) {
            mSearchFiles = new SearchFiles(mContext) {
                @Override
                public void onSearchMsg(SearchMsg msg, int num) {
                    if (msg == SearchMsg.MSG_SEARCHING) {
                        Log.i(tag, "Handler search going, num=" + num);
                    } else if (msg == SearchMsg.MSG_SEARCH_END) {
                        Log.i(tag, "Handler search end, num=" + num);
                        // Results reach filesList only at the end of a search. Progress messages
                        // are logged and nothing more.
                        filesList.addAll(mSearchFileList);
                        updateUIByfileList();
                        mDownloadedGridAdapter.updateData(filesList);
                    }
                }
            };
            mSearchFiles.setOnCheckFileListener(new SearchFiles.OnCheckFileListener() {
                @Override
                public boolean OnCheckFile(String filename, BookIndex bookIndex) {
                    // A found file is kept only if checkOfflineFileValid accepts it for the
                    // current grade, subject and edition values.
                    return OfflineUtil.checkOfflineFileValid(filename, bookIndex, mGrade, mSubject, mEditionId);
                }
            });
        }
        // filesList is cleared and pushed to the adapter first, so the grid holds no stale entries
        // while loading.
        filesList.clear();
        mDownloadedGridAdapter.updateData(filesList);
        mSearchFileList.clear();
        String searchPath = mContext.getResources().getString(R.string.download_save_path);
        // Any search still in progress is stopped before a new one starts filling the same
        // mSearchFileList.
        mSearchFiles.stopSearch();
        mSearchFiles.startSearch(mSearchFileList, searchPath, "ftz");
    }

    public class MainBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
                Log.i(tag, "onReceive sd mounted");
                reStartSearch();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {
                Log.i(tag, "onReceive sd EJECT");
                reStartSearch();
            } else if (intent.getAction().equals(Constant.UNLINE_FILE_DOWNLOAD_SUCCESS)) {
                Log.i(tag, "onReceive Constant.UNLINE_FILE_DOWNLOAD_SUCCESS" + Constant.UNLINE_FILE_DOWNLOAD_SUCCESS);
                reStartSearch();
            }
        }
    }

    private void registerBroadcastReceiver() {
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new MainBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file: URI, and a filter with a data scheme matches only intents
        // whose data has that scheme. For that reason the download-success action gets its own
        // filter, with no scheme.
        intentFilter.addDataScheme("file");
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
        // The same receiver is registered under two filters. A single unregisterReceiver call
        // removes both.
        mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(Constant.UNLINE_FILE_DOWNLOAD_SUCCESS));
    }

    private void unregisterBroadcastReceiver() {
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    /**
     * The dialog is built once and then reused. It cannot be cancelled, so it stays until the
     * delete finishes or a new search starts.
     */
    private void showDeleteProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(mContext.getResources().getString(R.string.remove_files_progress_title));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    private void dismissDeleteProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * An empty list shows the no-file view, and a list with items shows the grid. In both cases
     * the activity is asked to update its edit button.
     */
    private void updateUIByfileList() {
        if (filesList.size() == 0) {
            showContainerBySearchState(Constant.SearchState.NoHaveFile);
        } else if (filesList.size() > 0) {
            showContainerBySearchState(Constant.SearchState.HaveFile);
        }
        ((DownloadManagerActivity) mContext).setEditTextViewVisibility();
    }

    /**
     * Rebuilds the shared buffer from filesList each call and returns that same list object.
     */
    private ArrayList<FtzBean> getSelectedList() {
        selectedList.clear();
        for (FtzBean ftzBean : filesList) {
            if (ftzBean.getIsSelect()) {
                selectedList.add(ftzBean);
            }
        }
        return selectedList;
    }

    /**
     * For each selected bean, the file is deleted if it is a regular file, and then the directory
     * named by the book index id under the unzip root is cleared. That directory is cleared even
     * when deleting the file failed.
     */
    private void removeSelectedItems(final ArrayList<FtzBean> selectedList) {
        showDeleteProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // items whose file could not be deleted stay in the list
                ArrayList<FtzBean> tempList = new ArrayList<FtzBean>();
                for (FtzBean ftzBean : selectedList) {
                    File file = new File(ftzBean.getFileName());
                    if (file.isFile()) {
                        boolean del = file.delete();
                        if (!del) {
                            Log.e(tag, "run() --- 3 ");
                            // A bean whose file could not be deleted is unselected and recorded so
                            // that it stays in the grid.
                            ftzBean.setIsSelect(false);
                            tempList.add(ftzBean);
                        }
                    }

                    String unZipRootPath = OfflineUtil.getUnZipRootPath(mContext);
                    String oldUnZipPath = unZipRootPath + ftzBean.getBookIndex().id + File.separator;
                    File oldUnZipFile = new File(oldUnZipPath);
                    OfflineUtil.deleteAllFilesOfDir(oldUnZipFile);
                }
                // After this step selectedList holds only the beans whose file was deleted or was
                // not a regular file. Those are the ones MsgHandler removes.
                selectedList.removeAll(tempList);
                // The result goes through the handler because views and filesList are changed only
                // on the thread that created the handler.
                mMsgHandler.sendEmptyMessage(MSG_DELETED_FILES_FINISHED);
            }
        }).start();
    }

    public void removeSelectItems() {
        removeSelectedItems(getSelectedList());
    }

    public void setIsShowEditMode(boolean isShow) {
        mDownloadedGridAdapter.setIsShowEditMode(isShow);
    }

    public boolean getIsShowEditMode() {
        return mDownloadedGridAdapter.getIsShowEditMode();
    }

    /**
     * True only when the adapter exists and has at least one item.
     */
    public boolean haveFile() {
        boolean ret = false;
        if (mDownloadedGridAdapter != null && mDownloadedGridAdapter.getCount() > 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * Created in onCreateView without a Looper argument, so it handles messages on the thread that
     * called onCreateView.
     */
    private class MsgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_FIRST_ENTER) {
                reStartSearch();
            } else if (msg.what == MSG_DELETED_FILES_FINISHED) {
                dismissDeleteProgress();
                // Removes the deleted beans, turns edit mode off, then chooses the grid or the
                // no-file view from the list that is left.
                filesList.removeAll(selectedList);
                if (mDownloadedGridAdapter != null) {
                    mDownloadedGridAdapter.setIsShowEditMode(false);
                    mDownloadedGridAdapter.updateData(filesList);
                }
                updateUIByfileList();
            }
        }
    }
}
