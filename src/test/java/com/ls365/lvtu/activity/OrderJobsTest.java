/*
 * Runs the order screens through Robolectric against the backend data that BackendTest holds, and
 * signs the lawyer in before every test. Tests set up a case by changing the live JSON records
 * that backend.data() returns, and they check results there too. The helpers find shown TextViews
 * by substring across rootViews(), and they climb from a match to its RecyclerView row to tap
 * inside it. Screens load asynchronously, so every check polls with until or untilShown and never
 * reads once. Several tests open a screen a second time to prove that the first visit stored its
 * change.
 */
package com.ls365.lvtu.activity;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ls365.lvtu.BackendTest;
import com.ls365.lvtu.R;
import com.ls365.lvtu.Screens;
import com.ls365.lvtu.otherchannel.cooperationOrder.MyCooperationOrder;
import com.ls365.lvtu.utils.SpUtil;
import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home feed, the order assistant, the lawyer's orders and the service settings against the
 * backend stand-in (J6, J12–J14). The data file's lawyer is not certified, so the screens behind
 * the gate are opened directly.
 */
public class OrderJobsTest extends BackendTest {
    /**
     * Question text of waiting order Q202612160004; both the home feed card and the assistant's
     * list show it.
     */
    private static final String TRAFFIC = "交通事故对方全责，保险公司赔偿标准是什么？";

    @Before
    public void signedIn() {
        // The test on partner-only settings calls signInAsPartner again after this sign-in.
        signIn();
        // what a login also stores: the paid services the lawyer takes
        SpUtil.Save(app, "acceptTrade", lawyer().get("acceptTrade").getAsInt());
    }

