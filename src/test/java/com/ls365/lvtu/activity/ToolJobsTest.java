/*
 * Runs the Tool screens end to end under Robolectric after signing in: each test builds a screen
 * activity directly, fills it with the shared pick and type helpers, clicks, and then calls until
 * with a label and a condition for results that arrive later. The helpers read every text in a
 * window, drive the shared date picker dialog, find a list row by its text, follow the next
 * started activity, and hand a sub-screen's result (area list, map point) back through
 * receiveResult. The memo and reminder tests keep the list's controller and pause and resume it
 * after each form closes, so the list reloads before its texts are checked.
 */
package com.ls365.lvtu.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.ls365.lvtu.BackendTest;
import com.ls365.lvtu.R;
import com.ls365.lvtu.fragment.ToolDateCalculate;
import com.ls365.lvtu.fragment.ToolDateDayCalculate;
import com.ls365.lvtu.router.SelectMapPoint;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ls365.lvtu.activity.ToolCalculatorInputTest.pick;
import static com.ls365.lvtu.activity.ToolCalculatorInputTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Tool tab's calculators, date calculators, look-ups, memos and event reminders against the
 * backend stand-in (J15–J21); each screen is opened directly, as the certification gate stays.
 */
public class ToolJobsTest extends BackendTest {

    /**
     * Runs before every test, so each screen is built after signIn has set up the session.
     */
    @Before
    public void signedIn() {
        signIn();
    }

