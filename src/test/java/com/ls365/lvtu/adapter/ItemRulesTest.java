/*
 * Checks the row rules of several RecyclerView adapters without a running list. Each adapter gets
 * beans built in code or parsed by Gson from short JSON, and bind either creates a holder for the
 * position's view type inside a real RecyclerView parent and binds it, or binds a holder already
 * in use again, as recycling does. Assertions read texts and visibilities from the holder's
 * itemView. Tests that pass one holder from row to row also check that binding overwrites whatever
 * the previous row set.
 */
package com.ls365.lvtu.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ls365.lvtu.R;
import com.ls365.lvtu.bean.ChatBean;
import com.ls365.lvtu.bean.MyCounponListBean;
import com.ls365.lvtu.bean.UploadFileBean;
import com.ls365.lvtu.common.BaseRecyclerHolder;
import com.ls365.lvtu.newBean.AssistantOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * How list adapters pick a row layout or a label from the data, bound as a RecyclerView binds them.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemRulesTest {
    private Activity host;
    private RecyclerView parent;

    @Before
    public void host() {
        // A plain host activity supplies the context, and the RecyclerView with its layout manager
        // is the parent that rows are inflated against.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new RecyclerView(host);
        parent.setLayoutManager(new LinearLayoutManager(host));
    }

    private BaseRecyclerHolder bind(RecyclerView.Adapter<BaseRecyclerHolder> adapter, BaseRecyclerHolder holder, int position) {
        // A holder passed in is reused without checking its view type, so callers pass only one
        // made for a row of the same type.
        if (holder == null) {
            holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        }
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private static String text(BaseRecyclerHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static int shown(BaseRecyclerHolder holder, int id) {
        return holder.itemView.findViewById(id).getVisibility();
    }

    private static ChatBean chat(int role, int contentType, String content) {
        ChatBean bean = new ChatBean();
        bean.setRole(role);
        bean.setContentType(contentType);
        bean.setContent(content);
        return bean;
    }

    @Test
    public void chatRowTypeComesFromRoleAndContentType() {
        // role 0 makes system rows whose contentType, zero or negative, is the view type; roles 1
        // and 2 with contentType 1, 2 or 3 give types 1–2, 3–4 and 5–6, so chat(2, 3) is type 6.
        List<ChatBean> chats = new ArrayList<>(Arrays.asList(chat(0, 0, "订单已开始"), chat(1, 1, "您好"), chat(2, 1, "请讲"),
                chat(0, -1, "很专业-5-4-3"), chat(0, -2, "<b>未回复</b>"), chat(0, -3, "超时"), chat(0, -4, ""),
                chat(1, 2, ""), chat(2, 2, ""), chat(1, 3, ""), chat(2, 3, "")));
        // Only the row of type -3 is given a complaint result, which its layout shows above the
        // reason.
        chats.get(5).setComplaintResult("投诉成立");
        ChatAdapter adapter = new ChatAdapter(chats, host);
        int[] types = {0, 1, 2, -1, -2, -3, -4, 3, 4, 5, 6};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], adapter.getItemViewType(i));
        }
        assertEquals("订单已开始", text(bind(adapter, null, 0), R.id.system_content));
        assertEquals("您好", text(bind(adapter, null, 1), R.id.client_text_content));
        assertEquals("请讲", text(bind(adapter, null, 2), R.id.service_text_content));
        // Of the evaluation content "很专业-5-4-3", only the part before the first dash is shown.
        assertEquals("很专业", text(bind(adapter, null, 3), R.id.client_evaluate_content));
        assertEquals("投诉内容： <b>未回复</b>", text(bind(adapter, null, 4), R.id.client_complaint_content));
        BaseRecyclerHolder result = bind(adapter, null, 5);
        assertEquals("投诉成立", text(result, R.id.complaint_result));
        assertEquals("原因： 超时", text(result, R.id.complaint_result_str));
    }

    @Test
    public void warmPromptShowsTheServiceWindowOrTheReassignment() {
        ChatBean prompt = chat(0, -4, "");
        // The adapter reads the bean when it binds, so flags set after construction still change
        // what it shows.
        ChatAdapter adapter = new ChatAdapter(Arrays.asList(prompt), host);
        prompt.setAllowTransfer(true);
        BaseRecyclerHolder holder = bind(adapter, null, 0);
        assertEquals(View.VISIBLE, shown(holder, R.id.layout_remind_in));
        assertEquals(View.GONE, shown(holder, R.id.layout_remind_out));
        // With transfer allowed the countdown starts at 30 minutes; once the order has been
        // transferred, the same row shows 2 minutes.
        assertEquals("30分00秒", text(holder, R.id.tv_time_in));
        prompt.setTransferred(true);
        assertEquals("02分00秒", text(bind(adapter, holder, 0), R.id.tv_time_in));

        // On timeout the row switches from the countdown to the reassignment notice, and the
        // minutes in that text follow the transferred flag.
        prompt.setTiemOut(true);
        bind(adapter, holder, 0);
        assertEquals(View.GONE, shown(holder, R.id.layout_remind_in));
        assertEquals(View.VISIBLE, shown(holder, R.id.layout_remind_out));
        assertEquals("由于您未在02分钟内服务，订单已被转派无法服务", text(holder, R.id.tv_time_out));
        prompt.setTransferred(false);
        assertEquals("由于您未在30分钟内服务，订单已被转派无法服务", text(bind(adapter, holder, 0), R.id.tv_time_out));

        prompt.setTiemOut(false);
        prompt.setReply(true);
        // A new holder is made here, so both parts being hidden comes from the reply flag and not
        // from an earlier bind.
        holder = bind(adapter, null, 0);
        assertEquals(View.GONE, shown(holder, R.id.layout_remind_in));
        assertEquals(View.GONE, shown(holder, R.id.layout_remind_out));
    }

    @Test
    public void couponRowShowsItsStatusBadgeAndTypeLabel() {
        Gson gson = new Gson();
        List<MyCounponListBean> coupons = new ArrayList<>();
        // Gson's fromJson(String) reads leniently, which accepts these unquoted keys.
        for (String json : new String[]{"{couponStatus:0,couponType:1,couponValue:500}",
                "{couponStatus:1,couponType:2,couponValue:1000,useCondition:10000}",
                "{couponStatus:2,couponType:3,couponValue:85}", "{couponStatus:0,couponType:2,couponValue:300}",
                "{couponStatus:0,couponType:1,couponValue:500,activityId:7}"}) {
            coupons.add(gson.fromJson(json, MyCounponListBean.class));
        }
        MyCouponAdapter adapter = new MyCouponAdapter(coupons, host);
        int[] badges = {R.id.coupon_status_unused, R.id.coupon_status_used, R.id.coupon_status_timeout,
                R.id.coupon_status_unused, R.id.coupon_status_unused};
        // Used and expired coupons, status 1 and 2, are dimmed to half alpha; unused ones stay
        // opaque.
        float[] alpha = {1f, 0.5f, 0.5f, 1f, 1f};
        // Amounts are in hundredths: 500 shows "5", 1000 shows "10" and 300 shows "3". Null marks
        // the type 3 coupon, whose 85 shows as discount "8.5" in its own group. A coupon with an
        // activityId shows "- -".
        String[] amount = {"5", "10", null, "3", "- -"};
        // A useCondition of 10000 shows "满100-10" with the coupon's value of 10. Type 1 without an
        // activityId shows "无门槛", and the others show an empty notice.
        String[] notice = {"无门槛", "满100-10", "", "", ""};
        BaseRecyclerHolder holder = null;
        for (int i = 0; i < coupons.size(); i++) {
            // One holder serves every coupon, so each badge, alpha and group shown here must be
            // reset by the bind.
            holder = bind(adapter, holder, i);
            for (int badge : badges) {
                assertEquals(badge == badges[i] ? View.VISIBLE : View.INVISIBLE, shown(holder, badge));
            }
            assertEquals(alpha[i], holder.itemView.getAlpha(), 0f);
            assertEquals(amount[i] == null ? View.INVISIBLE : View.VISIBLE, shown(holder, R.id.coupon_amt_group));
            assertEquals(amount[i] == null ? View.VISIBLE : View.INVISIBLE, shown(holder, R.id.coupon_discount_group));
            assertEquals(amount[i] == null ? "8.5" : amount[i], text(holder, amount[i] == null ? R.id.coupon_discount : R.id.coupon_amt));
            assertEquals(notice[i], text(holder, R.id.coupon_short_notice));
            // Only the activity coupon hides the tag next to the amount.
            assertEquals(i == 4 ? View.INVISIBLE : View.VISIBLE, shown(holder, R.id.coupon_amt_tag));
        }
    }

    private static AssistantOrder order(String json) {
        return new Gson().fromJson(json, AssistantOrder.class);
    }

    @Test
    public void assignedOrderStrategyChoosesItsBannerAndTips() {
        List<AssistantOrder> orders = Arrays.asList(order("{strategy:11}"), order("{strategy:12}"),
                order("{strategy:201}"), order("{strategy:13,state:0,remainCount:3}"),
                order("{strategy:13,state:1,remainCount:3}"), order("{strategy:0}"));
        OrderAssistantAdapter adapter = new OrderAssistantAdapter(orders, host);
        // Strategies 11, 12, 201 and 13 each get a banner; strategy 0 hides the banner row.
        String[] banner = {"尊享指派单", "优享指派单", "追问指派单", "加量包派单", "加量包派单", null};
        BaseRecyclerHolder holder = null;
        for (int i = 0; i < orders.size(); i++) {
            holder = bind(adapter, holder, i);
            assertEquals(banner[i] == null ? View.GONE : View.VISIBLE, shown(holder, R.id.zunxiang_ll));
            if (banner[i] != null) {
                assertEquals(banner[i], text(holder, R.id.tv_strategy));
            }
            // Both strategy 13 rows show the tip, but the line with the remaining count appears
            // only while state is 0; here remainCount 3 is shown as 3 uses left.
            assertEquals(i == 3 || i == 4 ? View.VISIBLE : View.GONE, shown(holder, R.id.tv_zunxiang_tip));
            assertEquals(i == 3 ? View.VISIBLE : View.GONE, shown(holder, R.id.tv_extra_tip));
            if (i == 3) {
                assertEquals("抢单且回复用户，将消耗1次加量包余额（剩余3次）", text(holder, R.id.tv_extra_tip));
            }
        }
    }

    @Test
    public void recycledOrderRowLooksLikeAFreshRowOfItsNewOrder() {
        List<AssistantOrder> orders = Arrays.asList(order("{strategy:201}"), order("{strategy:11}"),
                order("{state:2}"), order("{orderTye:1,state:1,money:\"100\"}"));
        OrderAssistantAdapter adapter = new OrderAssistantAdapter(orders, host);
        BaseRecyclerHolder fresh = bind(adapter, null, 1);
        // The row bound to strategy 201 is bound again to strategy 11 and must end with the same
        // background and text color as a holder made fresh for strategy 11.
        BaseRecyclerHolder recycled = bind(adapter, bind(adapter, null, 0), 1);
        assertEquals(fresh.itemView.findViewById(R.id.zunxiang_ll).getBackground(), recycled.itemView.findViewById(R.id.zunxiang_ll).getBackground());
        assertEquals(((TextView) fresh.itemView.findViewById(R.id.tv_strategy)).getCurrentTextColor(),
                ((TextView) recycled.itemView.findViewById(R.id.tv_strategy)).getCurrentTextColor());

        fresh = bind(adapter, null, 3);
        // Repeats the check between a state 2 order and an orderTye 1 order: button text, text
        // size and bottom padding must not carry over from the earlier row.
        recycled = bind(adapter, bind(adapter, null, 2), 3);
        TextView freshButton = fresh.itemView.findViewById(R.id.assistant_order_btn);
        TextView recycledButton = recycled.itemView.findViewById(R.id.assistant_order_btn);
        assertEquals(freshButton.getText().toString(), recycledButton.getText().toString());
        assertEquals(freshButton.getTextSize(), recycledButton.getTextSize(), 0f);
        assertEquals(fresh.itemView.findViewById(R.id.ll_content_assistant).getPaddingBottom(),
                recycled.itemView.findViewById(R.id.ll_content_assistant).getPaddingBottom());
    }

    @Test
    public void orderStateAndKindLabels() {
        List<AssistantOrder> orders = new ArrayList<>();
        String[] asks = {"{state:0,type:1,questionType:0}", "{state:0,type:1,questionType:1}", "{state:1,type:2,questionType:0}",
                "{state:2,type:2,questionType:1}", "{state:4}", "{state:3}"};
        for (String json : asks) {
            orders.add(order(json));
        }
        // Only the first order is given a timer value, so the row that shows a countdown is the
        // first one.
        orders.get(0).setShowTimer("29:59");
        String[] weixin = {"{state:1,type:1,questionType:1}", "{state:3,type:1,questionType:2}", "{state:4,type:2,questionType:1}",
                "{state:5,type:2,questionType:2}", "{state:5,refundState:3,type:3}", "{state:6}", "{state:7}", "{state:8}", "{state:9}", "{state:2}"};
        for (String json : weixin) {
            // Adds orderTye 1 and a money of "12345" to each of these orders, which the row shows
            // as "123.45", a value in hundredths.
            orders.add(order(json.replace("{", "{orderTye:1,money:\"12345\",")));
        }
        // Indexes 0–5 are the ask orders and 6–15 the orderTye 1 orders; the last has state 2,
        // which has no label here and shows an empty string.
        String[] state = {"抢单中", "用户已改派", "待服务", "已被抢单", "已被抢单", "您已放弃订单",
                "待接单", "待服务", "服务中", "待结算", "退款失败", "已结算", "退款审核中", "退款成功", "已评价", ""};
        String[] button = {"抢单", "抢单", "立即查看", "其他律师已抢单", "其他律师已抢单", "您已放弃订单，用户已改派"};
        String[] kind = {"图文快问", "图文专问", "电话快问", "电话专问", "电话快问", "电话快问",
                "图文快问", "图文专问", "电话快问", "电话专问", "公益咨询"};
        OrderAssistantAdapter adapter = new OrderAssistantAdapter(orders, host);
        for (int i = 0; i < orders.size(); i++) {
            BaseRecyclerHolder holder = bind(adapter, null, i);
            assertEquals(state[i], text(holder, R.id.assistant_order_state));
            // Buttons are checked only for the six ask orders, and money only for the orderTye 1
            // orders.
            if (i < button.length) {
                assertEquals(button[i], text(holder, R.id.assistant_order_btn));
            } else {
                assertEquals("123.45", text(holder, R.id.assistant_order_money));
            }
            // Type labels are listed for the first eleven orders; the orders after that are not
            // checked for one.
            if (i < kind.length) {
                assertEquals(kind[i], text(holder, R.id.assistant_order_type));
            }
        }
    }

    @Test
    public void albumShowsTheCameraTileThenEveryPhoto() {
        List<UploadFileBean> photos = Arrays.asList(new UploadFileBean(), new UploadFileBean());
        AlbumAdapter adapter = new AlbumAdapter(photos, host, new TextView(host), new ArrayList<>(), 0);
        // Two photos give three items, because position 0 is the camera tile.
        assertEquals(3, adapter.getItemCount());
        assertEquals(View.GONE, shown(bind(adapter, null, 0), R.id.check));
        // The camera tile hides the check box, while a photo at position 2, the second photo,
        // shows it.
        assertEquals(View.VISIBLE, shown(bind(adapter, null, 2), R.id.check));
    }
}
