/*
 * Exercises the course screen, MainActivity, under Robolectric through the AppHost rule, which
 * holds the login, a replaceable server and ways to run the main looper until a condition holds.
 * Each test builds the activity with a "number" extra that picks the course. It then checks what
 * the screen ends up showing: a dialog, the list of sections inside ExplainFragment, the notice
 * fragment or the retry panel, and which intents it starts. Dialogs appear only after a delay, so
 * they are read through latestDialog, which first advances the looper. Rows arrive asynchronously,
 * so sections waits until the list's adapter is non-empty.
 */
package com.dream.synclearning.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dream.synclearning.R;
import com.dream.synclearning.bean.SpinnerItemBean;
import com.dream.synclearning.fragment.ExplainFragment;
import com.dream.synclearning.fragment.NoticeFragment;
import com.dream.synclearning.host.AppHost;
import com.dream.synclearning.host.ServerReplacement;
import com.dream.synclearning.util.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * setup() takes the activity through create, start, resume and visible. The controller itself
     * is returned so that a test can later deliver a new intent to the same instance.
     */
    private ActivityController<MainActivity> course(int number) {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("number", number)).setup();
    }

    private static View view(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * The fragment is looked up by tag, so this returns null until the activity has added it;
     * sections checks for that before touching the fragment's view.
     */
    private static ExplainFragment explain(MainActivity activity) {
        return (ExplainFragment) activity.getFragmentManager().findFragmentByTag("ExplainFragment");
    }

    /** The book's rows, once they have arrived. */
    private ListView sections(final MainActivity activity) throws Exception {
        // The conditions are checked in order and && stops at the first false one. The fragment,
        // then its view, then a list with at least one row must exist, so the casts never run on a
        // null fragment or view.
        host.idleUntil(() -> explain(activity) != null && explain(activity).getView() != null
                && ((ListView) explain(activity).getView().findViewById(R.id.listView)).getAdapter().getCount() > 0);
        return (ListView) explain(activity).getView().findViewById(R.id.listView);
    }

    /** The dialog the screen shows after its 200 ms delay. */
    private AlertDialog latestDialog() {
        // Advancing 300 ms covers the screen's 200 ms delay with room to spare. Without it,
        // getLatestDialog would return an earlier dialog or null.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        // The shadow holds the message as a CharSequence, so it is turned into a String before any
        // contains check.
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void nobodyLoggedInIsAskedToLogIn() {
        // No host.login call precedes this, so the screen starts with nobody logged in.
        MainActivity activity = course(1).get();
        AlertDialog dialog = latestDialog();
        assertTrue(message(dialog).contains("请先登录"));
        // host.idle runs the work the click posts before the test reads the started intent.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // The login screen is in another package, so the expected class name is built from
        // Util.PERSONAL_INFO_PACKAGE rather than a local class.
        assertEquals(Util.PERSONAL_INFO_PACKAGE + ".LoginActivity", login.intent.getComponent().getClassName());
        assertEquals(1401, login.requestCode);

        // A second instance built with isReLogin set to true must use the re-login wording instead
        // of the first-login prompt.
        Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("number", 1).putExtra("isReLogin", true)).setup();
        assertTrue(message(latestDialog()).contains("重新登录"));
    }

    @Test
    public void aCourseTheGradeLacksOrWithoutTextbookAsksFirst() throws Exception {
        // With this login, course 3 is one the grade lacks and course 2 has no textbook chosen, as
        // the two dialogs below show.
        host.login(2, 6, 0, 110, 1, 100);
        MainActivity activity = course(3).get();
        AlertDialog dialog = latestDialog();
        // The message doubles as the failure text, so a failed assertion prints the dialog that
        // actually appeared.
        assertTrue(message(dialog), message(dialog).contains("7年级没有物理"));
        // Declining with the negative button closes the course screen.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.idle();
        assertTrue(activity.isFinishing());

        activity = course(2).get();
        dialog = latestDialog();
        assertTrue(message(dialog).contains("选择这个科目的教材"));
        // Accepting opens textbook selection for result, which the screen requests with code 1501.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle();
        assertEquals(1501, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // This eight-value login is the one StartActivityTest treats as a primary-school user. For
        // it, course 1 finishes straight after setup, with no dialog read.
        host.login(1, 1, 0, 0, 1, 0, 2, 0);
        assertTrue(course(1).get().isFinishing());
    }

    @Test
    public void aUserWithATextbookSeesItsStudyMaterial() throws Exception {
        // This login has a textbook and study material for course 1; most tests below reuse it.
        host.login(2, 7, 0, 110, 1, 100);
        MainActivity activity = course(1).get();
        // sections returns only once rows have arrived, so every assertion below sees a loaded
        // screen.
        ListView list = sections(activity);
        assertEquals(View.VISIBLE, view(activity, R.id.content_relative).getVisibility());
        Spinner spinner = (Spinner) view(activity, R.id.action_spinner);
        // The spinner holds a single entry, and its selected view shows that entry's title.
        assertEquals(1, spinner.getAdapter().getCount());
        assertEquals("同步学习资料", ((TextView) spinner.getSelectedView().findViewById(R.id.text)).getText().toString());
        // the saved choice is restored as the marked entry
        assertTrue(((SpinnerItemBean) spinner.getAdapter().getItem(0)).getIsSelected());
        assertEquals("人教版-八年级上册", ((TextView) view(activity, R.id.action_textview)).getText().toString());
        // chapter, section with its video and paper, section with its video
        assertEquals(6, list.getAdapter().getCount());
        // The six rows are chapter (0), section (1), its video (2), its paper (3), second section
        // (4) and its video (5). getView builds row 3 straight from the adapter, so its title can
        // be read without scrolling.
        TextView paperRow = (TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.row_title);
        assertEquals("试卷：11.1 小测", paperRow.getText().toString());

        // a video goes to the device's player (the paper row: PaperActivityTest)
        list.performItemClick(null, 2, 2);
        // Clicking position 2, the first video row, starts an ACTION_VIEW intent. Its data is the
        // video's relative path made into a full URI by Util.getRealUri.
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(Util.getRealUri("videos/v1.mp4"), video.getData().toString());
    }

    @Test
    public void aTextbookWithoutMaterialShowsTheNotice() throws Exception {
        host.login(2, 7, 0, 110, 1, 100);
        // Course 0 has a textbook but no material, so the screen adds NoticeFragment instead of a
        // list.
        final MainActivity activity = course(0).get();
        host.idleUntil(() -> activity.getFragmentManager().findFragmentByTag("NoticeFragment") != null);
        NoticeFragment notice = (NoticeFragment) activity.getFragmentManager().findFragmentByTag("NoticeFragment");
        // Tapping the notice text opens textbook selection with the same 1501 request code as the
        // no-textbook dialog.
        notice.getView().findViewById(R.id.notice_text).performClick();
        assertEquals(1501, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void anUnreachableServerShowsRetryAndRetryLoads() throws Exception {
        host.login(2, 7, 0, 110, 1, 100);
        // The server is stopped before the activity is built, so the very first load fails.
        host.stop();
        final MainActivity activity = course(1).get();
        host.idleUntil(() -> view(activity, R.id.tryagain_container).getVisibility() == View.VISIBLE);
        // The content is hidden as INVISIBLE rather than GONE while the retry panel shows.
        assertEquals(View.INVISIBLE, view(activity, R.id.content_relative).getVisibility());

        // A new ServerReplacement makes the server answer again. The retry click then reloads the
        // same six rows a normal load gives and hides the retry panel.
        host.server = new ServerReplacement();
        view(activity, R.id.train_webview_retry_btn).performClick();
        assertEquals(6, sections(activity).getAdapter().getCount());
        assertEquals(View.INVISIBLE, view(activity, R.id.tryagain_container).getVisibility());
    }

    @Test
    public void returningFromLoginOrAChangeOfUserReloads() throws Exception {
        MainActivity activity = course(1).get();
        // This is called only to move the looper past the login dialog's delay; the dialog itself
        // is not used.
        latestDialog();
        host.login(2, 7, 0, 110, 1, 100);
        // This delivers the result the login screen would return. With a user now logged in, the
        // screen loads the course without being rebuilt.
        activity.onActivityResult(1401, android.app.Activity.RESULT_OK, null);
        assertEquals(6, sections(activity).getAdapter().getCount());

        // a new textbook for the course, same grade: the screen opens again for it
        ActivityController<MainActivity> controller = course(1);
        final MainActivity second = controller.get();
        sections(second);
        // Logging in again with only the last value changed makes the showing screen start a fresh
        // MainActivity for the same course number, as checked below.
        host.login(2, 7, 0, 110, 1, 110);
        Intent reopened = shadowOf(second).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals(1, reopened.getIntExtra("number", -1));

        // a new intent replaces the content
        controller.newIntent(new Intent().putExtra("number", 0));
        host.idleUntil(() -> second.getFragmentManager().findFragmentByTag("NoticeFragment") != null);
    }

    @Test
    public void anExpiredLoginAsksToLogInAgainThenTheCourseLoads() throws Exception {
        host.login(2, 7, 0, 110, 1, 100);
        // With this flag set the server refuses the logged-in user's requests, and the screen
        // reacts by starting itself again.
        host.server.loginExpired = true;
        ActivityController<MainActivity> controller = course(1);
        MainActivity activity = controller.get();
        // the refusal opens the screen again (it is on top, so it gets the intent) to log in again
        host.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Robolectric does not route a started intent back to a running activity, so the test
        // hands that intent to the same instance through newIntent.
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = latestDialog();
        assertTrue(message(dialog).contains("重新登录"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle();
        assertEquals(1401, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // The flag is cleared and the login renewed before the login result is delivered;
        // otherwise the reload would be refused again.
        host.server.loginExpired = false;
        host.login(2, 7, 0, 110, 1, 100);
        activity.onActivityResult(1401, android.app.Activity.RESULT_OK, null);
        assertEquals(6, sections(activity).getAdapter().getCount());
    }

    @Test
    public void theDownloadButtonOffersThePackageThenTurnsBusy() throws Exception {
        host.login(2, 7, 0, 110, 1, 100);
        MainActivity activity = course(1).get();
        sections(activity);
        View downloadBtn = view(activity, R.id.download_btn);
        assertEquals(View.VISIBLE, downloadBtn.getVisibility());
        // The package dialog appears at once on click, so it is read without advancing the looper.
        downloadBtn.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("八年级数学上册 同步视频", ((TextView) dialog.findViewById(R.id.name)).getText().toString());
        // The expected text uses the same Util.getFormatTime the screen uses, so the test follows
        // whatever format and time zone that method applies.
        assertEquals("更新时间：" + Util.getFormatTime(1700000000000L),
                ((TextView) dialog.findViewById(R.id.update_time)).getText().toString());
        assertEquals("大小：1.0K", ((TextView) dialog.findViewById(R.id.size)).getText().toString());

        // the server away, the download stays queued while the button shows it busy
        host.stop();
        // Confirming while the server is stopped queues the download, but it cannot progress.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle();
        assertEquals(View.INVISIBLE, downloadBtn.getVisibility());
        assertEquals(View.VISIBLE, view(activity, R.id.download_btn_copy).getVisibility());
        // The queued task sits in the application's download map, keyed by the package's full URI.
        assertNotNull(com.dream.synclearning.application.App.getInstance().getDownloadTaskMap()
                .get(Util.getRealUri("packages/101.ftz")));
        // A click on the busy copy of the button only shows a toast and starts no second download.
        view(activity, R.id.download_btn_copy).performClick();
        assertEquals(activity.getString(R.string.download_btn_click_toast_text), ShadowToast.getTextOfLatestToast());
    }
}
