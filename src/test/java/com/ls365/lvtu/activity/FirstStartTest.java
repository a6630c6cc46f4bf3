/*
 * Runs the launcher path from PushActivity with the policy and first-launch flags that the app
 * keeps through SpUtil. launch builds the launcher activity and drains the main looper, so its
 * dialogs and navigation have already happened. next takes the intent the previous screen started,
 * asserts its target class, and builds that activity the same way, so a test steps screen by
 * screen. The third test saves both flags before launching to take the later-start branch.
 */
package com.ls365.lvtu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ls365.lvtu.R;
import com.ls365.lvtu.dialog.LoginTipDialog;
import com.ls365.lvtu.dialog.PrivacyPolicyDialog;
import com.ls365.lvtu.fragment.Mine;
import com.ls365.lvtu.fragment.News;
import com.ls365.lvtu.fragment.Tool;
import com.ls365.lvtu.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1, first start: consent, the guide, Home; the refusing branch; a later start.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    private static Activity launch() {
        // MAIN with LAUNCHER and an explicit class gives PushActivity the same intent a tap on the
        // icon does.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), PushActivity.class);
        Activity activity = Robolectric.buildActivity(PushActivity.class, intent).setup().get();
        // Lets work posted during setup run before the caller looks for dialogs or started
        // activities.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Fails at the class check if the previous screen started something else, and throws there if
     * it started nothing.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void firstStartAgreeGuideThenHomeWithItsTabs() {
        Activity push = launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        // The newest dialog must be the privacy dialog, and it must be showing.
        assertTrue(privacy instanceof PrivacyPolicyDialog && privacy.isShowing());

        privacy.findViewById(R.id.agree).performClick();
        // Agreeing stores the flag as true and finishes PushActivity.
        assertTrue((Boolean) SpUtil.Obtain(push, "isAgreePolicy", false));
        assertTrue(push.isFinishing());

        Welcome welcome = next(push, Welcome.class);
        ViewPager pages = welcome.findViewById(R.id.welcome_vp);
        assertEquals(2, pages.getAdapter().getCount());
        // Tapping top_iv on the first guide page moves the pager to page 1 once the looper has
        // idled.
        pages.getChildAt(0).findViewById(R.id.top_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pages.getCurrentItem());
        ((FragmentActivity) welcome).getSupportFragmentManager().getFragments().get(1).requireView()
                .findViewById(R.id.top_iv).performClick();
        // The tap on the second page's top_iv ends the guide and stores isFirstLaunch as false.
        assertFalse((Boolean) SpUtil.Obtain(welcome, "isFirstLaunch", true));

        Home home = next(welcome, Home.class);
        ViewPager tabs = home.findViewById(R.id.home_viewpager);
        assertEquals(3, tabs.getAdapter().getCount());
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) tabs.getAdapter();
        // News is the first tab and the one resumed, followed by Tool and Mine.
        assertTrue(adapter.getItem(0) instanceof News && adapter.getItem(0).isResumed());
        assertTrue(adapter.getItem(1) instanceof Tool);
        assertTrue(adapter.getItem(2) instanceof Mine);
    }

    @Test
    public void refusingShowsTheTipAndTheAppEnds() {
        Activity push = launch();
        // Refusing on the privacy dialog puts LoginTipDialog on top.
        ShadowDialog.getLatestDialog().findViewById(R.id.disagree).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof LoginTipDialog && tip.isShowing());

        tip.findViewById(R.id.tip_exit).performClick();
        assertTrue(push.isFinishing());
        // The default read is false, so this passes only if nothing stored true.
        assertFalse((Boolean) SpUtil.Obtain(push, "isAgreePolicy", false));
        // Exiting must start no other screen.
        assertEquals(null, shadowOf(push).getNextStartedActivity());
    }

    @Test
    public void laterStartSkipsConsentAndGuide() {
        // Saving both flags is what makes this a later start.
        SpUtil.Save(RuntimeEnvironment.getApplication(), "isAgreePolicy", true);
        SpUtil.Save(RuntimeEnvironment.getApplication(), "isFirstLaunch", false);
        Activity push = launch();
        // No dialog at all was shown.
        assertEquals(null, ShadowDialog.getLatestDialog());
        Intent started = shadowOf(push).getNextStartedActivity();
        assertEquals(Home.class.getName(), started.getComponent().getClassName());
        // The default of 0 means a missing type extra fails the check.
        assertEquals(1, started.getIntExtra("type", 0));
    }
}
