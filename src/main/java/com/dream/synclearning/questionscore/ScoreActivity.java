/*
 * Shows the result of a finished exercise. It reads the user score from the app-wide exam stats
 * and lights that many of five star images. It picks a remark text by the same score and lists the
 * answered questions in a grid built from Question's answer info. Leaving by the back key, the
 * return image or the next button first broadcasts "com.dream.synclearning.score_changed" with the
 * data id and user score, and next also broadcasts a view-pager action. Grid items and both
 * confirm buttons open the question explanation, and a stored "haveNext" flag decides which
 * buttons stay visible.
 */
package com.dream.synclearning.questionscore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.synclearning.R;
import com.dream.synclearning.adapter.GridViewAdapter;
import com.dream.synclearning.application.App;
import com.dream.synclearning.http.JsonHelper;
import com.dream.synclearning.util.Constant;
import com.dream.synclearning.util.Util;
import com.dralatro.statisticsdk.sdk.Countly;
import com.dralatro.textbook.model.Question;

public class ScoreActivity extends Activity {

    /**
     * Set to this activity in onCreate; the listeners and Util calls use it both as a Context and,
     * cast back, as the Activity.
     */
    private Context mContext;
    /**
     * Private "Synclearning" preferences, read here only for the "haveNext" flag.
     */
    private SharedPreferences mPreferences;
    private ImageView returnImg;
    private GridView gridView;
    private GridViewAdapter gridViewAdapter;
    /**
     * Five star images, assigned in getElement and filled in from left to right by
     * setImgStarBackground.
     */
    private ImageView imgStar_0;
    private ImageView imgStar_1;
    private ImageView imgStar_2;
    private ImageView imgStar_3;
    private ImageView imgStar_4;
    private TextView remark;
    /**
     * confirm and confirmNoNext both open the explanation at position 0; which of them is visible
     * depends on "haveNext".
     */
    private TextView confirm;
    private TextView confirmNoNext;
    private TextView next;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mPreferences = getSharedPreferences("Synclearning", Activity.MODE_PRIVATE);
        setContentView(R.layout.activity_score_layout);
        // Order matters: getElement needs the layout set above, and setImgStarBackground and
        // setRemark dereference the star and remark fields that getElement assigns, so running
        // them first would throw NullPointerException.
        getElement();
        setImgStarBackground();
        setRemark();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the onStop call below so the Countly shared instance is told of this
        // activity's start and stop.
        Countly.sharedInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        Countly.sharedInstance().onStop();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Broadcasts the current score before closing, so the receiver gets the same dataId and
        // userScore whether the user leaves by back key, return image or next.
        JsonHelper.sendBroadcastForUploadSection(mContext, "com.dream.synclearning.score_changed",
                App.getInstance().getExerciseExamStats().dataProperty.dataId,
                App.getInstance().getExerciseExamStats().examProperty.userScore);
        super.onBackPressed();
        // Runs after super.onBackPressed and passes true; the return image path passes false
        // instead.
        Util.finishTranstion((Activity) mContext, true);
    }

    private void getElement() {
        returnImg = (ImageView) findViewById(R.id.return_img);
        returnImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JsonHelper.sendBroadcastForUploadSection(mContext, "com.dream.synclearning.score_changed",
                        App.getInstance().getExerciseExamStats().dataProperty.dataId,
                        App.getInstance().getExerciseExamStats().examProperty.userScore);
                Util.finishTranstion((Activity) mContext, false);
            }

        });

        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The clicked grid position is passed straight through as the question index for
                // the explanation screen.
                Util.changeToQuestionExplain(mContext, position);
            }
        });
        // The grid uses GRIDVIEW_ISANSWERRIGHT mode over the shared Question answer info, so a
        // clicked position indexes into that list.
        gridViewAdapter = new GridViewAdapter(mContext,
                Question.getInstance().getAnswerInfo(), Constant.GridViewType.GRIDVIEW_ISANSWERRIGHT);
        gridView.setAdapter(gridViewAdapter);

        imgStar_0 = (ImageView) findViewById(R.id.imgStar_0);
        imgStar_1 = (ImageView) findViewById(R.id.imgStar_1);
        imgStar_2 = (ImageView) findViewById(R.id.imgStar_2);
        imgStar_3 = (ImageView) findViewById(R.id.imgStar_3);
        imgStar_4 = (ImageView) findViewById(R.id.imgStar_4);

        remark = (TextView) findViewById(R.id.remark);

        confirm = (TextView) findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.changeToQuestionExplain(mContext, 0);
            }
        });

        confirmNoNext = (TextView) findViewById(R.id.confirm_no_next);
        confirmNoNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.changeToQuestionExplain(mContext, 0);
            }
        });

        next = (TextView) findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendNext();
            }
        });

        // Defaults to false when the key was never written, so the confirm_linear view is hidden
        // unless the flag was stored as true.
        boolean haveNext = mPreferences.getBoolean("haveNext", false);
        if(haveNext){
            // INVISIBLE rather than GONE keeps the view's space in the layout.
            confirmNoNext.setVisibility(View.INVISIBLE);
        }else{
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.confirm_linear);
            linearLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void sendNext(){
        JsonHelper.sendBroadcastForUploadSection(mContext, "com.dream.synclearning.score_changed",
                App.getInstance().getExerciseExamStats().dataProperty.dataId,
                App.getInstance().getExerciseExamStats().examProperty.userScore);
        // After the score broadcast, this action asks its receiver to move the view pager on; the
        // activity then calls plain finish() rather than Util.finishTranstion.
        Intent intent = new Intent("com.dream.synclearning.next_update_viewpager");
        sendBroadcast(intent);
        finish();
    }
    private void setImgStarBackground(){
        // The score doubles as a star count: value n sets stars 0 to n-1 to rank_1 and the rest to
        // rank_0. For example, 3 gives rank_1 on imgStar_0 to imgStar_2 and rank_0 on imgStar_3
        // and imgStar_4.
        int rank = App.getInstance().getExerciseExamStats().examProperty.userScore;
        switch (rank) {
        case 0:
            imgStar_0.setBackgroundResource(R.drawable.rank_0);
            imgStar_1.setBackgroundResource(R.drawable.rank_0);
            imgStar_2.setBackgroundResource(R.drawable.rank_0);
            imgStar_3.setBackgroundResource(R.drawable.rank_0);
            imgStar_4.setBackgroundResource(R.drawable.rank_0);
            break;
        case 1:
            imgStar_0.setBackgroundResource(R.drawable.rank_1);
            imgStar_1.setBackgroundResource(R.drawable.rank_0);
            imgStar_2.setBackgroundResource(R.drawable.rank_0);
            imgStar_3.setBackgroundResource(R.drawable.rank_0);
            imgStar_4.setBackgroundResource(R.drawable.rank_0);
            break;
        case 2:
            imgStar_0.setBackgroundResource(R.drawable.rank_1);
            imgStar_1.setBackgroundResource(R.drawable.rank_1);
            imgStar_2.setBackgroundResource(R.drawable.rank_0);
            imgStar_3.setBackgroundResource(R.drawable.rank_0);
            imgStar_4.setBackgroundResource(R.drawable.rank_0);
            break;
        case 3:
            imgStar_0.setBackgroundResource(R.drawable.rank_1);
            imgStar_1.setBackgroundResource(R.drawable.rank_1);
            imgStar_2.setBackgroundResource(R.drawable.rank_1);
            imgStar_3.setBackgroundResource(R.drawable.rank_0);
            imgStar_4.setBackgroundResource(R.drawable.rank_0);
            break;
        case 4:
            imgStar_0.setBackgroundResource(R.drawable.rank_1);
            imgStar_1.setBackgroundResource(R.drawable.rank_1);
            imgStar_2.setBackgroundResource(R.drawable.rank_1);
            imgStar_3.setBackgroundResource(R.drawable.rank_1);
            imgStar_4.setBackgroundResource(R.drawable.rank_0);
            break;
        case 5:
            imgStar_0.setBackgroundResource(R.drawable.rank_1);
            imgStar_1.setBackgroundResource(R.drawable.rank_1);
            imgStar_2.setBackgroundResource(R.drawable.rank_1);
            imgStar_3.setBackgroundResource(R.drawable.rank_1);
            imgStar_4.setBackgroundResource(R.drawable.rank_1);
            break;

        // Any score outside 0 to 5, such as 6 or -1, shows all five stars as rank_0, the same as
        // 0.
        default:
            imgStar_0.setBackgroundResource(R.drawable.rank_0);
            imgStar_1.setBackgroundResource(R.drawable.rank_0);
            imgStar_2.setBackgroundResource(R.drawable.rank_0);
            imgStar_3.setBackgroundResource(R.drawable.rank_0);
            imgStar_4.setBackgroundResource(R.drawable.rank_0);
            break;
        }
    }

    private void setRemark(){
        // Scores 0 through 3 share one remark text, while 4 and 5 each have their own.
        int rank = App.getInstance().getExerciseExamStats().examProperty.userScore;
        switch (rank) {
        case 0:
            remark.setText("小主人，您的熟练程度还不够哦；看来还要勤练内功啊。建议查看题目解析进行复习再来挑战吧！");
            break;
        case 1:
            remark.setText("小主人，您的熟练程度还不够哦；看来还要勤练内功啊。建议查看题目解析进行复习再来挑战吧！");
            break;
        case 2:
            remark.setText("小主人，您的熟练程度还不够哦；看来还要勤练内功啊。建议查看题目解析进行复习再来挑战吧！");
            break;
        case 3:
            remark.setText("小主人，您的熟练程度还不够哦；看来还要勤练内功啊。建议查看题目解析进行复习再来挑战吧！");
            break;
        case 4:
            remark.setText("已经很棒啦，但是还有一点点失误，再细心一点就行啦！");
            break;
        case 5:
            remark.setText("哎哟不错噢，全部答对了！");
            break;
        // An out-of-range score such as 6 or -1 gets the same text as 4, whereas the star row
        // treats it like 0.
        default:
            remark.setText("已经很棒啦，但是还有一点点失误，再细心一点就行啦！");
            break;
        }
    }
}