    /** The texts the screen's own window shows. */
    private static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<>();
        // Starting at the decor view covers the whole window, including the title bar. Dialogs
        // have windows of their own, so their texts are not collected here.
        collect(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void untilScreenShows(Activity screen, String text) {
        // The label quotes the text and names the screen class, so a wait that never ends reports
        // which text was missing on which screen.
        until("\"" + text + "\" on " + screen.getClass().getSimpleName(), () -> texts(screen).contains(text));
    }

    /** Taps compute and waits for the result text, which comes from the stand-in. */
    private static void computed(Activity screen, int button, int result, String expected) {
        screen.findViewById(button).performClick();
        // The result view is looked up again on every check, and until is given the expected text
        // as its label.
        until(expected, () -> expected.equals(((TextView) screen.findViewById(result)).getText().toString()));
    }

    /** Opens the date picker with opener and confirms that day (and time, when it has those columns). */
    private static void pickDate(View opener, int... values) {
        opener.performClick();
        // The dialog must already be showing when the click returns, or the latest dialog would be
        // an earlier one.
        Dialog picker = ShadowDialog.getLatestDialog();
        // Values are applied by position: three values set year, month and day and leave hour and
        // minute as the picker had them. More than five values would index past this array.
        int[] columns = {R.id.time_picker_year, R.id.time_picker_month, R.id.time_picker_day,
                R.id.time_picker_hour, R.id.time_picker_minute};
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) picker.findViewById(columns[i])).setValue(values[i]);
        }
        picker.findViewById(R.id.time_picker_ok).performClick();
    }

    /** The list row that shows text. */
    private static View row(Activity screen, String text) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Only rows the RecyclerView has laid out are children, so a row scrolled out of view is
        // not found. When several rows show the text, the first one wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static <T extends Activity> T opened(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each call looks at the next
        // launch; with nothing launched, next is null and the following line fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen is built from the very intent that was started, so it receives the extras the
        // caller put in it.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Submits the form, waits until it closes and returns to the list, which reloads. */
    private static void submitted(Activity form, ActivityController<?> list) {
        form.findViewById(R.id.btn_submit).performClick();
        // Waits on isFinishing rather than on the list, because the form only finishes after the
        // submit has been answered.
        until(form.getClass().getSimpleName() + " to close", form::isFinishing);
        // Pausing and resuming the list's controller runs its onResume, which is where the list is
        // expected to load again.
        list.pause().resume();
    }

    @Test
    public void litigationFeeIsComputedByTheScheduleForEachAmountAndCaseType() {
        Activity screen = Robolectric.buildActivity(ToolLitigationCosts.class).setup().get();
        // The case type must be picked before the amount, and pick reports whether the option was
        // found.
        assertTrue(pick(screen, R.id.litigationCosts_caseTypeLayout, "财产案件"));
        type(screen, R.id.litigationCosts_moneyEdit, "50000");
        computed(screen, R.id.litigationCosts_computeBtn, R.id.tool_resultContent, "案件受理费：1050.00元");
        // Typing replaces the earlier amount on the same screen, so the second result comes from a
        // new computation, not from the first one.
        type(screen, R.id.litigationCosts_moneyEdit, "2000000");
        computed(screen, R.id.litigationCosts_computeBtn, R.id.tool_resultContent, "案件受理费：22800.00元");
        // Switching to the other case type changes the result from a single fee to a range.
        assertTrue(pick(screen, R.id.litigationCosts_caseTypeLayout, "离婚案件"));
        type(screen, R.id.litigationCosts_moneyEdit, "300000");
        computed(screen, R.id.litigationCosts_computeBtn, R.id.tool_resultContent, "案件受理费：550.00元至800.00元");
        // This radio button changes the range for the same 300000 amount from 550–800 to 50–300.
        screen.findViewById(R.id.litigationCosts_Radio2).performClick();
        computed(screen, R.id.litigationCosts_computeBtn, R.id.tool_resultContent, "案件受理费：50.00元至300.00元");
    }

    @Test
    public void emptiedPropertyAmountLeavesLitigationFeeUncomputable() {
        Activity screen = Robolectric.buildActivity(ToolLitigationCosts.class).setup().get();
        assertTrue(pick(screen, R.id.litigationCosts_caseTypeLayout, "财产案件"));
        type(screen, R.id.litigationCosts_moneyEdit, "50000");
        // The compute button is enabled only while the amount field holds text; clearing it
        // disables the button again.
        assertTrue(screen.findViewById(R.id.litigationCosts_computeBtn).isEnabled());
        type(screen, R.id.litigationCosts_moneyEdit, "");
        assertFalse(screen.findViewById(R.id.litigationCosts_computeBtn).isEnabled());
    }

    /** Opens the calculator and computes the fee for 50,000 and for 2,000,000 yuan. */
    private static void feesFor(Class<? extends Activity> calculator, int money, int compute, String for50k, String for2m) {
        // Each calculator gets a fresh activity, and both amounts are computed on that one screen
        // in turn.
        Activity screen = Robolectric.buildActivity(calculator).setup().get();
        type(screen, money, "50000");
        computed(screen, compute, R.id.tool_resultContent, for50k);
        type(screen, money, "2000000");
        computed(screen, compute, R.id.tool_resultContent, for2m);
    }

    @Test
    public void executionAndPreservationFeesAreComputedByTheScheduleForEachAmount() {
        feesFor(ToolExecutionFee.class, R.id.executionFee_moneyEdit, R.id.executionFee_computeBtn,
                "申请执行费：650.00元", "申请执行费：22400.00元");
        feesFor(ToolPreservationCosts.class, R.id.preservation_moneyEdit, R.id.preservation_computeBtn,
                "申请保全费：520.00元", "申请保全费：5000.00元");
    }

    @Test
    public void interestIsComputedFromAmountDatesAndBenchmarkOrCustomRate() {
        Activity screen = Robolectric.buildActivity(ToolInterest.class).setup().get();
        // The dates are given as year, month and day, so the first period is exactly one year.
        pickDate(screen.findViewById(R.id.layout_start), 2026, 1, 1);
        pickDate(screen.findViewById(R.id.layout_end), 2027, 1, 1);
        assertTrue(pick(screen, R.id.layout_loan_rate, "1年至3年（含3年）"));
        type(screen, R.id.et_num, "100000");
        type(screen, R.id.et_ratio, "1");
        computed(screen, R.id.btn_submit, R.id.tv_interest, "4750.00");
        // From 2026-01-01 to 2026-07-01 is 31+28+31+30+31+30 = 181 days; the expected 297.53
        // agrees with 10000 × 6% × 181 / 365 = 297.534.
        pickDate(screen.findViewById(R.id.layout_end), 2026, 7, 1);
        assertTrue(pick(screen, R.id.layout_loan_rate, "自定义费率"));
        type(screen, R.id.et_num, "10000");
        type(screen, R.id.et_ratio, "6");
        computed(screen, R.id.btn_submit, R.id.tv_interest, "297.53");
    }

    private static <T extends Fragment> View page(ToolDateSelect screen, Class<T> fragment) {
        // Searches the fragments the activity's manager holds by class, since the pages are not
        // reached by id. requireView throws if that fragment has no view yet.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return f.requireView();
            }
        }
        throw new AssertionError("no page " + fragment.getSimpleName());
    }

    @Test
    public void daysBetweenTwoDatesAreCountedAsDaysWorkDaysWeeksAndMonths() {
        ToolDateSelect screen = Robolectric.buildActivity(ToolDateSelect.class).setup().get();
        View days = page(screen, ToolDateDayCalculate.class);
        // From 2026-03-01 to 2026-04-15 is 30 + 15 = 45 days, which is 6 × 7 + 3, so the screen
        // shows 6 weeks and 3 days.
        pickDate(days.findViewById(R.id.layout_start), 2026, 3, 1);
        pickDate(days.findViewById(R.id.layout_end), 2026, 4, 15);
        days.findViewById(R.id.btn_submit).performClick();
        untilScreenShows(screen, "6周3天");
        assertTrue(texts(screen).containsAll(Arrays.asList("45天", "32天", "1个月14天")));
        // The same start to 2026-11-30 is 274 days = 39 × 7 + 1; the page and its start date are
        // reused, and only the end date changes.
        pickDate(days.findViewById(R.id.layout_end), 2026, 11, 30);
        days.findViewById(R.id.btn_submit).performClick();
        untilScreenShows(screen, "39周1天");
        assertTrue(texts(screen).containsAll(Arrays.asList("274天", "195天", "8个月29天")));
    }

    @Test
    public void dateIsMovedLaterOrEarlierByTheDays() {
        ToolDateSelect screen = Robolectric.buildActivity(ToolDateSelect.class).setup().get();
        // Moves the pager to its second page before the fragment for that page is looked up.
        screen.<androidx.viewpager.widget.ViewPager>findViewById(R.id.viewpager).setCurrentItem(1);
        View reckon = page(screen, ToolDateCalculate.class);
        pickDate(reckon.findViewById(R.id.layout_start), 2026, 3, 1);
        // The interval field is found through the activity, because ids are looked up in the whole
        // window, across pages.
        type(screen, R.id.et_interval, "100");
        reckon.findViewById(R.id.btn_submit).performClick();
        // 2026-03-01 plus 100 days: 30 days to March 31, 30 to April 30, 31 to May 31, then 9 more
        // gives June 9.
        untilScreenShows(screen, "2026年06月09日 星期二");
        // After this radio button the same start is moved earlier: 2026-03-01 minus 30 days,
        // through February's 28 days, is January 30.
        reckon.findViewById(R.id.rb_forward).performClick();
        type(screen, R.id.et_interval, "30");
        reckon.findViewById(R.id.btn_submit).performClick();
        untilScreenShows(screen, "2026年01月30日 星期五");
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void judicialExpertiseIsFoundByProvinceAndCategory() {
        Activity screen = Robolectric.buildActivity(ToolJudicialExpertise.class).setup().get();
        sheetPick(screen, R.id.judicial_areaPickBtn, "北京市");
        sheetPick(screen, R.id.judicial_categoryPickBtn, "法医类");
        screen.findViewById(R.id.judicial_searchBtn).performClick();
        // A Beijing search must not list the Hebei entry, so the province filter is checked in
        // both directions.
        untilScreenShows(screen, "北京明正司法鉴定所");
        assertFalse(texts(screen).contains("河北正衡司法鉴定中心"));
        // The second search widens the area to the whole country and narrows the category, so
        // entries from both provinces appear and the first search's entry does not.
        sheetPick(screen, R.id.judicial_areaPickBtn, "全国");
        sheetPick(screen, R.id.judicial_categoryPickBtn, "物证类");
        screen.findViewById(R.id.judicial_searchBtn).performClick();
        untilScreenShows(screen, "石家庄诚明物证鉴定所");
        assertTrue(texts(screen).contains("北京华信物证司法鉴定中心"));
        assertFalse(texts(screen).contains("北京明正司法鉴定所"));
    }

    /** The sheets are filled from the app's data files on another thread. */
    private static void sheetPick(Activity screen, int opener, String text) {
        screen.findViewById(opener).performClick();
        // Polls until the newest dialog is showing and pick finds the text in it; while the
        // sheet's items are still loading, pick returns false and the wait goes on.
        until("the sheet with " + text, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && pick(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /** Picks the area on the Area screen the button opens and hands its answer back. */
    private static void area(Activity screen, String province, String city) {
        screen.findViewById(R.id.layout_area_pick).performClick();
        // The button starts Area for a result; the recorded intent is used both to build Area and,
        // later, to deliver its answer.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        Area area = Robolectric.buildActivity(Area.class, asked).setup().get();
        ListView provinces = area.findViewById(R.id.area_province);
        // The province list gets its adapter only after loading, so clicks wait for it to exist.
        until("the provinces", () -> provinces.getAdapter() != null);
        provinces.performItemClick(null, position(provinces, province), 0);
        ListView cities = area.findViewById(R.id.area_city);
        // The city is clicked right after the province, with no wait, so the city list must
        // already be filled by the time the province click returns.
        cities.performItemClick(null, position(cities, city), 0);
        // Feeds Area's result code and intent to the calling screen's onActivityResult, as the
        // system would when Area closed.
        shadowOf(screen).receiveResult(asked, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
    }

    private static int position(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared with equals against the text, so this works only where the
            // adapter's items are the strings themselves.
            if (text.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("no item " + text);
    }

    @Test
    public void prisonsAreFoundByProvinceAndCity() {
        Activity screen = Robolectric.buildActivity(ToolPrison.class).setup().get();
        area(screen, "河北省", "唐山市");
        screen.findViewById(R.id.btn_search).performClick();
        untilScreenShows(screen, "河北省唐山监狱");
        assertFalse(texts(screen).contains("河北省石家庄监狱"));
        // "不限" is picked as the city, so the search covers the whole province: both Beijing
        // prisons appear and the Tangshan one from the first search is gone.
        area(screen, "北京市", "不限");
        screen.findViewById(R.id.btn_search).performClick();
        untilScreenShows(screen, "北京市女子监狱");
        assertTrue(texts(screen).contains("北京市第一监狱"));
        assertFalse(texts(screen).contains("河北省唐山监狱"));
    }

    @Test
    public void memoAddedChangedAndDeletedIsWhatTheListShowsNext() {
        // The controller is kept, not only the activity, so submitted can pause and resume the
        // list later.
        ActivityController<ToolMemoList> list = Robolectric.buildActivity(ToolMemoList.class).setup();
        // Waits for a memo that is already stored, so the list has loaded before the add button is
        // used.
        untilScreenShows(list.get(), "离婚案财产清单");
        list.get().findViewById(R.id.right_icon).performClick();
        ToolMemoAdd add = opened(list.get(), ToolMemoAdd.class);
        type(add, R.id.et_name, "调取银行流水");
        type(add, R.id.et_content, "下周一前去银行调取");
        submitted(add, list);
        untilScreenShows(list.get(), "调取银行流水");

        row(list.get(), "调取银行流水").performClick();
        ToolMemoModify modify = opened(list.get(), ToolMemoModify.class);
        // The modify form arrives filled with the saved content, which shows that the row opens
        // the memo it displays.
        assertEquals("下周一前去银行调取", ((TextView) modify.findViewById(R.id.et_content)).getText().toString());
        type(modify, R.id.et_name, "调取银行流水（已预约）");
        submitted(modify, list);
        untilScreenShows(list.get(), "调取银行流水（已预约）");

        row(list.get(), "调取银行流水（已预约）").performLongClick();
        // The long press asks for confirmation first, and the memo is deleted only after the
        // dialog's positive button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_positive).performClick();
        // Both conditions are checked together, so a list still showing its old rows, or emptied
        // while reloading, does not pass.
        until("the memo to go", () -> texts(list.get()).contains("离婚案财产清单")
                && !texts(list.get()).contains("调取银行流水（已预约）"));
    }

    /**
     * Picks the place on the map screen the form opens: the app may use the location, the device's
     * fix arrives and the user confirms it.
     */
    private static void place(Activity form, String address, String building) {
        // Permission is granted before the map screen is built, so it can use the location right
        // away without asking for it.
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        form.findViewById(R.id.layout_address).performClick();
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        SelectMapPoint map = Robolectric.buildActivity(SelectMapPoint.class, asked).setup().get();
        AMapLocation fix = new AMapLocation("gps");
        // In AMap, error code 0 marks a successful fix; the address and building name are what the
        // form is expected to receive.
        fix.setErrorCode(0);
        fix.setLatitude(39.912);
        fix.setLongitude(116.366);
        fix.setAddress(address);
        fix.setAoiName(building);
        // The fix goes straight to the map screen's own listener, so no location service is
        // involved.
        map.getLocationListener().onLocationChanged(fix);
        // Confirms the chosen point, which sets the map screen's result before it is handed back.
        map.findViewById(R.id.right_text).performClick();
        shadowOf(form).receiveResult(asked, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
    }

    @Test
    public void eventReminderAddedChangedAndDeletedIsWhatTheListShowsNext() {
        ActivityController<ToolEventRemindList> list = Robolectric.buildActivity(ToolEventRemindList.class).setup();
        // The list's stored data includes an expired event and one due in three days, and both
        // labels are checked once it has loaded.
        untilScreenShows(list.get(), "已过期");
        assertTrue(texts(list.get()).contains("3天后"));
        list.get().findViewById(R.id.right_icon).performClick();
        ToolEventRemindAdd add = opened(list.get(), ToolEventRemindAdd.class);
        type(add, R.id.et_name, "调解会");
        // The year is set far in the future so the new reminder is not already expired; this
        // picker also has hour and minute columns.
        pickDate(add.findViewById(R.id.layout_time), 2099, 5, 20, 9, 30);
        place(add, "北京市西城区示例街1号", "西城区人民法院");
        submitted(add, list);
        untilScreenShows(list.get(), "2099.05.20 09:30");
        assertTrue(texts(list.get()).contains("北京市西城区示例街1号"));

        row(list.get(), "调解会").performClick();
        ToolEventRemindModify modify = opened(list.get(), ToolEventRemindModify.class);
        type(modify, R.id.et_name, "调解会（改期）");
        pickDate(modify.findViewById(R.id.layout_time), 2099, 6, 1, 14, 0);
        submitted(modify, list);
        untilScreenShows(list.get(), "调解会（改期）");
        assertTrue(texts(list.get()).contains("2099.06.01 14:00"));

        // The long press deletes the event stored earlier, not the edited one, and the final wait
        // checks both that it is gone and that the edited one remains.
        row(list.get(), "会见当事人").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_positive).performClick();
        until("the past event to go", () -> texts(list.get()).contains("调解会（改期）")
                && !texts(list.get()).contains("会见当事人"));
    }
}
