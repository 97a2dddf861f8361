/*
 * Backs a drawer list of courses. Each row shows the course name with its book edition in
 * parentheses, a weak-subject icon when the item is flagged weak, and a selection marker and
 * highlight colour on the row whose position equals the current selection index. Callers change
 * that index through setCurSelectIndex and swap the list through updateData, and both call
 * notifyDataSetChanged so the list redraws. The default index is recomputed from the list size on
 * construction and on each update, but it is only reported through getDefaultSelItemIndex and is
 * never copied into curSelectIndex here.
 */
package com.dream.synclearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.synclearning.R;
import com.dream.synclearning.bean.CourseItem;

import java.util.ArrayList;

public class DrawerLeftListAdpater extends BaseAdapter {

    private Context mContext;
    private ArrayList<CourseItem> courseListData;

    /**
     * -1 equals no position, so no row is highlighted until setCurSelectIndex is called.
     */
    private int curSelectIndex = -1;
    private int defaultSelItemIndex = -1; //默认的选中索引

    public DrawerLeftListAdpater(Context context, ArrayList<CourseItem> courseListData) {
        this.mContext = context;
        this.courseListData = courseListData;

        // Size is never negative, so exactly one branch runs: an empty list gives -1 and any other
        // list gives 0.
        if(courseListData.size() == 0){
            this.defaultSelItemIndex = -1;
        }else if(courseListData.size() > 0){
            this.defaultSelItemIndex = 0;
        }
    }

    /**
     * The passed list is kept by reference, not copied. The current selection is left as it was,
     * so after a shorter list it may be past the end; getView only compares it with positions, so
     * then no row is highlighted.
     */
    public void updateData(ArrayList<CourseItem> courseListData){
        this.courseListData = courseListData;

        if(courseListData.size() == 0){
            this.defaultSelItemIndex = -1;
        }else if(courseListData.size() > 0){
            this.defaultSelItemIndex = 0;
        }
        this.notifyDataSetChanged();
    }


    public void setCurSelectIndex(int curSelectIndex) {
        this.curSelectIndex = curSelectIndex;
        this.notifyDataSetChanged();
    }

    public int getCurSelectIndex(){
        return curSelectIndex;
    }


    /**
     * ArrayList.get throws IndexOutOfBoundsException for a position outside 0 to getCount()-1.
     */
    public CourseItem getCourseItem(int position){
        return courseListData.get(position);
    }


    public int getDefaultSelItemIndex() {
        return defaultSelItemIndex;
    }

    @Override
    public int getCount() {
        return courseListData.size();
    }


    @Override
    public Object getItem(int position) {
        return this.courseListData.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item across updateData.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Only a fresh row is inflated and given a holder; a recycled row already carries its
        // holder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.drawer_left_list_item, null);

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CourseItem courseItem = (CourseItem)getItem(position);
        // Both branches set the icon's visibility, because a recycled row may still show the
        // previous item's state.
        if(courseItem.isWeak){
            viewHolder.weak_icon.setVisibility(View.VISIBLE);
            viewHolder.weak_icon.setBackgroundResource(R.drawable.weak_unselect_bk);
        }else{
            viewHolder.weak_icon.setVisibility(View.INVISIBLE); //隐藏弱科
        }
        // The weak icon got the unselected background above and is switched to the selected
        // background here only for the highlighted row, so these two blocks must stay in this
        // order.
        if(this.curSelectIndex == position){
            // 选中的菜单
            viewHolder.textTitle.setTextColor(mContext.getResources().getColor(R.color.select_color));
            if(courseItem.isWeak){
                viewHolder.weak_icon.setBackgroundResource(R.drawable.weak_select_bk);
            }
            viewHolder.select_icon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.textTitle.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.select_icon.setVisibility(View.INVISIBLE);
        }

        // For example, courseName "Math" and bookEditionName "Grade 7" show as "Math(Grade 7)".
        viewHolder.textTitle.setText(courseItem.courseName + "(" + courseItem.bookEditionName + ")");
        return convertView;
    }


    /**
     * Caches the three child views, which are looked up once per inflated row.
     */
    private class ViewHolder {
        TextView textTitle;
        View select_icon;
        ImageView weak_icon;

        public ViewHolder(View convertView) {
            textTitle = (TextView) convertView.findViewById(R.id.course_name);
            weak_icon = (ImageView) convertView.findViewById(R.id.weak_icon);
            select_icon = convertView.findViewById(R.id.select_icon);
        }
    }

}
