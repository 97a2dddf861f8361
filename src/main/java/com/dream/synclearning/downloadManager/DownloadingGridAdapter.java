/*
 * Binds the shared download list to grid cells, showing each entry's name, cover, selection mark
 * and donut progress. Tap handling is left to the owner through the abstract onItemClick, which is
 * called from the cover overlay's listener after a 400 ms guard against repeated taps. Progress is
 * drawn by the live DownloadTask when one with a controller is cached; otherwise it is taken from
 * the temp file's size with a pause icon. updateData and setIsShowEditMode both redraw the grid.
 */
package com.dream.synclearning.downloadManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.synclearning.R;
import com.dream.synclearning.application.App;
import com.dream.synclearning.util.Util;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.io.File;
import java.util.ArrayList;

public abstract class DownloadingGridAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater mLayoutInflater;
    private ArrayList<DownloadInfo> downloadInfoList;
    private boolean isShowEditMode;
    /**
     * One timestamp is shared by all cells, so an accepted tap on any cell blocks taps on every
     * cell for 400 ms.
     */
    private long mLastTimeMills;

    public abstract void onItemClick(int pos, View view);

    public DownloadingGridAdapter(Context context, ArrayList<DownloadInfo> downloadInfoList) {
        this.context = context;
        this.downloadInfoList = downloadInfoList;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return downloadInfoList == null ? 0 : downloadInfoList.size();
    }

    @Override
    public DownloadInfo getItem(int position) {
        return downloadInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions; the fragment's edit-mode tap relies on this to index the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New views get a ViewHolder stored as the tag; recycled views reuse theirs.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.gridview_item_downloading_fragment, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final View view = convertView;//convertView被重新赋值过, 不能直接在匿名类中使用
        // The listener is replaced on every bind so it carries the current position.
        viewHolder.coverImgSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTimeMills = System.currentTimeMillis();
                //防止快速重复点击
                if ((currentTimeMills - mLastTimeMills) < 400L) {
                    return;
                }
                mLastTimeMills = currentTimeMills;
                onItemClick(position, view);
            }
        });

        DownloadInfo downloadInfo = getItem(position);

        viewHolder.textViewName.setText(downloadInfo.storeFileName);
        App.getInstance().displayImageForHttp(Util.getRealUri(downloadInfo.coverUri), viewHolder.coverImg);

        if (isShowEditMode) {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectIcon.setVisibility(View.INVISIBLE);
        }

        //根据item的select属性设置图标
        if (downloadInfoList.get(position).getIsSelect()) {
            viewHolder.selectIcon.setBackgroundResource(R.drawable.cover_select);
        } else {
            viewHolder.selectIcon.setBackgroundResource(R.drawable.cover_unselect);
        }

        DownloadTask downloadTask = App.getInstance().getDownloadTaskMap().get(Util.getRealUri(downloadInfo.packageUri));
        // A cached task with a controller draws this cell's progress and status itself.
        if (downloadTask != null && downloadTask.controller != null) {
            downloadTask.invalidate(convertView);
        } else {
            viewHolder.progress.setText("");
            File tmpFile = new File(Util.getDownloadingTempFilePath(downloadInfo.storeFileName));
            long length = 0;
            if (tmpFile.exists()) {
                length = tmpFile.length();
            }
            // Both sizes are cast to int, so they must fit in an int to show correctly.
            viewHolder.progress.setProgress((int) length);
            viewHolder.progress.setMax((int) downloadInfo.fileSize);
            viewHolder.statusIcon.setImageResource(R.drawable.download_pause_icon);
        }

        return convertView;
    }

    public void updateData(ArrayList<DownloadInfo> downloadInfoList) {
        // Replaces the list reference and redraws; the fragment passes the same App list, so this
        // mostly forces a redraw.
        this.downloadInfoList = downloadInfoList;
        notifyDataSetChanged();
    }

    public void setIsShowEditMode(boolean isShowEditMode) {
        this.isShowEditMode = isShowEditMode;
        notifyDataSetChanged();
    }

    public boolean getIsShowEditMode() {
        return isShowEditMode;
    }

    class ViewHolder {

        public TextView textViewName;
        public ImageView coverImg;
        public ImageView coverImgSelector;
        public ImageView selectIcon;
        public DonutProgress progress;
        public ImageView statusIcon;

        public ViewHolder(View view) {
            textViewName = (TextView) view.findViewById(R.id.file_name);
            coverImg = (ImageView) view.findViewById(R.id.cover_img);
            coverImgSelector = (ImageView) view.findViewById(R.id.cover_img_selector);
            selectIcon = (ImageView) view.findViewById(R.id.select_icon);
            progress = (DonutProgress) view.findViewById(R.id.progressbar);
            statusIcon = (ImageView) view.findViewById(R.id.status_icon);
        }
    }
}
