package com.ls365.lvtu.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.TextView;

import com.ls365.lvtu.BackendTest;
import com.ls365.lvtu.R;
import com.ls365.lvtu.router.WeexRouterActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen widget (J30). */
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
        assertNull(router.getSerializableExtra("params"));
        assertTrue((router.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(WidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
