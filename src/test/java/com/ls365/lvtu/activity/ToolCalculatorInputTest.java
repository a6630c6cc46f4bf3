/*
 * Runs without the backend: the calculators' input checks must stop bad input before any request,
 * and a request shows a QMUITipDialog while it loads. The IO scheduler runs work in place, and the
 * main looper is idled after every input. Enabled states, messages and dialogs can therefore be
 * read right after each action. pick finds a sheet item by its exact text and clicks the nearest
 * ancestor with a handler.
 */
package com.ls365.lvtu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ls365.lvtu.R;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The input checks of the calculators before they ask the server; a request shows the
 * "正在计算请稍后" loading dialog first.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolCalculatorInputTest {

    @Before
    public void synchronous() {
        // Rx work meant for the IO scheduler runs on the calling thread, so requests start within
        // the click.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void reset() {
        // Clears the handler so the synchronous scheduler does not carry over into other tests.
        RxJavaPlugins.reset();
    }

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
        // Runs the tasks that setText's listeners posted, so the enabled state is current when it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and returns the toast it shows. */
    private static String tap(Activity screen, int button) {
        screen.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The message is read from the latest dialog's hl_title, so a screen that showed no dialog
        // fails here.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.hl_title)).getText().toString();
    }

    /** Opens the sheet and taps its item that reads {@code text}. */
    static boolean pick(Activity screen, int opener, String text) {
        screen.findViewById(opener).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return pick(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /**
     * Matches only exact text. performClick returns false when a view has no click listener, so
     * the loop climbs from the text to the first ancestor that handles the click, such as the
     * sheet row.
     */
    static boolean pick(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.performClick()) {
                    shadowOf(Looper.getMainLooper()).idle();
                    return true;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (pick(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any QMUITipDialog among the shown dialogs counts as a started request.
     */
    private static boolean requested() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof QMUITipDialog) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void litigationCostsWaitForTypeAndAmountAndRefuseNoPositivePropertyAmount() {
        Activity screen = Robolectric.buildActivity(ToolLitigationCosts.class).setup().get();
        View compute = screen.findViewById(R.id.litigationCosts_computeBtn);
        assertFalse(compute.isEnabled());
        assertTrue(pick(screen, R.id.litigationCosts_caseTypeLayout, "财产案件"));
        assertFalse(screen.findViewById(R.id.litigationCosts_Radio2).isEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.litigationCosts_moneyLayout).getVisibility());
        assertFalse(compute.isEnabled());
        // A lone "." does not enable the button, while "0" does, but the click then refuses that
        // amount.
        type(screen, R.id.litigationCosts_moneyEdit, ".");
        assertFalse(compute.isEnabled());
        type(screen, R.id.litigationCosts_moneyEdit, "0");
        assertTrue(compute.isEnabled());
        assertEquals("财产案件金额必须大于0", tap(screen, R.id.litigationCosts_computeBtn));
        assertFalse(requested());
    }

    @Test
    public void interestNeedsAllFiveFieldsAndANonZeroAmountAndRate() {
        Activity screen = Robolectric.buildActivity(ToolInterest.class).setup().get();
        View submit = screen.findViewById(R.id.btn_submit);
        assertFalse(submit.isEnabled());
        for (int date : new int[]{R.id.layout_start, R.id.layout_end}) {
            screen.findViewById(date).performClick();
            // Accepts each picker's default date, which fills both date fields.
            ShadowDialog.getLatestDialog().findViewById(R.id.time_picker_ok).performClick();
        }
        assertTrue(pick(screen, R.id.layout_loan_rate, "5年以上"));
        type(screen, R.id.et_ratio, "1");
        assertFalse(submit.isEnabled());
        // Four fields filled plus "." enables the button, but the amount check refuses it. The
        // tests then try "0", and after that the same two cases for the rate.
        type(screen, R.id.et_num, ".");
        assertTrue(submit.isEnabled());
        assertEquals("贷款金额输入有误", tap(screen, R.id.btn_submit));
        type(screen, R.id.et_num, "0");
        assertEquals("贷款金额不能为0", tap(screen, R.id.btn_submit));
        type(screen, R.id.et_num, "1000");
        type(screen, R.id.et_ratio, ".");
        assertEquals("贷款费率输入有误", tap(screen, R.id.btn_submit));
        type(screen, R.id.et_ratio, "0");
        assertEquals("贷款费率不能为0", tap(screen, R.id.btn_submit));
        assertFalse(requested());
    }

    @Test
    public void executionAndPreservationFeesAreComputedEvenForAnEmptyAmount() {
        Activity execution = Robolectric.buildActivity(ToolExecutionFee.class).setup().get();
        execution.findViewById(R.id.executionFee_computeBtn).performClick();
        assertTrue(requested());
        // Forgets the first screen's dialogs, so the next requested() looks only at the
        // preservation screen.
        ShadowDialog.reset();
        Activity preservation = Robolectric.buildActivity(ToolPreservationCosts.class).setup().get();
        type(preservation, R.id.preservation_moneyEdit, ".");
        preservation.findViewById(R.id.preservation_computeBtn).performClick();
        assertTrue(requested());
    }
}
