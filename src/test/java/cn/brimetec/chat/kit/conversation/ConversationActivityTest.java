/*
 * Robolectric tests of the group chat screen reached through its route. open consents, starts the
 * app's services, signs in to IM as u1 and clears the group. deliver stores messages sent by u2.
 * navigate resolves the route to an intent and builds the activity from it, and row binds one list
 * position so its holder can be inspected. The first test covers history shown on open, sending
 * text and the feedback ext. The second covers live order messages and their filtering by group.
 */
package cn.brimetec.chat.kit.conversation;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.brimetec.chat.kit.conversation.message.viewholder.TextMessageContentViewHolder;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.message.TextMessageContent;
import cn.wildfirechat.message.core.MessageDirection;
import cn.wildfirechat.mine.message.OrderCancelMessageContent;
import cn.wildfirechat.mine.message.OrderCardMessageContent;
import cn.wildfirechat.mine.message.OrderComplaintMessageContent;
import cn.wildfirechat.mine.message.OrderGiveUpAndApplyMessageContent;
import cn.wildfirechat.mine.message.OrderGiveUpMessageContent;
import cn.wildfirechat.mine.message.OrderMessageContent;
import cn.wildfirechat.mine.message.OrderRefuseCancelApplyMessageContent;
import cn.wildfirechat.mine.message.OrderSureFinishMessageContent;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.ls365.lvtu.R;
import com.ls365.lvtu.activity.FeedBack;
import com.ls365.lvtu.base.BaseApplication;
import com.ls365.lvtu.utils.SpUtil;
import com.obtevia.im.viewholder.OrderCancelMessageContentViewHolder;
import com.obtevia.im.viewholder.OrderCardMessageContentViewHolder;
import com.obtevia.im.viewholder.OrderComplaintMessageContentViewHolder;
import com.obtevia.im.viewholder.OrderGiveUpAndApplyMessageContentViewHolder;
import com.obtevia.im.viewholder.OrderGiveUpMessageContentViewHolder;
import com.obtevia.im.viewholder.OrderRefuseCancelMessageContentViewHolder;
import com.obtevia.im.viewholder.OrderSureFinishMessageContentViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cooperation group chat (route /pages/im/cooperation): the group's messages, sending, the exts.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {
    /**
     * A single JSON string fills every order content class, so it carries both card fields (fee,
     * state) and handle fields (content). The card assertions in the first test depend on its
     * title, queryType, queryArea and fee.
     */
    private static final String ORDER = "{\"tradeId\":\"7\",\"type\":1,\"title\":\"调档\",\"queryType\":\"民事\",\"queryArea\":\"北京\","
            + "\"fee\":\"100\",\"state\":2,\"userId\":1,\"serviceUserId\":2,\"content\":\"理由\"}";

    private static Conversation group(String id) {
        return new Conversation(Conversation.ConversationType.Group, id);
    }

    /** An order message as the IM server delivers it: its content is the order's JSON. */
    private static MessageContent order(Class<? extends OrderMessageContent> type) {
        try {
            // newInstance needs a public no-argument constructor on each content class.
            OrderMessageContent content = type.newInstance();
            // The field is declared on OrderMessageContent itself, so it is looked up there. A
            // lookup on the subclass would not find it.
            Field json = OrderMessageContent.class.getDeclaredField("content");
            json.setAccessible(true);
            json.set(content, ORDER);
            return content;
        } catch (ReflectiveOperationException e) {
            // Turns reflection errors into a test failure instead of adding throws clauses to
            // every caller.
            throw new AssertionError(e);
        }
    }

    private static void deliver(String groupId, MessageContent content) {
        Message m = new Message();
        m.conversation = group(groupId);
        // The sender differs from the signed-in u1, so these messages count as received, not sent.
        m.sender = "u2";
        m.content = content;
        ChatManager.Instance().deliver(m);
    }

    /** Starts the app's services as after consent and signs in to IM; the group starts empty. */
    private static void open(String groupId) {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The consent flag is saved before any service starts, as on a start after the user has
        // agreed.
        SpUtil.Save(app, "isAgreePolicy", true);
        app.initARouter(app);
        LitePal.initialize(app);
        app.initWfc();
        // Signs in as u1, which is the sender the first test expects on the message it sends.
        ChatManager.Instance().connect("u1", "tok");
        // Clearing the group makes the item counts below start from zero.
        ChatManager.Instance().clearMessages(group(groupId));
    }

    private static ConversationActivity navigate(String groupId) {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        JSONObject params = new JSONObject();
        params.put("target", groupId);
        // Under Robolectric, navigation only records the start intent. The next lines check the
        // route's target class and then build that activity from the intent.
        ARouter.getInstance().build("/pages/im/cooperation").withSerializable("params", params).navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), started.getComponent().getClassName());
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, started).setup().get();
        // Runs the posted work, such as loading the group's messages, before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Scrolls to the position first, because findViewHolderForAdapterPosition returns null for
        // a row that is not laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void cooperationRouteShowsGroupMessagesSendsTextAndRunsFeedbackExt() {
        open("g1");
        deliver("g1", order(OrderCardMessageContent.class));
        deliver("g1", new TextMessageContent("hi"));
        ConversationActivity activity = navigate("g1");
        RecyclerView list = activity.findViewById(R.id.msgRecyclerView);

        // Both messages stored before the screen opened are loaded: the card first, then the text.
        assertEquals(2, list.getAdapter().getItemCount());
        OrderCardMessageContentViewHolder card = (OrderCardMessageContentViewHolder) row(list, 0);
        assertEquals("调档", ((TextView) card.itemView.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("民事", ((TextView) card.itemView.findViewById(R.id.tv_consult)).getText().toString());
        // The area is shown after a label prefix, and the fee on the next line with a unit suffix.
        assertEquals("协作地点：北京", ((TextView) card.itemView.findViewById(R.id.tv_document)).getText().toString());
        assertEquals("100元", ((TextView) card.itemView.findViewById(R.id.tv_price)).getText().toString());
        TextMessageContentViewHolder hi = (TextMessageContentViewHolder) row(list, 1);
        assertEquals("hi", ((TextView) hi.itemView.findViewById(R.id.contentTextView)).getText().toString());

        TextView edit = activity.findViewById(R.id.editText);
        edit.setText("收到");
        activity.findViewById(R.id.sendButton).performClick();
        // A successful send empties the input and appends the message as row 2.
        assertEquals("", edit.getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("收到", ((TextView) row(list, 2).itemView.findViewById(R.id.contentTextView)).getText().toString());
        List<Message> stored = ChatManager.Instance().getMessages(group("g1"), 0, true, 20, null);
        // The newest stored message in the group is the one just sent, with outgoing direction and
        // u1 as sender.
        Message sent = stored.get(stored.size() - 1);
        assertEquals("收到", ((TextMessageContent) sent.content).getContent());
        assertEquals(MessageDirection.Send, sent.direction);
        assertEquals("u1", sent.sender);

        activity.findViewById(R.id.extImageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = activity.findViewById(R.id.extContainerContainerLayout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ViewPager pager = activity.findViewById(R.id.conversationExtViewPager);
        GridView grid = (GridView) pager.getChildAt(0);
        // The first ext page holds five entries, and the feedback entry is at index 4.
        assertEquals(5, grid.getAdapter().getCount());
        TextView title = grid.getAdapter().getView(4, null, grid).findViewById(R.id.extTitleTextView);
        assertEquals("投诉反馈", title.getText().toString());
        grid.performItemClick(null, 4, 4);
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedBack.class.getName(), feedback.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing type extra fails this check.
        assertEquals(4, feedback.getIntExtra("type", 0));
        // Choosing an entry also closes the ext panel.
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void arrivingOrderMessagesAreDrawnByTheirHoldersAndOtherGroupsStayOut() {
        open("g2");
        // The screen opens before anything is delivered, so every message below arrives live.
        ConversationActivity activity = navigate("g2");
        RecyclerView list = activity.findViewById(R.id.msgRecyclerView);
        MessageContent[] contents = {order(OrderCardMessageContent.class), order(OrderCancelMessageContent.class),
                order(OrderComplaintMessageContent.class), order(OrderGiveUpMessageContent.class),
                order(OrderGiveUpAndApplyMessageContent.class), order(OrderRefuseCancelApplyMessageContent.class),
                order(OrderSureFinishMessageContent.class)};
        Class<?>[] holders = {OrderCardMessageContentViewHolder.class, OrderCancelMessageContentViewHolder.class,
                OrderComplaintMessageContentViewHolder.class, OrderGiveUpMessageContentViewHolder.class,
                OrderGiveUpAndApplyMessageContentViewHolder.class, OrderRefuseCancelMessageContentViewHolder.class,
                OrderSureFinishMessageContentViewHolder.class};
        for (MessageContent c : contents) {
            // A g3 message goes in before each g2 message. A count of seven proves that all seven
            // g3 messages stayed out of this list.
            deliver("g3", new TextMessageContent("other group"));
            deliver("g2", c);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(holders.length, list.getAdapter().getItemCount());
        for (int i = 0; i < holders.length; i++) {
            // Row i must use the holder for the i-th content type, which checks both the arrival
            // order and each type's holder.
            assertEquals(holders[i], row(list, i).getClass());
        }
    }
}
