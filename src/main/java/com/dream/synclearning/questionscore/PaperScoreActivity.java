/*
 * Shows the result of a paper exam. It sums the scores of the answers held by the Question
 * singleton, then shows that total divided by ten in a text view and an inner donut. It picks one
 * of three pairs of remark texts from the ratio of the total to the paper's originScore, which is
 * read from App.
 */
package com.dream.synclearning.questionscore;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.synclearning.R;
import com.dream.synclearning.application.App;
import com.dream.synclearning.util.Util;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.dralatro.textbook.model.Question;

import java.util.ArrayList;

public class PaperScoreActivity extends Activity{

	private String tag = "PaperScoreActivity --- ";
	private Context mContext;

	private DonutProgress outerDonutProgress;
	private DonutProgress innerDonutProgress;

	private TextView userScore;
	private TextView rank1;
	private TextView rank2;

	private TextView confirm;

	private int totalUserScore;
	private int paperTotalScore;

	private ImageView returnBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_paper_score_layout);
		getElement();
		// Must run after getElement, since both update steps write to the views it looks up, and
		// updateScore must come before updateRemark, which reads the summed total.
		updateElement();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Util.finishTranstion((Activity)mContext, true);
	}

	private void getElement(){
		returnBtn = (ImageView) findViewById(R.id.return_img);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Util.finishTranstion((Activity)mContext, false);
			}
		});

		outerDonutProgress = (DonutProgress)findViewById(R.id.outer_progress);
		innerDonutProgress = (DonutProgress)findViewById(R.id.my_score);

		userScore = (TextView)findViewById(R.id.score_text);

		rank1 = (TextView)findViewById(R.id.rank1);
		rank2 = (TextView)findViewById(R.id.rank2);

		confirm = (TextView)findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.changeToQuestionExplain(mContext, 0);
			}
		});
	}

	private void updateElement(){
		updateScore();
		updateRemark();
	}

	private void updateRemark(){
		String remark1 = "";
		String remark2 = "";
		// Both sides are divided by ten, so r equals totalUserScore / originScore: 45 of 100 gives
		// 0.45 and the first remark, 70 gives the second, and 85 the third. Above 1.0, or when not
		// a number, no branch matches and both texts stay empty.
		float r = (totalUserScore / 10.0f) / (App.getInstance().getPaperExamStats().examProperty.originScore / 10.0f);
		if(r < 0.6f){
			remark1 = "理想很丰满，分数很骨感，得加油了！";
			remark2 = "同学，你掌握的知识还不够扎实，需要努力啊，加把劲，继续巩固一下吧！";
		} else if(r >= 0.6f && r < 0.8f){
			remark1 = "真棒！您的成绩有所进步，不过离100分还有距离噢，加油加油！";
			remark2 = "你掌握的知识比较扎实了，但还需要再努力一些，加把劲，向学霸冲刺吧！";
		} else if(r >= 0.8f && r <= 1.0f){
			remark1 = "Duang！恭喜您成为新学霸！下次要保持喔！";
			remark2 = "棒棒哒，要继续保持好成绩噢，再接再厉，让其他同学羡慕去吧！";
		}

		rank1.setText(remark1);
		rank2.setText(remark2);
	}

	private void updateScore(){
		ArrayList<Question.Item.AnswerInfo> answerInfoList = Question.getInstance().getAnswerInfo();
		// totalUserScore is a field that starts at 0 and is never reset, so this sum is right only
		// for the single call made from onCreate.
		for(Question.Item.AnswerInfo answerInfo : answerInfoList){
			totalUserScore += answerInfo.getScore();
		}
		// Integer division truncates, so a total of 87 shows as 8, and the donut uses the same
		// truncated value against originScore / 10.
		userScore.setText(totalUserScore/10 + "");
		innerDonutProgress.setText("");
		outerDonutProgress.setText("");
		innerDonutProgress.setMax(App.getInstance().getPaperExamStats().examProperty.originScore / 10);
		innerDonutProgress.setProgress(totalUserScore/10);
	}

}
