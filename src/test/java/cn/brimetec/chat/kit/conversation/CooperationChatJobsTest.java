/*
 * Drives the cooperation group chat in ConversationActivity against the test backend, whose data
 * BackendTest resets before each test. openGroup signs in, routes to the cooperation page with the
 * group id and builds the ConversationActivity that route starts. tapExt opens the input panel's
 * ext page and clicks an ext by its title. The tests then run the main looper until the backend's
 * answers show. They check the order popup and the page its confirm button opens, the quick
 * replies filling the input, the toast for a group without orders, and a double tap on quick
 * replies.
 */
package cn.brimetec.chat.kit.conversation;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.brimetec.chat.kit.conversation.ext.core.ConversationExt;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.ls365.lvtu.BackendTest;
import com.ls365.lvtu.R;
import com.ls365.lvtu.router.WeexRouterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The cooperation group chat (J34) against the backend stand-in: the group's orders in progress and the quick replies. */
public class CooperationChatJobsTest extends BackendTest {

    /**
     * Sign-in must come first, since it stores the token and lawyer fields the chat screens read.
     * nextStarted passes over any other screen started on the way, and the ConversationActivity
     * intent it returns is built and set up through resume.
     */
    private ConversationActivity openGroup(String groupId) {
        signIn();
        JSONObject params = new JSONObject();
        params.put("target", groupId);
        ARouter.getInstance().build("/pages/im/cooperation").withSerializable("params", params).navigation(app);
        return Robolectric.buildActivity(ConversationActivity.class, nextStarted(ConversationActivity.class)).setup().get();
    }

    /** Taps the ext of that title on the input panel's "more" page. */
    private static void tapExt(ConversationActivity chat, String title) {
        // Running the looper after the click lets the ext pager lay out, so its first page can be
        // read below.
        chat.findViewById(R.id.extImageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the pager's first page is searched; an ext placed on a later page ends in the fail
        // below.
        GridView grid = (GridView) ((ViewPager) chat.findViewById(R.id.conversationExtViewPager)).getChildAt(0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ConversationExt) grid.getAdapter().getItem(i)).title(chat).equals(title)) {
                // The first matching ext is clicked once, by position and with no view; a later
                // ext of the same title is never reached.
                grid.performItemClick(null, i, i);
                return;
            }
        }
        fail("no ext " + title);
    }

    @Test
    public void groupChatConfirmsTheChosenOrderInProgressAndFillsInAQuickReply() {
        ConversationActivity chat = openGroup("coop-3001");
        tapExt(chat, "确认完成");
        // The order titles come from the backend's answer, so the test waits for one before
        // reading the popup.
        untilShown("调取工商登记档案");
        assertTrue(shownTexts().contains("代为出庭：劳动争议仲裁"));
        // Windows are listed in the order they were added, so the last one is the popup just
        // shown.
        List<View> windows = rootViews();
        View popup = windows.get(windows.size() - 1);
        RecyclerView orders = popup.findViewById(R.id.rv);
        // Selects the first order; the idle after it runs the work the click posted before the
        // confirm button is tapped.
        orders.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        popup.findViewById(R.id.btn_sure).performClick();
        // The confirm tap must open the Weex page with a map holding the url and, nested under
        // params, the chosen order's tradeId.
        Map<?, ?> page = (Map<?, ?>) nextStarted(WeexRouterActivity.class).getSerializableExtra("params");
        assertEquals("/pages/cooperation/sendDetail.js", page.get("url"));
        assertEquals("C202612150001", ((Map<?, ?>) page.get("params")).get("tradeId"));

        tapExt(chat, "快捷回复");
        ListView replies = chat.findViewById(R.id.quickReplyListView);
        // At least two replies are needed because the second one, at index 1, is tapped.
        until("the quick replies", () -> replies.isShown() && replies.getCount() > 1);
        Object reply = replies.getItemAtPosition(1);
        replies.performItemClick(null, 1, 1);
        // assertEquals calls equals on the list item, so this holds only if the item is the reply
        // String that the input now shows.
        assertEquals(reply, ((TextView) chat.findViewById(R.id.editText)).getText().toString());
    }

    @Test
    public void groupWithoutOrdersInProgressGetsTheKitsToast() {
        ConversationActivity chat = openGroup("coop-3002");
        tapExt(chat, "确认完成");
        // The toast is not searched among windows; the latest toast text is polled instead.
        until("the toast", () -> "当前没有进行中的协作订单".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void quickRepliesTappedTwiceBeforeTheyArriveAreListedOnceAndStayOpen() {
        ConversationActivity chat = openGroup("coop-3001");
        chat.findViewById(R.id.extImageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) ((ViewPager) chat.findViewById(R.id.conversationExtViewPager)).getChildAt(0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ConversationExt) grid.getAdapter().getItem(i)).title(chat).equals("快捷回复")) {
                // Both clicks land before the looper runs, so the second comes while the first
                // request may still be unanswered; the loop also keeps going after the match.
                grid.performItemClick(null, i, i);
                grid.performItemClick(null, i, i);
            }
        }
        ListView replies = chat.findViewById(R.id.quickReplyListView);
        until("the quick replies", () -> replies.getCount() > 0);
        // A further second with the looper running lets any second answer arrive and be added
        // before the count is taken.
        long end = System.currentTimeMillis() + 1000;
        until("a second answer, if one was asked for", () -> System.currentTimeMillis() > end);
        // One entry per commonReplies item in the backend data, so a doubled list fails here; the
        // list must also still be shown after the second tap.
        assertEquals(backend.data().getAsJsonArray("commonReplies").size(), replies.getCount());
        assertTrue(replies.isShown());
    }
}