    /**
     * Scans the backend's orders array and returns the record itself, not a copy. A later
     * addProperty on it therefore changes what the screens load next. An unknown questionSn fails
     * the test with that number as its message.
     */
    private static JsonObject order(String questionSn) {
        for (JsonElement e : backend.data().getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("questionSn").getAsString().equals(questionSn)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(questionSn);
    }

    /**
     * Fails with a ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The shown text views whose text contains that text. */
    private static List<TextView> showing(String text) {
        List<TextView> found = new ArrayList<>();
        for (View root : rootViews()) {
            find(root, text, found);
        }
        return found;
    }

    /**
     * Walks the tree depth first, parent before children, so matches come in on-screen tree order.
     * A view that fails isShown is skipped with all its children. Matches on hidden pager pages or
     * gone layouts therefore never count.
     */
    private static void find(View view, String text, List<TextView> found) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /**
     * Waits for the text, then clicks the last match in traversal order. When the same text is in
     * several places, the view visited last wins.
     */
    private static void tap(String text) {
        untilShown(text);
        List<TextView> found = showing(text);
        found.get(found.size() - 1).performClick();
    }

    /** Taps the view with that id (or the row itself, for 0) in the list row that shows rowText. */
    private static void tapInRow(String rowText, int id) {
        // Tries each match in turn. A match that is not inside a list climbs until its parent is
        // no longer a View, and the loop moves on to the next match.
        untilShown(rowText);
        for (TextView text : showing(rowText)) {
            View row = text;
            ViewParent parent = row.getParent();
            // Stops at the RecyclerView, so row ends as its direct child, which is the item view
            // the adapter bound.
            while (parent instanceof View && !(parent instanceof RecyclerView)) {
                row = (View) parent;
                parent = row.getParent();
            }
            // With id 0 the whole row is clicked. Otherwise the row must contain that id, or
            // findViewById returns null and the click throws.
            if (parent instanceof RecyclerView) {
                (id == 0 ? row : row.findViewById(id)).performClick();
                return;
            }
        }
        throw new AssertionError("no list row shows " + rowText);
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // attached and its first requests have been sent.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Grabs the waiting order on the home feed's paid card. */
    private static void grabOnTheHomeFeed(Home home) {
        // Waits for the card's question before pressing the grab button. tap then waits for the
        // confirm text in the dialog that follows.
        until("the feed", () -> Screens.shows(home, TRAFFIC));
        home.findViewById(R.id.ff_btn).performClick();
        tap("立即服务");
    }

    @Test
    public void homeFeedShowsTheWaitingOrderAndGrabbingItOpensItsChat() {
        Home home = open(Home.class);
        // two paid orders and two free questions wait; one order is in service, one not started
        untilShown("待抢单:  4");
        untilShown("服务中:   2");
        untilShown("待解答:  1");
        grabOnTheHomeFeed(home);
        // Grabbing starts the chat for that order, and the backend writes the signed-in lawyer's
        // id into the order.
        assertEquals("Q202612160004", nextStarted(ConsultChat.class).getStringExtra("tradeId"));
        assertEquals(lawyer().get("lawyerId"), order("Q202612160004").get("lawyerId"));
    }

    @Test
    public void pullingTheHomeFeedDownReloadsIt() {
        Home home = open(Home.class);
        untilShown("待抢单:  4");
        // meanwhile another lawyer grabs one of the waiting orders
        order("Q202612160003").addProperty("lawyerId", 1002);
        View layout = home.findViewById(R.id.smartRefreshLayout);
        // A layout with no height would not react to the drag, so the gesture waits until the
        // layout has a size.
        until("the feed to be laid out", () -> layout.getHeight() > 0);
        long time = SystemClock.uptimeMillis();
        // The drag goes from y 10 to 600 in steps of 20, all with the same timestamps, and is then
        // released at 600. That is far enough to trigger the refresh.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 600; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 600, 0));
        untilShown("待抢单:  3");
    }

    @Test
    public void secondGrabOfAnOrderAlreadyTakenShowsItIsLost() {
        // The assistant is opened first, so its row still offers the order after the home feed has
        // taken it. The second grab goes through that stale row.
        open(OrderAssistant.class);
        untilShown(TRAFFIC);
        grabOnTheHomeFeed(open(Home.class));
        tapInRow(TRAFFIC, R.id.assistant_order_btn);
        untilShown("很遗憾，已被其他律师抢单，下次快点哦");
    }

    @Test
    public void orderAssistantListsWaitingOrdersAndFreeQuestionsAndGrabsAFreeOne() {
        OrderAssistant assistant = open(OrderAssistant.class);
        untilShown(TRAFFIC);
        untilShown("租房押金房东不退，能起诉吗？");
        assistant.findViewById(R.id.rel_free).performClick();
        // Tapping the free switch stores acceptFreeTrade as 1. The refresh below then also lists
        // free questions.
        until("the settings", () -> Integer.valueOf(1).equals(SpUtil.Obtain(app, "acceptFreeTrade", 0)));
        assistant.findViewById(R.id.bottom_refresh).performClick();
        untilShown("试用期被辞退有没有补偿？");
        // the grab buttons count down once a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tapInRow("父亲去世没有遗嘱，房子怎么继承？", R.id.assistant_order_btn);
        tap("立即服务");
        // The inheritance question is free question 101 in the data, and grabbing it opens its
        // chat with that id.
        assertEquals(101, nextStarted(LocalConsultChat.class).getIntExtra("questionId", 0));
    }

    /** Scrolls the list that shows rowText to its end, as a user swipes down it. */
    private static void scrollToEnd(String rowText) {
        untilShown(rowText);
        // Climbs to the enclosing list. The row shows rowText, so the list has at least one item
        // and the last position is never -1.
        View view = showing(rowText).get(0);
        while (!(view instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        RecyclerView list = (RecyclerView) view;
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    @Test
    public void dispatchRecordsListThePaidAndFreeResults() {
        open(DispatchRecordActivity.class);
        // the paid ones newest first: the two finished orders, then further down the two in service
        untilShown("邻居装修损坏我家墙面，怎么索赔？");
        untilShown("劳动合同到期不续签有补偿吗？");
        // RecyclerView binds only the rows near the visible area, so the in-service orders appear
        // only after scrolling.
        scrollToEnd("邻居装修损坏我家墙面，怎么索赔？");
        untilShown("离婚时房产如何分割？");
        untilShown("公司拖欠三个月工资，怎么申请劳动仲裁？");
        untilShown("网购买到假货，商家拒绝退款怎么办？");
        untilShown("试用期被辞退有没有补偿？");
    }

    @Test
    public void switchingToRestIsWhatTheOrderAssistantShowsNextTime() {
        OrderAssistant assistant = open(OrderAssistant.class);
        untilShown("在线");
        assistant.findViewById(R.id.set_cooper_top).performClick();
        assistant.findViewById(R.id.rel_off).performClick();
        assistant.findViewById(R.id.set_submit).performClick();
        tap("确认");
        until("the rest state", () -> text(assistant, R.id.set_cooper_top).equals("休息"));
        // A second activity instance, so the rest state must come from stored data and not from
        // the first screen's views.
        OrderAssistant again = open(OrderAssistant.class);
        until("the rest state", () -> text(again, R.id.set_cooper_top).equals("休息"));
    }

    @Test
    public void myOrdersListTheGrabbedOrderInProgress() {
        grabOnTheHomeFeed(open(Home.class));
        MyOrder orders = open(MyOrder.class);
        // the two in service, the two finished and the grabbed one
        until("the order count", () -> text(orders, R.id.tv_order_num).equals("5"));
        // the second tab: in progress
        View inProgress = ((FragmentPagerAdapter) ((ViewPager) orders.findViewById(R.id.viewpager)).getAdapter()).getItem(1).getView();
        // The list is cleared on every poll so that texts from an earlier, incomplete load cannot
        // satisfy the check.
        List<String> texts = new ArrayList<>();
        until("the orders in progress", () -> {
            texts.clear();
            collect(inProgress, texts);
            return texts.contains("我想要电话咨询交通事故的问题。") && texts.contains("我想要电话咨询劳动纠纷的问题。");
        });
    }

    @Test
    public void cooperationOrdersListThePartnerTrades() {
        open(MyCooperationOrder.class);
        untilShown("被公司违法解除劳动合同，能要多少赔偿？");
        untilShown("朋友借钱不还，只有微信聊天记录可以起诉吗？");
        untilShown("¥35");
    }

    @Test
    public void newPriceIsWhatServiceManagerShowsWhenOpenedAgain() {
        ServiceManager settings = open(ServiceManager.class);
        untilShown("结算金额：¥ 24.0/单");
        settings.findViewById(R.id.zwtw_set).performClick();
        // Row id 0 clicks the whole price row. The stored price then shows as 40.0 instead of 24.0
        // per order.
        tapInRow("50元", 0);
        settings.findViewById(R.id.price_submit).performClick();
        untilShown("设置成功");
        open(ServiceManager.class);
        untilShown("结算金额：¥ 40.0/单");
    }

    @Test
    public void closedFreeConsultsAreWhatServiceManagerShowsWhenOpenedAgain() {
        ServiceManager settings = open(ServiceManager.class);
        SwitchButton free = settings.findViewById(R.id.switch_mfzx);
        until("the settings", free::isChecked);
        free.toggle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap("确认");
        untilShown("设置成功");
        ServiceManager again = open(ServiceManager.class);
        // The price text appears once the settings have loaded, so the switch is read only after
        // that.
        until("the settings", () -> text(again, R.id.tv_zwtw).contains("24.0"));
        assertFalse(((SwitchButton) again.findViewById(R.id.switch_mfzx)).isChecked());
    }

    @Test
    public void paidConsultTurnedOffByAPartnerStaysOffWhenServiceManagerOpensAgain() {
        signInAsPartner();
        ServiceManager settings = open(ServiceManager.class);
        SwitchButton quick = settings.findViewById(R.id.switch_kwtw);
        until("the settings", quick::isChecked);
        quick.toggle();
        tap("仍要关闭");
        untilShown("设置成功");
        // The partner's change must reach the backend's first serviceSettings record, not only the
        // screen.
        assertFalse(backend.data().getAsJsonArray("serviceSettings").get(0).getAsJsonObject()
                .get("payConsultGraphicQuickSwitch").getAsBoolean());
        ServiceManager again = open(ServiceManager.class);
        until("the settings", () -> text(again, R.id.tv_zwtw).contains("24.0"));
        assertFalse(((SwitchButton) again.findViewById(R.id.switch_kwtw)).isChecked());
    }

    @Test
    public void nationwideReceivingSetOnItsScreenIsWhatTheOrderAssistantShowsNext() {
        SetStateActivity screen = open(SetStateActivity.class);
        untilShown("未开启 全国接单服务");
        screen.findViewById(R.id.button).performClick();
        untilShown("将在5分钟后生效");
        open(OrderAssistant.class);
        untilShown("已开启全国模式");
    }

    @Test
    public void refreshingTheOrderAssistantWithNoWaitingOrderListsEachRecordOnce() {
        // every waiting order is taken, so the assistant lists the dispatch records instead
        order("Q202612160003").addProperty("lawyerId", 1002);
        order("Q202612160004").addProperty("lawyerId", 1002);
        OrderAssistant assistant = open(OrderAssistant.class);
        RecyclerView records = assistant.findViewById(R.id.record_view);
        until("the records", () -> records.getAdapter() != null && records.getAdapter().getItemCount() > 0);
        untilShown("刷新列表");
        // The record count after the first load, for example n. A refresh that appended instead of
        // replacing would give 2n.
        int listed = records.getAdapter().getItemCount();
        // Changes a listed record's text so that a completed reload can be recognised by the new
        // text.
        order("Q202612100006").addProperty("content", "邻居装修漏水泡坏我家地板，怎么索赔？");
        assistant.findViewById(R.id.bottom_refresh).performClick();
        // Stops as soon as the count changes or the new text shows, so an appending refresh is
        // caught before the assertion.
        until("the reload", () -> records.getAdapter().getItemCount() != listed
                || shownTexts().stream().anyMatch(t -> t.contains("邻居装修漏水泡坏我家地板")));
        assertEquals(listed, records.getAdapter().getItemCount());
    }

    @Test
    public void freeQuestionsKeepCountingDownAfterAGrabThatFails() {
        OrderAssistant assistant = open(OrderAssistant.class);
        untilShown(TRAFFIC);
        assistant.findViewById(R.id.rel_free).performClick();
        until("the settings", () -> Integer.valueOf(1).equals(SpUtil.Obtain(app, "acceptFreeTrade", 0)));
        assistant.findViewById(R.id.bottom_refresh).performClick();
        untilShown("试用期被辞退有没有补偿？");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // meanwhile the first question is taken elsewhere
        backend.data().getAsJsonArray("freeDispatchLogs").get(0).getAsJsonObject().addProperty("status", 1);
        tapInRow("父亲去世没有遗嘱，房子怎么继承？", R.id.assistant_order_btn);
        tap("我知道了");
        // Captures the other row's countdown label. The loop then advances the clock a second at a
        // time until the label differs.
        String before = grabButton("试用期被辞退有没有补偿？");
        until("the countdown to go on", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !before.equals(grabButton("试用期被辞退有没有补偿？"));
        });
    }

    /** The grab button's text in the list row that shows rowText. */
    private static String grabButton(String rowText) {
        // Expects a match that sits inside a list row. The loop climbs to the direct child of the
        // RecyclerView.
        View row = showing(rowText).get(0);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return ((TextView) row.findViewById(R.id.assistant_order_btn)).getText().toString();
    }
}
