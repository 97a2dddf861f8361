/*
 * Exercises the launch screen, StartActivity. It covers the permission round trip on first start,
 * the course grid whose size and column count follow the logged-in user, and where a tap on a
 * course or the library entry leads. Each test builds the activity directly and reads the intents
 * it starts. A "number" extra makes it forward to a course at once instead of waiting on the grid.
 */
package com.dream.synclearning.start;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.GridView;

import com.dream.synclearning.R;
import com.dream.synclearning.downloadManager.DownloadManagerActivity;
import com.dream.synclearning.host.AppHost;
import com.dream.synclearning.main.MainActivity;
import com.dream.synclearning.permission.RequestPermissionsActivity;
import com.dream.synclearning.util.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    private StartActivity start(Intent intent) {
        return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
    }

    private GridView grid(StartActivity activity) {
        return (GridView) activity.findViewById(R.id.gridview);
    }

    @Test
    public void firstStartAsksForPermissionsThenOpensTheGrid() {
        // With these three permissions denied, StartActivity finishes and hands over to
        // RequestPermissionsActivity.
        shadowOf(host.app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        StartActivity start = start(new Intent());
        assertTrue(start.isFinishing());
        Intent ask = shadowOf(start).getNextStartedActivity();
        assertEquals(RequestPermissionsActivity.class.getName(), ask.getComponent().getClassName());

        RequestPermissionsActivity permissions = Robolectric.buildActivity(RequestPermissionsActivity.class, ask).setup().get();
        String[] asked = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, asked.length);
        // The permissions are granted on the application's shadow before the callback runs, so any
        // check the screen makes then finds them held.
        shadowOf(host.app).grantPermissions(asked);
        permissions.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent again = shadowOf(permissions).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), again.getComponent().getClassName());
        // Started again from the returned intent, the screen shows the full nine-item grid.
        assertEquals(9, grid(start(again)).getAdapter().getCount());
    }

    @Test
    public void theGridFollowsTheUser() throws Exception {
        StartActivity activity = start(new Intent());
        // With nobody logged in, the grid has nine items in three columns and the library entry
        // shows.
        assertEquals(9, grid(activity).getAdapter().getCount());
        assertEquals(3, grid(activity).getNumColumns());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.my_lib).getVisibility());

        // The grid changes on login without the activity being rebuilt. This primary-school login
        // gives three items in one column and hides the library.
        host.login(1, 1, 0, 0, 1, 0, 2, 0);
        assertEquals(3, grid(activity).getAdapter().getCount());
        assertEquals(1, grid(activity).getNumColumns());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.my_lib).getVisibility());

        // This login keeps three items but lays them out in three columns, and the library shows
        // again.
        host.login(2, 7, 0, 110, 1, 100, 3, 0);
        assertEquals(3, grid(activity).getAdapter().getCount());
        assertEquals(3, grid(activity).getNumColumns());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.my_lib).getVisibility());
    }

    @Test
    public void tappingACourseOpensItsScreen() throws Exception {
        host.login(2, 7, 0, 110, 1, 100, 3, 0);
        StartActivity activity = start(new Intent());
        // With this login the grid's third cell, position 2, opens MainActivity for course 3.
        grid(activity).performItemClick(null, 2, 2);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("number", -1));
    }

    @Test
    public void aCourseTheGradeIsNotTaughtGivesTheToast() throws Exception {
        // physics (3) begins in the eighth grade; this user is in the seventh
        host.login(2, 6, 0, 110, 3, 0);
        StartActivity activity = start(new Intent());
        grid(activity).performItemClick(null, 1, 1);
        // No intent is started; the screen only shows a toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("该年级没有对应的科目。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPrimaryUsersCourseGoesToThePrimaryApp() throws Exception {
        host.login(1, 1, 0, 0, 1, 0, 2, 0);
        StartActivity activity = start(new Intent());
        grid(activity).performItemClick(null, 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The course opens in the app named by Util.PRIMARY_PACKAGE, so the check compares the
        // package and not a class of this app.
        assertEquals(Util.PRIMARY_PACKAGE, opened.getComponent().getPackageName());
        assertEquals(1, opened.getIntExtra("number", -1));
    }

    @Test
    public void theLibraryEntryOpensTheDownloadManager() {
        StartActivity activity = start(new Intent());
        activity.findViewById(R.id.my_lib).performClick();
        assertEquals(DownloadManagerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anIntentWithACourseOpensItStraightAway() {
        // The number extra makes the screen finish at once and open MainActivity for course 4
        // without waiting on the grid.
        StartActivity activity = start(new Intent().putExtra("number", 4));
        assertTrue(activity.isFinishing());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(4, opened.getIntExtra("number", -1));

        // With number 2, primary set to false and nobody logged in, the forwarded intent still
        // goes to Util.PRIMARY_PACKAGE.
        activity = start(new Intent().putExtra("number", 2).putExtra("primary", false));
        assertTrue(activity.isFinishing());
        assertEquals(Util.PRIMARY_PACKAGE, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }
}
