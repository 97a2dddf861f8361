/*
 * Runs a timed exam paper: it loads the paper's book, then the paper content, and shows one
 * question per ViewPager page followed by a final summary page. The one-second java.util.Timer
 * task posts message codes to MyHandler instead of touching views from its background thread, and
 * request results are also reported through it, so MyHandler drives layout state, the countdown
 * text, auto-submission and the move to the score screen. Once content arrives, setViewPagerData,
 * getPaperTime, initTimer and initPaperExamStats run in that order, both on first load and when
 * the update_viewpager broadcast restarts the paper. The Question singleton and the App-wide paper
 * exam stats are shared state that this class fills.
 */
package com.dream.synclearning.paper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dream.synclearning.R;
import com.dream.synclearning.adapter.GridViewAdapter;
import com.dream.synclearning.adapter.ViewPagerAdapter;
import com.dream.synclearning.application.App;
import com.dream.synclearning.http.JsonHelper;
import com.dream.synclearning.http.VelleyCallBack;
import com.dream.synclearning.manager.DataManager;
import com.dream.synclearning.manager.MyDataManager;
import com.dream.synclearning.stats.QstStats;
import com.dream.synclearning.util.Constant;
import com.dream.synclearning.util.NetUtil;
import com.dream.synclearning.util.Util;
import com.dream.synclearning.widget.DraftPopupWindow;
import com.dream.synclearning.widget.DraftView;
import com.dralatro.statisticsdk.sdk.Countly;
import com.dralatro.textbook.model.Question;
import com.dralatro.textbook.view.MyQuestionWebView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PaperActivity extends Activity {
	private String tag = "PaperActivity --- "; 

	private ViewPager mViewPager;
	private ViewPagerAdapter mViewPagerAdapter;
	/**
	 * Question ids that requestPaperQstsInfo joins into its request; that method is the only
	 * reader in this class.
	 */
	private ArrayList<Integer> mQstIdArrayList = new ArrayList<Integer>();
	/**
	 * Depth-first index of the paper's section tree, appended to by getPaperIndexList and emptied
	 * before each content request.
	 */
	private ArrayList<PaperIndex> paperIndexList = new ArrayList<PaperIndex>();
	/**
	 * Parsed paper content: its time sets the countdown, its score becomes the paper's origin
	 * score in the stats, and it is passed to Question.setQuestion and walked by
	 * getPaperIndexList.
	 */
	private PaperContent paperContent = new PaperContent();

	private String bookId;
	private String paperId;
	private String sectionId;
	private String paperName;
	/**
	 * Module from the intent, 0 when absent; it is sent with the book request and copied onto the
	 * book index on success.
	 */
	private int module;
	/**
	 * Total of all answer scores, recomputed by updateUserScore.
	 */
	private int userScore;

	private RelativeLayout mDrafViewContainer;
	private DraftView mDraftView;
	private RelativeLayout mDraftBtnsContainer;
	private DraftPopupWindow mDraftPopupWindow;
	/**
	 * Private "Synclearning" preferences; only the isFirstShowDraft flag is read and written here.
	 */
	private SharedPreferences mPreferences;
	
	private Timer timer;
	private MyHandler myHandler;
	private TextView contentTopPaperName;

	private TextView contentTopText1;
	private TextView contentTopText2;
	private TextView timeTextView;
	
	private RelativeLayout loadingContainer;
	private RelativeLayout retryContainer;
	private TextView retryBtn;
	private Context mContext;
	/**
	 * Seconds left in the exam, set by getPaperTime, decremented by the timer task on its own
	 * thread and read by updatePaperTime.
	 */
	private int count;
	/**
	 * Set only by pauseTimer when it actually cancels a running timer, so resumeTimer restarts
	 * nothing unless a pause happened.
	 */
	private boolean isPauseTimer;
	
	/**
	 * Handler message codes; 1000000, 1000001 and 1000002 are used inline below for no network, a
	 * failed submit callback and the move to the score screen.
	 */
	private final static int MSG_GET_PAPER_CONTENT_SUCCESS = 0;
	private final static int MSG_GET_PAPER_CONTENT_FAIL = 1;
	private final static int MSG_UPDATE_TIME = 2;
	private final static int MSG_SUBMIT_PAPER = 3;
	
	private TextView datikaImg;
	private ImageView tijiaoImg;
	private ImageView homeImg;
	private ImageView gaozhiImg;
	
	/**
	 * The handler must exist before any request is made because every callback posts to it, and
	 * setContentView must precede the init methods, which all look up views by id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mPreferences = getSharedPreferences("Synclearning", Context.MODE_PRIVATE);
		myHandler = new MyHandler();
		registerBroadcast();

		getIntentInfo();
		setContentView(R.layout.activity_paper);

		initTopbar();
		initContentTop();
		initLoadingContainer();
		initDraftView();
		initViewPager();
		requestBookInfo();
	}
	
	/**
	 * Only a result with request code 1000 and result code 1001 moves the pager; its "position"
	 * extra, 0 if missing, is turned into a page index by Question.getRealQuestionIdex and
	 * scrolled to with animation.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000 && 
				resultCode == 1001 && 
				data != null) {
			int position  = data.getIntExtra("position", 0);
			if (mViewPager != null) {
				mViewPager.setCurrentItem(Question.getInstance().getRealQuestionIdex(position), true);
			}
		}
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
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Restores the pager that the answer-sheet button hides before calling
	 * Util.changeShowActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mViewPager != null) {
			mViewPager.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unregistering pairs with registerBroadcast in onCreate; killing the timer stops ticks from
	 * posting to the handler after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (uploadPaperExamStatsReceiver != null) {
			unregisterReceiver(uploadPaperExamStatsReceiver);
		}
		killTimer();
	}

	/**
	 * Back first closes an open draft pad and brings back the top bar buttons; only with the pad
	 * hidden does it leave, passing true to finishTranstion where the home button passes false.
	 */
	@Override
	public void onBackPressed() {
		if (getDraftViewVisibility() == View.VISIBLE) {
			setDraftViewVisibility(View.INVISIBLE);
			setTopbarVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
			Util.finishTranstion((Activity)mContext, true);
		}
	}

	/**
	 * Sums getScore over every AnswerInfo of the Question singleton: answers scoring 5, 0 and 3
	 * give userScore 8, and an empty list gives 0.
	 */
	private void updateUserScore() {
		int totalUserScore = 0;
		ArrayList<Question.Item.AnswerInfo> answerInfoList = Question.getInstance().getAnswerInfo();
		for (Question.Item.AnswerInfo answerInfo : answerInfoList) {
			totalUserScore += answerInfo.getScore();
		}
		userScore = totalUserScore;
	}

	/**
	 * Cancels any previous timer first, so a restart replaces the old countdown instead of adding
	 * a second one. The task runs with no initial delay and a 1000 ms period and decrements before
	 * it checks, so with count 1800 the first tick shows 1799 at once, and MSG_SUBMIT_PAPER goes
	 * out on the tick that lands exactly on 0, about 1799 seconds later, after which the timer
	 * cancels itself. Every tick, the last one included, also posts MSG_UPDATE_TIME.
	 */
	private void initTimer() {
		killTimer();
		timer = new Timer();
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				count-- ;
				if (count >= 0) {
					if (count == 0) {
						myHandler.sendEmptyMessage(MSG_SUBMIT_PAPER);
						killTimer();
					}
				}
				myHandler.sendEmptyMessage(MSG_UPDATE_TIME);				
			}
		}, 0, 1000);
	}

	private void killTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Cancels like killTimer but records the pause; count is kept, so resumeTimer continues from
	 * the remaining seconds rather than the full time.
	 */
	private void pauseTimer() {
		if (timer != null) {
			isPauseTimer = true;
			timer.cancel();
			timer = null;
		}
	}

	private void resumeTimer() {
		if (isPauseTimer) {
			isPauseTimer = false;
			initTimer(); 
		}
	}

	/**
	 * String extras are null when absent, while module defaults to 0.
	 */
	private void getIntentInfo() {
		bookId = getIntent().getStringExtra("book_id");
		module = getIntent().getIntExtra("module", 0);
		paperId = getIntent().getStringExtra("paper_id");
		sectionId = getIntent().getStringExtra("section_id");
		paperName = getIntent().getStringExtra("paper_name");
	}

	private void initTopbar() {
		homeImg = (ImageView)findViewById(R.id.home_img);
		contentTopPaperName = (TextView)findViewById(R.id.knowledge_point_name);
		gaozhiImg = (ImageView)findViewById(R.id.gaozhi_img);
		datikaImg = (TextView)findViewById(R.id.datika_img);
		tijiaoImg = (ImageView)findViewById(R.id.tijiao_img);

		// Home closes the draft pad if it is open; otherwise it finishes with a false flag.
		homeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getDraftViewVisibility() == View.VISIBLE) {
					setDraftViewVisibility(View.INVISIBLE);
					setTopbarVisibility(View.VISIBLE);
				} else {
					Util.finishTranstion((Activity)mContext, false);
				}
			}
		});

		// Hides the soft keyboard from the focused view before showing the pad, and hides the
		// draft and answer-sheet buttons while the pad is open.
		gaozhiImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getDraftViewVisibility() == View.INVISIBLE) {
					InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					View view = getCurrentFocus();
					if (view != null) {
						mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					}
					setDraftViewVisibility(View.VISIBLE);
					setTopbarVisibility(View.INVISIBLE);
				}
			}
		});
		
		// Hides the pager before changing screens; onResume makes it visible again.
		datikaImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mViewPager != null) {
					mViewPager.setVisibility(View.INVISIBLE);
				}
				Util.changeShowActivity(mContext);
			}
		});
		
		tijiaoImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	private void initLoadingContainer() {
		loadingContainer = (RelativeLayout)findViewById(R.id.train_webview_loading_container);
		retryContainer = (RelativeLayout)findViewById(R.id.train_webview_retry_container);
		retryBtn = (TextView)findViewById(R.id.train_webview_retry_btn);
		// Retry restarts the whole chain from the book request, not just the content request.
		retryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestBookInfo();
			}
		});
	}

	private void initViewPager() {
		mViewPager = (ViewPager)findViewById(R.id.viewpager);
		mViewPager.setPageTransformer(true, App.getInstance().getTransformer());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// On the summary page the top bar takes the Loading layout, which leaves only home
				// visible; every other page restores the Success layout.
				if (position == (mViewPagerAdapter.getCount() - 1)) {
					updateTopbar(Constant.NetLoadState.Loading);
					// On the summary page the counter shows total/total, because position equals
					// getCount() - 1. On a question page it shows the 1-based index, position + 1.
					updateContentTopText(position, mViewPagerAdapter.getCount() - 1);
					// The adapter holds one more page than there are questions, and the last page
					// is the summary. Its tag is position, and the WebView of the final question
					// sits under tag position - 1. If that page has not been created yet,
					// findViewWithTag returns null and this line throws.
					MyQuestionWebView myQuestionWebView = (MyQuestionWebView)mViewPager.findViewWithTag(position - 1).findViewById(R.id.book_question_webView);
					// Gives the final question's WebView this activity's handler, the same one
					// whose MSG_USER_ANSWER branch refreshes the summary page.
					myQuestionWebView.setUserAnswerCallJavaScript(myHandler);
				} else {
					updateTopbar(Constant.NetLoadState.Success);
					updateContentTopText(position + 1, mViewPagerAdapter.getCount() - 1);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The adapter gets the handler and the pager and is typed WUSAN_SHIJUAN, which selects the
		// sticky-grid branch of MyHandler's answer refresh.
		mViewPagerAdapter = new ViewPagerAdapter(mContext, myHandler, mViewPager, Constant.DataType.WUSAN_SHIJUAN);
		mViewPager.setAdapter(mViewPagerAdapter);
	}

	private void initContentTop() {
		contentTopText1 = (TextView)findViewById(R.id.content_top_text1);
		contentTopText2 = (TextView)findViewById(R.id.content_top_text2);
		timeTextView = (TextView)findViewById(R.id.time_textview);
	}

	/**
	 * Writes for example "3" and "/10" for the third of ten questions.
	 */
	private void updateContentTopText(int curPage, int totalPage) {
		contentTopText1.setText("" + curPage);
		contentTopText2.setText("/" + totalPage);
	}

	/**
	 * Back, resume and clean map to DraftView's doRecall, doRevert and doClear. The pad starts
	 * hidden, and hiding never triggers the first-use popup.
	 */
	private void initDraftView() {
		mDrafViewContainer = (RelativeLayout)findViewById(R.id.draft_container);
		mDraftView = (DraftView)findViewById(R.id.draft_view);
		mDraftBtnsContainer = (RelativeLayout)findViewById(R.id.draft_btns_container);
		ImageButton draftBackBtn = (ImageButton)findViewById(R.id.draft_btn_back);
		ImageButton draftCleanBtn = (ImageButton)findViewById(R.id.draft_btn_clean);
		ImageButton draftResumeBtn = (ImageButton)findViewById(R.id.draft_btn_resume);

		draftBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDraftView.doRecall();
			}
		});

		draftResumeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDraftView.doRevert();
			}
		});

		draftCleanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDraftView.doClear();
			}
		});

		setDraftViewVisibility(View.INVISIBLE);
	}

	/**
	 * Shows or hides the pad's container and its button row together. The first time it is shown,
	 * as judged by the isFirstShowDraft preference that defaults to true, a DraftPopupWindow is
	 * centred over the root layout and the flag is written as false with commit, so later shows
	 * skip the popup.
	 */
	private void setDraftViewVisibility(int isShow) {
		mDrafViewContainer.setVisibility(isShow);
		mDraftBtnsContainer.setVisibility(isShow);
		if (isShow == View.VISIBLE) {
			boolean isFirstShowDraft = mPreferences.getBoolean("isFirstShowDraft", true);
			if (isFirstShowDraft) {
				if (mDraftPopupWindow == null) {
					mDraftPopupWindow = new DraftPopupWindow(mContext);
				}
				FrameLayout root = (FrameLayout)findViewById(R.id.root);
				mDraftPopupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
				SharedPreferences.Editor editor = mPreferences.edit();
				editor.putBoolean("isFirstShowDraft", false);
				editor.commit();
			}
		}
	}

	/**
	 * Reads only the container, which setDraftViewVisibility keeps in step with the button row.
	 */
	private int getDraftViewVisibility() {
		return mDrafViewContainer.getVisibility();
	}

	/**
	 * Touches only the draft and answer-sheet buttons, so home stays reachable.
	 */
	private void setTopbarVisibility(int visibility) {
		gaozhiImg.setVisibility(visibility);
		datikaImg.setVisibility(visibility);
	}

	/**
	 * The paper's book first: the statistics and the score screen read it, and the module the
	 * paper was opened in, from DataManager.
	 */
	private void requestBookInfo() {
		updateLayoutState(Constant.NetLoadState.Loading);
		// On success the module is stored on the shared book index before the content request
		// starts; on error a bad token goes to the main activity, no network posts 1000000, and
		// anything else posts the fail message.
		JsonHelper.getBook(mContext, bookId, module, new JsonHelper.IJsonCallBack() {
			@Override
			public void onResponse() {
				DataManager.getInstance().getBookIndex().module = module;
				requestPaperContentInfo();
			}

			@Override
			public void onError(int errCode, String errMessage) {
				if (errCode == JsonHelper.ERRORCODE_BAD_TOCKEN) {
					JsonHelper.changeMainActivity(mContext);
				} else {
					myHandler.sendEmptyMessage(errCode == JsonHelper.ERRORCODE_NO_NET ? 1000000 : MSG_GET_PAPER_CONTENT_FAIL);
				}
			}
		});
	}

	private void requestPaperContentInfo() {
		// getPaperIndexList only appends, so the index is emptied before a new load, for example
		// after a retry.
		paperIndexList.clear();
		
		updateLayoutState(Constant.NetLoadState.Loading);
		JsonHelper.getPaperContent(mContext, bookId, paperId, new VelleyCallBack.ICallBack() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				// The result of parseJson picks the message, so a response that fails to parse
				// shows the retry layout just as a network error does.
				if (paperContent.parseJson(jsonObject)) {
					myHandler.sendEmptyMessage(MSG_GET_PAPER_CONTENT_SUCCESS);
				} else {
					myHandler.sendEmptyMessage(MSG_GET_PAPER_CONTENT_FAIL);
				}
			}

			@Override
			public void onError(final int errCode, final String errMessage) {
				// A bad token leaves for the main activity. No network posts message 1000000, which
				// shows the fail layout together with the no-network handling.
				if (errCode == JsonHelper.ERRORCODE_BAD_TOCKEN) {
					JsonHelper.changeMainActivity(mContext);
				} else if (errCode == JsonHelper.ERRORCODE_NO_NET) {
					myHandler.sendEmptyMessage(1000000);
				} else {
					myHandler.sendEmptyMessage(MSG_GET_PAPER_CONTENT_FAIL);
				}
			}
		});
	}
	
	private void distillQstIds(ArrayList<PaperIndex> paperIndexList) {
	}
	
	/**
	 * Builds the index, then joins the ids with commas, so ids 12, 7 and 30 give "12,7,30".
	 * Success posts the same message as a content load, so the handler rebuilds the pager; any
	 * error other than a bad token posts the fail message, with no separate no-network case.
	 */
	private void requestPaperQstsInfo() {
		getPaperIndexList(0, paperContent.childrenList);
		distillQstIds(paperIndexList);
		
		String qstIdsString = "";
		for (int i = 0; i < mQstIdArrayList.size(); i++) {
			Log.i(tag, "i=" + i + "; intValue=" + mQstIdArrayList.get(i).intValue());
			if (i == 0) {
				qstIdsString = qstIdsString + mQstIdArrayList.get(i).intValue();
			} else {
				qstIdsString = qstIdsString + "," + mQstIdArrayList.get(i).intValue();
			}
		}
		
		JsonHelper.getPaperQsts(mContext, bookId, paperId, qstIdsString, new JsonHelper.IJsonCallBack() {
			@Override
			public void onResponse() {
				myHandler.sendEmptyMessage(MSG_GET_PAPER_CONTENT_SUCCESS);
			}

			@Override
			public void onError(int errCode, String errMessage) {
				if (errCode == JsonHelper.ERRORCODE_BAD_TOCKEN) {
					JsonHelper.changeMainActivity(mContext);
				} else {
					myHandler.sendEmptyMessage(MSG_GET_PAPER_CONTENT_FAIL);
				}
			}
		});
	}

	/**
	 * Success shows the content, Loading shows the loading container and Fail shows the retry
	 * container; in each case the other two are hidden, and the top bar follows through
	 * updateTopbar.
	 */
	private void updateLayoutState(Constant.NetLoadState state) {
		updateTopbar(state);
		
		RelativeLayout content = (RelativeLayout)findViewById(R.id.content);
		if (state == Constant.NetLoadState.Success) {
			content.setVisibility(View.VISIBLE);

			loadingContainer.setVisibility(View.INVISIBLE);
			retryContainer.setVisibility(View.INVISIBLE);

		} else if (state == Constant.NetLoadState.Fail) {
			content.setVisibility(View.INVISIBLE);

			loadingContainer.setVisibility(View.INVISIBLE);
			retryContainer.setVisibility(View.VISIBLE);

		} else if (state == Constant.NetLoadState.Loading) {
			content.setVisibility(View.INVISIBLE);

			loadingContainer.setVisibility(View.VISIBLE);
			retryContainer.setVisibility(View.INVISIBLE);
			
		}
	}

	/**
	 * Only Success shows the draft and answer-sheet buttons; Fail and Loading leave only home. The
	 * submit button stays invisible in all three states.
	 */
	private void updateTopbar(Constant.NetLoadState state) {
		if (state == Constant.NetLoadState.Success) {
			homeImg.setVisibility(View.VISIBLE);
			gaozhiImg.setVisibility(View.VISIBLE);
			datikaImg.setVisibility(View.VISIBLE);
			tijiaoImg.setVisibility(View.INVISIBLE);
		} else if (state == Constant.NetLoadState.Fail) {
			homeImg.setVisibility(View.VISIBLE);
			gaozhiImg.setVisibility(View.INVISIBLE);
			datikaImg.setVisibility(View.INVISIBLE);
			tijiaoImg.setVisibility(View.INVISIBLE);
		} else if (state == Constant.NetLoadState.Loading) {
			homeImg.setVisibility(View.VISIBLE);
			gaozhiImg.setVisibility(View.INVISIBLE);
			datikaImg.setVisibility(View.INVISIBLE);
			tijiaoImg.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Fills the Question singleton from MyDataManager's question JSON and the parsed paper, then
	 * sizes the adapter to questions plus one: 10 questions give 11 pages, 0 to 9 for questions
	 * and 10 for the summary, which is also the tag MyHandler looks up.
	 */
	private void setViewPagerData() {
		Question.getInstance().setQuestion(MyDataManager.getInstance().getQstJsonArray(), paperContent);
		mViewPagerAdapter.update(Question.getInstance().getQuestionCount() + 1);
		mViewPager.setCurrentItem(0);
	}
	
	/**
	 * Paper time is in minutes, so 45 gives 2700 seconds.
	 */
	private void getPaperTime() {
		count = paperContent.time * 60;
		Log.e(tag, "getPaperTime() --- count = " + count);
	}
	
	/**
	 * Formatting is left to Util.getFormatPaperTime; this runs on the handler once per tick.
	 */
	private void updatePaperTime() {
		String time = Util.getFormatPaperTime(count);
		timeTextView.setText(time);
	}

	/**
	 * Resets the App-wide stats object for a new attempt: it clears the per-question entries,
	 * marks the paper unsubmitted and stamps the start in epoch seconds. paperId, sectionId and
	 * bookId must be decimal strings, because Integer.valueOf throws NumberFormatException
	 * otherwise.
	 */
	private void initPaperExamStats() {
		App.getInstance().getPaperExamStats().qstStatsList.clear();
		App.getInstance().getPaperExamStats().isSubmit = false;

		// time property
		App.getInstance().getPaperExamStats().timeProperty.startTime = (int)(System.currentTimeMillis() / 1000);

		// data property
		App.getInstance().getPaperExamStats().dataProperty.dataId = Integer.valueOf(paperId);
		App.getInstance().getPaperExamStats().dataProperty.dataType = 4;
		App.getInstance().getPaperExamStats().dataProperty.name = DataManager.getInstance().getBookIndex().name;
		App.getInstance().getPaperExamStats().dataProperty.pid = Integer.valueOf(sectionId);
		App.getInstance().getPaperExamStats().dataProperty.ptype = 2;
		App.getInstance().getPaperExamStats().dataProperty.source = Integer.valueOf(bookId);
		App.getInstance().getPaperExamStats().dataProperty.sourceType = 2;
		App.getInstance().getPaperExamStats().dataProperty.courseId = DataManager.getInstance().getBookIndex().courseId;
		App.getInstance().getPaperExamStats().dataProperty.grade = DataManager.getInstance().getBookIndex().grade;
		App.getInstance().getPaperExamStats().dataProperty.subject = DataManager.getInstance().getBookIndex().subject;

		// exam property
		App.getInstance().getPaperExamStats().examProperty.examId = Countly.sharedInstance().getUid() + 
				"" + (int)(System.currentTimeMillis() / 1000) + App.getInstance().getPaperExamStats().dataProperty.dataType;

		// examId above joins the statistics uid, the current epoch second and the paper dataType
		// as text, so second 1234 with dataType 4 appends "12344" to the uid; every question entry
		// copies it, which ties them to this attempt.
		App.getInstance().getPaperExamStats().examProperty.originScore = paperContent.score;

		// One QstStats per question in index order, sharing grade, subject and courseId with the
		// paper entry; question ids also pass through Integer.valueOf.
		int length = Question.getInstance().getQuestionCount();
		for(int i = 0; i < length; i++) {
			QstStats qstStats = new QstStats();
			// time property  
			qstStats.timeProperty.startTime = (int)(System.currentTimeMillis() / 1000);
			
			// data property 
			qstStats.dataProperty.dataId = Integer.valueOf(Question.getInstance().getQuestionId(i));
			qstStats.dataProperty.dataType = 6;
			qstStats.dataProperty.name = "";
			qstStats.dataProperty.pid = Integer.valueOf(paperId);
			qstStats.dataProperty.ptype = 4;
			qstStats.dataProperty.source = Integer.valueOf(bookId);
			qstStats.dataProperty.sourceType = 2;
				
			qstStats.dataProperty.grade = App.getInstance().getPaperExamStats().dataProperty.grade;
			qstStats.dataProperty.subject = App.getInstance().getPaperExamStats().dataProperty.subject;
			qstStats.dataProperty.courseId = App.getInstance().getPaperExamStats().dataProperty.courseId;

			// exam property  
			qstStats.examProperty.examId = App.getInstance().getPaperExamStats().examProperty.examId;

			// get question score
			int originScore = 0;
			// When getQuestion returns null for the id, the origin score stays 0.
			String questionId = Question.getInstance().getQuestionId(i);
			if (Question.getInstance().getQuestion(questionId) != null) {
				originScore = Question.getInstance().getQuestion(questionId).getAnswerInfo().getQuestionScore();
			}
			qstStats.examProperty.originScore = originScore;

			App.getInstance().getPaperExamStats().qstStatsList.add(qstStats);
		}
	}
	
	/**
	 * recursive function, adds an index entry (layer and sibling list) for every child node
	 */
	private void getPaperIndexList(int layer, ArrayList<Children> childrenList) {
		// Siblings share one list reference. Descent happens only into a node with no questions of
		// its own and at least one child: two sections that each hold three question groups give 2
		// layer-0 and 6 layer-1 entries, depth-first, 8 in all.
		for (Children children : childrenList) {
			paperIndexList.add(new PaperIndex(layer, childrenList));
			if (children.qstList.size() == 0) {
				if (children.childrenList.size() > 0) {
					getPaperIndexList(layer + 1, children.childrenList);
				}
			}
		}
	}
	
	/**
	 * Depth, 0 for top-level nodes, plus the list the node sits in, held by reference rather than
	 * copied.
	 */
	private class PaperIndex {
		public int layer = 0;
		public ArrayList<Children> childrenList;		
		public PaperIndex(int layer, ArrayList<Children> childrenList) {
			this.layer = layer;
			this.childrenList = childrenList;
		}
	}
	
	/**
	 * The receiver field is set when the activity object is built, so it is non-null by the time
	 * onCreate calls this; one receiver serves both actions.
	 */
	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dream.synclearning.upload_exam_stats");
		filter.addAction("com.dream.synclearning.update_viewpager");
		mContext.registerReceiver(uploadPaperExamStatsReceiver, filter);
	}
	
	private final BroadcastReceiver uploadPaperExamStatsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// upload_exam_stats closes the screen. update_viewpager restarts the attempt from data
			// already loaded: the pager is rebuilt, the countdown is reset to the full paper time
			// and restarted, and the stats are reset, all without a new request.
			if (intent.getAction().equals("com.dream.synclearning.upload_exam_stats")) {
				finish();
			} else if (intent.getAction().equals("com.dream.synclearning.update_viewpager")) {
				setViewPagerData();
				getPaperTime();
				initTimer();
				initPaperExamStats();
			}
		}
	};
	
	/**
	 * Created on the main thread in onCreate, so it handles every message there, including those
	 * sent from the timer thread.
	 */
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_GET_PAPER_CONTENT_SUCCESS) {
				updateLayoutState(Constant.NetLoadState.Success);
				contentTopPaperName.setText(paperName);
				setViewPagerData();
				// setViewPagerData must run first so getCount already includes the summary page;
				// with 11 pages this shows "1" and "/10".
				updateContentTopText(1, mViewPagerAdapter.getCount() - 1);
				getPaperTime();
				initTimer();
				initPaperExamStats();
			} else if (msg.what == MSG_GET_PAPER_CONTENT_FAIL) {
				updateLayoutState(Constant.NetLoadState.Fail);
			} else if (MyQuestionWebView.MSG_USER_ANSWER == msg.what) {
				// The summary page sits at position getQuestionCount, which is also its tag; if
				// that page has not been created, the lookup gives null and nothing is refreshed.
				View view = mViewPager.findViewWithTag(Question.getInstance().getQuestionCount());
				if (view != null) {
					Constant.DataType dataType = mViewPagerAdapter.getDataType();
					if (dataType == Constant.DataType.WUSAN_QUANLIAN) {
						GridView gridView = (GridView)view.findViewById(R.id.gridview);
						GridViewAdapter gridViewAdapter = (GridViewAdapter)gridView.getAdapter();
						gridViewAdapter.update(Question.getInstance().getAnswerInfo());
					} else if (dataType == Constant.DataType.WUSAN_SHIJUAN){	
						StickyGridHeadersGridView stickyGridView = (StickyGridHeadersGridView)view.findViewById(R.id.sticky_gridview);  
						((android.widget.BaseAdapter) stickyGridView.getAdapter()).notifyDataSetChanged();
					}
				}
			} else if (msg.what == MSG_UPDATE_TIME) {
				updatePaperTime();
			} else if (msg.what == MSG_SUBMIT_PAPER) {
				// When the countdown reaches zero the paper is submitted; success leads to the
				// score screen through 1000002 and failure to the notice dialog through 1000001.
				JsonHelper.autoSubmitDeal(mContext, myHandler, false, new Countly.IRecordEventListener() {

					@Override
					public void onSuccess() {
						myHandler.sendEmptyMessage(1000002);
					}

					@Override
					public void onFail() {
						myHandler.sendEmptyMessage(1000001);
					}
				});
			} else if (msg.what == 1000000) {
				updateLayoutState(Constant.NetLoadState.Fail);
				Util.noNetDeal(mContext);
			} else if (msg.what == 1000001) {
				// A positive click broadcasts update_viewpager, which the receiver turns into a
				// full restart of the attempt; a negative click calls reuploadExamStats, whose
				// callbacks post 1000002 or 1000001 again, so the dialog returns after each
				// failure. The no-network notice is added when the device is offline.
				JsonHelper.noticeDialog(mContext, new JsonHelper.IOnclickCallBack() {
					
					@Override
					public void onPositiveClick() {
						JsonHelper.sendBroadcastForUpdateViewpager(mContext, "com.dream.synclearning.update_viewpager");
					}
					
					@Override
					public void onNegativeClick() {
						JsonHelper.reuploadExamStats(mContext, myHandler, true, new Countly.IRecordEventListener() {
							
							@Override
							public void onSuccess() {
								myHandler.sendEmptyMessage(1000002);
							}
							
							@Override
							public void onFail() {
								myHandler.sendEmptyMessage(1000001);
							}
						});
					}
				});
				if (!NetUtil.isNetworkConnected(mContext)) {
					Util.noNetDeal(mContext);
				}
			} else if (msg.what == 1000002) {
				JsonHelper.changeScoreActivity(mContext);
			}
		}
	}
}
