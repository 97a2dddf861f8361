/*
 * Robolectric tests that pin the exact strings and yes-or-no answers of Util's URL, formatting,
 * freshness and course helpers, and how PauseHandler delivers messages. URL expectations are built
 * from Util.getServerAddress(), so they hold for whatever server is configured. The last test
 * steps the main looper by hand, so it controls when queued messages run.
 */
package com.dream.synclearning.util;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import com.dream.readdata.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void urlsAreBuiltOnTheServerSetting() {
        String base = Util.getServerAddress();
        // The caller's "&video=1" must follow the "?app=…" part, so the encrypt header and getUrl
        // together supply the query's start.
        assertEquals(base + "books/7?app=com.dream.synclearning&video=1",
                Util.getUrl("books/7" + Util.getEncryptHeader() + "&video=1"));
        // A leading slash is dropped when the base is prefixed, and an absolute URL passes through
        // unchanged.
        assertEquals(base + "packages/7.ftz", Util.getRealUri("/packages/7.ftz"));
        assertEquals("http://other/x.png", Util.getRealUri("http://other/x.png"));
        // only what may not stand in a URL is escaped
        assertEquals("http://h/books?press=%E4%BA%BA&keyword=a%20b,c",
                Util.UrlEncode("http://h/books?press=人&keyword=a b,c"));
        assertEquals("101.ftz", Util.getStoreFileName("packages/101.ftz"));
    }

    @Test
    public void timesAndSizesAreFormattedForTheScreen() {
        // Seconds become mm:ss: 1199 is 19:59, 5400 stays 90:00 rather than rolling into hours,
        // and a negative value gives 00:00.
        assertEquals("19:59", Util.getFormatPaperTime(1199));
        assertEquals("90:00", Util.getFormatPaperTime(5400));
        assertEquals("00:00", Util.getFormatPaperTime(-1));
        assertEquals("512B", Util.formatPackageSize(512));
        // The units are binary with one decimal: 1536/1024 = 1.5K, and 12900000/1048576 ≈ 12.30
        // becomes 12.3M.
        assertEquals("1.5K", Util.formatPackageSize(1536));
        assertEquals("12.3M", Util.formatPackageSize(12900000));
        // The stored time must lie in the past and within a limit between one second and 25 hours;
        // a minute ahead counts as invalid.
        assertFalse(Util.dataStoreTimeInvalid(System.currentTimeMillis() - 1000));
        assertTrue(Util.dataStoreTimeInvalid(System.currentTimeMillis() - 25 * 60 * 60 * 1000L));
        assertTrue(Util.dataStoreTimeInvalid(System.currentTimeMillis() + 60000));
    }

    @Test
    public void aCourseIsTaughtFromItsFirstGrade() {
        // gradeId is zero-based, so 6 means seventh grade.
        UserInfo seventh = new UserInfo();
        seventh.gradeId = 6;
        assertTrue(Util.haveCourseByCurseNum(seventh, 1));
        assertTrue(Util.haveCourseByCurseNum(seventh, 5));
        assertFalse(Util.haveCourseByCurseNum(seventh, 3));
        // Course numbers outside courseNameArray must give false rather than throw.
        assertFalse(Util.haveCourseByCurseNum(seventh, -1));
        assertFalse(Util.haveCourseByCurseNum(seventh, Constant.courseNameArray.length));
        UserInfo ninth = new UserInfo();
        ninth.gradeId = 8;
        assertTrue(Util.haveCourseByCurseNum(ninth, 4));
    }

    @Test
    public void thePauseHandlerHoldsMessagesUntilResumed() {
        final ArrayList<Integer> handled = new ArrayList<Integer>();
        PauseHandler handler = new PauseHandler() {
            @Override
            protected void processMessage(Activity activity, Message message) {
                handled.add(message.what);
            }
        };
        Activity activity = new Activity();
        handler.resume(activity);
        handler.sendEmptyMessage(1);
        // Idling the main looper delivers the message while the handler is resumed.
        shadowOf(Looper.getMainLooper()).idle();
        handler.pause();
        handler.sendEmptyMessage(2);
        handler.sendEmptyMessage(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Messages 2 and 3 were held back even though the looper was idled.
        assertEquals(1, handled.size());
        // Resume runs the held messages at once and in order, with no further idle, so 3 is last.
        handler.resume(activity);
        assertEquals(3, handled.size());
        assertEquals(Integer.valueOf(3), handled.get(2));
    }
}
