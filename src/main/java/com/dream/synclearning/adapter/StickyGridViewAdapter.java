/*
 * Feeds a grid whose cells are grouped under sticky section headers. Each MyAnswerInfo supplies a
 * key that names its section and an AnswerInfo that styles its numbered cell. Headers are derived
 * per position: getHeaderId turns the key into an id and getHeaderView shows the key, so items
 * with equal keys get the same header id, which the grid uses to group them. Cells follow the same
 * GridViewType rules as the plain answer grid, except that in check-answer mode self-rated items
 * get a dedicated self-rating style instead of right or wrong. The list and array forms of the
 * constructor and of update all fill the same mItems field.
 */
package com.dream.synclearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.synclearning.R;
import com.dream.synclearning.bean.MyAnswerInfo;
import com.dream.synclearning.util.Constant;
import com.dralatro.textbook.model.Question;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Simple Adapter to build items and their headers.
 * 
 */
public class StickyGridViewAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    protected static final String TAG = StickyGridViewAdapter.class.getSimpleName();

    // 私有变量
    // 上下文
    private Context context;
    // MyAnswerInfo对象
    private List<MyAnswerInfo> mItems;
    private LayoutInflater mInflater;
    private Constant.GridViewType gridViewType;

    /**
     * The list must be non-null, since getCount reads its size directly.
     */
    public StickyGridViewAdapter(Context context, List<MyAnswerInfo> items, Constant.GridViewType gridViewType) {
        init(context, items, gridViewType);
    }

    public StickyGridViewAdapter(Context context, MyAnswerInfo[] items, Constant.GridViewType gridViewType) {
        // Arrays.asList wraps the array without copying, so writes to its elements show after the
        // next refresh.
        init(context, Arrays.asList(items), gridViewType);
    }

    // 更新数据源，并刷新列表
    public void update(List<MyAnswerInfo> items) {
        this.mItems = items;
        this.notifyDataSetChanged();
    }

    // 更新数据源，并刷新列表
    public void update(MyAnswerInfo[] items) {
        // The array is wrapped, not copied, the same as in the array constructor.
        this.mItems = Arrays.asList(items);
        this.notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    // 可显示子Item的个数
    @Override
    public int getCount() {
        return mItems.size();
    }

    // 分组头部的id
    @Override
    public long getHeaderId(int position) {
        // 根据位置获取头部对应的id
        MyAnswerInfo item = getItem(position);

        // 分组的key
        long value = item.getKey().hashCode();

        // The id is the key's hashCode widened from int to long, so equal keys always give equal
        // ids and fall under one header.
        return value;
    }

    /**
     * The grid calls this with the position of an item in the section. The text comes from that
     * item's key, which every item sharing the header id has in common.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;

        if (convertView == null) {
            // Passing the parent with false applies the parent's layout params without attaching
            // the view; the grid attaches it itself.
            convertView = mInflater.inflate(R.layout.sticky_gridview_header_layout, parent, false);
            holder = new HeaderViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // 设置数据
        MyAnswerInfo item = getItem(position);

        holder.textView.setText(item.getKey());

        return convertView;
    }

    // 根据数据模型获取item
    @Override
    public MyAnswerInfo getItem(int position) {
        // Returns MyAnswerInfo rather than Object, so getHeaderId, getHeaderView and getView need
        // no cast.
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    // 获取Item View
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gridview_item_layout, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyAnswerInfo myAnswerInfo = getItem(position);
        Question.Item.AnswerInfo answerInfo = myAnswerInfo.getAnswerInfo();

        // 根据不同的GridView类型显示不同的样式
        if(gridViewType == Constant.GridViewType.GRIDVIEW_ISANSWERED){  // 是否已做题目
            if(answerInfo.isAnswered()){
                // Numbering runs over the whole list, not within a section. For example, if the
                // first section has five items, the first item of the second section is at
                // position 5 and shows "6".
                viewHolder.textView.setText((position + 1) + "");
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.is_answered_yes_textcolor));
                viewHolder.textView.setBackgroundResource(R.drawable.is_answered_yes);
            }else{
                viewHolder.textView.setText((position + 1) + "");
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.is_answered_no_textcolor));
                viewHolder.textView.setBackgroundResource(R.drawable.is_answered_no);
            }
        }else if(gridViewType == Constant.GridViewType.GRIDVIEW_ISENABLECHECKANSWER){   // 是否可以显示答案
            if(answerInfo.isEnableCheckAnswer()){   // 可以看答案
                if(answerInfo.isAnswerRight()){ // 答案正确
                    viewHolder.textView.setTextColor(context.getResources().getColor(R.color.is_answer_right_yes_textcolor));
                    viewHolder.textView.setText((position + 1) + "");
                    viewHolder.textView.setBackgroundResource(R.drawable.is_answer_right_yes);
                }else{  // 答案错误
                    viewHolder.textView.setTextColor(context.getResources().getColor(R.color.is_answer_right_no_textcolor));
                    viewHolder.textView.setText((position + 1) + "");
                    viewHolder.textView.setBackgroundResource(R.drawable.is_answer_right_no);
                }
            }else if(answerInfo.isSelfRating()){    // 不可以查看答案，则可自我评分
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.is_self_rating_yes_textcolor));
                viewHolder.textView.setText((position + 1) + "");
                viewHolder.textView.setBackgroundResource(R.drawable.is_self_rating_yes);
            }else{  // 不可以自我评分
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.is_self_rating_no_textcolor));
                viewHolder.textView.setText((position + 1) + "");
                viewHolder.textView.setBackgroundResource(R.drawable.is_self_rating_no);
            }
        }else if(gridViewType == Constant.GridViewType.GRIDVIEW_ISANSWERRIGHT){ // 是否回答正确
            if(answerInfo.isAnswerRight()){ // 回答正确
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.is_answer_right_yes_textcolor));
                viewHolder.textView.setText((position + 1) + "");
                viewHolder.textView.setBackgroundResource(R.drawable.is_answer_right_yes);
            }else{  // 回答错误
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.is_answer_right_no_textcolor));
                viewHolder.textView.setText((position + 1) + "");
                viewHolder.textView.setBackgroundResource(R.drawable.is_answer_right_no);
            }
        }

        return convertView;
    }

    /**
     * Shared by both constructors, so the list and array forms set up identical state.
     */
    private void init(Context context, List<MyAnswerInfo> items, Constant.GridViewType gridViewType) {
        this.context = context;
        this.mItems = items;
        mInflater = LayoutInflater.from(context);
        this.gridViewType = gridViewType;
    }

    // 每道题目，显示的内容
    class ViewHolder{
        public TextView textView;

        public ViewHolder(View view){
            textView = (TextView) view.findViewById(R.id.question_textview);
        }
    }

    /**
     * Caches the header's text view so recycled header views skip the lookup.
     */
    protected class HeaderViewHolder {

        public TextView textView;

        public HeaderViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.header_text);
        }
    }
}
