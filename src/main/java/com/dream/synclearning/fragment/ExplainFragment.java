/*
 * Loads one book's section tree and shows it as a flat list: each section is followed by its
 * videos, then its papers, then its subsections, indented by depth. onCreateView reads the
 * arguments and starts loadBook. loadBook either reads book.json from the package on a worker
 * thread or asks the server, and both paths hand the index from DataManager to showBook. showState
 * keeps exactly one of the list, the loading view and the retry view visible. Tapping a row opens
 * a video in an external player or a paper in PaperActivity. The fragment also sets the hosting
 * MainActivity's download buttons and starts the package download through App.
 */
package com.dream.synclearning.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.synclearning.R;
import com.dream.synclearning.application.App;
import com.dream.synclearning.bean.BookIndex;
import com.dream.synclearning.bean.PaperBean;
import com.dream.synclearning.bean.RelatedBookBean;
import com.dream.synclearning.bean.SectionIndex;
import com.dream.synclearning.bean.VideoBean;
import com.dream.synclearning.downloadManager.DownloadTask;
import com.dream.synclearning.http.JsonHelper;
import com.dream.synclearning.main.MainActivity;
import com.dream.synclearning.manager.DataManager;
import com.dream.synclearning.paper.PaperActivity;
import com.dream.synclearning.util.OfflineUtil;
import com.dream.synclearning.util.Util;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * The course screen's content for one related book: its sections, each with its videos and papers.
 * The book comes from the server, or, opened directly, from the package's book.json. It also owns
 * the download of the book's offline package.
 */
public class ExplainFragment extends Fragment {

    private int bookId;
    private int module;
    private RelatedBookBean relatedBookBean;
    private String fileName;
    /**
     * True when the book was opened from a local package file. Then there is no server call and no
     * download button.
     */
    private boolean isDirectOpen;
    private Context mContext;
    private ListView listView;
    private View loadingContent;
    private View retryContent;
    /**
     * A section row is {item, depth}; a video or paper row is {item, depth, owning section}.
     * RowAdapter and openRow read these slots by index.
     */
    private final ArrayList<Object[]> rows = new ArrayList<Object[]>();
    private RowAdapter rowAdapter;
    /**
     * Built the first time it is needed and reused after that.
     */
    private AlertDialog mNoPlayerDialog;
    /**
     * Brings the package read on the worker thread back to the thread that created the fragment.
     */
    private final Handler handler = new Handler();

    /**
     * The framework uses this constructor to recreate the fragment; the arguments then come back
     * from the saved state.
     */
    public ExplainFragment() {
    }

