/*
 * Collects files whose names end in one of the given suffixes into a caller-owned FtzBean list, on
 * a background thread. A comma-separated path list is turned into directory queues under the
 * external storage root and the SD path, and each tree is walked breadth-first. A null path
 * queries the MediaStore audio table instead. setSearchParameter (or startSearch) must run before
 * start. Progress counts go through a Handler to the subclass's onSearchMsg, and one
 * MSG_SEARCH_END always closes each run. stopSearch signals the thread through a volatile flag.
 */
package com.dream.synclearning.searchFiles;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.dream.synclearning.bean.BookIndex;
import com.dream.synclearning.downloadManager.FtzBean;
import com.dream.synclearning.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 文件检索类，需重载 onSearchMsg 消息方法，可通过 setOnCheckFileListener 设置过滤对象。
 * start 在线程里面进行文件检索。
 */
public abstract class SearchFiles implements Runnable {
	private static final String TAG = "SearchFiles";

	public enum SearchMsg {
		MSG_SEARCHING, MSG_SEARCH_END,
	}

	public interface OnCheckFileListener {
		public boolean OnCheckFile(String fileName, BookIndex bIndex);
	}

	private static final int MSG_SEARCHING = 1;
	private static final int MSG_SEARCH_END = 2;
	private static final int SEARCH_MAX_ITEM_NUM_DEFAULT = 1024;
	/**
	 * Upper bound on accepted files. It is package-private, changed by SetSearchMaxNum, and
	 * checked in dealOneFile before each add.
	 */
	int SEARCH_MAX_ITEM_NUM = SEARCH_MAX_ITEM_NUM_DEFAULT;// 最多检索的文件数量

	/**
	 * Number of files accepted so far in the current run; mSearchFileCurSendNUm holds the count
	 * last reported, so unchanged progress is not sent again.
	 */
	private int mSearchFileTotal;
	private Thread mSearchThread;
	/**
	 * Written by stopSearch on the caller's thread and read by the search thread, so volatile
	 * keeps the stop visible across threads.
	 */
	private volatile boolean isSearchThreadStop;
	private Context mContext;
	private Handler mMsgHandler;
	private ArrayList<FtzBean> mFilesArray;
	private String[] mFileSuffix;
	private int mSearchFileCurSendNUm;
	private Queue<String> mLocalSearchPath;
	private Queue<String> mSdSearchPath;
	public OnCheckFileListener mOnCheckFileListener;

	public void setOnCheckFileListener(OnCheckFileListener l) {
		mOnCheckFileListener = l;
	}

	public void SetSearchMaxNum(int n) {
		SEARCH_MAX_ITEM_NUM = n;
	}

	/**
	 * @param SearchPath
	 *            搜索路径，如果为空，则搜索全部的路径
	 */
	void AnalyzeSearchPath(String SearchPath) {
		// A null path leaves both queues null, and run takes that as the signal to use the
		// MediaStore query.
		if (SearchPath == null) {
			mLocalSearchPath = null;
			mSdSearchPath = null;
			return;
		}
		mLocalSearchPath = new LinkedList<String>();
		mSdSearchPath = new LinkedList<String>();
		String[] searchPaths = SearchPath.split(",");
		for (String path : searchPaths) {
			// For example, a root of "/storage/emulated/0" and an entry "books" give
			// "/storage/emulated/0/books", which is queued only if it exists.
			String localPath = Environment.getExternalStorageDirectory().toString();
			if (localPath.charAt(localPath.length() - 1) != File.separatorChar) {
				localPath = localPath + File.separatorChar;
			}
			File file = new File(localPath + path);
			if (file.exists()) {
				mLocalSearchPath.offer(file.getPath());
			}

			// If the SD path is null, the SD queue stays empty but non-null, so run still walks
			// directories.
			String sdPath = Util.getStoragePath(mContext, true);
			if (sdPath != null) {
				if (sdPath.charAt(sdPath.length() - 1) != File.separatorChar) {
					sdPath = sdPath + File.separatorChar;
				}
				file = new File(sdPath + path);
				if (file.exists()) {
					Log.i(TAG, "AnalyzeSearchPath file.exists() == true");
					mSdSearchPath.offer(file.getPath());
				}
			}
		}
	}

