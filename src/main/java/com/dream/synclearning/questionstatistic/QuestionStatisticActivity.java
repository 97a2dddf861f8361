/*
 * Shows the answer grid for the current book module, lets the student self-rate questions, and
 * submits the results. Module 4 uses a plain GridView fed from Question's answer list; module 5
 * uses a sticky-header grid fed from Util.getMyAnswerInfoList(). Tapping an unrated item opens
 * PingfenActivity with request code 1100, and onActivityResult refreshes the matching adapter.
 * Submit either uploads at once or first offers a dialog. The upload callbacks post codes 1000001
 * or 1000002 to MyHandler, which shows the failure or opens the score screen.
 */
package com.dream.synclearning.questionstatistic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.synclearning.R;
import com.dream.synclearning.adapter.GridViewAdapter;
import com.dream.synclearning.adapter.StickyGridViewAdapter;
import com.dream.synclearning.http.JsonHelper;
import com.dream.synclearning.manager.DataManager;
import com.dream.synclearning.pingfen.PingfenActivity;
import com.dream.synclearning.util.Constant;
import com.dream.synclearning.util.NetUtil;
import com.dream.synclearning.util.Util;
import com.dralatro.statisticsdk.sdk.Countly;
import com.dralatro.textbook.model.Question;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;

public class QuestionStatisticActivity extends Activity {
	private String log = "QuestionStatisticActivity --- ";
	private Context mContext;
	private ImageView returnImg;// 返回按钮
	private Constant.DataType dataType;// 数据类型
	private GridView gridView;// 有间隔的gridView，初中预复习全练专用
	private StickyGridHeadersGridView stickyGridView;// 没间隔的gridView，初中预复习试卷专用
	private GridViewAdapter gridViewAdapter;// 有间隔的adapter，初中预复习全练专用
	private StickyGridViewAdapter stickyGridViewAdapter;// 没间隔的adapter，初中预复习试卷专用
	private TextView submitBtn;// 提交按钮
	/**
	 * Built in onCreate on the UI thread, so messages posted from the upload callbacks are handled
	 * on that thread.
	 */
	private MyHandler handler;// 处理上传答题信息的结果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		handler = new MyHandler();
		setContentView(R.layout.activity_questionstatistic_layout);
		getElement();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Countly.sharedInstance().onStart(this);
	}

	@Override
	protected void onStop() {
		Countly.sharedInstance().onStop();
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1100 is the request code used by changeCheckAnswerActivity. The adapter is refreshed
		// from the same source it was built from, so rating changes made on the rating page show
		// up here.
		if (requestCode == 1100) {
			if (DataManager.getInstance().getBookIndex().module == 4) {
				gridViewAdapter.update(Question.getInstance().getAnswerInfo());
			} else if (DataManager.getInstance().getBookIndex().module == 5) {
				stickyGridViewAdapter.update(Util.getMyAnswerInfoList());
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not finish the activity; it goes through the same discard-confirmation dialog
		// as the return image.
		notice();
	}

	/**
	 * 获得元素
	 */
	private void getElement() {
		returnImg = (ImageView) findViewById(R.id.return_img);
		returnImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notice();
			}
		});

		// 设置数据类型
		if (DataManager.getInstance().getBookIndex().module == 4) {
			dataType = Constant.DataType.WUSAN_QUANLIAN;
		} else if (DataManager.getInstance().getBookIndex().module == 5) {
			dataType = Constant.DataType.WUSAN_SHIJUAN;
		}

		gridView = (GridView) findViewById(R.id.gridview);
		stickyGridView = (StickyGridHeadersGridView) findViewById(R.id.sticky_gridview);
		Util.setGridViewVisible(dataType, gridView, stickyGridView);

		// 设置gridview
		if (dataType == Constant.DataType.WUSAN_QUANLIAN) {
			gridViewAdapter = new GridViewAdapter(mContext, Question.getInstance().getAnswerInfo(),
					Constant.GridViewType.GRIDVIEW_ISENABLECHECKANSWER);
			gridView.setAdapter(gridViewAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A true result means the item is already checkable or the position is out of
					// range, so the tap is ignored. Only items whose enableCheckAnswer flag is
					// false open the rating page at that position.
					boolean isEnableCheckAnswer = IsEnableCheckAnswer(position);
					if (isEnableCheckAnswer) {
						return;
					} else {
						changeCheckAnswerActivity(position);
					}
				}
			});
		} else if (dataType == Constant.DataType.WUSAN_SHIJUAN) {
			stickyGridViewAdapter = new StickyGridViewAdapter(mContext, Util.getMyAnswerInfoList(),
					Constant.GridViewType.GRIDVIEW_ISENABLECHECKANSWER);
			stickyGridView.setAdapter(stickyGridViewAdapter);
			stickyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position is checked against Question.getInstance().getAnswerInfo() here
					// too, not against the list handed to the sticky adapter.
					boolean isEnableCheckAnswer = IsEnableCheckAnswer(position);
					if (isEnableCheckAnswer) {
						return;
					} else {
						changeCheckAnswerActivity(position);
					}
				}
			});
		}

		submitBtn = (TextView) findViewById(R.id.submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断是否需要对所有习题进行评分
				boolean isEnableCheckAnswerAll = isEnableCheckAnswerAll();
				// If every item is checkable or self-rated, the upload starts at once; otherwise a
				// dialog offers self-rating first.
				if (!isEnableCheckAnswerAll) {
					String message = "";
					if (dataType == Constant.DataType.WUSAN_QUANLIAN) {
						message = mContext.getResources().getString(R.string.ziping_dialog_quanlian_notice_text);
					} else if (dataType == Constant.DataType.WUSAN_SHIJUAN) {
						message = mContext.getResources().getString(R.string.ziping_dialog_shijuan_notice_text);
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("交卷提醒");
					builder.setMessage(message);
					builder.setPositiveButton("去自评", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Self-rating always starts from the first item, position 0.
							changeCheckAnswerActivity(0);
						}
					});
					builder.setNegativeButton("不自评", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The unrated items are marked first, then the grid is refreshed, then
							// the upload runs, so the upload sees those items as answered wrong.
							changeAnswerInfoList();
							if (DataManager.getInstance().getBookIndex().module == 4) {
								gridViewAdapter.update(Question.getInstance().getAnswerInfo());
							} else if (DataManager.getInstance().getBookIndex().module == 5) {
								stickyGridViewAdapter.update(Util.getMyAnswerInfoList());
							}
							uploadExamStats();
						}
					});
					builder.show();
				} else {
					uploadExamStats();
				}
			}
		});
	}

	/**
	 * 上传考试统计数据
	 */
	private void uploadExamStats() {
		// The module chooses the upload call. Both calls report back through the handler: 1000002
		// on success and 1000001 on failure. Any other module uploads nothing.
		if (DataManager.getInstance().getBookIndex().module == 4) {
			JsonHelper.uploadExerciseExamStats((Activity) mContext, new Countly.IRecordEventListener() {
				@Override
				public void onSuccess() {
					handler.sendEmptyMessage(1000002);
				}

				@Override
				public void onFail() {
					handler.sendEmptyMessage(1000001);
				}
			});
		} else if (DataManager.getInstance().getBookIndex().module == 5) {
			JsonHelper.uploadPaperExamStats((Activity) mContext, new Countly.IRecordEventListener() {
				@Override
				public void onSuccess() {
					handler.sendEmptyMessage(1000002);
				}

				@Override
				public void onFail() {
					handler.sendEmptyMessage(1000001);
				}
			});
		}
	}

	/**
	 * 判断答案是否全部是自评解析题
	 * 
	 * @return boolean
	 */
	private boolean isEnableCheckAnswerAll() {
		ArrayList<Question.Item.AnswerInfo> answerInfoList = Question.getInstance().getAnswerInfo();
		for (Question.Item.AnswerInfo answerInfo : answerInfoList) {
			// An item passes if it is either checkable or self-rated. The first item that is
			// neither returns false; an empty list returns true. For example, [checkable,
			// self-rated, neither] gives false.
			if (answerInfo.isEnableCheckAnswer() == false && answerInfo.isSelfRating() == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断指定位置题目的enableCheckAnswer属性是否为true，位置越界时返回true
	 * 
	 * @param position
	 *            答案list中对应评分题元素的位置
	 * 
	 * @return boolean
	 */
	private boolean IsEnableCheckAnswer(int position) {
		ArrayList<Question.Item.AnswerInfo> answerInfoList = Question.getInstance().getAnswerInfo();
		// An out-of-range position reports true, and the click handlers treat true as "ignore the
		// tap".
		if (position < 0 || position >= answerInfoList.size()) {
			return true;
		}
		return answerInfoList.get(position).isEnableCheckAnswer();
	}

	/**
	 * 把未评分的试题改为可评分解析的试题，并记为答错
	 */
	private void changeAnswerInfoList() {
		ArrayList<Question.Item.AnswerInfo> answerInfoList = Question.getInstance().getAnswerInfo();
		int length = answerInfoList.size();
		for (int i = 0; i < length; i++) {
			// This uses the same test as isEnableCheckAnswerAll, so afterwards that method returns
			// true for the same list.
			if (answerInfoList.get(i).isEnableCheckAnswer() == false && answerInfoList.get(i).isSelfRating() == false) {
				Question.getInstance().getAnswerInfo().get(i).setIsEnableCheckAnswer(true);
				Question.getInstance().getAnswerInfo().get(i).setIsAnswerRight(false);
			}
		}
	}

	/**
	 * 切换到评分页
	 * 
	 * @param position
	 *            答案list中对应评分题元素的位置
	 */
	private void changeCheckAnswerActivity(int position) {
		Intent intent = new Intent(mContext, PingfenActivity.class);
		intent.putExtra("position", position);
		// The result comes back through onActivityResult under request code 1100.
		startActivityForResult(intent, 1100);
	}

	/**
	 * 提醒是否要放弃本次答题记录的弹窗
	 */
	private void notice() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("您要放弃本次答题记录吗？");
		builder.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Sends this broadcast action before finishing so that receivers can refresh their
				// view pager.
				JsonHelper.sendBroadcastForUpdateViewpager(mContext, "com.dream.synclearning.update_viewpager");
				Util.finishTranstion((Activity) mContext, false);
			}
		});
		builder.setNegativeButton("不放弃", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// On upload failure, the network state decides the response: the shared no-network
			// handling, or a retry toast.
			if (msg.what == 1000001) {
				if (!NetUtil.isNetworkConnected(mContext)) {
					Util.noNetDeal(mContext);
				} else {
					Toast.makeText(mContext, "提交答题信息失败，请重试！", Toast.LENGTH_LONG).show();
				}
			} else if (msg.what == 1000002) {
				// On success, the score screen is opened before this activity finishes.
				JsonHelper.changeScoreActivity(mContext);
				Util.finishTranstion((Activity) mContext, false);
			}
		}
	}
}