    public ExplainFragment(Bundle bundle) {
        // Stored as arguments rather than fields, so the values survive the fragment being
        // recreated.
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        Bundle bundle = getArguments();
        // Missing keys give 0, null or false.
        bookId = bundle.getInt("bookId");
        module = bundle.getInt("module");
        relatedBookBean = bundle.getParcelable("RelatedBookBean");
        fileName = bundle.getString("fileName");
        isDirectOpen = bundle.getBoolean("isDirectOpen", false);

        View root = inflater.inflate(R.layout.explain_fragment_layout, container, false);
        listView = (ListView) root.findViewById(R.id.listView);
        loadingContent = root.findViewById(R.id.loading_content);
        retryContent = root.findViewById(R.id.retry_content);
        rowAdapter = new RowAdapter(inflater);
        listView.setAdapter(rowAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight into rows, because the list shows the rows one to one.
                openRow(rows.get(position));
            }
        });
        root.findViewById(R.id.train_webview_retry_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs the whole load again, starting from the loading view.
                loadBook();
            }
        });
        loadBook();
        // The download buttons are set at once, whether or not the book loads.
        updateDownloadBtn();
        return root;
    }

    private void loadBook() {
        showState(loadingContent);
        if (isDirectOpen) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The package is read off the main thread; the parsing and the display happen
                    // back on the handler's thread.
                    final JSONObject json = OfflineUtil.getJsonObjectFromZipFile(true, fileName, "book.json");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A missing book.json and a failed parse both show the retry view.
                            if (json != null && DataManager.getInstance().parseIndex(json)) {
                                showBook(DataManager.getInstance().getBookIndex());
                            } else {
                                showState(retryContent);
                            }
                        }
                    });
                }
            }).start();
        } else {
            JsonHelper.getBook(mContext, "" + bookId, module, new JsonHelper.IJsonCallBack() {
                @Override
                public void onResponse() {
                    // The index is read from DataManager, the same store that the direct path
                    // fills with parseIndex.
                    showBook(DataManager.getInstance().getBookIndex());
                }

                @Override
                public void onError(int errorCode, String errorText) {
                    // A rejected token goes to changeMainActivity and shows no retry view. Any
                    // other error shows the retry view, and a missing network also calls
                    // noNetDeal.
                    if (errorCode == JsonHelper.ERRORCODE_BAD_TOCKEN) {
                        JsonHelper.changeMainActivity(mContext);
                    } else {
                        showState(retryContent);
                        if (errorCode == JsonHelper.ERRORCODE_NO_NET) {
                            Util.noNetDeal(mContext);
                        }
                    }
                }
            });
        }
    }

    private void showState(View shown) {
        // INVISIBLE rather than GONE keeps each view's space in the layout while it is hidden.
        listView.setVisibility(shown == listView ? View.VISIBLE : View.INVISIBLE);
        loadingContent.setVisibility(shown == loadingContent ? View.VISIBLE : View.INVISIBLE);
        retryContent.setVisibility(shown == retryContent ? View.VISIBLE : View.INVISIBLE);
    }

    /** One row per section, indented by its depth, then its videos and papers. */
    private void showBook(BookIndex bookIndex) {
        // A response can arrive after the fragment has left its activity; in that case nothing is
        // drawn.
        if (getActivity() == null) {
            return;
        }
        // The rows are rebuilt from scratch, so a retry doesn't duplicate them.
        rows.clear();
        addSections(bookIndex.indexs, 0);
        rowAdapter.notifyDataSetChanged();
        showState(listView);
    }

    /**
     * Depth first: if section A holds one video and subsection B, the rows come out as A at 0, the
     * video at 1, B at 1, and B's own videos go at depth 2.
     */
    private void addSections(ArrayList<SectionIndex> sections, int depth) {
        for (SectionIndex section : sections) {
            rows.add(new Object[]{section, depth});
            for (VideoBean video : section.videoBeanList) {
                rows.add(new Object[]{video, depth + 1, section});
            }
            for (PaperBean paper : section.paperBeanList) {
                rows.add(new Object[]{paper, depth + 1, section});
            }
            addSections(section.indexs, depth + 1);
        }
    }

    /** A video goes to the device's player, a paper to the paper screen. */
    private void openRow(Object[] row) {
        if (row[0] instanceof VideoBean) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(Util.getRealUri(((VideoBean) row[0]).source)), "video/*");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                if (mNoPlayerDialog == null) {
                    mNoPlayerDialog = new AlertDialog.Builder(mContext).setTitle("温馨提示")
                            .setMessage("没有可以播放视频的应用。").setPositiveButton("确定", null).create();
                }
                mNoPlayerDialog.show();
            }
        } else if (row[0] instanceof PaperBean) {
            PaperBean paper = (PaperBean) row[0];
            Intent intent = new Intent(mContext, PaperActivity.class);
            // IDs are passed as strings. The section id comes from the row's third slot, which
            // only video and paper rows have.
            intent.putExtra("book_id", "" + bookId);
            intent.putExtra("paper_id", "" + paper.id);
            intent.putExtra("section_id", "" + ((SectionIndex) row[2]).id);
            intent.putExtra("paper_name", paper.name);
            intent.putExtra("module", 5); // a paper runs as one, whatever the book's module
            startActivity(intent);
        }
    }

    /**
     * The download button shows while the book's package is neither downloaded nor queued, its
     * busy copy while it is queued or running, and neither for a package opened from its file.
     */
    private void updateDownloadBtn() {
        MainActivity activity = (MainActivity) getActivity();
        // With no package URI there is nothing to download, and a package opened from its file
        // needs no download, so the buttons are left as they are.
        if (isDirectOpen || relatedBookBean == null || relatedBookBean.packageUri == null
                || relatedBookBean.packageUri.equals("")) {
            return;
        }
        String packageUri = relatedBookBean.packageUri;
        // Queued means either stored loading info or a live task in App's map under the real URI,
        // the same key that downloadOffZip uses.
        if (JsonHelper.queryLoadingFileInfo(mContext, packageUri)
                || App.getInstance().getDownloadTaskMap().get(Util.getRealUri(packageUri)) != null) {
            activity.setDownloadBtnVisibility(View.INVISIBLE, false);
            activity.setDownloadCopyBtnVisibility(View.VISIBLE);
        } else if (!new File(App.getInstance().getDownloadSavePath() + Util.getStoreFileName(packageUri)).exists()) {
            activity.setDownloadBtnVisibility(View.VISIBLE, true);
            activity.setDownloadCopyBtnVisibility(View.INVISIBLE);
        }
    }

    /** Queues the book's package and starts its download, as the download manager does. */
    public void downloadOffZip() {
        String packageUri = relatedBookBean.packageUri;
        String storeFileName = Util.getStoreFileName(packageUri);
        // The loading info is written first, so updateDownloadBtn sees the package as queued.
        JsonHelper.writeLoadingFileInfo(mContext, relatedBookBean, storeFileName);
        DownloadTask downloadTask = new DownloadTask(mContext, storeFileName, packageUri, relatedBookBean.packageSize);
        // With multiTask true this download runs alongside others instead of pausing them; if the
        // service isn't bound yet, App queues it.
        App.getInstance().addDownloadTask(downloadTask, true);
        // Keyed by the real URI, the key that updateDownloadBtn checks.
        App.getInstance().getDownloadTaskMap().put(Util.getRealUri(packageUri), downloadTask);
    }

    public void dismissDialog() {
        // The dialog may never have been built, so it is dismissed only if it exists and is
        // showing.
        if (mNoPlayerDialog != null && mNoPlayerDialog.isShowing()) {
            mNoPlayerDialog.dismiss();
        }
    }

    private class RowAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        RowAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.index_row, parent, false);
            }
            Object[] row = rows.get(position);
            TextView title = (TextView) convertView.findViewById(R.id.row_title);
            ImageView icon = (ImageView) convertView.findViewById(R.id.vidio_img);
            String text;
            // Videos and papers get a text prefix before their name; a section shows its name
            // alone.
            if (row[0] instanceof VideoBean) {
                text = "视频：" + ((VideoBean) row[0]).name;
            } else if (row[0] instanceof PaperBean) {
                text = "试卷：" + ((PaperBean) row[0]).name;
            } else {
                text = ((SectionIndex) row[0]).name;
            }
            title.setText(text);
            // The left padding grows by 40 px per depth level, starting from 24, so depth 2 gives
            // 104.
            convertView.setPadding(24 + (Integer) row[1] * 40, 0, 0, 0);
            // The icon shows only for videos. Setting GONE also clears it from a recycled view
            // that last showed a video.
            icon.setVisibility(row[0] instanceof VideoBean ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
