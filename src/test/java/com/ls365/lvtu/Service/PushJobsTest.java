/*
 * Exercises pushed messages end to end: each test builds a JSON payload, wraps it in a
 * GTTransmitMessage and dispatches it through the Getui PushManager as the SDK would, then checks
 * what the app did. Outcomes are read from Robolectric's shadows: dialogs shown over Home,
 * notifications posted to NotificationManager, and screens started when a notification's content
 * intent is sent. Taps are checked in the backend data's pushClicks. Before each test the app's
 * started-screen count is reset and the lawyer signed in. Throwables that reach the test thread
 * are collected, and after a second in which late answers can still run, there must be none.
 */
package com.ls365.lvtu.Service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.ls365.lvtu.BackendTest;
import com.ls365.lvtu.R;
import com.ls365.lvtu.activity.ConsultChat;
import com.ls365.lvtu.activity.Home;
import com.ls365.lvtu.activity.MyOrder;
import com.ls365.lvtu.activity.ServiceNotice;
import com.ls365.lvtu.base.BaseApplication;
import com.ls365.lvtu.dialog.OrderDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushed messages reach the app through the Getui stand-in and their taps open the pushed screen (J29). */
public class PushJobsTest extends BackendTest {
    /**
     * Filled by the uncaught exception handler set before each test, and required to be empty
     * after it.
     */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @Before
    public void signedInWithNoScreenStarted() throws ReflectiveOperationException {
        // on a device an exception thrown on the main thread ends the app: here it fails the test
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // the app's statics outlive a test here: as in a new process, no screen is started yet
        Field started = BaseApplication.class.getDeclaredField("startedCount");
        // startedCount is a private static, so it is set by reflection; zero means no screen has
        // started, as in a fresh process.
        started.setAccessible(true);
        started.setInt(null, 0);
        // Signs in only after the reset, storing the token and lawyer fields the screens read.
        signIn();
    }

    @After
    public void appDidNotCrash() {
        // The looper keeps running for a second so callbacks of calls still on their way run, and
        // any exception they throw reaches the handler before it is removed.
        long end = System.currentTimeMillis() + 1000;
        until("the answers still on their way", () -> System.currentTimeMillis() > end);
        Thread.currentThread().setUncaughtExceptionHandler(null);
        // Comparing with an empty list puts the collected throwables into the failure message.
        assertEquals(Collections.emptyList(), crashes);
    }

