/*
 * Pages through a chosen subset of questions. pingfenList holds question indexes into the Question
 * singleton, and page N shows the question at pingfenList.get(N). Each page's web view is given
 * the same Handler passed in at construction. update swaps the index list, and POSITION_NONE makes
 * the pager rebuild all pages.
 */
package com.dream.synclearning.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dream.synclearning.R;
import com.dream.synclearning.manager.DataManager;
import com.dralatro.textbook.model.Question;
import com.dralatro.textbook.view.MyQuestionWebView;

import java.util.ArrayList;

public class PingfenViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;

	private Handler handler;
	// 评分列表
	private ArrayList<Integer> pingfenList;

	public PingfenViewPagerAdapter(Context context, ArrayList<Integer> pingfenList, Handler handler) {
		mContext = context;
		this.pingfenList = pingfenList;
		this.handler = handler;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		// A null list gives zero pages.
		return pingfenList == null ? 0 : pingfenList.size();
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
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 打开界面
		View view = mLayoutInflater.inflate(R.layout.viewpager_item_layout, null);
		view.setTag(position);

		MyQuestionWebView myWebView = (MyQuestionWebView) view.findViewById(R.id.book_question_webView);

		// Content is loaded only when the current book's module is 4 or 5, and the two calls
		// differ only in their last flag. For any other module the page is still added, with its
		// web view left unloaded.
		if (DataManager.getInstance().getBookIndex().module == 4) {
			// For example, with pingfenList [2, 7], page 1 shows question 7.
			myWebView.loadData(Question.getInstance().getQuestion(pingfenList.get(position)), false, true, false);
		}else if(DataManager.getInstance().getBookIndex().module == 5){
			myWebView.loadData(Question.getInstance().getQuestion(pingfenList.get(position)), false, true, true);
		}
		myWebView.setHandler(handler);

		container.addView(view);

		return view;
	}

	/**
	 * The new list is kept by reference; pages are rebuilt from it because getItemPosition returns
	 * POSITION_NONE.
	 */
	public void update(ArrayList<Integer> pingfenList) {
		this.pingfenList = pingfenList;

		// 刷新列表
		notifyDataSetChanged();
	}

}
