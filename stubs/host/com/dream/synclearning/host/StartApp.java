/*
 * The launcher of the README's start command: starts the server replacement and the personal-info
 * stand-in, logs in the user that -Duser names (none, primary, or the default middle-school one),
 * launches StartActivity as the Android host does, prints what the screen shows and saves a
 * screenshot to target/start.png.
 */
package com.dream.synclearning.host;

import android.app.Activity;

import com.dream.synclearning.start.StartActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class StartApp {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void start() throws Exception {
        String user = System.getProperty("user", "middle");
        if (user.equals("primary")) {
            host.login(1, 1, 0, 0, 1, 0, 2, 0);
        } else if (!user.equals("none")) {
            host.login(2, 7, 0, 110, 1, 100, 2, 0, 3, 0);
        }
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        host.idle();
        System.out.println("StartActivity shows:\n" + AppHost.describe(activity));
        File file = new File("target/start.png");
        AppHost.screenshot(activity, file);
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