    /** The push side hands a pass-through message to the app, as the Getui SDK does. */
    private void push(JsonObject payload) throws InterruptedException {
        GTTransmitMessage msg = new GTTransmitMessage();
        // The ids are built from the payload's type element, so type 26 gives task-26 and
        // message-26.
        msg.setTaskId("task-" + payload.get("type"));
        msg.setMessageId("message-" + payload.get("type"));
        // The payload travels as its JSON text in UTF-8 bytes.
        msg.setPayload(payload.toString().getBytes(StandardCharsets.UTF_8));
        PushManager.getInstance().dispatchTransmitMessage(app, msg);
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static JsonObject payload(int type, String title) {
        JsonObject payload = new JsonObject();
        payload.addProperty("type", type);
        payload.addProperty("title", title);
        return payload;
    }

    private static JsonArray clicks() {
        // The backend is back at its starting data before each test, and the tests expect one
        // entry here after a single logged tap.
        return backend.data().getAsJsonArray("pushClicks");
    }

    /** The data file's first order in the dispatch pool (no lawyer yet). */
    private static JsonObject poolOrder() {
        // Returns the first order whose lawyerId is a JSON null; orders that already have a lawyer
        // are passed over.
        for (JsonElement order : backend.data().getAsJsonArray("orders")) {
            if (order.getAsJsonObject().get("lawyerId").isJsonNull()) {
                return order.getAsJsonObject();
            }
        }
        throw new AssertionError("no order in the pool");
    }

    /** A new-order push (type 26) for the pool order. */
    private static JsonObject orderPush(JsonObject order) {
        // Copies the order's fields under the push's own keys: questionSn as tradeId,
        // specialtyName as category, payAmount as money.
        JsonObject push = payload(26, "您有新的订单");
        push.addProperty("tradeId", order.get("questionSn").getAsString());
        push.addProperty("qType", 0);
        push.addProperty("category", order.get("specialtyName").getAsString());
        push.addProperty("city", order.get("city").getAsString());
        push.addProperty("content", order.get("content").getAsString());
        push.addProperty("money", order.get("payAmount").getAsString());
        return push;
    }

    @Test
    public void newOrderPushOverHomeShowsTheGrabDialog() throws InterruptedException {
        // Home is set up first so the push arrives while a screen is shown.
        Robolectric.buildActivity(Home.class).setup();
        JsonObject order = poolOrder();
        JsonObject push = orderPush(order);
        // The close time is 300,000 ms, five minutes ahead of now.
        push.addProperty("closeTime", System.currentTimeMillis() + 300_000);
        push(push);
        // Waits until some window shows the order's content.
        untilShown(order.get("content").getAsString());
        // Home's first-use guide may come up over it, when its count answers after the push
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof OrderDialog && d.isShowing()));
        assertTrue(shownTexts().contains(order.get("specialtyName").getAsString()));
        assertTrue(shownTexts().contains(order.get("city").getAsString()));
    }

    @Test
    public void noticePushInTheBackgroundNotifiesAndItsTapOpensTheNoticesAndIsLogged() throws Exception {
        // No screen is set up here, so startedCount stays zero and the push is expected to become
        // a notification rather than a dialog.
        JsonObject push = payload(2, "服务通知");
        push.addProperty("notifyContent", "您的执业信息已审核通过");
        push.addProperty("uniqueid", "notice-1");
        push(push);
        // The first posted notification must carry the payload's title and notifyContent.
        Notification notification = notifications().get(0);
        assertEquals("服务通知", shadowOf(notification).getContentTitle());
        assertEquals("您的执业信息已审核通过", shadowOf(notification).getContentText());

        // Sending the content intent plays the user's tap; the started screen and the backend log
        // both follow asynchronously.
        notification.contentIntent.send();
        nextStarted(ServiceNotice.class);
        until("the tap to be logged", () -> clicks().size() == 1);
        JsonObject click = clicks().get(0).getAsJsonObject();
        assertEquals("notice-1", click.get("uniqueId").getAsString());
        // lawyerId is compared as a JSON element with the signed-in lawyer's.
        assertEquals(lawyer().get("lawyerId"), click.get("lawyerId"));
    }

    @Test
    public void startFromAPushNotificationOpensHomeThenThePushedChat() throws ClassNotFoundException {
        JsonObject push = payload(20, "您有新的消息");
        push.addProperty("id", "Q202612150001");
        push.addProperty("mid", 1);
        push.addProperty("uniqueid", "chat-1");
        // The launcher intent carries the payload and task id as extras, the way a start from a
        // notification tap brings them.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("payload", push.toString()).putExtra("gttask", "task-20");
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        nextStarted(Home.class);
        // Advances the looper clock by 300 ms so delayed work posted in that window runs before
        // the chat intent is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("Q202612150001", nextStarted(ConsultChat.class).getStringExtra("tradeId"));
        until("the tap to be logged", () -> clicks().size() == 1);
        assertEquals("chat-1", clicks().get(0).getAsJsonObject().get("uniqueId").getAsString());
    }

    @Test
    public void pushOfATypeTheAppDoesNotKnowIsIgnored() throws InterruptedException {
        Robolectric.buildActivity(Home.class).setup();
        // Drops what Home started on setup, so the final assertNull sees only what the push
        // started.
        shadowOf(app).clearNextStartedActivities();
        JsonObject push = payload(99, "新功能上线");
        push.addProperty("notifyContent", "快来体验");
        push(push);
        // One idle runs what the dispatch posted; after it, none of the four outcomes may have
        // happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifications().isEmpty());
        assertFalse(shownTexts().contains("新功能上线"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof OrderDialog);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void tapOnTheEarlierOfTwoChatNotificationsOpensItsOwnChat() throws Exception {
        JsonObject first = payload(20, "您有新的消息");
        first.addProperty("notifyContent", "离婚房产分割");
        first.addProperty("id", "Q202612150001");
        first.addProperty("mid", 1);
        push(first);
        // the notification's id is the second it was posted in
        long later = System.currentTimeMillis() + 1100;
        // Waiting past the next second gives the two notifications different ids; with the same id
        // the second would replace the first and the wait for two would fail.
        until("the next second", () -> System.currentTimeMillis() > later);
        JsonObject second = payload(20, "您有新的消息");
        second.addProperty("notifyContent", "劳动仲裁");
        second.addProperty("id", "Q202612150002");
        second.addProperty("mid", 2);
        push(second);
        until("both notifications", () -> notifications().size() == 2);
        // Only the notification whose text belongs to the first push is tapped.
        for (Notification notification : notifications()) {
            if ("离婚房产分割".equals(shadowOf(notification).getContentText())) {
                notification.contentIntent.send();
            }
        }
        // The chat started must be the first push's, not the later one's.
        assertEquals("Q202612150001", nextStarted(ConsultChat.class).getStringExtra("tradeId"));
    }

    @Test
    public void publicWelfareOrderPushShowsTheGrabButtonLabel() throws InterruptedException {
        Robolectric.buildActivity(Home.class).setup();
        JsonObject order = poolOrder();
        JsonObject push = orderPush(order);
        // Unlike the first dialog test, this payload has serviceType 3 and no closeTime.
        push.addProperty("serviceType", 3);
        push(push);
        untilShown("有新的公益咨询");
        // get() throws if no OrderDialog is showing, which fails the test.
        OrderDialog dialog = (OrderDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof OrderDialog && d.isShowing()).findFirst().get();
        assertEquals("立即抢答", ((TextView) dialog.findViewById(R.id.order_service)).getText().toString());
    }

    @Test
    public void linkPushWithoutParametersOpensTheLinkedPageOnTap() throws Exception {
        JsonObject push = payload(55, "查看我的订单");
        // The deep link has no query string; the tap must still reach MyOrder.
        push.addProperty("url", "lvtulawyer://app.deeplink-one.example/app/lvtulawyer/pages/myOrder");
        push(push);
        notifications().get(0).contentIntent.send();
        nextStarted(MyOrder.class);
    }
}
