/*
 * Pages through question explanations held by the shared Question singleton, one web view per
 * page. The page count is read from the singleton at construction and can be replaced through
 * update. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager
 * destroy and rebuild every page, which reloads each page's content.
 */
package com.dream.synclearning.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dream.synclearning.R;
import com.dralatro.textbook.model.Question;
import com.dralatro.textbook.view.MyQuestionWebView;

public class ExplainViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;

	// view的个数
	private int count;

	public ExplainViewPagerAdapter(Context context) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 获取view的数量
		count = Question.getInstance().getQuestionCount();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Marks each existing page as gone, so a data change re-instantiates all of them rather
		// than keeping stale pages.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mLayoutInflater.inflate(R.layout.viewpager_item_layout, null);
		view.setTag(position);

		// 显示解析
		MyQuestionWebView myWebView = (MyQuestionWebView) view.findViewById(R.id.book_question_webView);
		// The page position is used directly as the question index in the singleton.
		myWebView.loadData(Question.getInstance().getQuestion(position), true, false);

		container.addView(view);
		return view;
	}

	public void update(int count) {
		this.count = count;
		notifyDataSetChanged();
	}
}
