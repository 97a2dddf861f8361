/*
 * What the Android host and the other programs do for the app during runs and tests under
 * Robolectric: it starts the server replacement and the personal-info stand-in, puts a user there,
 * grants the permissions as a user would, hands DownloadService's binder to whoever binds it, and
 * idles the main looper until the answers have arrived. It also prints what a screen shows.
 */
package com.dream.synclearning.host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.synclearning.service.DownloadService;
import com.dream.synclearning.util.Constant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class AppHost extends ExternalResource {

    public Application app;
    public ServerReplacement server;

    /** As a test's rule: set up before each test, the server stopped after it. */
    @Override
    protected void before() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new ServerReplacement();
        Robolectric.setupContentProvider(PersonalInfoProvider.class, PersonalInfoProvider.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(null));
    }

    @Override
    protected void after() {
        stop();
    }

    public void stop() {
        server.stop();
    }

    /**
     * Logs a user in: stage 1 primary, 2 or 3 middle school; subjects maps course numbers to the
     * chosen textbook id (0: the course, but no textbook chosen).
     */
    public void login(int stage, int gradeId, int... subjects) throws Exception {
        JSONArray array = new JSONArray();
        for (int i = 0; i < Constant.courseNameArray.length; i++) {
            array.put(JSONObject.NULL);
        }
        for (int i = 0; i + 1 < subjects.length; i += 2) {
            JSONObject subject = new JSONObject().put("editionName", "人教版").put("bookName", "八年级上册");
            if (subjects[i + 1] != 0) {
                subject.put("bookId", subjects[i + 1]);
            }
            array.put(subjects[i], subject);
        }
        ContentValues values = new ContentValues();
        values.put("uid", "7");
        values.put("token", "token-7");
        values.put("stage", stage);
        values.put("grade_id", gradeId);
        values.put("grade_str", (gradeId + 1) + "年级");
        values.put("weak_subject", "");
        values.put("subjects", array.toString());
        app.getContentResolver().insert(Constant.PERSONAL_CONTENT_URI, values);
        idle();
    }

    public void logout() {
        app.getContentResolver().delete(Constant.PERSONAL_CONTENT_URI, null, null);
        idle();
    }

    /** The bytes the server replacement answers for a path, as the app would fetch them. */
    public byte[] fetch(String path) throws Exception {
        java.io.InputStream in = new java.net.URL(com.dream.synclearning.util.Util.getRealUri(path)).openStream();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    public void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock moving on as time passes, until the condition holds, for at
     * most ten seconds.
     */
    public void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }

    /** The visible views of the screen with their text and state, one a line. */
    public static String describe(Activity activity) {
        StringBuilder sb = new StringBuilder();
        describe(activity.getWindow().getDecorView(), "", sb);
        return sb.toString();
    }

    private static void describe(View view, String indent, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0xffffff ? view.getResources().getResourceEntryName(view.getId()) : "";
        String line = view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id);
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof CompoundButton) {
            line += ((CompoundButton) view).isChecked() ? " checked" : " unchecked";
        }
        if (!view.isEnabled()) {
            line += " disabled";
        }
        if (!(view instanceof ViewGroup) || view instanceof android.widget.AdapterView || !id.isEmpty()
                || view instanceof ImageView) {
            sb.append(indent).append(line).append('\n');
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), indent, sb);
            }
        }
    }

    /** Draws the screen into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
