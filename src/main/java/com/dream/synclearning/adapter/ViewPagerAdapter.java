/*
 * Pages through the questions of the shared Question singleton and adds one summary page after
 * them. Each page before the last loads a question into a web view. The last page shows an answer
 * grid, plain or sticky by DataType, whose cells scroll the pager to their question, and a submit
 * button that sends the answers and reports the outcome through the Handler. The page count starts
 * at 0, so nothing shows until update is called, and it includes the summary page.
 */
package com.dream.synclearning.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dream.synclearning.R;
import com.dream.synclearning.http.JsonHelper;
import com.dream.synclearning.util.Constant;
import com.dream.synclearning.util.Util;
import com.dralatro.statisticsdk.sdk.Countly;
import com.dralatro.textbook.model.Question;
import com.dralatro.textbook.view.MyQuestionWebView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

public class ViewPagerAdapter extends PagerAdapter {

	private Constant.DataType dataType;

	private Context mContext;
	private LayoutInflater mLayoutInflater;

	// view的个数
	private int count;

	private Handler handler;
	private ViewPager mViewPager;

	public ViewPagerAdapter(Context context, Handler handler, ViewPager mViewPager, Constant.DataType dataType) {
		mContext = context;
		this.mViewPager = mViewPager;

		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dataType = dataType;
		this.handler = handler;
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
		// Forces every page to be rebuilt on notifyDataSetChanged, so the summary grid reflects
		// the latest answers.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Positions 0 to count-2 are question pages and count-1 is the summary. For example, with
		// count 11, pages 0 to 9 show questions 0 to 9 and page 10 shows the summary.
		View view = null;

		// 最后一页显示统计信息
		if (position < getCount() - 1) {
			// 打开界面
			view = mLayoutInflater.inflate(R.layout.viewpager_item_layout, null);
			view.setTag(position);

			MyQuestionWebView myWebView = (MyQuestionWebView) view.findViewById(R.id.book_question_webView);
			// The page position maps directly to the question index.
			myWebView.loadData(Question.getInstance().getQuestion(position));
		} else if (position == getCount() - 1) {
			// 打开界面
			view = mLayoutInflater.inflate(R.layout.statistic_layout, null);
			view.setTag(position);

			GridView gridView = (GridView) view.findViewById(R.id.gridview);
			StickyGridHeadersGridView stickyGridView = (StickyGridHeadersGridView) view.findViewById(R.id.sticky_gridview);

			// Both grids are in the summary layout, but only WUSAN_QUANLIAN and WUSAN_SHIJUAN get
			// an adapter and click handler below.
			Util.setGridViewVisible(dataType, gridView, stickyGridView);
			// 根据数据类型选择普通GridView或stickyGridView
			if (dataType == Constant.DataType.WUSAN_QUANLIAN) {
				gridView.setAdapter(new GridViewAdapter(mContext, Question.getInstance().getAnswerInfo(), Constant.GridViewType.GRIDVIEW_ISANSWERED));
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// A cell's position is not a page index, so the singleton maps it to that
						// question's page before the pager scrolls there with animation.
						mViewPager.setCurrentItem(Question.getInstance().getRealQuestionIdex(position), true);
					}
				});
			} else if (dataType == Constant.DataType.WUSAN_SHIJUAN) {
				stickyGridView.setAdapter(new StickyGridViewAdapter(mContext, Util.getMyAnswerInfoList(), Constant.GridViewType.GRIDVIEW_ISANSWERED));
				stickyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Sticky cells are numbered across the whole list, so the same
						// position-to-page mapping applies.
						mViewPager.setCurrentItem(Question.getInstance().getRealQuestionIdex(position), true);
					}
				});
			}

			// 提交按钮
			TextView submitBtn = (TextView) view.findViewById(R.id.submit);
			// 设置点击事件
			submitBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 提交答案，结果通过handler通知
					JsonHelper.submitDeal(mContext, handler, false, new Countly.IRecordEventListener() {
						@Override
						public void onSuccess() {
							// The handler's owner tells success from failure by these two message
							// codes.
							handler.sendEmptyMessage(1000002);
						}

						@Override
						public void onFail() {
							handler.sendEmptyMessage(1000001);
						}
					});
				}
			});

		}
		container.addView(view);
		return view;
	}

	/**
	 * The count includes the trailing summary page, so n questions need update(n + 1).
	 */
	public void update(int count) {
		this.count = count;
		notifyDataSetChanged();
	}

	public Constant.DataType getDataType() {
		return dataType;
	}

}
