/*
 * Checks the coupon row on Home's third page, for different combinations of sign-in token,
 * authStatus and expiration time. Each case is set up by tapCoupons, and started reports which
 * screen the tap opened. When no screen opens, the test checks the certify prompt's title instead.
 */
package com.ls365.lvtu.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ls365.lvtu.R;
import com.ls365.lvtu.activity.Home;
import com.ls365.lvtu.activity.Login;
import com.ls365.lvtu.activity.MyCoupon;
import com.ls365.lvtu.utils.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Mine's rows open only for a signed-in lawyer whose certification stands; others meet Login or
 * the certify prompt first.
 */
@RunWith(RobolectricTestRunner.class)
public class CertifyGateTest {

    @After
    public void reset() {
        // Clears the trampoline io handler that tapCoupons installs globally, so it does not leak
        // into other tests.
        RxJavaPlugins.reset();
    }

    /**
     * Stores the token, authStatus and an expiration time of now plus expiresIn in preferences
     * before Home is built. It then moves the pager to index 2, idles the looper so that page's
     * views exist, and taps ll_coupon.
     */
    private static Activity tapCoupons(String token, int authStatus, long expiresIn) {
        // Work scheduled on io runs at once on the calling thread, so its result is ready before
        // the tap.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        Application app = RuntimeEnvironment.getApplication();
        SpUtil.Save(app, "loginToken", token);
        SpUtil.Save(app, "authStatus", authStatus);
        SpUtil.Save(app, "expirationTime", System.currentTimeMillis() + expiresIn);
        Activity home = Robolectric.buildActivity(Home.class).setup().get();
        ((ViewPager) home.findViewById(R.id.home_viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.ll_coupon).performClick();
        return home;
    }

    private static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Returns null when the tap started nothing, so assertNull means the user stayed on Home.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void couponsOpenOnlyBehindLoginAndCertification() {
        // An empty token leads to Login. A token "t" with status 6 and 40 days left opens MyCoupon
        // directly.
        assertEquals(Login.class.getName(), started(tapCoupons("", 6, 40 * 86400000L)));
        assertEquals(MyCoupon.class.getName(), started(tapCoupons("t", 6, 40 * 86400000L)));

        // Status 3 shows the prompt titled 认证审核中 and starts nothing.
        Activity home = tapCoupons("t", 3, 40 * 86400000L);
        assertEquals("认证审核中", ((TextView) home.findViewById(R.id.title_text)).getText().toString());
        assertNull(started(home));

        // Here 3600000 ms leaves one hour, which brings up the warning prompt. Tapping
        // certify_gray on that prompt still goes on to MyCoupon.
        home = tapCoupons("t", 6, 3600000L);
        assertEquals("认证即将失效,请重新认证", ((TextView) home.findViewById(R.id.title_text)).getText().toString());
        assertNull(started(home));
        home.findViewById(R.id.certify_gray).performClick();
        assertEquals(MyCoupon.class.getName(), started(home));
    }
}
