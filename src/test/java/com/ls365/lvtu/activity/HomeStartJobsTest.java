/*
 * Starts Home after editing the backend's homeConfig data in place, so Home's start-up reads the
 * changed times. Every test is signed in by the @Before. shown picks a showing dialog of one kind,
 * and the tests poll with until because the pop-ups come after asynchronous work. The last test
 * goes through Home once to fill the eeui app-info cache. It then launches PushActivity and times
 * its welcome image on the main looper clock.
 */
package com.ls365.lvtu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.eeui.framework.extend.module.eeuiCommon;

import com.google.gson.JsonObject;
import com.ls365.lvtu.BackendTest;
import com.ls365.lvtu.R;
import com.ls365.lvtu.dialog.AdDialog;
import com.ls365.lvtu.dialog.RedEnvelopesDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What Home's start reads from the config files and the eeui console: its pop-ups (the red envelope's draw too), the grey mode, the welcome image (J6, J27). */
public class HomeStartJobsTest extends BackendTest {

    @Before
    public void signedIn() {
        signIn();
    }

    /**
     * Tests change this object before building Home and expect Home to see the change.
     */
    private static JsonObject config() {
        return backend.data().getAsJsonObject("homeConfig");
    }

    /** The shown dialog of that kind, or null. */
    private static Dialog shown(Class<? extends Dialog> kind) {
        // getShownDialogs lists every dialog shown so far, so isShowing is also checked, and the
        // result is the first match or null.
        return ShadowDialog.getShownDialogs().stream().filter(d -> kind.isInstance(d) && d.isShowing()).findFirst().orElse(null);
    }

    /** Home started a minute into a red-envelope round, once the envelope shows. */
    private static ActivityController<Home> homeDuringARedEnvelopeRound() {
        // Moves the first round's timeStamp a minute into the past, so a round is running when
        // Home starts.
        config().getAsJsonArray("redPaper").get(0).getAsJsonObject().addProperty("timeStamp", System.currentTimeMillis() - 60_000);
        // The controller is returned so the caller can pause and resume Home later.
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        until("the red envelope", () -> shown(RedEnvelopesDialog.class) != null);
        return home;
    }

    @Test
    public void redEnvelopeShowsOnceWhileItsRoundRuns() {
        ActivityController<Home> home = homeDuringARedEnvelopeRound();
        shown(RedEnvelopesDialog.class).findViewById(R.id.redEnveloper_close).performClick();
        // A pause and resume reruns Home's resume path, and the envelope must not come back in the
        // same round.
        home.pause().resume();
        assertNull(shown(RedEnvelopesDialog.class));
    }

    @Test
    public void aTapOnTheRedEnvelopeShowsTheDrawnCouponThatMyCouponsThenLists() {
        homeDuringARedEnvelopeRound();
        shown(RedEnvelopesDialog.class).findViewById(R.id.redEnveloper_cover).performClick();
        View drawn = shown(RedEnvelopesDialog.class).findViewById(R.id.redEnveloper_result_success);
        until("the drawn coupon", () -> {
            // Each poll advances the main looper clock by 100 ms, so delayed work that reveals the
            // result can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return drawn.isShown();
        });
        // MyCoupon, opened afterwards, must list the drawn coupon first.
        RecyclerView rows = Robolectric.buildActivity(MyCoupon.class).setup().get().findViewById(R.id.recyclerView);
        until("the coupons", () -> rows.getChildCount() > 0);
        View newest = rows.getChildAt(0);
        // With the unit 折 the value is a discount and sits in coupon_discount; otherwise it sits
        // in coupon_amt.
        boolean discount = text(drawn, R.id.redEnveloper_result_unit).equals("折");
        assertEquals(text(drawn, R.id.redEnveloper_result_amt), text(newest, discount ? R.id.coupon_discount : R.id.coupon_amt));
        assertEquals(text(drawn, R.id.redEnveloper_notice), text(newest, R.id.coupon_long_notice));
        String validity = text(newest, R.id.coupon_time);
        // Only the validity's end is compared: for a coupon_time of "x-y", the drawn date must end
        // with "-y".
        assertTrue(text(drawn, R.id.redEnveloper_date).endsWith(validity.substring(validity.indexOf('-'))));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void activityPopUpShowsWhileTheActivityRuns() {
        // A start a minute ago puts the activity inside its running window.
        config().getAsJsonArray("activity").get(0).getAsJsonObject().addProperty("startime", System.currentTimeMillis() - 60_000);
        Robolectric.buildActivity(Home.class).setup();
        until("the activity pop-up", () -> shown(AdDialog.class) != null);
    }

    @Test
    public void homeIsGreyUntilTheConfiguredEnd() throws ReflectiveOperationException {
        // An end an hour ahead keeps grey mode on through the test.
        config().getAsJsonObject("grayscale").addProperty("endTime", System.currentTimeMillis() + 3_600_000);
        View decor = Robolectric.buildActivity(Home.class).setup().get().getWindow().getDecorView();
        // View has no public getter for its layer paint, so the private field is read to get the
        // filter.
        Field layerPaint = View.class.getDeclaredField("mLayerPaint");
        layerPaint.setAccessible(true);
        // The hardware layer type signals that the grey paint has been applied.
        until("the grey layer", () -> decor.getLayerType() == View.LAYER_TYPE_HARDWARE);
        ColorMatrix shown = new ColorMatrix();
        ((ColorMatrixColorFilter) ((Paint) layerPaint.get(decor)).getColorFilter()).getColorMatrix(shown);
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0);
        // A delta of 0 requires exactly the saturation-0 matrix.
        assertArrayEquals(grey.getArray(), shown.getArray(), 0f);
    }

    @Test
    public void startAfterHomeFetchedTheAppInfoShowsTheWelcomeImageForItsWaitThenHome() {
        // The wait is used in milliseconds, matching Duration.ofMillis below.
        int wait = backend.data().getAsJsonArray("consoleApps").get(0).getAsJsonObject().get("welcome_wait").getAsInt();
        Robolectric.buildActivity(Home.class).setup();
        // Home's fetch fills this cache key, which the later PushActivity launch reads.
        until("the app info", () -> !eeuiCommon.getCachesString(app, "__system:appInfo", "").isEmpty());
        // Drops the activities Home started, so the peek below sees only PushActivity's.
        shadowOf(app).clearNextStartedActivities();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, PushActivity.class);
        ViewGroup decor = (ViewGroup) Robolectric.buildActivity(PushActivity.class, launch).setup().get().getWindow().getDecorView();
        // The welcome image is the decor's topmost child.
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof ImageView);
        // With a wait of 3000, idling 2900 ms must start nothing, and the further 100 ms must
        // start Home and remove the image.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait - 100));
        assertNull(shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        nextStarted(Home.class);
        assertFalse(decor.getChildAt(decor.getChildCount() - 1) instanceof ImageView);
    }
}
