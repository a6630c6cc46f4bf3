/*
 * Tests the home-screen widget under Robolectric. The first test places a widget through the
 * shadow AppWidgetManager and checks its default text. It then taps the text and expects
 * WeexRouterActivity to start in a new task with no params, with WidgetService started after it.
 * The second test starts WidgetService directly and checks that its refresh is queued UPDATE_TIME
 * ahead on the main looper. A screen-off broadcast must leave nothing queued, and a user-present
 * broadcast must queue the refresh again; nextRefreshIn turns the looper's next task time into a
 * remaining delay.
 */
package com.ls365.lvtu.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.ls365.lvtu.BackendTest;
import com.ls365.lvtu.R;
import com.ls365.lvtu.router.WeexRouterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen widget (J30): placed, tapped, and refreshed only while the screen is on. */
public class WidgetJobTest extends BackendTest {

    @Test
    public void placedWidgetShowsItsTextAndATapOpensTheWeexRouter() {
        signIn();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // the host places the widget: the enable and update broadcasts reach the provider
        int id = shadowOf(manager).createWidget(WidgetBroadcastReceiver.class, R.layout.widget_broadcast_receiver);
        TextView text = shadowOf(manager).getViewFor(id).findViewById(R.id.appwidget_text);
        assertEquals(app.getString(R.string.appwidget_text), text.getText().toString());

        text.performClick();
        Intent router = nextStarted(WeexRouterActivity.class);
        // A null params extra means the widget's tap opens the router without any page parameters.
        assertNull(router.getSerializableExtra("params"));
        // An activity started from outside an activity context needs FLAG_ACTIVITY_NEW_TASK, so
        // the test checks that bit in the flags.
        assertTrue((router.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The tap also has to start WidgetService, checked as the next started service after the
        // router activity.
        assertEquals(WidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void screenOffStopsTheWidgetRefreshAndUnlockResumesIt() {
        // Starts the service with flags 0 and startId 1, as if the system had delivered its first
        // start command.
        Robolectric.buildService(WidgetService.class).create().startCommand(0, 1);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs the tasks that are due now; the delayed refresh stays queued, so its delay can be
        // measured.
        looper.idle();
        assertEquals(WidgetService.UPDATE_TIME, nextRefreshIn(looper));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        looper.idle();
        // Robolectric reports Duration.ZERO when the main looper has no queued task, so this shows
        // the screen-off broadcast removed the pending refresh.
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Advances the clock two seconds and runs whatever falls due, so the refresh is queued
        // again before the check.
        looper.idleFor(Duration.ofSeconds(2));
        assertEquals(WidgetService.UPDATE_TIME, nextRefreshIn(looper));
    }

    private static long nextRefreshIn(ShadowLooper looper) {
        // The looper gives the next task's time on the uptime clock, so subtracting the current
        // uptime leaves the delay; for example, a task at 63000 ms with uptime at 3000 ms gives
        // 60000.
        return looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }
}
