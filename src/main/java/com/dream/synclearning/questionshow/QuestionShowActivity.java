/*
 * Lists the questions of the current set so the user can jump to one or submit. The "module" extra
 * picks the data type: 4 uses a plain GridView over Question's answer info, and 5 uses a
 * sticky-header grid over Util.getMyAnswerInfoList(). Util.setGridViewVisible chooses which of the
 * two views shows. Tapping an item returns its position to the caller with result code 1001 and
 * closes the screen. Submit calls JsonHelper.submitDeal, whose listener posts a code to MyHandler:
 * success moves to the score screen, and failure opens a dialog that can exit or retry the upload
 * through the same codes.
 */
package com.dream.synclearning.questionshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.synclearning.R;
import com.dream.synclearning.adapter.GridViewAdapter;
import com.dream.synclearning.adapter.StickyGridViewAdapter;
import com.dream.synclearning.http.JsonHelper;
import com.dream.synclearning.util.Constant;
import com.dream.synclearning.util.NetUtil;
import com.dream.synclearning.util.Util;
import com.dralatro.statisticsdk.sdk.Countly;
import com.dralatro.textbook.model.Question;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

public class QuestionShowActivity extends Activity{
    private Context mContext;
    private ImageView returnImg;
    private GridView gridView;
    /**
     * Read from the intent before getElement runs; only 4 and 5 map to a data type.
     */
    private int module;
    private Constant.DataType dataType;
    private TextView submitBtn;
    /**
     * Created in onCreate before any click can post to it, so its messages are handled on the main
     * thread that ran onCreate.
     */
    private MyHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        handler = new MyHandler();
        // Must run before getElement, which branches on module; it touches no views, so it can
        // come before setContentView.
        getIntentInfo();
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
    public void onBackPressed() {
        super.onBackPressed();
        Util.finishTranstion((Activity) mContext, true);
    }

    private void getIntentInfo(){
        Intent intent = getIntent();
        if(null != intent){
            // A missing extra falls back to 4, the plain grid mode.
            module = intent.getIntExtra("module", 4);
        }
    }

    private void getElement(){
        returnImg = (ImageView) findViewById(R.id.return_img);
        returnImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.finishTranstion((Activity) mContext, false);
            }

        });

        // For any other module value, dataType stays null and neither grid gets an adapter or a
        // click listener.
        if(module == 4){
            dataType = Constant.DataType.WUSAN_QUANLIAN;
        }else if(module == 5){
            dataType = Constant.DataType.WUSAN_SHIJUAN;
        }

        gridView = (GridView) findViewById(R.id.gridview);
        final StickyGridHeadersGridView stickyGridView = (StickyGridHeadersGridView) findViewById(R.id.sticky_gridview);
        Util.setGridViewVisible(dataType, gridView, stickyGridView);
        if(dataType == Constant.DataType.WUSAN_QUANLIAN){
            gridView.setAdapter(new GridViewAdapter(mContext, Question.getInstance().getAnswerInfo(),Constant.GridViewType.GRIDVIEW_ISANSWERED));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    itemClickDeal(position);
                }
            });
        }else if(dataType == Constant.DataType.WUSAN_SHIJUAN){
            // Positions here follow the sticky grid's own numbering over
            // Util.getMyAnswerInfoList() and are sent back in the same way as the plain grid's.
            stickyGridView.setAdapter(new StickyGridViewAdapter(mContext, Util.getMyAnswerInfoList(), Constant.GridViewType.GRIDVIEW_ISANSWERED));
            stickyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                    itemClickDeal(position);
                }

            });
        }

        submitBtn = (TextView) findViewById(R.id.submit);
        submitBtn.setText(mContext.getResources().getString(R.string.submit));
        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The outcome arrives through this listener, which turns it into handler messages
                // so the dialog and the screen change run in handleMessage.
                JsonHelper.submitDeal(mContext, handler, true, new Countly.IRecordEventListener() {

                    @Override
                    public void onSuccess() {
                        // submit succeeded
                        handler.sendEmptyMessage(1000002);
                    }

                    @Override
                    public void onFail() {
                        // submit failed
                        handler.sendEmptyMessage(1000001);
                    }

                });
            }

        });
    }

    private void itemClickDeal(int position){
        Intent intent = new Intent();
        intent.putExtra("position", position);
        // The caller gets the clicked position under "position" with result code 1001; setResult
        // must come before finishing for the result to be delivered.
        setResult(1001, intent);	//发送数据
        Util.finishTranstion((Activity) mContext, false);
    }

    private class MyHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            // 1000001: submit failed, 1000002: submit succeeded
            if(msg.what == 1000001){
                // A positive click broadcasts "com.dream.synclearning.update_viewpager" and closes
                // without retrying. A negative click retries through reuploadExamStats, and each
                // further failure posts 1000001 and opens this dialog again. Retries can therefore
                // repeat until one succeeds or the positive choice is taken.
                JsonHelper.noticeDialog(mContext, new JsonHelper.IOnclickCallBack() {

                    @Override
                    public void onPositiveClick() {
                        JsonHelper.sendBroadcastForUpdateViewpager(mContext, "com.dream.synclearning.update_viewpager");

                        Util.finishTranstion((Activity) mContext, false);
                    }

                    @Override
                    public void onNegativeClick() {
                        JsonHelper.reuploadExamStats(mContext, handler, true, new Countly.IRecordEventListener() {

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

                });

                // Checked after the dialog is requested, so when there is no network,
                // Util.noNetDeal runs in addition to the failure dialog.
                if (!NetUtil.isNetworkConnected(mContext)) {
                   Util.noNetDeal(mContext);
                }
            }else if(msg.what == 1000002){
                // Opens the score screen through JsonHelper, then closes this list.
                JsonHelper.changeScoreActivity(mContext);
                Util.finishTranstion((Activity) mContext, false);
            }

        }

    }
}