	public SearchFiles(Context context) {
		mContext = context;
		// Handler() binds to the Looper of the constructing thread, so onSearchMsg runs on that
		// thread rather than on the search thread.
		mMsgHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.i(TAG, "Handler search going, mFileNum=" + msg.arg1);
				if (msg.what == MSG_SEARCHING) {
					onSearchMsg(SearchMsg.MSG_SEARCHING, msg.arg1);
				} else if (msg.what == MSG_SEARCH_END) {
					onSearchMsg(SearchMsg.MSG_SEARCH_END, msg.arg1);
				}
			}
		};
	}

	/**
	 * @param fileStrings
	 *            搜索的传入文件数组
	 * @param searchPath
	 *            搜索位置
	 * @param suffix
	 *            文件后缀名
	 * @return
	 */
	public boolean setSearchParameter(ArrayList<FtzBean> fileStrings, String searchPath, String suffix) {
		mFilesArray = fileStrings;

		AnalyzeSearchPath(searchPath);
		// The suffixes are lowercased and checkSuffix lowercases file names, so matching ignores
		// case: "MP3,Wav" matches "Song.wav". suffix must be non-null.
		mFileSuffix = suffix.toLowerCase().split(",");
		return true;
	}

	public boolean restart() {
		return start();
	}

	public boolean start() {
		// Empties the caller's list so each run starts fresh; mFilesArray must already be set by
		// setSearchParameter.
		mFilesArray.clear();
		stopSearch();
		isSearchThreadStop = false;
		mSearchThread = new Thread(this);
		mSearchThread.setName("SearchFiles");
		mSearchThread.setPriority(Thread.MIN_PRIORITY);
		mSearchThread.start();
		return true;
	}

	/**
	 * @param fileStrings
	 *            搜索的传入文件数组
	 * @param searchPath
	 *            搜索位置
	 * @param suffix
	 *            文件后缀名
	 * @return
	 */
	public boolean startSearch(ArrayList<FtzBean> fileStrings, String searchPath, String suffix) {
		setSearchParameter(fileStrings, searchPath, suffix);
		return start();
	}

	public abstract void onSearchMsg(SearchMsg what, int FileNum);

	class InputStreamRunnable implements Runnable {
		BufferedReader bReader = null;
		String type = null;

		/**
		 * Wraps the stream in a UTF-8 reader. run logs each line, prefixed with type, until the
		 * stream ends, then closes the reader; errors are swallowed.
		 */
		public InputStreamRunnable(InputStream is, String _type) {
			try {
				bReader = new BufferedReader(new InputStreamReader(new BufferedInputStream(is), "UTF-8"));
				type = _type;
			} catch (Exception e) {
			}
		}

		public void run() {
			try {
				String stre = null;
				while ((stre = bReader.readLine()) != null) {
					Log.i(TAG, type + ">" + stre);
				}

				bReader.close();
			} catch (Exception e) {
			}
		}

	}

	@Override
	public void run() {
		try {
			Thread.sleep(1);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		Log.i(TAG, "SearchThread start. id = " + Thread.currentThread().getId());
		mSearchFileTotal = 0;
		mSearchFileCurSendNUm = 0;

		// Both queues are set or cleared together in AnalyzeSearchPath, so checking the SD queue
		// alone decides between walking directories and querying MediaStore.
		if (mSdSearchPath != null) {
			SearchDirIncludeSub(mLocalSearchPath);
			SearchDirIncludeSub(mSdSearchPath);
		} else {
			SearchMediaStore();
		}

		// The end message is sent whether the run finished, reached the cap, or was stopped.
		sendSeachMessage(MSG_SEARCH_END, false);
		Log.i(TAG, "SearchThread end mSearchFileTotal=" + mSearchFileTotal);
	}

	public void stopSearch() {
		Log.i(TAG, "stopExplorer");
		if (mSearchThread != null) {
			Log.i(TAG, "stop 1");
			isSearchThreadStop = true;
			Log.i(TAG, "stop 2");

			if (mSearchThread.getState() != Thread.State.TERMINATED) {
				try {
					Log.i(TAG, "stop 3");
					// Waits at most one second; the thread reference is dropped even if the thread
					// is still running.
					mSearchThread.join(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mSearchThread = null;
			Log.i(TAG, "stop 4");
		}
		if (mMsgHandler != null) {
			// Clears progress and end messages already queued, so pending ones do not reach
			// onSearchMsg after a stop.
			mMsgHandler.removeMessages(MSG_SEARCHING);
			mMsgHandler.removeMessages(MSG_SEARCH_END);
		}
		Log.i(TAG, "stopExplorer ok3!");
	}

	private boolean checkSuffix(String fileName, String[] Suffix) {
		String lower = fileName.toLowerCase();
		for (String suffix : Suffix) {
			if (lower.endsWith(suffix))
				return true;
		}
		return false;
	}

	private void sendSeachMessage(int what, boolean bWait) {
		// A progress message is skipped if the count has not changed since the last send; the end
		// message is always sent.
		if (mSearchFileCurSendNUm == mSearchFileTotal && what == MSG_SEARCHING) {
			return;
		}

		mSearchFileCurSendNUm = mSearchFileTotal;

		Message msg = new Message();
		msg.what = what;
		msg.arg1 = mSearchFileTotal;
		mMsgHandler.sendMessage(msg);
		// On the search thread, the 100 ms pause throttles progress updates.
		if (bWait) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 处理一个文件
	 * 
	 * @param fileName
	 * @return false:已达到最大检索数量 true:继续搜索
	 */
	private boolean dealOneFile(String fileName) {
		if (checkSuffix(fileName, mFileSuffix)) {
			BookIndex bookIndex = new BookIndex();
			FtzBean ftzBean = new FtzBean(fileName, bookIndex);
			boolean bAdd = true;
			if (mOnCheckFileListener != null) {
				bAdd = mOnCheckFileListener.OnCheckFile(fileName, ftzBean.getBookIndex());
			}

			if (bAdd) {
				// With the default cap of 1024, the 1025th accepted file returns false and is not
				// added. Rejected or non-matching files never count toward the cap.
				if (mSearchFileTotal >= SEARCH_MAX_ITEM_NUM) {
					return false;
				}
				mFilesArray.add(ftzBean);
				mSearchFileTotal++;
				// Reports progress every tenth accepted file (10, 20, ...), each time with a 100
				// ms pause.
				if (mSearchFileTotal % 10 == 0) {
					sendSeachMessage(MSG_SEARCHING, true);
				}
			}
		}

		return true;
	}

	/**
	 * 使用MediaStore进行文件搜索
	 */
	private void SearchMediaStore() {
		Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, // 所要查询的多媒体类型定义
				null, null, null, null);

		mSearchFileTotal = 0;
		Log.i(TAG, "SearchThread cursor begin: cursor=" + cursor);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (true) {
					String curString = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
					if (!dealOneFile(curString)) {
						break;
					}
					// The stop flag is checked once per cursor row, after the row has been
					// processed.
					if (isSearchThreadStop) {
						break;
					}
					if (!cursor.moveToNext()) {
						break;
					}
				}
			}
			cursor.close();
		}
	}

	/**
	 * Breadth-first work queue shared by SearchDirIncludeSub and the filter in SearchDir, which
	 * appends subdirectories to it.
	 */
	Queue<String> mSearchDirQueue;

	private void SearchDirIncludeSub(Queue<String> SearchPath) {
		ArrayList<String> mHaveSearch = new ArrayList<String>();
		// The work queue is created once per call and kept across roots. Directories left over
		// after one root's 1024 iterations are processed first for the next root.
		mSearchDirQueue = new LinkedList<String>();
		if (mSearchFileTotal < SEARCH_MAX_ITEM_NUM) {
			while (mSearchFileTotal < SEARCH_MAX_ITEM_NUM) {
				String pathString = SearchPath.poll();
				if (pathString == null) {
					break;
				}

				mSearchDirQueue.offer(pathString);
				// Each root gets at most 1024 queue polls. Skipped duplicates also use up one of
				// them.
				for (int i = 0; i < 1024; i++) {
					if (mSearchFileTotal < SEARCH_MAX_ITEM_NUM) {
						String dirString = mSearchDirQueue.poll();
						if (dirString == null) {
							break;
						}

						boolean bcontain = false;
						// mHaveSearch holds only finished root paths, compared ignoring case, so a
						// subdirectory equal to an earlier root is not walked twice.
						for (String searched : mHaveSearch) {
							if (searched.compareToIgnoreCase(dirString) == 0) {
								bcontain = true;
								break;
							}
						}
						if (bcontain) {
							continue;
						}

						SearchDir(dirString);
						sendSeachMessage(MSG_SEARCHING, false);
					} else {
						break;
					}
				}
				mHaveSearch.add(pathString);
				sendSeachMessage(MSG_SEARCHING, false);
			}
		}
	}

	/**
	 * 进行文件搜索，将搜索到的文件加入mFilesArray中，子目录加入mSearchDirQueue
	 */
	private void SearchDir(String SearchPath) {
		if (isSearchThreadStop)// 搜索已被停止
		{
			Log.i(TAG, "SearchDir is not start!");
		} else {
			File dir = new File(SearchPath);
			if (!dir.exists()) {
				Log.e(TAG, "SearchPath:" + SearchPath + " is not exit!");
				return;
			} else {
				// The filter acts as a visitor: it queues subdirectories and processes files as a
				// side effect, and returns false so the array that listFiles returns stays empty.
				dir.listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String filename) {
						File file = new File(dir.getPath() + "/" + filename);
						if (file.isDirectory()) {
							mSearchDirQueue.offer(file.getPath());
						} else {
							dealOneFile(file.getPath());
						}
						return false;
					}

				});
			}
		}
	}

}
