/*
 * Drives Home's Tool tab and taps tiles, recording where each tap leads. The result is the started
 * screen, the weex page url, or the title of a CertifyDialog that appeared instead. openHome must
 * run before tap or outcome, because it rebuilds home from freshly saved preferences. A test may
 * call openHome again to start another case. When the dialog appears, it is kept in the dialog
 * field so its buttons can be pressed afterwards.
 */
package com.ls365.lvtu.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ls365.lvtu.R;
import com.ls365.lvtu.activity.Home;
import com.ls365.lvtu.activity.Login;
import com.ls365.lvtu.activity.MyOrder;
import com.ls365.lvtu.base.BaseApplication;
import com.ls365.lvtu.dialog.CertifyDialog;
import com.ls365.lvtu.router.WeexRouterActivity;
import com.ls365.lvtu.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The certification gate (dealJumpCertify) of the Tool and News tabs, driven from Home by taps:
 * Tool's morning paper and poster tiles, News's order tile.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolCertifyGateTest {
    /**
     * Milliseconds in one day, used to set how far off the certification's expiration time lies.
     */
    private static final long DAY = 86400000L;
    /**
     * The expected outcome of the morning paper tile: "weex " followed by the url from the started
     * intent's params.
     */
    private static final String MORNING_PAPER = "weex root:pages/tool/morningPaper/templateIndex.js";
    /**
     * Replaced on each openHome call.
     */
    private Home home;
    /**
     * The last CertifyDialog that outcome found and detached from the decor view.
     */
    private View dialog;

    /**
     * Sets up ARouter and seeds every preference the gate reads. isCooperation is always true in
     * these tests. It then builds Home, switches to the Tool tab and idles so the tiles are
     * present.
     */
    private void openHome(int authStatus, boolean oldAuth, long expiresIn, String token) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((BaseApplication) app).initARouter(app);
        // ARouter keeps the Application of the test that first initialised it; a fresh process has this one
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        // mContext is written as a static field, hence the null target.
        context.setAccessible(true);
        context.set(null, app);
        SpUtil.Save(app, "loginToken", token);
        SpUtil.Save(app, "authStatus", authStatus);
        SpUtil.Save(app, "isOldAuth", oldAuth);
        SpUtil.Save(app, "expirationTime", System.currentTimeMillis() + expiresIn);
        SpUtil.Save(app, "isCooperation", true);
        home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.radio_tool).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String tap(int tile) {
        home.findViewById(tile).performClick();
        return outcome();
    }

    /** The screen started (weex: its page), else the certify dialog's title, else "". */
    private String outcome() {
        // Idles first so that work posted by the tap has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(home).getNextStartedActivity();
        // Falls back to the Application's shadow, because navigation through ARouter's stored
        // Application context is recorded there rather than on home.
        if (started == null) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // CertifyDialog appears as a child of the decor view, so it is searched for there. It is
        // removed once found, so a later outcome call does not report it again. A dialog together
        // with a started screen fails the assertion.
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof CertifyDialog) {
                dialog = decor.getChildAt(i);
                decor.removeView(dialog);
                assertNull(started);
                return ((TextView) dialog.findViewById(R.id.title_text)).getText().toString();
            }
        }
        if (started == null) {
            return "";
        }
        if (started.getComponent().getClassName().equals(WeexRouterActivity.class.getName())) {
            // WeexRouterActivity carries its page url in the "params" map extra, so weex pages are
            // told apart by that url.
            return "weex " + ((Map<?, ?>) started.getSerializableExtra("params")).get("url");
        }
        return started.getComponent().getClassName();
    }

    @Test
    public void certifiedLawyerWithThirtyDaysLeftOpensToolsStraightAway() throws Exception {
        // Status 6 with 31 days left opens both Tool tiles and News's order tile with no dialog.
        openHome(6, false, 31 * DAY, "token");
        assertEquals(MORNING_PAPER, tap(R.id.tool_morningPaper));
        assertEquals("weex root:pages/tool/poster/poster.js", tap(R.id.tool_poster));
        assertEquals(MyOrder.class.getName(), tap(R.id.order));
    }

    @Test
    public void uncertifiedLawyerGetsTheCertifyDialogOrLoginWhenLoggedOut() throws Exception {
        // Status 1 with a token gets the certify dialog. Without a token, the same taps lead to
        // Login instead.
        openHome(1, false, 31 * DAY, "token");
        assertEquals("待认证,请选择认证类型", tap(R.id.tool_morningPaper));
        assertEquals("待认证,请选择认证类型", tap(R.id.order));
        openHome(1, false, 31 * DAY, "");
        assertEquals(Login.class.getName(), tap(R.id.tool_poster));
        assertEquals(Login.class.getName(), tap(R.id.order));
    }

    @Test
    public void expiringOrOldCertificateGoesThroughTheDialogWhichLetsPassWithOverADayLeft() throws Exception {
        // With 10 days left, or with isOldAuth set, the tap still ends at the page itself. Only
        // half a day left leaves the dialog showing.
        openHome(6, false, 10 * DAY, "token");
        assertEquals(MORNING_PAPER, tap(R.id.tool_morningPaper));
        assertEquals(MyOrder.class.getName(), tap(R.id.order));
        openHome(6, true, 31 * DAY, "token");
        assertEquals(MORNING_PAPER, tap(R.id.tool_morningPaper));
        openHome(6, false, DAY / 2, "token");
        assertEquals("认证即将失效,请重新认证", tap(R.id.tool_morningPaper));
        // certify_gray is pressed on the detached dialog kept by outcome, and outcome is then read
        // directly for the screen it started.
        dialog.findViewById(R.id.certify_gray).performClick();
        assertEquals(MORNING_PAPER, outcome());
    }
}
