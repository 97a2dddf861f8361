/*
 * Renders one question as an HTML page built in code, in a WebView with JavaScript on, and feeds
 * the user's input back into that question's AnswerInfo. show stores the item and the time it was
 * shown, then writes the page: the question text, a checkbox per option or a free-text box, and,
 * outside answering mode, the key, the analysis and the rating controls. The page's script calls
 * the "question" interface. Each call is posted to the main thread, updates AnswerInfo (answer
 * with elapsed seconds, or rate), then messages the handler saved by setUserAnswerCallJavaScript
 * or by setHandler. The posted work acts on whichever item is current when it runs.
 */
package com.dralatro.textbook.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dralatro.textbook.model.Question;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows one question as a page. The page reports the user's answer, or the user's own score, back
 * into the question's AnswerInfo through the "question" JavaScript interface; an answer is then
 * posted as 1000 to the handler of setUserAnswerCallJavaScript, a score as 1100 to that of
 * setHandler.
 */
public class MyQuestionWebView extends WebView {

    /**
     * The answer handler gets an empty message with this what, sent only after the page's answer
     * has been stored.
     */
    public static final int MSG_USER_ANSWER = 1000;
    /**
     * The rating handler gets an empty message with this what, sent after rate has clamped and
     * stored the score.
     */
    public static final int MSG_SELF_RATING = 1100;

