/*
 * Renders a grid of numbered answer cells, one per AnswerInfo, each labelled with its 1-based
 * position. The GridViewType fixed at construction decides which flags of each AnswerInfo pick the
 * cell's text colour and background. The flags are answered or not, right or wrong, or, in the
 * check-answer mode, whether the answer can be checked, otherwise whether it can be self-rated,
 * otherwise a not-rateable style. update swaps the list and redraws, and a null list gives zero
 * cells.
 */
package com.dream.synclearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.synclearning.R;
import com.dream.synclearning.util.Constant;
import com.dralatro.textbook.model.Question;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter  {
	
	private String tag = "GridViewAdapter --- ";
	// 上下文
	public Context context;
	
	// 题目的每道题目信息
	public ArrayList<Question.Item.AnswerInfo> answerInfoList;
	
	// GridView组件的类型（是否已做、是否可位自我评分、正确或错误）
	private Constant.GridViewType gridViewType;

	private LayoutInflater mLayoutInflater;
	// 构造函数
	public GridViewAdapter(Context context, ArrayList<Question.Item.AnswerInfo> answerInfoList,
						   Constant.GridViewType gridViewType) {
		this.context = context;
		this.answerInfoList = answerInfoList;
		this.gridViewType = gridViewType;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The passed list is kept by reference. null is accepted and shows an empty grid, because
	 * getCount treats it as zero.
	 */
	public void update(ArrayList<Question.Item.AnswerInfo> answerInfoList) {
		this.answerInfoList = answerInfoList;
		// 刷新UI
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// This is the only null-tolerant method; getItem and getView are reached only for
		// positions below a positive count.
		return answerInfoList == null ? 0 : answerInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return answerInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// Cells are recycled: only a fresh view is inflated, and a reused one keeps its holder in
		// its tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.gridview_item_layout, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Question.Item.AnswerInfo answerInfo = answerInfoList.get(position);
		
		// 根据不同的GridView类型显示不同的样式
		if(gridViewType == Constant.GridViewType.GRIDVIEW_ISANSWERED){	// 是否已做题目 
			if(answerInfo.isAnswered()){
				viewHolder.textView.setText((position + 1) + "");
				viewHolder.textView.setTextColor(context.getResources().getColor(R.color.is_answered_yes_textcolor));
				viewHolder.textView.setBackgroundResource(R.drawable.is_answered_yes);
			}else{
				viewHolder.textView.setText((position + 1) + "");
				viewHolder.textView.setTextColor(context.getResources().getColor(R.color.is_answered_no_textcolor));
				viewHolder.textView.setBackgroundResource(R.drawable.is_answered_no);
			}
		}else if(gridViewType == Constant.GridViewType.GRIDVIEW_ISENABLECHECKANSWER){	// 是否可以显示答案
			// isEnableCheckAnswer is tested before isSelfRating, so an item with both flags is
			// styled here as right or wrong.
			if(answerInfo.isEnableCheckAnswer()){	// 可以看答案
				if(answerInfo.isAnswerRight()){	// 答案正确
					viewHolder.textView.setTextColor(context.getResources().getColor(R.color.is_answer_right_yes_textcolor));
					viewHolder.textView.setText((position + 1) + "");
					viewHolder.textView.setBackgroundResource(R.drawable.is_answer_right_yes);
				}else{	// 答案错误
					viewHolder.textView.setTextColor(context.getResources().getColor(R.color.is_answer_right_no_textcolor));
					viewHolder.textView.setText((position + 1) + "");
					viewHolder.textView.setBackgroundResource(R.drawable.is_answer_right_no);
				}
			}else if(answerInfo.isSelfRating()){	// 不可以查看答案，则可自我评分
				if(answerInfo.isAnswerRight()){	// 自我评分为正确
					viewHolder.textView.setTextColor(context.getResources().getColor(R.color.is_answer_right_yes_textcolor));
					viewHolder.textView.setText((position + 1) + "");
					viewHolder.textView.setBackgroundResource(R.drawable.is_answer_right_yes);
				}else{	// 自我评分为错误
					viewHolder.textView.setTextColor(context.getResources().getColor(R.color.is_answer_right_no_textcolor));
					viewHolder.textView.setText((position + 1) + "");
					viewHolder.textView.setBackgroundResource(R.drawable.is_answer_right_no);
				}
			}else{	// 不可以自我评分
				viewHolder.textView.setTextColor(context.getResources().getColor(R.color.is_self_rating_no_textcolor));
				viewHolder.textView.setText((position + 1) + "");
				viewHolder.textView.setBackgroundResource(R.drawable.is_self_rating_no);
			}
		}else if(gridViewType == Constant.GridViewType.GRIDVIEW_ISANSWERRIGHT){	// 是否回答正确
			if(answerInfo.isAnswerRight()){	// 回答正确
				viewHolder.textView.setTextColor(context.getResources().getColor(R.color.is_answer_right_yes_textcolor));
				viewHolder.textView.setText((position + 1) + "");
				viewHolder.textView.setBackgroundResource(R.drawable.is_answer_right_yes);
			}else{	// 回答错误
				viewHolder.textView.setTextColor(context.getResources().getColor(R.color.is_answer_right_no_textcolor));
				viewHolder.textView.setText((position + 1) + "");
				viewHolder.textView.setBackgroundResource(R.drawable.is_answer_right_no);
			}
		}

		return convertView;
	}

	/**
	 * Holds the single text view of a cell so recycled cells skip the lookup.
	 */
	class ViewHolder{
		public TextView textView;

		public ViewHolder(View view){
			textView = (TextView) view.findViewById(R.id.question_textview);
		}
	}
}
