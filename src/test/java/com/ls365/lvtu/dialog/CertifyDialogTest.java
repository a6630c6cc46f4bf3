/*
 * Each case writes certification values through SpUtil, builds a plain host activity and shows a
 * CertifyDialog whose toCertify callback sets wentOn. The dialog's views are found through the
 * host, and after the dialog closes they are no longer found. Button clicks are checked through
 * the Weex route page in the "params" extra of the next started activity. The setup saves policy
 * consent and initialises ARouter against this test's Application before any dialog is built.
 */
package com.ls365.lvtu.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ls365.lvtu.R;
import com.ls365.lvtu.base.BaseApplication;
import com.ls365.lvtu.router.WeexRouterActivity;
import com.ls365.lvtu.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What CertifyDialog shows and does for each stored certification state, shown as screens show it.
 */
@RunWith(RobolectricTestRunner.class)
public class CertifyDialogTest {
    /**
     * One day in milliseconds, used to place the expiry half a day or two days away from now.
     */
    private static final long DAY = 86400000L;
    private Application app;
    private boolean wentOn;

    @Before
    public void consented() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Consent is saved before ARouter is initialised, matching the order a consented user's
        // app would start in.
        SpUtil.Save(app, "isAgreePolicy", true);
        ((BaseApplication) app).initARouter(app);
        // ARouter's statics outlive a test: give it this test's Application, as a new process would
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        // mContext is a static field, so it is set with a null target.
        context.setAccessible(true);
        context.set(null, app);
    }

    private Activity show(int authStatus, boolean isOldAuth, long expiresIn) {
        SpUtil.Save(app, "authStatus", authStatus);
        SpUtil.Save(app, "isOldAuth", isOldAuth);
        // The expiry is stored relative to the current time, so the same offset gives the same
        // state whenever the test runs.
        SpUtil.Save(app, "expirationTime", System.currentTimeMillis() + expiresIn);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CertifyDialog dialog = new CertifyDialog(host);
        // wentOn is reset for every dialog, and the callback is registered before show so that
        // show can already call it.
        wentOn = false;
        dialog.toCertify(() -> wentOn = true);
        dialog.show();
        return host;
    }

    private static String text(Activity host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity host, int id) {
        return host.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String opened() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WeexRouterActivity.class.getName(), started.getComponent().getClassName());
        // The route's extras carry a fastjson JSONObject under "params", and its "url" names the
        // page to open.
        return ((JSONObject) started.getSerializableExtra("params")).getString("url");
    }

    @Test
    public void eachStateShowsItsPrompt() {
        Object[][] cases = {
                {1, false, "待认证,请选择认证类型", "立即认证 >", null, true},
                {1, true, "待认证,请选择认证类型", "立即认证 >", "稍后认证", true},
                {3, false, "认证审核中", "查看进度", "我知道了", false},
                {4, false, "抱歉, 本次认证未通过, 请重新认证", "重新认证 >", null, false},
                {4, true, "抱歉, 本次认证未通过, 请重新认证", "重新认证 >", "稍后认证", false},
                {5, false, "认证已失效, 请重新认证", "重新认证 >", null, false},
                {6, false, "认证即将失效,请重新认证", "重新认证 >", "稍后认证", false},
                {6, true, "待认证,请选择认证类型", "立即认证 >", "稍后认证", false}};
        for (Object[] c : cases) {
            Activity host = show((Integer) c[0], (Boolean) c[1], DAY / 2);
            String name = c[0] + " " + c[1];
            assertEquals(name, c[2], text(host, R.id.title_text));
            assertEquals(name, c[3], text(host, R.id.certify_green));
            assertEquals(name, c[4] != null, shown(host, R.id.certify_gray));
            if (c[4] != null) {
                assertEquals(name, c[4], text(host, R.id.certify_gray));
            }
            assertEquals(name, c[5], shown(host, R.id.certify_personal) && shown(host, R.id.certify_lawfirm));
            // None of these prompts calls the callback just by being shown.
            assertFalse(wentOn);
        }
    }

    @Test
    public void certifiedWithMoreThanADayLeftGoesOnWithoutThePrompt() {
        for (boolean old : new boolean[]{false, true}) {
            // With two days left a status 6 user goes on straight away, for both values of
            // isOldAuth, and no dialog view is ever added.
            Activity host = show(6, old, 2 * DAY);
            assertTrue(wentOn);
            assertNull(host.findViewById(R.id.certify_green));
        }
    }

    @Test
    public void buttonsOpenTheCertificatePageOrLetTheUserGoOn() {
        // With no choice made, the green button opens the lawyer certificate page.
        show(1, false, 0).findViewById(R.id.certify_green).performClick();
        assertEquals("root:pages/register/lawyerCertificate.js", opened());
        Activity host = show(1, false, 0);
        // Choosing law firm before the green button switches the page it opens.
        host.findViewById(R.id.certify_lawfirm).performClick();
        host.findViewById(R.id.certify_green).performClick();
        assertEquals("root:pages/register/lawfirmCertificate.js", opened());

        // Where the type choices are hidden (status 3 and 5), the page follows the saved authType:
        // 2 opens the law firm page and 1 the lawyer page.
        SpUtil.Save(app, "authType", 2);
        show(3, false, 0).findViewById(R.id.certify_green).performClick();
        assertEquals("root:pages/register/lawfirmCertificate.js", opened());
        SpUtil.Save(app, "authType", 1);
        show(5, false, 0).findViewById(R.id.certify_green).performClick();
        assertEquals("root:pages/register/lawyerCertificate.js", opened());

        host = show(3, false, 0);
        host.findViewById(R.id.certify_gray).performClick();
        // Lets the main looper run for 100 ms so the dialog's dismissal takes effect before its
        // views are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(wentOn);
        assertNull(host.findViewById(R.id.certify_green));

        host = show(6, false, DAY / 2);
        // In the expiring state the gray button calls the callback at once, closes the dialog and
        // starts no page.
        host.findViewById(R.id.certify_gray).performClick();
        assertTrue(wentOn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(host.findViewById(R.id.certify_green));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
