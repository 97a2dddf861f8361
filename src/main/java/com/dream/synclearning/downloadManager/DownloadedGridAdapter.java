/*
 * Binds a list of FtzBean to grid cells, each showing a cover image, the book index name and a
 * selection icon that is visible only in edit mode. Clicks on a cell's cover selector are
 * throttled and passed, with the cell position, to the abstract onItemClick that the owner
 * implements. The owner changes selection in its own list and calls updateData or
 * setIsShowEditMode, and both of them redraw the grid.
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

import java.io.File;
import java.util.ArrayList;

public abstract class DownloadedGridAdapter extends BaseAdapter {

    /**
     * Holds the list reference the owner passes in, so the owner's changes to that list show after
     * the next notifyDataSetChanged.
     */
    private ArrayList<FtzBean> filesList;
    private Context context;
    private LayoutInflater mLayoutInflater;
    private boolean isShowEditMode;
    /**
     * Time of the last accepted click. It is shared by all cells, so the 400 ms window covers the
     * whole grid.
     */
    private long mLastTimeMills;

    public DownloadedGridAdapter(Context context, ArrayList<FtzBean> filesList) {
        this.context = context;
        this.filesList = filesList;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return filesList == null ? 0 : filesList.size();
    }

    @Override
    public Object getItem(int position) {
        return filesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, which the owner relies on to index its own list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.gridview_item_downloaded_fragment, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The listener is set again on every bind, so a recycled cell reports its current
        // position.
        viewHolder.coverImgSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore clicks within 400 ms of the previous one
                long currentTimeMillis = System.currentTimeMillis();
                // Starting from 0, the first click passes. For example, with clicks at 1000 and
                // 1300 ms the second is ignored, and a click at 1400 ms passes.
                if (currentTimeMillis - mLastTimeMills >= 400) {
                    mLastTimeMills = currentTimeMillis;
                    onItemClick(position);
                }
            }
        });
        if (isShowEditMode) {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectIcon.setVisibility(View.INVISIBLE);
        }
        // The icon image is set even while hidden, so switching on edit mode shows the right state
        // at once.
        if (filesList.get(position).getIsSelect()) {
            viewHolder.selectIcon.setBackgroundResource(R.drawable.cover_select);
        } else {
            viewHolder.selectIcon.setBackgroundResource(R.drawable.cover_unselect);
        }
        viewHolder.fileName.setText(filesList.get(position).getBookIndex().name);
        App.getInstance().displayImageForZipFile(filesList.get(position), viewHolder.coverImg);
        return convertView;
    }

    public void updateData(ArrayList<FtzBean> filesList) {
        this.filesList = filesList;
        this.notifyDataSetChanged();
    }

    /**
     * Strips the directory and the extension, so "/a/b/book.ftz" gives "book". The name after the
     * last separator must contain a dot, or substring(0, -1) throws.
     */
    private String getfileName(String filePath) {
        int index = filePath.lastIndexOf(File.separatorChar);
        String fileName = filePath.substring(index + 1, filePath.length());
        index = fileName.lastIndexOf(".");
        return fileName.substring(0, index);
    }

    /**
     * Redraws so that every cell shows or hides its selection icon.
     */
    public void setIsShowEditMode(boolean isShow) {
        this.isShowEditMode = isShow;
        notifyDataSetChanged();
    }

    public boolean getIsShowEditMode() {
        return isShowEditMode;
    }

    /**
     * Called with the clicked cell's position once the click has passed the 400 ms throttle.
     */
    public abstract void onItemClick(int pos);

    /**
     * Caches the four view lookups of a cell, stored as the view's tag.
     */
    private class ViewHolder {
        public ImageView coverImg;
        public ImageView coverImgSelector;
        public ImageView selectIcon;
        public TextView fileName;

        public ViewHolder(View view) {
            coverImg = (ImageView) view.findViewById(R.id.cover_img);
            coverImgSelector = (ImageView) view.findViewById(R.id.cover_img_selector);
            selectIcon = (ImageView) view.findViewById(R.id.select_icon);
            fileName = (TextView) view.findViewById(R.id.file_name);
        }
    }

}