    /**
     * Bound to the main looper, so work from the page's callbacks, which run off the main thread,
     * updates AnswerInfo and sends messages on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Question.Item item;
    private Handler answerHandler;
    private Handler ratingHandler;
    /**
     * Wall-clock time in milliseconds of the latest show. An answer's time is the whole seconds
     * since then, so answering 12.9 s after loading records 12.
     */
    private long shownAt;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public MyQuestionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The page's collect() and its button handlers only run with JavaScript on. The interface
        // name "question" is the name that script calls.
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new QuestionInterface(), "question");
    }

    /** The question, to be answered. */
    public void loadData(Question.Item item) {
        // Plain answering mode: no analysis and no rating controls, so the inputs are live and
        // every change reports the answer.
        show(item, false, false, false);
    }

    /** The question with its key and analysis, or, with isSelfRating, ready for the user's score. */
    public void loadData(Question.Item item, boolean isShowAnalysis, boolean isSelfRating) {
        show(item, isShowAnalysis, isSelfRating, false);
    }

    /** As above; a paper (isPaper) is rated in points up to the question's score, else right or wrong. */
    public void loadData(Question.Item item, boolean isShowAnalysis, boolean isSelfRating, boolean isPaper) {
        show(item, isShowAnalysis, isSelfRating, isPaper);
    }

    public void setHandler(Handler handler) {
        // The handler is read when a rating call runs, so whichever handler is set at that moment
        // gets 1100. With null, the score is still stored but no message is sent.
        ratingHandler = handler;
    }

    /** Asks the page for the answer typed so far; it arrives as 1000 at this handler. */
    public void setUserAnswerCallJavaScript(Handler handler) {
        // Set before the script runs, because the reply comes back later through
        // QuestionInterface.answer and reads this field then.
        answerHandler = handler;
        // Runs the page's collect(), which gathers the checked option letters and any typed text
        // and calls question.answer with them.
        evaluateJavascript("collect()", null);
    }

    private void show(Question.Item item, boolean isShowAnalysis, boolean isSelfRating, boolean isPaper) {
        this.item = item;
        // Resets the answer timer on every load, including analysis and rating views.
        shownAt = System.currentTimeMillis();
        JSONObject json = item.getJson();
        Question.Item.AnswerInfo answerInfo = item.getAnswerInfo();
        // collect() builds the answer array in page order: first the letters of the checked boxes
        // named 'o', then the textarea's text if it isn't empty. It hands the array over as a JSON
        // string, which QuestionInterface.answer parses back into a String[].
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><script>"
                + "function collect(){var a=[];var c=document.getElementsByName('o');"
                + "for(var i=0;i<c.length;i++){if(c[i].checked)a.push(c[i].value);}"
                + "var t=document.getElementById('t');if(t&&t.value)a.push(t.value);"
                + "question.answer(JSON.stringify(a));}</script></head><body>");
        // The question text and the options are HTML-encoded, so markup characters in the JSON
        // show as text instead of breaking the page.
        html.append("<p>").append(TextUtils.htmlEncode(json.optString("content"))).append("</p>");
        JSONArray options = json.optJSONArray("options");
        // Answering mode applies only when neither analysis nor rating is asked for. It decides
        // whether the inputs are live, whether a free answer shows in a textarea or in a read-only
        // paragraph, and whether the key and analysis appear.
        boolean answering = !isShowAnalysis && !isSelfRating;
        if (options != null) {
            for (int i = 0; i < options.length(); i++) {
                // Option i is labelled by a letter counted from 'A', so index 0 is A and index 2
                // is C. The checkbox value is that letter, the same form as the letters in the
                // key's "answer" array.
                String letter = String.valueOf((char) ('A' + i));
                // Boxes the user already chose come back checked, so a reloaded page keeps the
                // earlier answer. Outside answering mode the boxes are disabled and never call
                // collect().
                html.append("<p><label><input type=\"checkbox\" name=\"o\" value=\"").append(letter).append("\"")
                        .append(answering ? " onchange=\"collect()\"" : " disabled")
                        .append(contains(answerInfo.getUserAnswers(), letter) ? " checked" : "")
                        .append(">").append(letter).append(". ")
                        .append(TextUtils.htmlEncode(options.optString(i))).append("</label></p>");
            }
        } else if (answering) {
            // With no options the answer is free text. Earlier answers are joined by spaces, so a
            // stored ["a","b"] reappears as "a b".
            html.append("<textarea id=\"t\" onchange=\"collect()\">")
                    .append(TextUtils.htmlEncode(TextUtils.join(" ", answerInfo.getUserAnswers()))).append("</textarea>");
        } else {
            html.append("<p>").append(TextUtils.htmlEncode(TextUtils.join(" ", answerInfo.getUserAnswers()))).append("</p>");
        }
        if (!answering) {
            // The key letters are joined by commas, so ["A","C"] shows as A,C. A missing array
            // shows as an empty string.
            html.append("<p>答案：").append(TextUtils.htmlEncode(join(json.optJSONArray("answer")))).append("</p>");
            html.append("<p>解析：").append(TextUtils.htmlEncode(json.optString("analysis"))).append("</p>");
        }
        if (isSelfRating) {
            // The question's full score, read from its JSON in tenths.
            int max = answerInfo.getQuestionScore();
            if (isPaper) {
                // A paper is scored in points. The input's maximum is the score divided by ten, in
                // steps of half a point, and the button sends the typed value times ten, rounded.
                // So 2.5 points becomes 25, which rate then clamps to 0..max.
                html.append("<p><input id=\"s\" type=\"number\" min=\"0\" max=\"").append(max / 10f)
                        .append("\" step=\"0.5\"><button onclick=\"question.rate(Math.round(")
                        .append("document.getElementById('s').value*10))\">评分</button></p>");
            } else {
                // Any other rating is all or nothing: one button sends the full score, which rate
                // counts as right, and the other sends 0.
                html.append("<p><button onclick=\"question.rate(").append(max).append(")\">对</button>")
                        .append("<button onclick=\"question.rate(0)\">错</button></p>");
            }
        }
        html.append("</body></html>");
        // The page holds everything it needs, its script included, so no base URL is given.
        loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
    }

    /**
     * Exact string match. An empty user-answer array leaves every box unchecked.
     */
    private static boolean contains(String[] values, String value) {
        for (String v : values) {
            if (v.equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String join(JSONArray array) {
        StringBuilder sb = new StringBuilder();
        // The null check comes before length(), so a missing array yields an empty string.
        for (int i = 0; array != null && i < array.length(); i++) {
            sb.append(i == 0 ? "" : ",").append(array.optString(i));
        }
        return sb.toString();
    }

    /** What the page calls; it runs on the page's thread, so the work is posted to the main one. */
    private class QuestionInterface {

        /**
         * Called by the page's collect() with a JSON array of strings.
         */
        @JavascriptInterface
        public void answer(final String answersJson) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // If any exception is thrown, for example from malformed JSON, the call stops
                    // here and no message is sent.
                    try {
                        JSONArray array = new JSONArray(answersJson);
                        String[] answers = new String[array.length()];
                        for (int i = 0; i < answers.length; i++) {
                            answers[i] = array.getString(i);
                        }
                        // Time since show in whole seconds; the integer division drops the
                        // fraction.
                        item.getAnswerInfo().answer(answers, (int) ((System.currentTimeMillis() - shownAt) / 1000));
                    } catch (Exception e) {
                        return;
                    }
                    // The message goes out only after the answer has been stored, so the receiver
                    // reads the updated AnswerInfo.
                    if (answerHandler != null) {
                        answerHandler.sendEmptyMessage(MSG_USER_ANSWER);
                    }
                }
            });
        }

        /**
         * Called by the rating buttons with a score in tenths; rate does the clamping to the
         * question's range.
         */
        @JavascriptInterface
        public void rate(final int score) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Works on the item that is current when this runs, not when the button was
                    // pressed.
                    item.getAnswerInfo().rate(score);
                    if (ratingHandler != null) {
                        ratingHandler.sendEmptyMessage(MSG_SELF_RATING);
                    }
                }
            });
        }
    }
}
