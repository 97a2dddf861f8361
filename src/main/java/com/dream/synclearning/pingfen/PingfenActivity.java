/*
 * Shows, in a swipeable pager, the questions from the shared Question instance whose answer info
 * does not enable answer checking, opening on the question index passed in the launching intent.
 * onCreate first collects those question indices, then maps the requested index to a pager page,
 * and only after setContentView wires the views in getElement. The adapter gets the same index
 * list and a handler for the messages it posts back.
 */
package com.dream.synclearning.pingfen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dream.synclearning.R;
import com.dream.synclearning.adapter.PingfenViewPagerAdapter;
import com.dream.synclearning.application.App;
import com.dream.synclearning.util.Util;
import com.dralatro.statisticsdk.sdk.Countly;
import com.dralatro.textbook.model.Question;
import com.dralatro.textbook.view.MyQuestionWebView;

import java.util.ArrayList;

public class PingfenActivity extends Activity {
    private String tag = "PingfenActivity --- ";

    private ViewPager mViewPager;

    private PingfenViewPagerAdapter mPingfenViewPagerAdapter;

    private Context mContext;

    // 可评分的试题
    private ArrayList<Integer> pingfenList;
    // 跳转时选中的题号
    private int position;
    /**
     * Page index within pingfenList, not a question index: with pingfenList [1, 4, 6] and position
     * 4 it becomes 1.
     */
    private int curPage;

    /**
     * Handed to the adapter so pages can send messages such as MSG_SELF_RATING back to this
     * activity.
     */
    private PingfenHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        handler = new PingfenHandler();

        Intent intent = getIntent();
        if (intent != null)
            position = intent.getIntExtra("position",-1);
        pingfenList = new ArrayList<>();
        // Must run before the lookup below and before the adapter is built, since both read
        // pingfenList.
        GetIsEnableCheckAnswer();

        // If position is given but absent from the list, the loop never assigns and curPage keeps
        // its field default of 0.
        if(position != -1) {
            for (int i = 0; i < pingfenList.size(); i++) {
                if (pingfenList.get(i) == position) {
                    curPage = i;
                    break;
                }
            }
        } else {
            curPage = 0;
        }

        // The layout must be set before getElement, which looks views up with findViewById.
        setContentView(R.layout.activity_pingfen);
        getElement();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the onStop call so the statistics SDK sees the activity's visible span.
        Countly.sharedInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        Countly.sharedInstance().onStop();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Util.finishTranstion((Activity) mContext, true);
    }

    private void getElement() {
        ImageView returnImg = (ImageView) findViewById(R.id.return_img);
        returnImg.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Util.finishTranstion((Activity) mContext, false);
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setPageTransformer(true, App.getInstance().getTransformer());
        mPingfenViewPagerAdapter = new PingfenViewPagerAdapter(mContext, pingfenList,handler);
        mViewPager.setAdapter(mPingfenViewPagerAdapter);
        // Called after setAdapter so the requested page exists when the pager selects it.
        mViewPager.setCurrentItem(curPage);
    }

    /**
     * Adds the index of each answer info whose isEnableCheckAnswer is false, so pingfenList holds
     * question indices in ascending order. An empty answer list leaves it empty.
     */
    private void GetIsEnableCheckAnswer() {
        ArrayList<Question.Item.AnswerInfo> answerInfoList = Question.getInstance().getAnswerInfo();
        for ( int i=0; i<answerInfoList.size(); i++) {
            if(!answerInfoList.get(i).isEnableCheckAnswer()) {
                pingfenList.add(i);
            }
        }
    }

    /**
     * A self-rating message is accepted but currently does nothing.
     */
    private class PingfenHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MyQuestionWebView.MSG_SELF_RATING:

                    break;
            }
        }
    }
}
