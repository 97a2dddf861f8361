/*
 * Drives the home-screen grid widget through Robolectric's app-widget shadow: placing it, reading
 * the grid factory's cell count, sending course taps as broadcasts and clicking its buttons. The
 * AppHost rule supplies the application, the user logins and the looper idling that each step
 * waits on. With no user, one grid with nine cells shows; after a login, another grid or the grade
 * label shows, with three cells. The last test checks which events make an already placed widget
 * redraw.
 */
package com.dream.synclearning.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.dream.synclearning.R;
import com.dream.synclearning.downloadManager.DownloadManagerActivity;
import com.dream.synclearning.host.AppHost;
import com.dream.synclearning.main.MainActivity;
import com.dream.synclearning.service.AppWidgetService;
import com.dream.synclearning.util.Util;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GridWidgetTest {

    @Rule
    public final AppHost host = new AppHost();
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        widgets = shadowOf(AppWidgetManager.getInstance(host.app));
    }

    /** The widget placed on the home screen, as the host does it. */
    private View place() {
        // Each call places a new widget, so its views reflect the user logged in at that moment.
        int id = widgets.createWidget(GridWidgetProvider.class, R.layout.widget_layout);
        host.idle();
        return widgets.getViewFor(id);
    }

    /** The cells the host asks the grid's factory for. */
    private int cells() {
        // The factory comes straight from the service, and onCreate runs before getCount so that
        // the cells are loaded first.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(GridWidgetService.class)
                .onGetViewFactory(new Intent(host.app, GridWidgetService.class));
        factory.onCreate();
        return factory.getCount();
    }

    private void tapCourse(int courseNum) {
        // A new provider instance is enough, because the tap arrives as the collection-view
        // broadcast with the course number as its extra.
        new GridWidgetProvider().onReceive(host.app, new Intent(GridWidgetProvider.COLLECTION_VIEW_ACTION)
                .putExtra(GridWidgetProvider.COLLECTION_VIEW_EXTRA, courseNum));
        host.idle();
    }

    @Test
    public void placedTheWidgetShowsTheUsersCourses() throws Exception {
        View widget = place();
        assertEquals(View.VISIBLE, widget.findViewById(R.id.gridview).getVisibility());
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.grade).getVisibility());
        // With no user logged in, the general grid shows nine cells and the grade label stays
        // hidden.
        assertEquals(9, cells());

        host.login(1, 1, 0, 0, 1, 0, 2, 0);
        widget = place();
        assertEquals(View.VISIBLE, widget.findViewById(R.id.gridview_primary).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.gridview).getVisibility());
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.my_lib).getVisibility());
        assertEquals(3, cells());

        host.login(2, 7, 0, 110, 1, 100, 3, 0);
        widget = place();
        assertEquals("8年级", ((TextView) widget.findViewById(R.id.grade)).getText().toString());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.grade).getVisibility());
        assertEquals(3, cells());
    }

    @Test
    public void tappingTheWidgetOpensWhatItShows() throws Exception {
        host.login(2, 6, 0, 110, 1, 100, 3, 0);
        View widget = place();
        tapCourse(1);
        Intent course = shadowOf(host.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), course.getComponent().getClassName());
        // Course 1 opens the course screen, passing the course as the "number" extra.
        assertEquals(1, course.getIntExtra("number", -1));

        // physics is not taught in the seventh grade
        tapCourse(3);
        // A course the grade lacks starts nothing and shows a toast instead.
        assertNull(shadowOf(host.app).getNextStartedActivity());
        assertEquals("该年级没有对应的科目。", ShadowToast.getTextOfLatestToast());

        widget.findViewById(R.id.my_lib).performClick();
        assertEquals(DownloadManagerActivity.class.getName(),
                shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        widget.findViewById(R.id.grade).performClick();
        assertEquals(Util.PERSONAL_INFO_PACKAGE + ".ModifyUserInfoActivity",
                shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());

        host.login(1, 1, 0, 0, 1, 0, 2, 0);
        tapCourse(2);
        // After the second login, a tap hands the course to the app in the primary package.
        assertEquals(Util.PRIMARY_PACKAGE, shadowOf(host.app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void aChangeOfUserRedrawsTheWidget() throws Exception {
        int id = widgets.createWidget(GridWidgetProvider.class, R.layout.widget_layout);
        // Placing the widget starts AppWidgetService. The test runs that same intent through
        // create and startCommand, so the service watches for user changes.
        Intent service = shadowOf(host.app).getNextStartedService();
        assertEquals(AppWidgetService.class.getName(), service.getComponent().getClassName());
        org.robolectric.android.controller.ServiceController<AppWidgetService> observer =
                Robolectric.buildService(AppWidgetService.class, service).create().startCommand(0, 1);

        host.login(2, 7, 0, 110, 1, 100);
        // The login alone redraws the widget already placed under id, with no further place()
        // call.
        assertEquals("8年级", ((TextView) widgets.getViewFor(id).findViewById(R.id.grade)).getText().toString());
        host.login(1, 2, 0, 0);
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.gridview_primary).getVisibility());

        // without the service, the personal-info app's broadcast and the app's own refresh redraw it
        observer.destroy();
        host.logout();
        // With the service destroyed, the logout no longer redraws the widget, and the primary
        // grid from the earlier login still shows.
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.gridview_primary).getVisibility());
        new GridWidgetProvider().onReceive(host.app, new Intent("personalInfo_exit"));
        // The personal-info exit broadcast, sent straight to the provider, redraws the widget for
        // no user and hides the grade label.
        assertEquals(View.INVISIBLE, widgets.getViewFor(id).findViewById(R.id.grade).getVisibility());
        host.login(2, 8, 0, 110);
        new GridWidgetProvider().onReceive(host.app, new Intent("com.dream.synclearning.REFRESH_ACTION"));
        assertEquals("9年级", ((TextView) widgets.getViewFor(id).findViewById(R.id.grade)).getText().toString());
    }
}
