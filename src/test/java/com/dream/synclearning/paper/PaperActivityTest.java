/*
 * Exercises the paper screen and the screens it leads to: the answer sheet, self-rating,
 * statistics, score and explanations. A test reaches a paper the way a user does: it taps row 3 of
 * course 1's list on MainActivity, takes the intent that starts, and opens PaperActivity with it.
 * The page scripts are not run; callPage fetches the object registered as the "question"
 * JavaScript interface on a page's web view and calls its method by reflection. Answers live in
 * Question.getInstance() and in App's exam stats, which every screen shares, so later screens read
 * what earlier steps wrote.
 */
package com.dream.synclearning.paper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatro.textbook.model.Question;
import com.dralatro.textbook.view.MyQuestionWebView;
import com.dream.synclearning.R;
import com.dream.synclearning.application.App;
import com.dream.synclearning.bean.MyAnswerInfo;
import com.dream.synclearning.explain.ExplainActivity;
import com.dream.synclearning.host.AppHost;
import com.dream.synclearning.main.MainActivity;
import com.dream.synclearning.pingfen.PingfenActivity;
import com.dream.synclearning.questionscore.PaperScoreActivity;
import com.dream.synclearning.questionshow.QuestionShowActivity;
import com.dream.synclearning.questionstatistic.QuestionStatisticActivity;
import com.dream.synclearning.widget.DraftView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaperActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    /** The intent of the paper row in the book's list on the course screen, as a user taps it. */
    private Intent paperRow() throws Exception {
        // This is the same textbook login MainActivityTest uses to show course 1's six rows.
        host.login(2, 7, 0, 110, 1, 100);
        MainActivity course = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("number", 1)).setup().get();
        // The list is found from the activity because the fragment's view sits inside the
        // activity's view hierarchy. The wait ends once at least one row exists.
        host.idleUntil(() -> course.findViewById(R.id.listView) != null
                && ((ListView) course.findViewById(R.id.listView)).getAdapter().getCount() > 0);
        ((ListView) course.findViewById(R.id.listView)).performItemClick(null, 3, 3);
        // Row 3 is the paper row (chapter, section, video, paper), so the last intent recorded is
        // the one that opens the paper.
        return shadowOf(course).getNextStartedActivity();
    }

    private PaperActivity open(Intent intent) throws Exception {
        final PaperActivity activity = Robolectric.buildActivity(PaperActivity.class, intent).setup().get();
        // The wait accepts either a loaded paper or the retry panel, so the same helper serves a
        // failed load; each test then checks which one it got.
        host.idleUntil(() -> activity.findViewById(R.id.content).getVisibility() == View.VISIBLE
                || activity.findViewById(R.id.train_webview_retry_container).getVisibility() == View.VISIBLE);
        return activity;
    }

    private PaperActivity paper() throws Exception {
        return open(paperRow());
    }

    private static ViewPager pager(PaperActivity activity) {
        return (ViewPager) activity.findViewById(R.id.viewpager);
    }

    private static MyQuestionWebView page(PaperActivity activity, int position) {
        // The pager tags each page view with its position. A page can only be found once the pager
        // has created it, so answer and submitFromTheLastPage first move to the page.
        return (MyQuestionWebView) pager(activity).findViewWithTag(position).findViewById(R.id.book_question_webView);
    }

    /** What the page's script does: calls the "question" interface. */
    private void callPage(MyQuestionWebView webView, String method, Class<?> type, Object value) throws Exception {
        // Robolectric's WebView shadow keeps the interfaces added with addJavascriptInterface,
        // looked up here by name.
        Object page = shadowOf(webView).getJavascriptInterface("question");
        Method call = page.getClass().getMethod(method, type);
        // setAccessible lets the reflective call go through even when the interface's class is not
        // public.
        call.setAccessible(true);
        call.invoke(page, value);
        // Running the looper lets work the interface method posted finish before the test checks
        // its effect.
        host.idle();
    }

    private void answer(PaperActivity activity, int position, String answersJson) throws Exception {
        pager(activity).setCurrentItem(position);
        host.idle();
        // Answers go in as a JSON array of strings, for example ["B"], the form the page's answer
        // method takes.
        callPage(page(activity, position), "answer", String.class, answersJson);
    }

    private AlertDialog dialog() {
        host.idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        host.idle();
    }

    private void submitFromTheLastPage(PaperActivity activity) {
        // Position 4 is the fifth and last page: the summary page after the four questions, which
        // holds the submit button.
        pager(activity).setCurrentItem(4);
        host.idle();
        pager(activity).findViewWithTag(4).findViewById(R.id.submit).performClick();
        host.idle();
    }

    @Test
    public void thePaperLoadsWithItsQuestionsTimeAndScore() throws Exception {
        // the server away, the retry panel; once it is back, retry loads the paper
        Intent row = paperRow();
        // The row's intent is taken while the server is still up, so only PaperActivity's own load
        // fails.
        host.stop();
        PaperActivity activity = open(row);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.train_webview_retry_container).getVisibility());
        host.server = new com.dream.synclearning.host.ServerReplacement();
        activity.findViewById(R.id.train_webview_retry_btn).performClick();
        host.idleUntil(() -> activity.findViewById(R.id.content).getVisibility() == View.VISIBLE);

        assertEquals("11.1 小测", ((TextView) activity.findViewById(R.id.knowledge_point_name)).getText().toString());
        assertEquals(5, pager(activity).getAdapter().getCount());
        // The total shows four questions, while the pager's five pages include the summary page.
        assertEquals("/4", ((TextView) activity.findViewById(R.id.content_top_text2)).getText().toString());
        // The test waits until the countdown text starts with "19:5", which needs the timer to be
        // running.
        host.idleUntil(() -> ((TextView) activity.findViewById(R.id.time_textview)).getText().toString().startsWith("19:5"));
        // The paper's exam properties are stored on the App instance, and the book index records
        // module 5, the value the answer sheet later receives.
        assertEquals(300, App.getInstance().getPaperExamStats().examProperty.originScore);
        assertEquals(5, com.dream.synclearning.manager.DataManager.getInstance().getBookIndex().module);
    }

    @Test
    public void answersReachTheQuestionsAndTheSummary() throws Exception {
        PaperActivity activity = paper();
        // Answer B to the first question is marked right and earns 50.
        answer(activity, 0, "[\"B\"]");
        Question.Item.AnswerInfo first = Question.getInstance().getAnswerInfo().get(0);
        assertTrue(first.isAnswered());
        assertTrue(first.isAnswerRight());
        assertEquals(50, first.getScore());

        answer(activity, 1, "[\"C\"]");
        // Answer C to the second question is marked wrong and scores 0.
        assertFalse(Question.getInstance().getAnswerInfo().get(1).isAnswerRight());
        assertEquals(0, Question.getInstance().getAnswerInfo().get(1).getScore());

        // the last question answered while the summary page listens
        pager(activity).setCurrentItem(2);
        host.idle();
        pager(activity).setCurrentItem(4);
        host.idle();
        callPage(page(activity, 2), "answer", String.class, "[\"三条\"]");
        Question.Item.AnswerInfo free = Question.getInstance().getAnswerInfo().get(2);
        assertTrue(free.isAnswered());
        // A free-text answer counts as answered but cannot be checked automatically, so
        // isEnableCheckAnswer is false.
        assertFalse(free.isEnableCheckAnswer());
        StickyGridHeadersGridView summary = (StickyGridHeadersGridView) pager(activity).findViewWithTag(4)
                .findViewById(R.id.sticky_gridview);
        assertEquals(View.VISIBLE, summary.getVisibility());
        // The summary list holds four entries, and entry 2's key is a section heading rather than
        // a question.
        assertEquals(4, com.dream.synclearning.util.Util.getMyAnswerInfoList().size());
        assertEquals("二、解答题", com.dream.synclearning.util.Util.getMyAnswerInfoList().get(2).getKey());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theScratchPadDrawsUndoesRedoesAndClears() throws Exception {
        PaperActivity activity = paper();
        // Opening the pad also shows a one-time hint popup and records in the preferences that it
        // has been shown.
        activity.findViewById(R.id.gaozhi_img).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.draft_container).getVisibility());
        assertNotNull(shadowOf(host.app).getLatestPopupWindow());
        assertFalse(activity.getSharedPreferences("Synclearning", Context.MODE_PRIVATE).getBoolean("isFirstShowDraft", true));

        DraftView pad = (DraftView) activity.findViewById(R.id.draft_view);
        // The fixed 200 by 200 layout matches the bitmap inked draws into, so pixel (100, 100)
        // falls inside the pad.
        pad.layout(0, 0, 200, 200);
        long now = SystemClock.uptimeMillis();
        // A single stroke runs from (20, 20) to (180, 180) and passes through the centre pixel
        // that inked samples.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 180, 180, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 180, 180, 0));
        assertTrue(inked(pad));
        // back undoes the stroke, resume redoes it, and clean wipes the pad. After clean, resume
        // restores nothing, as the last check shows.
        activity.findViewById(R.id.draft_btn_back).performClick();
        assertFalse(inked(pad));
        activity.findViewById(R.id.draft_btn_resume).performClick();
        assertTrue(inked(pad));
        activity.findViewById(R.id.draft_btn_clean).performClick();
        assertFalse(inked(pad));
        activity.findViewById(R.id.draft_btn_resume).performClick();
        assertFalse(inked(pad));

        // closing, then opening again: the hint shows only the first time
        activity.findViewById(R.id.home_img).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.draft_container).getVisibility());
        // The first hint is dismissed here. If reopening showed the hint again, the latest popup
        // would be a new one that is showing.
        shadowOf(host.app).getLatestPopupWindow().dismiss();
        activity.findViewById(R.id.gaozhi_img).performClick();
        assertFalse(shadowOf(host.app).getLatestPopupWindow().isShowing());
    }

    /**
     * Draws the view into a new 200 by 200 bitmap and reports whether the centre pixel is opaque
     * black. Real pixels need the NATIVE graphics mode set on the test.
     */
    private static boolean inked(View view) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(100, 100) == Color.BLACK;
    }

    @Test
    public void theAnswerSheetLeadsBackToAQuestion() throws Exception {
        PaperActivity activity = paper();
        // The answer sheet is started for result with request code 1000 and carries module 5 as an
        // extra.
        activity.findViewById(R.id.datika_img).performClick();
        ShadowActivity.IntentForResult sheet = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1000, sheet.requestCode);
        assertEquals(5, sheet.intent.getIntExtra("module", 0));

        QuestionShowActivity show = Robolectric.buildActivity(QuestionShowActivity.class, sheet.intent).setup().get();
        StickyGridHeadersGridView grid = (StickyGridHeadersGridView) show.findViewById(R.id.sticky_gridview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // the grid's own positions count its headers too: find the third question's cell
        int cell = 0;
        // Cells are matched by reference, so the loop stops only at the cell wrapping the very
        // AnswerInfo that Question holds for the third question.
        while (!(grid.getAdapter().getItem(cell) instanceof MyAnswerInfo)
                || ((MyAnswerInfo) grid.getAdapter().getItem(cell)).getAnswerInfo() != Question.getInstance().getAnswerInfo().get(2)) {
            cell++;
        }
        grid.performItemClick(null, cell, cell);
        assertTrue(show.isFinishing());
        // Choosing a cell finishes the sheet with result code 1001. Passing that result back to
        // the paper moves its pager to question 2.
        assertEquals(1001, shadowOf(show).getResultCode());
        activity.onActivityResult(1000, 1001, shadowOf(show).getResultIntent());
        assertEquals(2, pager(activity).getCurrentItem());
    }

    @Test
    public void submittingWithUnansweredQuestionsAsksThenMarksThemWrong() throws Exception {
        PaperActivity activity = paper();
        // Only the first question is answered, which leaves three unanswered.
        answer(activity, 0, "[\"B\"]");
        submitFromTheLastPage(activity);
        AlertDialog ask = dialog();
        assertEquals(activity.getString(R.string.submit_dialog_notice_text), shadowOf(ask).getMessage().toString());
        // The positive button returns to the paper without submitting, so the second question
        // stays unanswered.
        click(ask, AlertDialog.BUTTON_POSITIVE);
        assertFalse(Question.getInstance().getAnswerInfo().get(1).isAnswered());

        // nothing left to rate: the statistics go up at once; the server is away, so the notice
        // offers to submit again
        host.stop();
        submitFromTheLastPage(activity);
        // The negative button submits anyway. Every unanswered question is then marked answered,
        // wrong and checkable.
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        Question.Item.AnswerInfo unanswered = Question.getInstance().getAnswerInfo().get(2);
        assertTrue(unanswered.isAnswered());
        assertFalse(unanswered.isAnswerRight());
        assertTrue(unanswered.isEnableCheckAnswer());
        // The failure is reported in a dialog titled with the submission-failed text, not in a
        // toast.
        host.idleUntil(() -> "提交答案信息未成功".equals(shadowOf(ShadowAlertDialog.getLatestDialog()).getTitle().toString()));

        host.server = new com.dream.synclearning.host.ServerReplacement();
        // With the server back, the failure dialog's negative button retries. The upload succeeds
        // and the paper gives way to the score screen.
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        host.idleUntil(activity::isFinishing);
        assertEquals(PaperScoreActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the question events and one summary, with the score of the one right answer
        JSONObject upload = host.server.events.get(0);
        // The upload holds five events, the four question events then the summary. The summary at
        // index 4 reports 50, the score of the one right answer.
        assertEquals(5, upload.getJSONArray("events").length());
        assertEquals(50, upload.getJSONArray("events").getJSONObject(4).getJSONObject("segmentation").getInt("userScore"));
    }

    @Test
    public void theCountdownReachingZeroAsksToSubmit() throws Exception {
        PaperActivity activity = paper();
        // Setting the private count field to 2 by reflection brings the countdown to zero within a
        // few ticks instead of after the full time.
        Field count = PaperActivity.class.getDeclaredField("count");
        count.setAccessible(true);
        count.setInt(activity, 2);
        host.idleUntil(() -> ShadowAlertDialog.getLatestDialog() != null
                && "考试时间已结束，请提交考试内容。".equals(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString()));
    }

    @Test
    public void selfRatedAnswersAreScoredAndUploaded() throws Exception {
        PaperActivity activity = paper();
        answer(activity, 0, "[\"B\"]");
        answer(activity, 1, "[\"A\"]");
        // Questions 2 and 3 take free text, so they need self-rating before they can score.
        answer(activity, 2, "[\"每个顶点一条，共三条\"]");
        answer(activity, 3, "[\"三角架\"]");
        submitFromTheLastPage(activity);
        // With nothing unanswered, submitting goes straight to the statistics screen and asks no
        // question.
        Intent statistics = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionStatisticActivity.class.getName(), statistics.getComponent().getClassName());

        QuestionStatisticActivity results = Robolectric.buildActivity(QuestionStatisticActivity.class, statistics).setup().get();
        assertEquals(View.VISIBLE, results.findViewById(R.id.sticky_gridview).getVisibility());
        results.findViewById(R.id.submit).performClick();
        AlertDialog ask = dialog();
        assertEquals(activity.getString(R.string.ziping_dialog_shijuan_notice_text), shadowOf(ask).getMessage().toString());
        // Accepting the self-rating notice opens PingfenActivity for result with request code
        // 1100.
        click(ask, AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult rating = shadowOf(results).getNextStartedActivityForResult();
        assertEquals(PingfenActivity.class.getName(), rating.intent.getComponent().getClassName());
        assertEquals(1100, rating.requestCode);

        PingfenActivity pingfen = Robolectric.buildActivity(PingfenActivity.class, rating.intent).setup().get();
        host.idle();
        ViewPager pages = (ViewPager) pingfen.findViewById(R.id.viewpager);
        MyQuestionWebView ratingPage = (MyQuestionWebView) pages.findViewWithTag(0).findViewById(R.id.book_question_webView);
        // The first rating page belongs to question 2, the first free-text question. Rating it 100
        // marks it self-rated with that score.
        callPage(ratingPage, "rate", int.class, 100);
        Question.Item.AnswerInfo rated = Question.getInstance().getAnswerInfo().get(2);
        assertTrue(rated.isSelfRating());
        assertEquals(100, rated.getScore());

        // the other answer left unrated: it counts as wrong, the rated one keeps its score; the
        // upload fails while the server is away, and without a network says so
        host.stop();
        results.findViewById(R.id.submit).performClick();
        // The negative button submits with question 3 still unrated, so it counts as wrong.
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(rated.isAnswerRight());
        assertFalse(Question.getInstance().getAnswerInfo().get(3).isAnswerRight());
        host.idleUntil(() -> "提交答题信息失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        // The active network is saved so it can be put back. With none set, the screen shows the
        // no-network dialog instead of trying the upload.
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        results.findViewById(R.id.submit).performClick();
        host.idleUntil(() -> activity.getString(R.string.nonet_dialog_title_text).equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestDialog()).getTitle())));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        host.server = new com.dream.synclearning.host.ServerReplacement();
        results.findViewById(R.id.submit).performClick();
        host.idleUntil(() -> results.isFinishing());
        Intent score = shadowOf(results).getNextStartedActivity();
        assertEquals(PaperScoreActivity.class.getName(), score.getComponent().getClassName());
        JSONObject events = host.server.events.get(0);
        // The summary is always the last event in the upload, whatever the number of question
        // events.
        JSONObject summary = events.getJSONArray("events").getJSONObject(events.getJSONArray("events").length() - 1);
        assertEquals(200, summary.getJSONObject("segmentation").getInt("userScore"));

        PaperScoreActivity scoreScreen = Robolectric.buildActivity(PaperScoreActivity.class, score).setup().get();
        // The score screen shows 20 and the matching encouragement text for this result.
        assertEquals("20", ((TextView) scoreScreen.findViewById(R.id.score_text)).getText().toString());
        assertEquals("真棒！您的成绩有所进步，不过离100分还有距离噢，加油加油！", ((TextView) scoreScreen.findViewById(R.id.rank1)).getText().toString());

        // and the explanations, from the first question
        scoreScreen.findViewById(R.id.confirm).performClick();
        Intent explain = shadowOf(scoreScreen).getNextStartedActivity();
        ExplainActivity explanations = Robolectric.buildActivity(ExplainActivity.class, explain).setup().get();
        ViewPager explainPages = (ViewPager) explanations.findViewById(R.id.viewpager);
        // The explanations have four pages, one per question with no summary page, and they open
        // at the first.
        assertEquals(4, explainPages.getAdapter().getCount());
        assertEquals(0, explainPages.getCurrentItem());
    }
}
